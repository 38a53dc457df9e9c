package com.huawei.hms.ads.reward;

// Stand-in for the Huawei reward ad load callbacks; the app overrides both.

public class RewardAdLoadListener {
	public void onRewardedLoaded() {
	}

	public void onRewardAdFailedToLoad(int errorCode) {
	}
}
