/*
 * Stand-in for the GDT ad service's error (the service can't be had here). answer() is how every
 * stand-in ad answers a load: on the main looper, with a network error when the device has no
 * connected network.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdError {
	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public static void answer(Context context, Consumer<AdError> onError, Runnable onLoad) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				onError.accept(new AdError(3001, "network unavailable"));
			} else {
				onLoad.run();
			}
		});
	}
}
