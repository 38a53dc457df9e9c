package com.huawei.hms.ads.splash;

// Stand-in for the Huawei splash ad display callbacks; the stand-in ad service never shows an ad,
// so neither is called.

public class SplashAdDisplayListener {
	public void onAdShowed() {
	}

	public void onAdClick() {
	}
}
