package com.quaroria.ohmanapp.eng.admob;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 전면 광고를 불러와 보여준다.
 * The progress overlay is shown while the ad loads. finish() is called once the ad is closed, or
 * at once when no ad comes.
 */
public class AdMob {

	public interface InterstitialAdListener {
		void finish();
	}

	// Placeholder ad unit id.
	private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private InterstitialAd mInterstitialAd;

	public void loadInterstitialAd(Context context, final RelativeLayout progress, final InterstitialAdListener listener) {
		if (progress != null)
			progress.setVisibility(View.VISIBLE);

		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				hideProgress(progress);
				if (mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					listener.finish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				hideProgress(progress);
				listener.finish();
			}

			@Override
			public void onAdClosed() {
				listener.finish();
			}
		});
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	private void hideProgress(RelativeLayout progress) {
		if (progress != null)
			progress.setVisibility(View.GONE);
	}
}
