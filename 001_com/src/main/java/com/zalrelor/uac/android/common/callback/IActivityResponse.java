package com.zalrelor.uac.android.common.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/** Answer of a screen shown for QikuAuth (the grant screen). */
public interface IActivityResponse extends IInterface {

	void onCancel();

	void onError(int code, String msg);

	void onResult(Bundle data);

	abstract class Stub extends Binder implements IActivityResponse {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
