package com.huawei.hms.ads;

// Stand-in for the Huawei interstitial ad callbacks; the app overrides the ones it needs.

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailed(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLeave() {
	}

	public void onAdClosed() {
	}

	public void onAdImpression() {
	}
}
