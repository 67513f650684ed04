/*
 * Picks the screen control when the container activity starts a function code. The leaderboard and
 * the invite settings have their own controls. Every other code gets an inline BaseControl that
 * shows a fixed help text under its title. Each control is built with the host and is not kept
 * here.
 */
package com.qihoo.gamecenter.sdk.social.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.BaseControl;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.setting.InviteFriendSettingControl;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top.TopFriendListControl;

/** Runs the social screens in ContainerActivity: leaderboard, its help page, invite-friend settings. */
public class SocialDispatcher implements Dispatcher {
	@Override
	public void execute(Context context, int functionCode, Intent intent, IDispatcherCallback callback) {
	}

	@Override
	public void startOutSDK(DispatchHost host, int functionCode, Intent intent) {
		if (functionCode == ContainerActivity.FUNCTION_TOP_FRIEND_LIST) {
			new TopFriendListControl(host, intent);
		} else if (functionCode == ContainerActivity.FUNCTION_INVITE_FRIEND_SETTING) {
			new InviteFriendSettingControl(host, intent);
		} else {
			// Any code not matched above lands here, so the help page is the default rather than
			// an error.
			new BaseControl(host, intent) {
				@Override
				protected View createView(Context context) {
					TextView text = new TextView(context);
					text.setPadding(24, 24, 24, 24);
					text.setText("好友排行：您和好友的本周积分排名，每周一零点重置。\n全网排行：所有玩家的积分排名，只显示前100名。\n点击一行可查看玩家详情。");
					return text;
				}

				@Override
				public void onCreateControl(Bundle bundle) {
					// super builds the title bar first; calling setTitle before it would find
					// titleView still null.
					super.onCreateControl(bundle);
					setTitle("排行榜说明");
				}
			};
		}
	}
}
