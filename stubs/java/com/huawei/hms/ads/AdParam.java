package com.huawei.hms.ads;

// Stand-in for the Huawei ad request parameters: the stand-in ad service reads none.

public class AdParam {

	public static class Builder {
		public AdParam build() {
			return new AdParam();
		}
	}
}
