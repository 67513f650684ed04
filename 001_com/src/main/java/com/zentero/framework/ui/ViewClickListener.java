package com.zentero.framework.ui;

import android.view.View;

/**
 * The same click listener with its callback named a(View).
 */
public abstract class ViewClickListener extends ClickListener {
    @Override
    public void onClicked(View view) {
        a(view);
    }

    public abstract void a(View v);
}
