// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here and ads are not rebuilt):
// only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The device id is ignored, unlike the SDK, which records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
