package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the secure-keyboard library's keyboard view (outside library): reports the typed
 * length, illegal passwords (200 all one digit, 300 ascending, 400 descending) and completion.
 */
public class KeyboardView extends LinearLayout {
    protected OnKeyboardLegalActionListener listener;

    public interface OnKeyboardLegalActionListener {
        void onChanged(int length);

        void onError(int errCode);

        void onCompleted();
    }

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFD0D3D9);
    }

    public void setOnKeyboardLegalActionListener(OnKeyboardLegalActionListener listener) {
        this.listener = listener;
    }

    /** 200, 300 or 400 for an illegal password, else 0. */
    static int check(CharSequence pwd) {
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int step = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same ? 200 : up ? 300 : down ? 400 : 0;
    }
}
