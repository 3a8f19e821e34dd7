package com.quaroria.ohmanapp.eng.iamportsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.net.URISyntaxException;

/**
 * 결제 웹뷰의 WebViewClient.
 * Links to card and bank apps (intent:// and other non-web schemes) start those apps, or, for an
 * intent that names its package, its market page when it is not installed. The page's final redirect to the iamporttest scheme
 * carries imp_success and imp_uid; they end the activity with RESULT_OK and the extras IMP_SUCCESS
 * and IMP_UID that AppMakeStep6Frag reads.
 */
public class InicisWebViewClient extends WebViewClient {

	private static final String APP_SCHEME = "iamporttest";

	private Activity mActivity;

	// The WebView is the one that gets this client; every callback is handed it again.
	public InicisWebViewClient(Activity activity, WebView webView) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();

		if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("javascript") || scheme.equals("about"))
			return false;

		if (scheme.equals(APP_SCHEME)) {
			finishWithResult(uri);
			return true;
		}

		Intent intent;
		try {
			if (scheme.equals("intent"))
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			else
				intent = new Intent(Intent.ACTION_VIEW, uri);
		} catch (URISyntaxException e) {
			Dlog.e(e.getMessage());
			return true;
		}

		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String packageName = intent.getPackage();
			if (packageName != null)
				openMarket(packageName);
		}
		return true;
	}

	private void openMarket(String packageName) {
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			Dlog.e(e.getMessage());
		}
	}

	private void finishWithResult(Uri uri) {
		String success = null;
		String impUid = null;
		if (uri.isHierarchical()) {
			success = uri.getQueryParameter("imp_success");
			impUid = uri.getQueryParameter("imp_uid");
		}

		Intent data = new Intent();
		data.putExtra("IMP_SUCCESS", success == null ? "false" : success);
		data.putExtra("IMP_UID", impUid == null ? "" : impUid);
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}
}
