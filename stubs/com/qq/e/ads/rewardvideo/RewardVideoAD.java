/*
 * Stand-in for the GDT rewarded video (the ad service can't be had here). A load ends in onADLoad
 * with an expiry 30 minutes ahead, or in onError with no network; showAD plays the video through
 * show, expose, reward, complete and close.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
	public final RewardVideoADListener listener;
	private final Context context;
	private long expireTimestamp;
	private boolean shown;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
		this.context = context;
		this.listener = listener;
	}

	public void loadAD() {
		AdError.answer(context, listener::onError, () -> {
			expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
			listener.onADLoad();
		});
	}

	public boolean hasShown() {
		return shown;
	}

	public long getExpireTimestamp() {
		return expireTimestamp;
	}

	public void showAD() {
		shown = true;
		listener.onADShow();
		listener.onADExpose();
		listener.onReward(new HashMap<>());
		listener.onVideoComplete();
		listener.onADClose();
	}
}
