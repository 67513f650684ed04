/*
 * Numeric single-line input that rechecks its trimmed text against a regex after every edit and
 * reports the result to one listener. Callers use this to enable or disable a button as the text
 * changes.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数字输入框，输入符合规则时通知onValid，否则onInvalid
 */
public class PasswordInputView extends EditText {
    /**
     * Set together with listener and matched against the whole trimmed text.
     */
    private String regex;
    private InputStateListener listener;

    public interface InputStateListener {
        void onValid();

        void onInvalid();
    }

    public PasswordInputView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText call inside clear.
                checkState();
            }
        });
    }

    /**
     * Checks at once, so the listener learns the current state without waiting for an edit.
     */
    public void setInputStateListener(String regex, InputStateListener listener) {
        this.regex = regex;
        this.listener = listener;
        checkState();
    }

    private void checkState() {
        // Edits made before a listener is set are not checked.
        if (listener == null) {
            return;
        }
        if (getText().toString().trim().matches(regex)) {
            listener.onValid();
        } else {
            listener.onInvalid();
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing input filters with this single length limit.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void clear() {
        setText("");
    }
}
