/*
 * Placeholder drawables: getDrawable builds a 2x2 solid-color shape whose color is derived from
 * the id, and setBackground applies it to a view.
 */
package com.zentero.qcoinpay.resource;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 图片资源：按编号给出一块纯色占位图，不同编号颜色不同
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    /**
     * The activity argument is ignored, and every caller gets the same instance.
     */
    public static ConfigManager getInstance(Activity activity) {
        return INSTANCE;
    }

    public Drawable getDrawable(int id) {
        GradientDrawable drawable = new GradientDrawable();
        // >>> binds tighter than |, so the product's top 24 bits form the RGB and alpha is always
        // 0xFF. For example, id 0 gives 0xFF000000 and id 1 gives 0xFF9E3779.
        drawable.setColor(0xFF000000 | (id * 0x9E3779B1) >>> 8);
        drawable.setSize(2, 2);
        return drawable;
    }

    public void setBackground(View view, int id) {
        view.setBackground(getDrawable(id));
    }
}
