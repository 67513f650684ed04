/*
 * Starts a Weixin payment for an order fetched through PayOrderTask and reports the outcome to a
 * PayStateManager.PayCallback. After a successful order response, pay() records trade_id and
 * pay_info and picks one of two routes. A non-empty url opens a web page in the container activity
 * through openWeixinPay. Otherwise WelcomeActivity is started with the trade id and pay_info and
 * given resultCallback. resultCallback turns the returned code into SUCCESS or CANCEL after a
 * signature check, ONGOING, or FAILURE. activity, tradeId and payCallback are set by pay() and
 * read by resultCallback, so pay() must run first.
 */
package com.qihoo.gamecenter.sdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.utils.RSAHelper;
import com.calnolor.heepay.ui.activity.WelcomeActivity;
import com.qihoo.gamecenter.sdk.common.callback.PayCallBackCp;
import com.qihoo.gamecenter.sdk.common.stat.StatHelper;
import com.qihoo.gamecenter.sdk.common.stat.StatReporter;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings;
import com.qihoo.gamecenter.sdk.login.plugin.utils.NetUtils;
import com.qihoo.gamecenter.sdk.login.plugin.log.PluginLog;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.qihoo.stat.QHStatDo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONObject;

public class WeixinPayer {
	boolean isPaying = false;
	private Activity activity;
	String tradeId = null;
	IPayResultCallback resultCallback = new IPayResultCallback()
    {

        public void onPayResult(int requestCode, String signValue, String resultInfo)
        {
            // Code 0 is handled as a paid result and code 4 as still in progress; every other code
            // is a failure. Each result is logged after it is handled.
            switch(requestCode)
            {
            default:
                onFailure(requestCode, resultInfo);
                break;

            case 0:
                onSuccess(signValue);
                break;

            case 4:
                // payCallback is null until pay() has run, so each callback use is guarded.
                if(payCallback != null)
                    payCallback.onPayFinished(PayStateManager.PayState.ONGOING, tradeId, "支付进行中");
                break;
            }
            PayLogger.log("QiHooPayWeixin", (new StringBuilder("requestCode:")).append(requestCode).append(",signvalue:").append(signValue).append(",resultInfo:").append(resultInfo).toString());
        }

        // Checks that the result is RSA-signed and that the signature over transdata is valid
        private boolean verifySign(String signData)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
        {
            if(signData == null)
                return false;
            // The input must have the form transdata=...&sign=...&signtype=..., with transdata at
            // the very start, since its value is cut from just past that prefix.
            int signIndex = signData.indexOf("&sign=");
            int signTypeIndex = signData.indexOf("&signtype=");
            // Rejects input where the sign marker comes before the transdata value could begin, or
            // where signtype does not follow the sign marker. For
            // "transdata=a&sign=b&signtype=RSA", signIndex is 11 (at least 10) and signTypeIndex
            // is 18 (at least 17), so it passes.
            if(signIndex < "transdata=".length() || signTypeIndex < "&sign=".length() + signIndex)
            {
                PayLogger.log("QiHooPayWeixin", "wrong format ");
                return false;
            }
            // The single-argument URLDecoder.decode uses the platform default charset.
            String transData = URLDecoder.decode(signData.substring("transdata=".length(), signIndex));
            String sign = URLDecoder.decode(signData.substring("&sign=".length() + signIndex, signTypeIndex));
            // The fixed public key string goes unchanged to RSAHelper.verify, together with the
            // decoded data and signature.
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCk/d5/LVLLX//7bd/sQmPnmqKhBGrMivsxeuZ6K2La2/bQXB+3nxQ4JCS1uYfhyxEhaP/ZLoJHK+x9mjY/l//T8sSqiD4eoHJ91GweZrzKMXd2t0hd/cCVc0inH0VQzArkke95dDNU2tZ9Q2SiOpm5AjzS7706GBXdnTeQ7vhw8QIDAQAB";
            // Everything after "&signtype=" must equal RSA exactly, so any trailing parameter also
            // fails the check.
            if(!signData.substring("&signtype=".length() + signTypeIndex).equals("RSA") || !RSAHelper.verify(transData, publicKey, sign))
            {
                PayLogger.log("QiHooPayWeixin", "wrong type ");
                return false;
            }
            return true;
        }

        private void onSuccess(String signValue)
        {
            boolean signValid = false;
            try
            {
                PayLogger.log("QiHooPayWeixin", (new StringBuilder("signValue:")).append(signValue).toString());
                // Each checked exception is logged and leaves signValid false, so control falls
                // through to the CANCEL branch.
                signValid = verifySign(signValue);
            }
            catch(UnsupportedEncodingException e)
            {
                PayLogger.logException("QiHooPayWeixin", "unsupported encoding exception occurs. ", e);
            }
            catch(InvalidKeyException e)
            {
                PayLogger.logException("QiHooPayWeixin", "invalid key exception occurs. ", e);
            }
            catch(NoSuchAlgorithmException e)
            {
                PayLogger.logException("QiHooPayWeixin", "no such algorithm exception occurs. ", e);
            }
            catch(SignatureException e)
            {
                PayLogger.logException("QiHooPayWeixin", "signature exception occurs. ", e);
            }
            catch(InvalidKeySpecException e)
            {
                PayLogger.logException("QiHooPayWeixin", "invalid key spec exception occurs. ", e);
            }
            // A valid signature reports SUCCESS. An invalid or unverifiable one reports CANCEL
            // rather than FAILURE. Both branches then finish the activity passed to pay().
            if(signValid)
            {
                PayLogger.log("QiHooPayWeixin", "success pay");
                if(payCallback != null)
                    payCallback.onPayFinished(PayStateManager.PayState.SUCCESS, tradeId, "支付成功");
                activity.finish();
            }
            else
            {
                PayLogger.log("QiHooPayWeixin", "wrong sign");
                if(payCallback != null)
                    payCallback.onPayFinished(PayStateManager.PayState.CANCEL, tradeId, "支付取消");
                activity.finish();
            }
        }

        private void onFailure(int errorCode, String errorInfo)
        {
            PayLogger.log("QiHooPayWeixin", (new StringBuilder("failure pay, callback cp errorinfo : ")).append(errorCode).append(",").append(errorInfo).toString());
            // The error text goes to two stats channels before the callback, which gets FAILURE
            // with an empty trade id rather than tradeId.
            QHStatDo.event("360sdk_weixin_fail", StatHelper.toEventParams(errorInfo));
            StatReporter.report(activity, "360sdk_pay_wxpay_fail", StatReporter.toParams(errorInfo));
            if(payCallback != null)
                payCallback.onPayFinished(PayStateManager.PayState.FAILURE, "", errorInfo);
        }

    };
	private PayStateManager.PayCallback payCallback;
	String extraInfo;

	public static void openWeixinPay(Activity activity, boolean isLandScape,
			String path) {
		NetUtils.init(activity);
		// Without a network connection only a toast is shown, and nothing reaches a pay callback
		// from this path.
		if (!NetUtils.isNetworkConnected(activity)) {
			ToastUtils.show(activity, PluginStrings
					.get(PluginStrings.StringId.network_not_connected));
		} else {
			try {
				// The container activity is looked up by name at runtime; if the class is missing,
				// the exception is caught and logged and no page opens.
				Class containerActivityClazz = Class
						.forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
				if (containerActivityClazz != null) {
					Intent startIntent = new Intent();
					// The extras ask the container to show path as a web page with the given
					// title, the orientation flag and an in-SDK marker, without loading extra URL
					// data.
					startIntent.putExtra("function_code",
							263);
					startIntent.putExtra(
							"WEBVIEW_LAYER_EXTRA_TITLE", "微信支付");
					startIntent.putExtra("WEBVIEW_LAYER_EXTRA_URL",
							path);
					startIntent.putExtra(
							"WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
					startIntent.putExtra("screen_orientation", isLandScape);
					startIntent.putExtra("is_in_sdk_call", true);

					// The class name is resolved in the caller's own package, so the container
					// must be declared in the host app.
					startIntent.setClassName(activity.getPackageName(),
							containerActivityClazz.getName());
					activity.startActivity(startIntent);
				}
			} catch (Exception e) {
				PluginLog.error("QiHooPayWeixin", "", e);
			}
		}
	}
	
	private void startWelcomeActivity(String transId, String paraName) {
        Bundle bundle = new Bundle();
        // The bundle carries the trade id as tid and pay_info as bn; aid is always 0.
        bundle.putString("tid", transId);
        bundle.putInt("aid", Integer.parseInt("0"));
        bundle.putString("bn", paraName);

        // The request code lets the calling activity recognise this result in onActivityResult;
        // the payment outcome itself arrives through resultCallback.
        this.activity.startActivityForResult(new Intent(this.activity, WelcomeActivity.class).putExtras(bundle), 262144);
    }
	
	public void runWeixinPayTask(String accessToken) {
		// Ignores its token and only finishes the stored activity, which must have been set by
		// pay() beforehand.
		this.activity.finish();
	}
	
	public void pay(Activity fActivity, String accessToken,
			PayStateManager.PayCallback fCallBack) {
		this.activity = fActivity;
		this.payCallback = fCallBack;
		PayOrderTask httpTask = new PayOrderTask(this.activity, new PayCallBackCp() {
			public void onResult(int resultCode, String resultDesc,
					JSONObject resultData) {
				// On a failed order response the callback gets FAILURE with an empty trade id, and
				// neither route starts.
				if (resultCode != 0 || resultData == null) {
					payCallback.onPayFinished(PayStateManager.PayState.FAILURE, "", resultDesc);
					return;
				}
				tradeId = resultData.optString("trade_id");
				extraInfo = resultData.optString("pay_info");
				// A pay page url goes to the web page; otherwise the Weixin pay activity reports to resultCallback.
				if (resultData.optString("url").length() > 0) {
					// The orientation flag comes from the current activity's intent and defaults
					// to true when the extra is missing.
					openWeixinPay(activity, activity.getIntent().getBooleanExtra("screen_orientation", true), resultData.optString("url"));
				} else {
					// The callback is registered before the activity starts, so the result has a
					// receiver once WelcomeActivity reports.
					WelcomeActivity.setPayResultCallback(resultCallback);
					startWelcomeActivity(tradeId, extraInfo);
				}
			}
		});
		httpTask.execute(new String[] { accessToken });
	}
}
