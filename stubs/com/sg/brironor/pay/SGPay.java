/*
 * Stand-in for the SGPay payment backend, which can't be had here. Config comes from
 * assets/sgpay.properties; the SIM id from the device's SIM operator, -1 without a ready SIM. A
 * purchase answers unpaid and the exit is confirmed at once; the other calls are recorded with a
 * line on stderr.
 */
package com.sg.brironor.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class SGPay {
	private final Unity unity;
	private final Properties config = new Properties();

	public SGPay(Unity unity, UnityInitCallback callback) {
		this.unity = unity;
		try (InputStream in = unity.activity.getAssets().open("sgpay.properties")) {
			config.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("sgpay.properties", e);
		}
	}

	private static void record(String call) {
		System.err.println("SGPay:" + call);
	}

	public String getConfig(String key) {
		return config.getProperty(key);
	}

	public int getSimId() {
		TelephonyManager tm = (TelephonyManager) unity.activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return -1;
		}
		String operator = tm.getSimOperator();
		return operator == null || operator.isEmpty() ? 0 : Integer.parseInt(operator);
	}

	public void pay(int index, PayInfo payInfo, UnityPayCallback callback) {
		record("pay " + index + " " + payInfo.name + " " + payInfo.price);
		callback.payFail(index, "SGPay: not paid");
	}

	public void exit(UnityExitCallback callback) {
		record("exit");
		callback.exit();
	}

	public void init() {
		record("init");
	}

	public void moreGame() {
		record("moreGame");
	}

	public void onPause() {
		record("onPause");
	}

	public void onResume() {
		record("onResume");
	}

	public void resetPay() {
		record("resetPay");
	}

	public void prePay(int index, int[] ids) {
		record("prePay " + index + " " + Arrays.toString(ids));
	}
}
