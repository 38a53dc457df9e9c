package com.huawei.hms.ads;

// Stand-in for the Huawei Ads Kit entry point: the ad service is not available here, so init does
// nothing.

import android.content.Context;

public class HwAds {
	public static void init(Context context) {
	}
}
