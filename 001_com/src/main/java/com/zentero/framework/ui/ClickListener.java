/*
 * Adapts View.OnClickListener so that subclasses handle clicks in onClicked, to which onClick
 * forwards each click.
 */
package com.zentero.framework.ui;

import android.view.View;

/**
 * 点击监听，子类实现onClicked
 */
public abstract class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
