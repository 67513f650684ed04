/*
 * A plain text list over the given labels, in which getView paints the selected row with a
 * different background.
 */
package com.zentero.qcoinpay.payview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 支付密码使用方式的列表，选中项高亮
 */
public class PayTypeAdapter extends ArrayAdapter<String> {
    /**
     * Starts at 0, so the first row shows as selected until a position is set.
     */
    private int selectedPosition;

    public PayTypeAdapter(Activity activity, String[] types) {
        super(activity, android.R.layout.simple_list_item_1, types);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible rows so that the highlight moves.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both colors are set on every call because recycled row views keep their last background.
        view.setBackgroundColor(position == selectedPosition ? 0xFFD6E8FB : 0xFFFFFFFF);
        return view;
    }
}
