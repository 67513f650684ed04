package com.zalrelor.uac.android.api;

/** The caller's handler for the result of a public QikuAuth call. */
public interface ResultFutureHandler extends OnResultListener {
}
