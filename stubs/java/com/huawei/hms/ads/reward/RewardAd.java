package com.huawei.hms.ads.reward;

// Stand-in for a Huawei reward video ad from an ad service that never fills: every load ends in
// onRewardAdFailedToLoad(3) (no ad) on the main thread, and nothing is ever shown.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {

	public RewardAd(Context context, String adId) {
	}

	public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardAdFailedToLoad(3);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show(Activity activity, RewardAdStatusListener listener) {
	}
}
