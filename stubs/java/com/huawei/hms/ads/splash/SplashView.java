package com.huawei.hms.ads.splash;

// Stand-in for the Huawei splash ad view from an ad service that never fills: an empty view whose
// load ends in onAdFailedToLoad(3) (no ad) on the main thread.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;

public class SplashView extends View {

	public static class SplashAdLoadListener {
		public void onAdLoaded() {
		}

		public void onAdFailedToLoad(int errorCode) {
		}

		public void onAdDismissed() {
		}
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdDisplayListener(SplashAdDisplayListener listener) {
	}

	public void setLogo(View logo) {
	}

	public void setAudioFocusType(int type) {
	}

	public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailedToLoad(3);
			}
		});
	}
}
