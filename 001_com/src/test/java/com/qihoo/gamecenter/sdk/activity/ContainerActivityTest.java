/*
 * Drives ContainerActivity the way Matrix.invokeActivity launches it. Matrix starts the activity
 * from a host, then the started intent is built under Robolectric, and every answer the activity
 * reports goes into the answers list. The tests cover the exit dialog, which answers the chosen
 * button as the JSON field which, exactly once. They also cover the web page function, which loads
 * the given URL and destroys its WebView when left, and an unknown function code, which finishes
 * without answering.
 */
package com.qihoo.gamecenter.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {
	private final List<String> answers = new ArrayList<String>();

	/** Starts ContainerActivity the way Matrix.invokeActivity asks the system to. */
	private ActivityController<ContainerActivity> invoke(Intent extras) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(host, ContainerActivity.class).putExtras(extras);
		Matrix.invokeActivity(host, intent, answers::add);
		// The activity is built from the intent the host recorded as started, not the one passed
		// in, so the test sees exactly what invokeActivity sent.
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	private void exitAndChoose(int button) {
		ActivityController<ContainerActivity> c = invoke(new Intent().putExtra("function_code", ContainerActivity.FUNCTION_EXIT));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Idles the main looper so work posted by the click handler runs before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		// A second callback after the activity has finished must not add an answer; the first test
		// then expects only one.
		c.get().execCallback("{\"which\":5}");
	}

	@Test
	public void exitDialogAnswersContinueOnceByCallbackId() throws Exception {
		exitAndChoose(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, answers.size());
		assertEquals(0, new org.json.JSONObject(answers.get(0)).getInt("which"));
	}

	@Test
	public void exitDialogAnswersNonZeroForExit() throws Exception {
		exitAndChoose(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new org.json.JSONObject(answers.get(0)).getInt("which") != 0);
	}

	@Test
	public void webPageLoadsUrlAndDestroysWebViewOnLeaving() {
		ActivityController<ContainerActivity> c = invoke(new Intent().putExtra("function_code", ContainerActivity.FUNCTION_WEBVIEW)
				.putExtra("WEBVIEW_LAYER_EXTRA_URL", "https://mgame.example/pay/wx.html"));
		WebView webView = findWebView(c.get());
		assertEquals("https://mgame.example/pay/wx.html", shadowOf(webView).getLastLoadedUrl());
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		// Back press followed by destroy must still produce exactly one answer.
		assertEquals(1, answers.size());
	}

	private static WebView findWebView(Activity activity) {
		// Assumes the WebView is the first child of the content view.
		return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void unknownCodeAnswersNothingAndFinishes() {
		ActivityController<ContainerActivity> c = invoke(new Intent().putExtra("function_code", 9999));
		assertTrue(c.get().isFinishing());
		assertTrue(answers.isEmpty());
		// No dispatcher is registered for code 9999, which is why nothing is answered.
		assertNull(ContainerActivity.getDispatcher(9999));
	}
}
