package com.qihoo.safepay.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the secure-keyboard library's token keyboard (outside library): a digit keyboard
 * whose typed password is handed out only as a token (getToken), never as plain text.
 */
public class TokenKeyboardView extends KeyboardView {
    private final StringBuilder typed = new StringBuilder();
    private Keyboard keyboard;

    public TokenKeyboardView(Activity activity) {
        super(activity);
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < Keyboard.KEYS.length; i++) {
            if (i % keyboard.info.columns == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyboard.info.keyHeight));
            }
            final String key = Keyboard.KEYS[i];
            TextView keyView = new TextView(getContext());
            keyView.setText(key);
            keyView.setTag(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setOnClickListener(v -> press(key));
            row.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        reset();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    private void press(String key) {
        int length = keyboard.info.length;
        if (Keyboard.DELETE.equals(key)) {
            typed.setLength(Math.max(0, typed.length() - 1));
        } else if (!key.isEmpty() && typed.length() < length) {
            typed.append(key);
        } else {
            return;
        }
        listener.onChanged(typed.length());
        if (typed.length() == length) {
            int error = check(typed);
            if (error == 0) {
                listener.onCompleted();
            } else {
                typed.setLength(0);
                listener.onChanged(0);
                listener.onError(error);
            }
        }
    }

    public void reset() {
        typed.setLength(0);
    }

    /** The typed password as a token. */
    public String getToken() {
        return Base64.getEncoder().encodeToString(typed.toString().getBytes(StandardCharsets.UTF_8));
    }
}
