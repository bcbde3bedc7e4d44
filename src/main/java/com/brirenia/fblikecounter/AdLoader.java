package com.brirenia.fblikecounter;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the one interstitial ad that NomeActivity loads and UserActivity shows.
 */
public class AdLoader extends Application {

	/**
	 * Set in onCreate, which runs before any activity, so activities find it non-null.
	 */
	static InterstitialAd interstitialAd;

	@Override
	public void onCreate() {
		super.onCreate();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
	}
}
