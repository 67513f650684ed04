/*
 * Drives a two-tab ranking screen. The first tab pages through a "friend" rank list and the second
 * through a "global" one, and each tab has its own adapter, list, footer, loading view and bottom
 * tip bar. onCreateControl finds the lists inside the pages that createView built. It then calls
 * updateLoginState, which either shows the empty view when there is no user id or starts both tabs
 * loading page 0. Each load runs in an AsyncTask: the worker half fetches and parses a page, and
 * the UI half appends and numbers rows, then updates the footer and tip bar. Later pages come from
 * footer taps or scroll load-more, using page indices kept in resultHolder, and on back or finish
 * an invite count goes to the hosting activity as JSON.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.common.view.ViewPagerTabView;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.social.plugin.StringRes;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.FriendRankLayout;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.GlobalRankLayout;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.RankItem;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.RankResult;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.RankSession;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.BaseControl;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.OnlineGlobalLoadingView;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.OnlineLoadingView;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.paging.LoadMoreListener;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.paging.LoadMoreState;
import com.qihoo.gamecenter.sdk.social.plugin.utils.ApiHelper;
import com.qihoo.gamecenter.sdk.social.plugin.utils.Dimens;
import com.qihoo.gamecenter.sdk.social.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SdkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tab's state lives in paired fields prefixed first and second, so a change to one tab's flow
 * usually needs the mirror change in the other.
 */
public class TopFriendListControl extends BaseControl {
   /**
    * Both adapters are created in initLists; onRestartControl and the load tasks use them without
    * null checks, so initLists must have run first.
    */
   FriendRankAdapter firstAdapter;
   GlobalRankAdapter secondAdapter;
   private ViewPagerTabView tabView;
   private ViewPagerTabView.Tab firstTab;
   private ViewPagerTabView.Tab secondTab;
   /**
    * Becomes true once a page reports no more data; after that, footer updates remove the footer
    * and load-more scrolling stops fetching for that tab.
    */
   boolean firstLoaded = false;
   boolean secondLoaded = false;
   /**
    * Set on the worker thread in loadPage and cleared in showPage on the UI thread; loadFirstTab
    * and loadSecondTab start no new task while it is true.
    */
   private boolean firstLoading = false;
   private boolean secondLoading = false;
   private String firstRank = "";
   private String secondRank = "";
   /**
    * Countdown string from the last friend page; updateFirstCountdown parses it and needs its
    * three separator strings to be present.
    */
   private String countdownText = "";
   /**
    * Invite count from the last global page; at 100 or more, a tap on the second footer shows a
    * toast instead of loading more.
    */
   private int inviteCount = 0;
   private View firstFooter;
   private View secondFooter;
   private OnlineLoadingView firstLoadingView = null;
   private OnlineGlobalLoadingView secondLoadingView = null;
   private String title;
   /**
    * Row count of each adapter after the last append; it continues the rank numbering and, for the
    * first tab, decides between the full-screen error and the footer state.
    */
   private int firstCount = 0;
   private int secondCount = 0;
   /**
    * Its nextPage array holds the next page index per tab, 0 for friends and 1 for global; the
    * load tasks read and write it, and onDestroyControl releases it.
    */
   private RankSession.ResultHolder resultHolder;
   private ListView firstListView;
   private ListView secondListView;
   private View firstEmptyView;
   private View firstTipView;
   private View secondTipView;
   private Handler firstFooterHandler;
   private Handler secondFooterHandler;
   private RelativeLayout firstBottomBar;
   private RelativeLayout secondBottomBar;
   private ViewPagerTabView.OnTabChangeListener tabStyler;

   public TopFriendListControl(DispatchHost dispatchHost, Intent intent) {
      super(dispatchHost, intent);
      // Footers are removed on the UI thread once a tab has no more data
      this.firstFooterHandler = new Handler() {
         @Override
         @SuppressLint("HandlerLeak")
         public void handleMessage(Message message) {
            // What 1 is the only message sent, from updateFirstFooter once the tab is fully
            // loaded.
            if (message.what == 1) {
               TopFriendListControl.this.removeFirstFooter();
            }
         }
      };
      this.secondFooterHandler = new Handler() {
         @Override
         @SuppressLint("HandlerLeak")
         public void handleMessage(Message message) {
            if (message.what == 1) {
               TopFriendListControl.this.removeSecondFooter();
            }
         }
      };
      // Recolors a tab label by looking up view id 1, the TextView that createTipView gives every
      // label, so each tab label must be built by createTipView.
      this.tabStyler = new ViewPagerTabView.OnTabChangeListener() {
         @Override
         public void onTabSelected(int idx, ViewPagerTabView.Tab tab) {
            ((TextView)tab.view.findViewById(1)).setTextColor(Color.parseColor("#ff7e00"));
         }

         @Override
         public void onTabUnselected(int idx, ViewPagerTabView.Tab tab) {
            ((TextView)tab.view.findViewById(1)).setTextColor(Color.parseColor("#666666"));
         }
      };
      this.resultHolder = new RankSession.ResultHolder();
   }

   /**
    * Builds a tab label: a frame holding one centered TextView with id 1, which is the id
    * tabStyler looks up when it recolors the label.
    */
   private View createTipView(Context ctx, String tip) {
      FrameLayout layout = new FrameLayout(ctx);
      TextView textView = new TextView(ctx);
      textView.setId(1);
      // The tip text sits in the middle of the frame.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      textView.setLayoutParams(params);
      // The size is in dp, so it scales with screen density.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.textSizeNormal);
      textView.setTextColor(Color.parseColor("#666666"));
      textView.setText(tip);
      layout.addView(textView);
      return layout;
   }

   // Replaces the response with {"data": <data.all>}; on any parse failure the input is returned as is.
   private String filterAllData(String json) {
      try {
         // getJSONObject throws when "data" is missing or not an object, and the catch then
         // returns the input. Example: {"data":{"all":[1,2],"me":3}} becomes {"data":[1,2]}; with
         // no "all" array, the input is returned unchanged.
         JSONObject data = new JSONObject(json).getJSONObject("data");
         if (data != null) {
            JSONArray all = data.optJSONArray("all");
            if (all != null) {
               JSONObject result = new JSONObject();
               result.put("data", all);
               json = result.toString();
            }
         }
      } catch (Exception e) {}
      return json;
   }

   /**
    * Numbers the new rows so they continue after the rows already shown, appends them and
    * refreshes the countdown bar. Example: with firstCount 20 and a page of 20, ranks run 21 to 40
    * and firstCount becomes 40. A null entry still uses its index, so the next rank skips a
    * number; a null list changes nothing.
    */
   private void addFirstItems(List items) {
      if (items != null) {
         for (int idx = 0; idx < items.size(); idx++) {
            RankItem item = (RankItem) items.get(idx);
            if (item != null) {
               item.rank = firstCount + idx + 1;
            }
         }
         firstAdapter.addAll(items);
         // Read back from the adapter rather than summed, so the count matches what the list
         // holds.
         firstCount = firstAdapter.getCount();
         firstAdapter.notifyDataSetChanged();
         updateFirstCountdown();
      }
   }

   /**
    * Ignored while a first-tab task is in flight; refresh true asks for the next page and false
    * for page 0.
    */
   private void loadFirstTab(boolean refresh) {
      if (!firstLoading) {
         new FirstTabLoadTask(refresh).execute(new Void[0]);
      }
   }

   /**
    * Does nothing until the footer exists, at least one row is shown and the list is set. Once
    * firstLoaded is true, it asks the handler to remove the footer. Otherwise show sets the
    * footer's visibility, and loading chooses between its loading child and its tap-for-more
    * child.
    */
   private void updateFirstFooter(boolean show, boolean loading) {
      if (firstFooter != null && firstCount > 0 && firstListView != null) {
         if (firstLoaded && firstFooterHandler != null) {
            firstFooterHandler.sendEmptyMessage(1);
         } else if (show) {
            firstFooter.setVisibility(View.VISIBLE);
            View loadingView = firstFooter.findViewById(10000030);
            View moreView = firstFooter.findViewById(10000033);
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            moreView.setVisibility(!loading ? View.VISIBLE : View.GONE);
         } else {
            firstFooter.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Wires the help icon in the header bar to dispatch a rank-help request through SdkUtils. It
    * passes on this screen's screen_orientation extra, defaulting to true, and its callback
    * ignores the result.
    */
   private void bindHelpButton(View helpBarView) {
      ((ImageView) helpBarView.findViewById(10000072)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            Intent intent = new Intent();
            intent.putExtra("function_code", ContainerActivity.FUNCTION_RANK_HELP);
            intent.putExtra("is_in_sdk_call", true);
            intent.putExtra("screen_orientation", TopFriendListControl.this.intent.getBooleanExtra("screen_orientation", true));
            SdkUtils.dispatch(TopFriendListControl.this.activity, intent, new IDispatcherCallback() {
               @Override
               public void onFinished(String data) {}
            });
         }
      });
   }

   /**
    * Same numbering as addFirstItems, continuing from secondCount, and then refreshes the own-rank
    * text in the second tip bar.
    */
   private void addSecondItems(List items) {
      if (items != null) {
         for (int idx = 0; idx < items.size(); idx++) {
            RankItem item = (RankItem) items.get(idx);
            if (item != null) {
               item.rank = secondCount + idx + 1;
            }
         }
         secondAdapter.addAll(items);
         secondCount = secondAdapter.getCount();
         secondAdapter.notifyDataSetChanged();
         updateSecondRank();
      }
   }

   /**
    * Ignored while a global-tab task is in flight; refresh picks the next page over page 0 as in
    * loadFirstTab.
    */
   private void loadSecondTab(boolean refresh) {
      if (!secondLoading) {
         new SecondTabLoadTask(refresh).execute(new Void[0]);
      }
   }

   /**
    * Unlike updateFirstFooter, this does not require any rows to be shown, so the global footer
    * can change before the first page arrives.
    */
   private void updateSecondFooter(boolean show, boolean loading) {
      if (secondFooter != null && secondListView != null) {
         if (secondLoaded && secondFooterHandler != null) {
            secondFooterHandler.sendEmptyMessage(1);
         } else if (show) {
            secondFooter.setVisibility(View.VISIBLE);
            View loadingView = secondFooter.findViewById(20000030);
            View moreView = secondFooter.findViewById(20000033);
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            moreView.setVisibility(!loading ? View.VISIBLE : View.GONE);
         } else {
            secondFooter.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Builds the friend tab page: a weighted list container above a 40 dp countdown bar that stays
    * hidden until showPage has a page to show. firstBottomBar and firstTipView are set here and
    * used later by updateFirstCountdown and the login and network paths, so this must run before
    * them.
    */
   private View createFirstTabView(Context ctx) {
      LinearLayout root = new LinearLayout(ctx);
      root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      root.setOrientation(LinearLayout.VERTICAL);
      FrameLayout content = new FrameLayout(ctx);
      // Weight 1 in the vertical root lets the list fill all height left above the fixed
      // 40 dp bar.
      content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      root.addView(content);
      firstBottomBar = new RelativeLayout(ctx);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SdkUtils.dip2px(ctx, 40.0F));
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      firstBottomBar.setLayoutParams(params);
      root.addView(firstBottomBar);
      firstTipView = FriendRankLayout.Builder.createCountdownBar(ctx);
      firstBottomBar.addView(firstTipView);
      firstBottomBar.setVisibility(View.GONE);
      content.addView(FriendRankLayout.Builder.createListContainer(ctx));
      return root;
   }

   /**
    * Builds the global tab page in the same shape, with a rank bar instead of a countdown bar;
    * secondTipView is later read by updateSecondRank.
    */
   private View createSecondTabView(Context ctx) {
      LinearLayout root = new LinearLayout(ctx);
      root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      root.setOrientation(LinearLayout.VERTICAL);
      FrameLayout content = new FrameLayout(ctx);
      content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      root.addView(content);
      secondBottomBar = new RelativeLayout(ctx);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SdkUtils.dip2px(ctx, 40.0F));
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      secondBottomBar.setLayoutParams(params);
      root.addView(secondBottomBar);
      secondTipView = GlobalRankLayout.Builder.createRankBar(ctx);
      secondBottomBar.addView(secondTipView);
      secondBottomBar.setVisibility(View.GONE);
      content.addView(GlobalRankLayout.Builder.createListContainer(ctx));
      return root;
   }

   private void unregisterCloseReceiver() {
      LogUtil.d("TopFriendListActivity", new Object[]{"unregisterCloseReceiver Entry!"});
   }

   /**
    * With no user id, the empty view is shown and the loading views and bars are hidden, so
    * nothing loads until the next restart; otherwise the network check decides what happens.
    */
   private void updateLoginState() {
      if (TextUtils.isEmpty(LoginManager.getUserId())) {
         firstEmptyView.setVisibility(View.VISIBLE);
         firstLoadingView.setVisibility(View.GONE);
         secondLoadingView.setVisibility(View.GONE);
         firstBottomBar.setVisibility(View.GONE);
         secondBottomBar.setVisibility(View.GONE);
      } else {
         checkNetworkAndLoad();
      }
   }

   /**
    * Offline, both tabs show their network error with the bars hidden, and nothing loads until a
    * retry. Online, both tabs start at page 0 and show their loading state while the tasks run.
    */
   private void checkNetworkAndLoad() {
      firstEmptyView.setVisibility(View.GONE);
      if (!SdkUtils.isNetworkAvailable(activity)) {
         firstLoadingView.showNetworkError();
         secondLoadingView.showNetworkError();
         firstBottomBar.setVisibility(View.GONE);
         secondBottomBar.setVisibility(View.GONE);
      } else {
         loadFirstTab(false);
         loadSecondTab(false);
         if (firstLoadingView != null) {
            firstLoadingView.showLoading();
         }
         if (secondLoadingView != null) {
            secondLoadingView.showLoading();
         }
      }
   }

   /**
    * The title is set only when the activity has an intent; otherwise title stays null and
    * setTitle receives null.
    */
   private void initTitle() {
      if (activity.getIntent() != null) {
         title = "\u6392\u884c\u699c";
      }
   }

   /**
    * Looks up the lists, the empty view and the loading views inside tabView by the layout
    * builders' ids, so it must run after createView has built both pages. Footers are added before
    * setAdapter, which older Android versions require, and each list gets its own LoadMoreState.
    */
   private void initLists() {
      firstListView = (ListView) tabView.findViewById(FriendRankLayout.LIST);
      secondListView = (ListView) tabView.findViewById(GlobalRankLayout.LIST);
      firstEmptyView = tabView.findViewById(FriendRankLayout.EMPTY);
      firstLoadingView = (OnlineLoadingView) tabView.findViewById(FriendRankLayout.LOADING);
      secondLoadingView = (OnlineGlobalLoadingView) tabView.findViewById(GlobalRankLayout.LOADING);
      firstLoadingView.setOnRetryListener(new FirstLoadingRetryListener());
      secondLoadingView.setOnRetryListener(new SecondLoadingRetryListener());
      setupFirstFooter();
      setupSecondFooter();
      firstAdapter = new FriendRankAdapter(activity);
      secondAdapter = new GlobalRankAdapter(activity);
      firstListView.setAdapter(firstAdapter);
      secondListView.setAdapter(secondAdapter);
      firstListView.setOnItemClickListener(new FirstTabItemClickListener());
      secondListView.setOnItemClickListener(new SecondTabItemClickListener());
      firstListView.setOnScrollListener(new RefreshFirstTab(new LoadMoreState()));
      secondListView.setOnScrollListener(new RefreshSecondTab(new LoadMoreState()));
   }

   /**
    * The footer is created only if the network check passes at this moment. Otherwise firstFooter
    * stays null, and every footer update and removal for this tab does nothing for the screen's
    * lifetime.
    */
   private void setupFirstFooter() {
      if (!SdkUtils.checkNetwork(activity, StringRes.getString(StringRes.Key.network_not_connected), null)) {
         LogUtil.d("TopFriendListActivity", new Object[]{"net work inavailable return"});
      } else {
         firstFooter = FriendRankLayout.Builder.createFooter(activity);
         firstListView.addFooterView(firstFooter);
         firstFooter.findViewById(10000034).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Shows the loading child at once, then fetches the next page 500 ms later through
               // a runnable posted on the footer view.
               TopFriendListControl.this.updateFirstFooter(true, true);
               view.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     TopFriendListControl.this.retryFirstLoad();
                  }
               }, 500L);
            }
         });
         updateFirstFooter(false, false);
      }
   }

   private void setupSecondFooter() {
      if (!SdkUtils.checkNetwork(activity, StringRes.getString(StringRes.Key.network_not_connected), null)) {
         LogUtil.d("TopFriendListActivity", new Object[]{"net work inavailable return"});
      } else {
         secondFooter = GlobalRankLayout.Builder.createFooter(activity);
         secondListView.addFooterView(secondFooter);
         secondFooter.findViewById(20000034).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // At 100 or more invites, a toast replaces the load, so footer taps no longer page
               // the global list.
               if (TopFriendListControl.this.inviteCount >= 100) {
                  ToastUtils.show(TopFriendListControl.this.activity,
                        "\u524d100\u540d\u662f\u4f60\u524d\u8fdb\u7684\u52a8\u529b\uff0c\u540e\u9762\u7684\u4e0d\u7ed9\u4f60\u770b\u54af\uff5e",
                        1, 80);
               } else {
                  TopFriendListControl.this.updateSecondFooter(true, true);
                  view.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        TopFriendListControl.this.retrySecondLoad();
                     }
                  }, 500L);
               }
            }
         });
         updateSecondFooter(false, false);
      }
   }

   /**
    * Entry point for footer taps and scroll load-more: it puts the footer into its loading state
    * and fetches the next page, and it is skipped while a request is in flight.
    */
   final void retryFirstLoad() {
      if (!firstLoading) {
         updateFirstFooter(true, true);
         loadFirstTab(true);
      }
   }

   /**
    * Skipped once secondLoaded is true; otherwise it shows the footer's loading state and fetches
    * the next global page.
    */
   final void retrySecondLoad() {
      if (!secondLoaded) {
         updateSecondFooter(true, true);
         loadSecondTab(true);
      }
   }

   /**
    * Runs from firstFooterHandler; the null checks cover the case where setupFirstFooter never
    * created the footer.
    */
   private void removeFirstFooter() {
      if (firstFooter != null && firstListView != null) {
         firstListView.removeFooterView(firstFooter);
      }
   }

   private void removeSecondFooter() {
      if (secondFooter != null && secondListView != null) {
         secondListView.removeFooterView(secondFooter);
      }
   }

   /**
    * Splits countdownText on its three separator strings in turn and puts the three leading parts
    * into highlighted spans of the tip text. For a value like 2<s1>5<s2>30<s3>, where s1 to s3 are
    * the separators, the spans get 2, 5 and 30. An empty text leaves the tip as it is, while a
    * non-empty value missing a separator makes the [1] index throw.
    */
   private void updateFirstCountdown() {
      TextView textView = (TextView) firstTipView.findViewById(10000075);
      if (!countdownText.equals("")) {
         String[] days = countdownText.split("\u5929");
         String[] hours = days[1].split("\u5c0f\u65f6");
         String[] minutes = hours[1].split("\u5206\u949f");
         textView.setText(Html.fromHtml(String.format("\u597d\u53cb\u6392\u884c\u6570\u636e\u5c06\u5728 <font color=\"#ff7e00\">%s</font>\u5929<font color=\"#ff7e00\">%s</font>\u5c0f\u65f6<font color=\"#ff7e00\">%s</font>\u5206\u949f \u540e\u91cd\u7f6e",
               days[0], hours[0], minutes[0])));
      }
   }

   private void updateSecondRank() {
      TextView textView = (TextView) secondTipView.findViewById(20000062);
      // secondRank "0" means unranked.
      if (secondRank.equals("0")) {
         textView.setText("\u60a8\u5c1a\u672a\u4e0a\u699c\uff0c\u7ee7\u7eed\u52aa\u529b\u5427\uff5e");
      } else if (!secondRank.equals("")) {
         // secondRank must be an integer string here, or parseInt throws NumberFormatException. An
         // empty secondRank leaves the text untouched.
         int rank = Integer.parseInt(secondRank);
         textView.setText(Html.fromHtml(String.format("\u60a8\u7684\u6392\u540d\uff1a<font color=\"#ff7e00\">%s</font>",
               "No." + secondRank)));
         // The bounds are tested in order, so a rank takes the first range it fits: 1 to 3, 4 to
         // 10, 11 to 20, 21 to 50, 51 to 100, and above 100. Example: "15" shows No.15 with the
         // rank <= 20 suffix, while "150" gets the last branch, whose text is the same as the "0"
         // case.
         textView.append(rank <= 3 ? " \u72c2\u62fd\u9177\u70ab\u540a\u70b8\u5929\uff01"
               : rank <= 10
               ? " \u4f60\u8fd9\u4e48\u5389\u5bb3\uff0c\u4f60\u7238\u5988\u77e5\u9053\u5417\uff1f\uff01"
               : rank <= 20 ? " \u8ddd\u79bb\u7edd\u4e16\u9ad8\u624b\uff0c\u53ea\u5dee\u4e00\u6b65\u5566\uff5e"
               : rank <= 50 ? " \u5c0f\u6709\u6210\u5c31\uff0c\u4e0d\u80fd\u677e\u61c8\u54e6\uff5e"
               : rank <= 100 ? " \u8fd8\u4e0d\u9519\uff0c\u5411\u524d\u51b2\u5427\uff01"
               : " \u60a8\u5c1a\u672a\u4e0a\u699c\uff0c\u7ee7\u7eed\u52aa\u529b\u5427\uff5e");
      }
   }

   /**
    * Reports to the hosting activity, which must implement CallbackExecutor or the cast throws.
    * invite_count comes from the global adapter and is 0 if that adapter was never created. If
    * building the JSON throws, a fixed string without invite_count is sent instead. Both onFinish
    * and onBackPressedControl call this.
    */
   private void notifyResult() {
      int defaultCount = 0;
      String result;
      try {
         int invited = secondAdapter != null ? secondAdapter.getInviteCount() : defaultCount;
         JSONObject json = new JSONObject();
         json.put("errno", 0);
         json.put("errmsg", "finish");
         json.put("invite_count", invited);
         result = json.toString();
      } catch (Throwable e) {
         LogUtil.e("TopFriendListActivity", "notifyResult error!", e);
         e.printStackTrace();
         result = "{\"errno\":0, \"errmsg\":\"finish\"}";
      }
      ((CallbackExecutor) activity).execCallback(result);
   }

   @Override
   protected View createView(Context context) {
      // Builds the tab host with both pages; tabStyler is registered first and then called
      // directly, so the first tab starts in the selected color.
      tabView = new ViewPagerTabView(context);
      tabView.setOnTabChangeListener(tabStyler);
      firstTab = tabView.addTab(createTipView(context, "\u597d\u53cb\u6392\u884c"), createFirstTabView(context));
      secondTab = tabView.addTab(createTipView(context, "\u5168\u7f51\u6392\u884c"), createSecondTabView(context));
      tabStyler.onTabSelected(0, firstTab);
      return tabView;
   }

   @Override
   protected void onFinish() {
      notifyResult();
      super.onFinish();
   }

   @Override
   protected void initData() {}

   protected void releaseData() {}

   @Override
   public void onBackPressedControl() {
      notifyResult();
      super.onBackPressedControl();
   }

   @Override
   public void onCreateControl(Bundle bundle) {
      SdkUtils.initWindow(activity.getWindow());
      super.onCreateControl(bundle);
      initTitle();
      initLists();
      setTitle(title);
      View helpBarView = FriendRankLayout.Builder.createHelpBar(activity);
      bindHelpButton(helpBarView);
      setHeaderView(helpBarView);
      updateLoginState();
   }

   @Override
   public void onDestroyControl() {
      super.onDestroyControl();
      unregisterCloseReceiver();
      if (firstAdapter != null) {
         firstAdapter.destroy(true);
      }
      if (secondAdapter != null) {
         secondAdapter.destroy(true);
      }
      resultHolder.release();
   }

   @Override
   public void onRestartControl() {
      super.onRestartControl();
      firstCount = 0;
      secondCount = 0;
      firstAdapter.clear(true);
      secondAdapter.clear(true);
      firstBottomBar.setVisibility(View.GONE);
      secondBottomBar.setVisibility(View.GONE);
      updateLoginState();
   }

   @Override
   public void onResumeControl() {
      super.onResumeControl();
   }

   /**
    * Load-more hook for the friend list; LoadMoreListener decides when onLoadMore fires, and this
    * fetches only while more pages remain.
    */
   class RefreshFirstTab extends LoadMoreListener {

      RefreshFirstTab(LoadMoreState state) {
         super(state);
      }

      @Override
      protected void onLoadMore() {
         if (!TopFriendListControl.this.firstLoaded) {
            TopFriendListControl.this.retryFirstLoad();
         }
      }
   }

   class RefreshSecondTab extends LoadMoreListener {

      RefreshSecondTab(LoadMoreState state) {
         super(state);
      }

      @Override
      protected void onLoadMore() {
         if (!TopFriendListControl.this.secondLoaded) {
            TopFriendListControl.this.retrySecondLoad();
         }
      }
   }

   /**
    * Toggles the expanded row by user id: tapping the expanded row collapses it, and tapping any
    * other row expands that one, so at most one row is expanded. Nothing changes when the network
    * check fails.
    */
   class FirstTabItemClickListener implements AdapterView.OnItemClickListener {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         if (!SdkUtils.checkNetwork(TopFriendListControl.this.activity, StringRes.getString(StringRes.Key.network_not_connected), null)) {
            LogUtil.d("TopFriendListActivity", new Object[]{"net work inavailable return"});
         } else {
            FriendRankAdapter.ViewHolder holder = TopFriendListControl.this.firstAdapter.getHolder(view);
            String topTag = TopFriendListControl.this.firstAdapter.getExpandedId();
            if (!TextUtils.isEmpty(topTag) && topTag.equals(holder.item.userId)) {
               TopFriendListControl.this.firstAdapter.setExpandedId(null);
            } else {
               TopFriendListControl.this.firstAdapter.setExpandedId(holder.item.userId);
            }

            TopFriendListControl.this.firstAdapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * Same toggle as the friend list, applied to the global adapter's expanded id.
    */
   class SecondTabItemClickListener implements AdapterView.OnItemClickListener {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         if (!SdkUtils.checkNetwork(TopFriendListControl.this.activity, StringRes.getString(StringRes.Key.network_not_connected), null)) {
            LogUtil.d("TopFriendListActivity", new Object[]{"net work inavailable return"});
         } else {
            GlobalRankAdapter.ViewHolder holder = TopFriendListControl.this.secondAdapter.getHolder(view);
            String topTag = TopFriendListControl.this.secondAdapter.getExpandedId();
            if (!TextUtils.isEmpty(topTag) && topTag.equals(holder.item.userId)) {
               TopFriendListControl.this.secondAdapter.setExpandedId(null);
            } else {
               TopFriendListControl.this.secondAdapter.setExpandedId(holder.item.userId);
            }

            TopFriendListControl.this.secondAdapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * A retry from the full-screen error view restarts the friend tab at page 0.
    */
   class FirstLoadingRetryListener implements OnlineLoadingView.OnRetryListener {

      FirstLoadingRetryListener() {}

      @Override
      public void onRetry() {
         TopFriendListControl.this.loadFirstTab(false);
      }
   }

   /**
    * A retry from the global error view restarts the global tab at page 0.
    */
   class SecondLoadingRetryListener implements OnlineGlobalLoadingView.OnRetryListener {

      SecondLoadingRetryListener() {}

      @Override
      public void onRetry() {
         TopFriendListControl.this.loadSecondTab(false);
      }
   }

   /**
    * One task per fetch: doInBackground fetches and parses, and onPostExecute applies the result
    * on the UI thread. A failure returns null and leaves nextPage unchanged, so the next retry
    * asks for the same page.
    */
   class FirstTabLoadTask extends AsyncTask<Void, Void, RankResult> {
      private int pageIndex = 0;
      private String pageCursor;
      private boolean hasMore = false;
      private String errorMessage = "";
      final boolean refresh;

      FirstTabLoadTask(boolean refresh) {
         this.refresh = refresh;
      }

      private LoginInfo getLoginInfo() {
         return LoginManager.getLoginInfo();
      }

      // refresh false loads the first page again; true loads the page after the last one loaded.
      protected RankResult loadPage(Void... params) {
         firstLoading = true;
         // Example: after page 0 succeeds, nextPage[0] is 1, so a refresh load asks for page 1 and
         // then stores 2.
         pageIndex = refresh ? resultHolder.nextPage[0] : 0;
         try {
            // Requests the "friend" ranking; ApiHelper gets the login info through
            // FirstTabLoginProvider, which reads LoginManager when asked.
            String json = ApiHelper.getRankList(activity, new FirstTabLoginProvider(), "friend", pageIndex);
            RankResult result = RankResult.parse(json, filterAllData(json));
            hasMore = result.hasMore;
            resultHolder.nextPage[0] = pageIndex + 1;
            return result;
         } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the log always has text.
            errorMessage = String.valueOf(e.getMessage());
            return null;
         }
      }

      /**
       * Clears the loading flag first, so a retry can start even after a failure. On failure, an
       * empty tab shows the full-screen network error, while a tab with rows keeps them and
       * returns the footer to its tap-for-more state.
       */
      protected void showPage(RankResult result) {
         firstLoading = false;
         if (result == null) {
            LogUtil.d("TopFriendListActivity", new Object[]{"load error: ", errorMessage});
            if (firstCount == 0) {
               firstLoadingView.showNetworkError();
            } else {
               updateFirstFooter(true, false);
            }
            return;
         }
         firstLoadingView.setVisibility(View.GONE);
         // Stored before addFirstItems, which reads countdownText when it refreshes the tip bar.
         countdownText = result.countdown;
         firstRank = result.rank;
         addFirstItems(result.items);
         firstBottomBar.setVisibility(View.VISIBLE);
         // hasMore comes from the parsed page; once it is false, the footer update below removes
         // the footer.
         firstLoaded = !hasMore;
         updateFirstFooter(true, false);
      }

      @Override
      protected RankResult doInBackground(Void... params) {
         return loadPage(params);
      }

      @Override
      protected void onPostExecute(RankResult result) {
         showPage(result);
      }

      class FirstTabLoginProvider implements ApiHelper.LoginInfoProvider {

         @Override
         public LoginInfo getLoginInfo() {
            return FirstTabLoadTask.this.getLoginInfo();
         }
      }
   }

   /**
    * Mirror of FirstTabLoadTask for the "global" ranking, using nextPage[1] and also carrying the
    * invite count into the adapter.
    */
   class SecondTabLoadTask extends AsyncTask<Void, Void, RankResult> {
      private int pageIndex = 0;
      private String pageCursor;
      private boolean hasMore = false;
      private String errorMessage = "";
      final boolean refresh;

      SecondTabLoadTask(boolean refresh) {
         this.refresh = refresh;
      }

      private LoginInfo getLoginInfo() {
         return LoginManager.getLoginInfo();
      }

      /**
       * refresh false loads page 0 and true loads nextPage[1]; the response is filtered and parsed
       * the same way as for friends.
       */
      protected RankResult loadPage(Void... params) {
         secondLoading = true;
         pageIndex = refresh ? resultHolder.nextPage[1] : 0;
         try {
            String json = ApiHelper.getRankList(activity, new SecondTabLoginProvider(), "global", pageIndex);
            RankResult result = RankResult.parse(json, filterAllData(json));
            hasMore = result.hasMore;
            resultHolder.nextPage[1] = pageIndex + 1;
            return result;
         } catch (Exception e) {
            errorMessage = String.valueOf(e.getMessage());
            return null;
         }
      }

      /**
       * Besides what the friend tab does, success copies inviteCount into the adapter before the
       * rows are added, so new rows see it, and addSecondItems then refreshes the rank text.
       */
      protected void showPage(RankResult result) {
         secondLoading = false;
         if (result == null) {
            LogUtil.d("TopFriendListActivity", new Object[]{"load error: ", errorMessage});
            if (secondCount == 0) {
               secondLoadingView.showNetworkError();
            } else {
               updateSecondFooter(true, false);
            }
            return;
         }
         secondLoadingView.setVisibility(View.GONE);
         secondRank = result.rank;
         inviteCount = result.inviteCount;
         secondAdapter.setInviteCount(inviteCount);
         addSecondItems(result.items);
         secondBottomBar.setVisibility(View.VISIBLE);
         secondLoaded = !hasMore;
         updateSecondFooter(true, false);
      }

      @Override
      protected RankResult doInBackground(Void... params) {
         return loadPage(params);
      }

      @Override
      protected void onPostExecute(RankResult result) {
         showPage(result);
      }

      /**
       * Lets ApiHelper read LoginManager's current login info at the moment of the request.
       */
      class SecondTabLoginProvider implements ApiHelper.LoginInfoProvider {

         @Override
         public LoginInfo getLoginInfo() {
            return SecondTabLoadTask.this.getLoginInfo();
         }
      }
   }
}
