/*
 * What a page needs from its host: the root container, one step back, and exit.
 */
package com.zentero.qcoinpay.host;

import android.view.ViewGroup;

/**
 * 承载页面的宿主
 */
public interface PageHost {
    ViewGroup getRootViewGroup();

    void goBack();

    void handleExit();
}
