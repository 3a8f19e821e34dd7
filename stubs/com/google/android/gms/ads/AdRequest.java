// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads),
// which no registry here serves. Only the members the app's admob.AdMob calls.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
