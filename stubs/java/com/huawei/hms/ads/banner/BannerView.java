package com.huawei.hms.ads.banner;

// Stand-in for the Huawei banner ad view type: the app only declares a field of it and never
// creates one.

public class BannerView {
}
