/*
 * Stand-in for the AdMob ad listener (Google Mobile Ads SDK).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
