/*
 * Starts the payment activity with the intent extras it reads, one method per flow; the activity
 * later reports back by broadcast.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;

/**
 * 360币支付流程的入口。流程结束时，QcoinActivity 发送广播：包名 + caller，
 * 带 pay_state（700 成功，800 未成功）和 order_id。
 */
public final class QcoinUtil {
    /** 资源包路径；资源包不读取，页面图片为占位图 */
    static String resFullPath;

    private QcoinUtil() {
    }

    public static void setResFullPath(String path) {
        resFullPath = path;
    }

    /**
     * 输入支付密码 → 在360币服务器下单 → 结果页 → 广播
     */
    public static void createOrderProcess(Activity activity, String amount, String ext, String srcAmount,
            String srcCurrency, String qid, String qtToken, String qtSecret, String caller, String loadingText) {
        // Extra keys must match the ones QcoinActivity reads. Without "flow" the activity takes
        // the order path, and a null loading text skips the toast.
        activity.startActivity(new Intent(activity, QcoinActivity.class).putExtra("amount", amount)
                .putExtra("ext", ext).putExtra("src_amount", srcAmount).putExtra("src_currency", srcCurrency)
                .putExtra("qihoo_user_id", qid).putExtra("q", qtToken).putExtra("t", qtSecret)
                .putExtra("caller", caller).putExtra("loading", loadingText));
    }

    /**
     * 绑定手机（账号未绑定时）→ 短信验证码 → 设置支付密码（isReset 时重置）→ 设置结果 → 广播
     */
    public static void setMobilePwd(Activity activity, String qid, String qtToken, String qtSecret, boolean isReset,
            String caller, String extra) {
        // "flow"="pwd" selects the password flow, and "reset" picks the reset page over the set
        // page; "extra" is passed only to the reset page.
        activity.startActivity(new Intent(activity, QcoinActivity.class).putExtra("flow", "pwd")
                .putExtra("qihoo_user_id", qid).putExtra("q", qtToken).putExtra("t", qtSecret).putExtra("reset", isReset)
                .putExtra("caller", caller).putExtra("extra", extra));
    }
}
