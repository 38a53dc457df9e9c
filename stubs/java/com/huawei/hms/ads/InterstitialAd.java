package com.huawei.hms.ads;

// Stand-in for a Huawei interstitial ad from an ad service that never fills: every load ends in
// onAdFailed(3) (no ad) on the main thread, and nothing is ever shown.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdId(String adId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdParam adParam) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed(3);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show(Activity activity) {
	}
}
