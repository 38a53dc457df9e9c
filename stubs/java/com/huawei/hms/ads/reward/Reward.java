package com.huawei.hms.ads.reward;

// Stand-in for the Huawei reward handed to onRewarded; the stand-in ad service never grants one.

public interface Reward {
}
