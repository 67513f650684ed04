/*
 * Callback for an outcome: cancelled, failed with an ErrInfo, or succeeded with a Bundle.
 */
package com.zalrelor.uac.android.api;

import android.os.Bundle;

public interface OnResultListener {

	void onCancel();

	void onError(ErrInfo error);

	void onResult(Bundle data);
}
