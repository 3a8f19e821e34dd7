package com.quaroria.ohmanapp.eng.utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.iamportsdk.PurchaseResultActivity;
import com.quaroria.ohmanapp.eng.login.SplashActivity;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.myapp.AppMakeActivity;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A link into the app goes through the start screen and the main screen to its target. */
public class DeepLinkTest extends AppTest {

	@Test
	public void aMyAppLinkOpensThatAppInTheEditor() {
		// Login credentials are stored in preferences before the link arrives, so the start screen
		// runs with a saved user.
		PrefUtils.getInstance().put(PrefUtils.PREF_USER_ID, "admin@example.com");
		PrefUtils.getInstance().put(PrefUtils.PREF_USER_PW, "Admin1234");
		open("ohmanapp://myapp?pkgNm=cafe_bloom_1704067200001");
		next(MainActivity.class);
		next(MyAppActivity.class);
		// By the time MyAppActivity is open, the host kept in MainApplication.SchemeInfo has been
		// reset to an empty string.
		assertEquals("", MainApplication.SchemeInfo.host);
		waitFor("the editor", () -> {
			// getNextStartedActivity removes each intent it returns, so repeated polls skip past
			// earlier starts until the editor's intent appears.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(AppMakeActivity.class.getName());
		});
		// The pkgNm query value of the link is the app that ends up in the Session.
		assertEquals("cafe_bloom_1704067200001", Session.getInstance().appInfo.pkgNm);
	}

	@Test
	public void aPaymentLinkShowsThePaymentResult() {
		// imp_success=false is the case under test: the fail layout and the fail message must
		// show.
		open("ohmanapp://iamport?imp_success=false&imp_uid=imp_1001");
		next(MainActivity.class);
		PurchaseResultActivity result = next(PurchaseResultActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.linear_fail).getVisibility());
		assertEquals(string(R.string.app_make_purchase_fail_msg), ((android.widget.TextView) result.findViewById(R.id.tv_description)).getText().toString());
	}

	/** Opens a link as the browser does: the system picks the activity by the manifest's filters. */
	private static SplashActivity open(String link) {
		// CATEGORY_BROWSABLE matches what a browser adds, so only filters that accept browsable
		// links can resolve it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// The manifest, not the test, picks the target: if the scheme filter moved to another
		// activity, this assertion would fail.
		assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
		// The resolved component is set on the intent, so the activity is built with the same data
		// and category the system would deliver.
		view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		return Robolectric.buildActivity(SplashActivity.class, view).setup().get();
	}
}
