/*
 * Builds a settings screen with two toggle rows, one for contacts access and one for passing a
 * nickname, backed by the SettingManager singleton. onCreateControl wires one shared click
 * listener and loads the stored values into the toggles, keeping them as a baseline in
 * contactsEnabled and addNickEnabled. Each click flips the stored value and redraws its toggle.
 * Both exit paths, finishSettings and onBackPressedControl, commit the settings and return a JSON
 * result to the host through CallbackExecutor, reporting which settings now differ from the
 * baseline.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.ModuleControl;
import com.qihoo.gamecenter.sdk.social.plugin.resource.ResourceManager;
import com.qihoo.gamecenter.sdk.social.plugin.util.SettingManager;
import com.qihoo.gamecenter.sdk.social.plugin.utils.Dimens;
import com.qihoo.gamecenter.sdk.social.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SdkUtils;

import org.json.JSONObject;

public class InviteFriendSettingControl extends ModuleControl {
	private ResourceManager settingHelper;
	private Activity activity;
	private Intent intent;
	
	private ImageView contactsToggle;
	private ImageView addNickToggle;
	private View contactsRow;
	private View addNickRow;
	/**
	 * Set only in loadSettings; clicks never update them, so sendResult can compare the current
	 * stored values against what the screen opened with.
	 */
	private boolean contactsEnabled;
	private boolean addNickEnabled;

	/**
	 * Shared by all four clickable views: any view other than the contacts toggle or row falls to
	 * the add-nick branch, so a new view bound to this listener would flip the add-nick setting.
	 * The new value is read back from SettingManager rather than taken from the negated boolean,
	 * so the image follows what the store holds.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			SettingManager settings = SettingManager.getInstance();
			if (view == contactsToggle || view == contactsRow) {
				settings.setContactsAuthorized(!settings.isContactsAuthorized(activity));
				updateToggle(contactsToggle, settings.isContactsAuthorized(activity));
			} else {
				settings.setAddNickAuthorized(!settings.isAddNickAuthorized(activity));
				updateToggle(addNickToggle, settings.isAddNickAuthorized(activity));
			}
		}
	};

	/**
	 * The host must be an Activity or this cast throws ClassCastException; sendResult also casts
	 * it to CallbackExecutor.
	 */
	public InviteFriendSettingControl(DispatchHost host, Intent intent) {
		super(host, intent);
		this.activity = (Activity) host;
		this.intent = intent;
		this.settingHelper = ResourceManager.getInstance(activity);
	}

	/**
	 * Picks one of two image resource ids by the checked state; buildContactsRow starts every
	 * toggle with the unchecked one.
	 */
	private void updateToggle(ImageView toggle, boolean checked) {
		settingHelper.setImage(toggle, checked ? 1073741868 : 1073741867);
	}

	// Adds to the result whether each setting differs from the value loaded at start.
	private void sendResult(String result) {
		// The result must parse as a JSON object; if not, the catch logs and the original string
		// goes to the callback without a data field. For example, contacts loaded as true and now
		// false gives contactsSettingChanged true, while add-nick flipped twice gives
		// addNickSettingChanged false.
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = new JSONObject();
			data.put("contactsSettingChanged", contactsEnabled != SettingManager.getInstance().isContactsAuthorized(activity));
			data.put("addNickSettingChanged", addNickEnabled != SettingManager.getInstance().isAddNickAuthorized(activity));
			json.put("data", data);
			result = json.toString();
		} catch (Exception e) {
			LogUtil.e("Plugin.InviteFriendSettingControl", "", e);
		}
		((CallbackExecutor) activity).execCallback(result);
	}

	/**
	 * The fields are null until buildContentView has run, so this must come after the view is
	 * built.
	 */
	private void bindClickListeners() {
		contactsToggle.setOnClickListener(clickListener);
		addNickToggle.setOnClickListener(clickListener);
		addNickRow.setOnClickListener(clickListener);
		contactsRow.setOnClickListener(clickListener);
	}

	/**
	 * The contacts row must be built before the add-nick row, because buildAddNickRow saves and
	 * restores the contacts fields around a second buildContactsRow call; in the reverse order the
	 * contacts fields would be restored to null.
	 */
	private View buildContentView(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(buildContactsRow(context));
		root.addView(buildDivider(context));
		root.addView(buildAddNickRow(context));
		root.addView(buildDivider(context));
		root.addView(buildHintArea(context));
		return root;
	}

	/**
	 * As a side effect, stores the row and its toggle in contactsRow and contactsToggle, which
	 * buildAddNickRow depends on; the label is child 0 of the row, which it also depends on.
	 */
	private View buildContactsRow(Context context) {
		RelativeLayout row = new RelativeLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SdkUtils.dip2px(context, 66.0F)));
		settingHelper.setSelectorBackground((View) row, -1, Color.parseColor("#ffe9ce"), Color.parseColor("#ffe9ce"));

		TextView text = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		textParams.leftMargin = SdkUtils.dip2px(context, 12.0F);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		text.setLayoutParams(textParams);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.TITLE);
		text.setTextColor(Color.BLACK);
		text.setIncludeFontPadding(false);
		text.setText("授权访问通信录");
		row.addView(text);

		contactsToggle = new ImageView(context);
		RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(SdkUtils.dip2px(context, 72.0F), SdkUtils.dip2px(context, 26.0F));
		toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		toggleParams.rightMargin = SdkUtils.dip2px(context, 12.0F);
		toggleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contactsToggle.setLayoutParams(toggleParams);
		contactsToggle.setScaleType(ScaleType.FIT_XY);
		settingHelper.setImage(contactsToggle, 1073741867);
		row.addView(contactsToggle);

		contactsRow = row;
		return row;
	}

	private View buildDivider(Context context) {
		ImageView line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#d7d7d7"));
		return line;
	}

	// The add-nick row: a contacts-style row with its own label, keeping the contacts row's fields.
	private View buildAddNickRow(Context context) {
		// buildContactsRow overwrites contactsRow and contactsToggle, so the current ones are
		// saved, the new views are moved into the add-nick fields, and the saved views are put
		// back.
		View contacts = contactsRow;
		ImageView toggle = contactsToggle;
		addNickRow = buildContactsRow(context);
		addNickToggle = contactsToggle;
		contactsRow = contacts;
		contactsToggle = toggle;
		((TextView) ((RelativeLayout) addNickRow).getChildAt(0)).setText("授权传入对方名称");
		return addNickRow;
	}

	/**
	 * Weight 1 lets this area take the remaining height. The image uses ALIGN_RIGHT against id 1,
	 * the hint text that is added after it; RelativeLayout resolves such rules regardless of the
	 * order in which children are added.
	 */
	private View buildHintArea(Context context) {
		RelativeLayout root = new RelativeLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootParams.weight = 1.0F;
		root.setLayoutParams(rootParams);

		ImageView image = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(SdkUtils.dip2px(context, 38.0F), SdkUtils.dip2px(context, 46.0F));
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imageParams.topMargin = SdkUtils.dip2px(context, 10.0F);
		imageParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		image.setLayoutParams(imageParams);
		image.setScaleType(ScaleType.FIT_XY);
		settingHelper.setImage(image, 1073741826);
		root.addView(image);

		TextView text = new TextView(context);
		text.setId(1);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = SdkUtils.dip2px(context, 60.0F);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textParams.leftMargin = SdkUtils.dip2px(context, 28.0F);
		textParams.rightMargin = textParams.leftMargin;
		text.setLayoutParams(textParams);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.HINT);
		text.setTextColor(Color.parseColor("#777777"));
		text.setIncludeFontPadding(false);
		text.setText("授权邀请短信中传入对方名称，才能显示你们的亲密好友哟！");
		root.addView(text);

		return root;
	}

	/**
	 * Reads both stored values once, keeps them as the baseline for sendResult, and draws the
	 * toggles, which must already exist.
	 */
	private void loadSettings(Context context) {
		contactsEnabled = SettingManager.getInstance().isContactsAuthorized(context);
		addNickEnabled = SettingManager.getInstance().isAddNickAuthorized(context);
		updateToggle(contactsToggle, contactsEnabled);
		updateToggle(addNickToggle, addNickEnabled);
	}

	@Override
	protected View createView(Context context) {
		return buildContentView(context);
	}

	/**
	 * The settings are committed and the result sent before the base class handles the finish.
	 */
	@Override
	public void finishSettings() {
		SettingManager.getInstance().commitSettings(activity);
		sendResult("{\"errno\":0, \"errmsg\":\"finish\"}");
		super.finishSettings();
	}

	/**
	 * Runs the same commit and result steps as finishSettings before the base class handles back.
	 */
	@Override
	public void onBackPressedControl() {
		SettingManager.getInstance().commitSettings(activity);
		sendResult("{\"errno\":0, \"errmsg\":\"finish\"}");
		super.onBackPressedControl();
	}

	/**
	 * The window is prepared before the base class runs. Binding clicks and loading settings come
	 * after it, and both need the toggle views to exist.
	 */
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		Window window = activity.getWindow();
		SdkUtils.initWindow(window);
		super.onCreateControl(savedInstanceState);
		setTitle("设置");
		bindClickListeners();
		loadSettings(activity);
	}

	@Override
	public void onDestroyControl() {
		super.onDestroyControl();
	}
}
