/*
 * Stacks a row of equal-width tab views above a frame that holds every page, and only the selected
 * page is visible. The first tab added starts selected. A click calls select with that tab's
 * index, which hides the old page, shows the new one and notifies the listener, unselect before
 * select.
 */
package com.qihoo.gamecenter.sdk.common.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over one page each; a click on a tab shows its page.
 */
public class ViewPagerTabView extends LinearLayout {
	public static class Tab {
		public View view;
		View page;
	}

	public interface OnTabChangeListener {
		void onTabSelected(int index, Tab tab);

		void onTabUnselected(int index, Tab tab);
	}

	private final LinearLayout tabRow;
	private final FrameLayout pages;
	private final List<Tab> tabs = new ArrayList<Tab>();
	private OnTabChangeListener listener;
	/**
	 * -1 until the first tab is added, then the index of the visible page.
	 */
	private int selected = -1;

	public ViewPagerTabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		tabRow = new LinearLayout(context);
		pages = new FrameLayout(context);
		addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the pages fill whatever space the tab row leaves.
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public Tab addTab(View tabView, View page) {
		final Tab tab = new Tab();
		tab.view = tabView;
		tab.page = page;
		// Fixed when the tab is added, and tabs are never removed, so the click listener's index
		// stays valid.
		final int index = tabs.size();
		tabs.add(tab);
		tabRow.addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pages.addView(page);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		// Only the first tab starts visible and selected, and no listener call is made for it.
		page.setVisibility(index == 0 ? VISIBLE : GONE);
		if (index == 0) {
			selected = 0;
		}
		return tab;
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	public void select(int index) {
		// Selecting the current tab again does nothing and calls no listener.
		if (index == selected) {
			return;
		}
		if (selected >= 0) {
			tabs.get(selected).page.setVisibility(GONE);
			if (listener != null) {
				listener.onTabUnselected(selected, tabs.get(selected));
			}
		}
		selected = index;
		// An index outside 0 to size-1 throws IndexOutOfBoundsException here, after the old page
		// is already hidden.
		tabs.get(index).page.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onTabSelected(index, tabs.get(index));
		}
	}
}
