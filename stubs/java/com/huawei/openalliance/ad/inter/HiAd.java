package com.huawei.openalliance.ad.inter;

// Stand-in for the Huawei ad service settings object: the settings have nothing to act on here.

import android.content.Context;

public class HiAd {
	private static HiAd instance = new HiAd();

	public static HiAd getInstance(Context context) {
		return instance;
	}

	public void enableUserInfo(boolean enable) {
	}

	public void initLog(boolean enable, int level) {
	}
}
