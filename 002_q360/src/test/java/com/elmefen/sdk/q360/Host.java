package com.elmefen.sdk.q360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elmefen.sdk.Sdk;
import com.elmefen.sdk.core.service;
import com.elmefen.sdk.core.service_callback;
import com.elmefen.sdk.utils.Http;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Plays the host SDK for Q360Plugin: the game's activity, the host's config and client, and the
 * system's part in starting the activities the SDK asks for.
 */
class Host implements service_callback.Client {
	final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	final Activity act;
	Q360Plugin plugin;

	Host(String params) throws Exception {
		StandInServer.start();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		Sdk.getSdk().act = act;
		service.pthis.config = new JSONObject().put("360_params", params).put("api_url", "http://sdk.example/pay/api.php");
		service.pthis.client = this;
	}

	@Override
	public void onReply(String json, int code) {
		replies.add(json);
	}

	/** Registers an account with the sign-in service, as a user who signed up earlier. */
	static void signUp(String account, String password) {
		Http.http_post("https://login.example/register?account=" + account + "&password=" + password, "");
	}

	JSONObject exec(String json) throws Exception {
		plugin.exec(json, this);
		return reply();
	}

	/** The next reply, or null when none comes within 20 s. */
	JSONObject reply() throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String r = replies.poll(20, TimeUnit.MILLISECONDS);
			if (r != null) {
				System.out.println("callback: " + r);
				return new JSONObject(r);
			}
		}
		return null;
	}

	/** Launches the activity the SDK asked the system for. */
	ContainerActivity launch() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(act).getNextStartedActivity();
		return Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
	}

	/** The views of a type on the activity's screen, in order. */
	static <T extends View> List<T> views(Activity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v) && v.isShown()) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	/** Clicks the shown view with this text once it shows (the SDK loads its screens off the main thread). */
	static void click(Activity activity, String text) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (android.widget.TextView v : views(activity, android.widget.TextView.class)) {
				if (text.equals(v.getText().toString())) {
					v.performClick();
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + text);
	}

	/** Pays an order of 3000.01 yuan with Alipay on the SDK's pay screen, as the user would. */
	JSONObject pay(String orderId) throws Exception {
		plugin.exec("{\"method\":\"pay\",\"orderId\":\"" + orderId + "\",\"data\":{\"plat_id\":1,\"access_token\":\"t\","
				+ "\"price\":300001,\"item_name\":\"gem\",\"fee_id\":\"g1\",\"callbackurl\":\"http://sdk.example/notify\","
				+ "\"appname\":\"game\",\"username\":\"p\",\"uid\":7}}", this);
		ContainerActivity screen = launch();
		click(screen, "支付宝");
		click(screen, "立即支付");
		return reply();
	}

	/** Logs in through the login page that the SDK opens, as the user would. */
	JSONObject loginThroughPage(String account, String password) throws Exception {
		plugin.exec("{\"method\":\"login\"}", this);
		ContainerActivity page = launch();
		List<android.widget.EditText> fields = views(page, android.widget.EditText.class);
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		views(page, android.widget.Button.class).get(0).performClick();
		return reply();
	}
}
