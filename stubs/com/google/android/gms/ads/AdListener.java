// Stand-in for the ad service's AdListener, which is not rebuilt here: only the member the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
