/*
 * Stand-in for the Tencent YSDK sign-in, anti-addiction and purchase service, which can't be had
 * here. It keeps the listeners it is given in fields that a test or a run reads to play the
 * service's notifications. login answers a success with a fresh open_id and a purchase answers
 * unpaid, both on the main looper; every call is recorded with a line on stderr.
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
	public static UserListener userListener;
	public static AntiAddictListener antiAddictListener;
	public static PayListener payListener;

	private static void record(String call) {
		System.err.println("YSDK:" + call);
	}

	private static void answer(Runnable notification) {
		new Handler(Looper.getMainLooper()).post(notification);
	}

	public static void init() {
		record("init");
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		antiAddictListener = listener;
	}

	public static void setAntiAddictLogEnable(boolean enable) {
		record("setAntiAddictLogEnable " + enable);
	}

	public static void login(Platform platform) {
		record("login " + platform);
		answer(() -> {
			UserLoginRet ret = new UserLoginRet();
			ret.msg = "login success";
			ret.open_id = UUID.randomUUID().toString().replace("-", "");
			userListener.OnLoginNotify(ret);
		});
	}

	public static void logout() {
		record("logout");
	}

	public static void setAntiAddictGameStart() {
		record("setAntiAddictGameStart");
	}

	public static void setAntiAddictGameEnd() {
		record("setAntiAddictGameEnd");
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		record("reportAntiAddictExecute " + ret.type + " " + time);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		record("onActivityResult " + requestCode + " " + resultCode);
	}

	/** Buys one item of the given name and price in yuan; the answer goes to listener. */
	public static void buyGoods(String name, int price, PayListener listener) {
		record("buyGoods " + name + " " + price);
		payListener = listener;
		answer(() -> listener.OnPayNotify(-1, "not paid"));
	}
}
