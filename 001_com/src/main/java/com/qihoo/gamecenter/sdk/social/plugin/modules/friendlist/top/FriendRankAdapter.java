/*
 * Builds rank rows in code and binds RankItem data to them. Rows are recycled through ViewHolder
 * tags: getView builds the layout only when no view is passed in, and later binds reuse it.
 * expandedId is state that callers change with setExpandedId, and it takes effect only on the next
 * getView because the setter does not notify. clear resets both the items and the expansion.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.RankItem;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/** Rank rows; the one row whose user id is expandedId also shows its details. */
public class FriendRankAdapter extends BaseAdapter {
	public static class ViewHolder {
		public RankItem item;
		TextView rank;
		TextView nick;
		TextView score;
		public TextView detail;
	}

	private final Context context;
	private final List<RankItem> items = new ArrayList<RankItem>();
	private String expandedId;

	public FriendRankAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends without notifying, so the list redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addAll(List items) {
		this.items.addAll(items);
	}

	/**
	 * Passing notify as false lets a caller clear and refill, then notify once.
	 */
	public void clear(boolean notify) {
		items.clear();
		expandedId = null;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void destroy(boolean notify) {
		clear(notify);
	}

	/**
	 * Works only for views made by getView, whose tag is the ViewHolder.
	 */
	public ViewHolder getHolder(View view) {
		return (ViewHolder) view.getTag();
	}

	public String getExpandedId() {
		return expandedId;
	}

	public void setExpandedId(String userId) {
		expandedId = userId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A weight above zero gives width 0, so the line's spare width is shared by weight; zero keeps
	 * the text at its own width. getView gives the nick weight 1, so it fills the space between
	 * rank and score.
	 */
	private TextView text(LinearLayout line, float weight) {
		TextView text = new TextView(context);
		text.setTextColor(Color.parseColor("#333333"));
		line.addView(text, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return text;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, it builds a vertical row padded 12dp. The row holds a horizontal
		// line of rank, nick and score, with the detail text below it.
		if (view == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = SdkUtils.dip2px(context, 12.0F);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout line = new LinearLayout(context);
			holder.rank = text(line, 0);
			// The minimum width keeps the nick column aligned whether the rank has one digit or
			// three.
			holder.rank.setMinWidth(SdkUtils.dip2px(context, 40.0F));
			holder.nick = text(line, 1.0F);
			holder.score = text(line, 0);
			row.addView(line);
			holder.detail = text(row, 0);
			holder.detail.setTextColor(Color.parseColor("#999999"));
			// The tag stored here is what the else branch and getHolder read back.
			row.setTag(holder);
			view = row;
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RankItem item = items.get(position);
		// Storing the item lets code that holds only the view reach the bound RankItem through
		// getHolder.
		holder.item = item;
		holder.rank.setText(String.valueOf(item.rank));
		holder.nick.setText(item.nick);
		holder.score.setText(item.score + "\u5206");
		holder.detail.setText("ID\uff1a" + item.userId);
		// Visibility is set on every bind because recycled views keep their last state. A null
		// expandedId matches no row, since equals(null) is false.
		holder.detail.setVisibility(item.userId.equals(expandedId) ? View.VISIBLE : View.GONE);
		return view;
	}
}
