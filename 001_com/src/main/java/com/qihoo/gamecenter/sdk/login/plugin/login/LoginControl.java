/*
 * Builds the login page in code, copies its field values into the launching intent as extras, and
 * hands that intent to LoginDispatcher with this control as the callback. The field keys decide
 * both the page and the extras: function code 267 shows one code field, and any other code shows
 * account and password. onFinished keeps the page open and toasts errmsg on a nonzero errno. On
 * errno 0 it passes the result to the activity's callback and closes the page. The close mark and
 * the back key both answer errno -1 with the cancel text.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.login.plugin.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings;
import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ResultUtil;

import org.json.JSONObject;

/**
 * The plain login page: account and password (a login code for 267), then the function code's
 * task runs with them as extras. A failure is shown and the page stays; closing answers errno -1.
 */
public class LoginControl extends BaseActivityControl implements IDispatcherCallback {
	private final int functionCode;
	private final Intent intent;
	private final String[] keys;
	private final EditText[] fields;

	public LoginControl(DispatchHost host, int functionCode, Intent intent) {
		super(host);
		this.functionCode = functionCode;
		this.intent = intent;
		// keys and fields stay parallel: fields[i] holds the value sent as extra keys[i].
		this.keys = functionCode == 267 ? new String[] {"code"} : new String[] {"account", "password"};
		this.fields = new EditText[keys.length];
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		// The close mark appears unless the caller sets login_show_close_icon to false.
		if (intent.getBooleanExtra("login_show_close_icon", true)) {
			TextView close = new TextView(activity);
			close.setText("×");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressedControl();
				}
			});
			page.addView(close);
		}
		for (int i = 0; i < keys.length; i++) {
			fields[i] = new EditText(activity);
			// valueOf throws for a key with no StringId constant of the same name, so a new key
			// needs a matching constant.
			fields[i].setHint(PluginStrings.get(StringId.valueOf(keys[i])));
			if ("password".equals(keys[i])) {
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			page.addView(fields[i]);
		}
		Button submit = new Button(activity);
		// Only function code 265 labels the button as register; every other code says login.
		submit.setText(PluginStrings.get(functionCode == 265 ? StringId.register : StringId.login));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < keys.length; i++) {
					// Extras are rewritten on each submit, so a retry after a failure sends the
					// current field text.
					intent.putExtra(keys[i], fields[i].getText().toString());
				}
				new LoginDispatcher().execute(activity, functionCode, intent, LoginControl.this);
			}
		});
		page.addView(submit);
		activity.setContentView(page);
	}

	/**
	 * A reply with no errno reads as 0 through optInt and is taken as success; the activity must
	 * implement CallbackExecutor for the cast.
	 */
	@Override
	public void onFinished(String result) {
		JSONObject json = JsonUtil.parse(result);
		if (json.optInt("errno") != 0) {
			ToastUtils.show(activity, json.optString("errmsg"));
			return;
		}
		((CallbackExecutor) activity).execCallback(result);
		activity.finish();
	}

	@Override
	public void onBackPressedControl() {
		((CallbackExecutor) activity).execCallback(ResultUtil.makeError(-1, PluginStrings.get(StringId.login_cancel)));
		activity.finish();
	}
}
