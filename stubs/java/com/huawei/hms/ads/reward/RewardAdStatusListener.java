package com.huawei.hms.ads.reward;

// Stand-in for the Huawei reward ad display callbacks; the app overrides them. The stand-in ad
// service never shows an ad, so none of them is called.

public class RewardAdStatusListener {
	public void onRewardAdOpened() {
	}

	public void onRewardAdFailedToShow(int errorCode) {
	}

	public void onRewardAdClosed() {
	}

	public void onRewarded(Reward reward) {
	}
}
