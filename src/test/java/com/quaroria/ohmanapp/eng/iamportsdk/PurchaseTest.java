/*
 * Walks the payment for an expired app: My Apps, Register on Old Shop, the payment step of
 * AppMakeActivity, the term and method choices, then the checkout activity. checkout stands in for
 * the page the WebView would load: it posts the session's purchase parameters to the stub and
 * hands the redirect to the activity's WebViewClient. That path ends on the failure result. The
 * other tests stop on missing choices and build a paid receipt's screen directly.
 */
package com.quaroria.ohmanapp.eng.iamportsdk;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.myapp.AppMakeActivity;
import com.quaroria.ohmanapp.eng.myapp.MakerTest;
import com.quaroria.ohmanapp.eng.myapp.MyAppActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.util.EncodingUtils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for an expired app (My Apps, Register on it), against the stub's checkout page, which never takes a payment. */
public class PurchaseTest extends MakerTest {

	@Test
	public void cardPaymentTakesTheUnpaidPath() throws Exception {
		MyAppActivity my = openMyApps(5);
		AppMakeActivity make = openPayment(my);
		choose(make, R.id.tv_term, 1);
		assertEquals("$33", ((TextView) make.findViewById(R.id.tv_receipt_price_total)).getText().toString());
		choose(make, R.id.tv_category, 0);
		click(make, R.id.btn_next_step);
		InicisPurchaseActivity inicis = next(InicisPurchaseActivity.class);
		checkout(inicis);
		// After coming back from the checkout activity to the payment screen, the result screen
		// that follows is the unpaid one, carrying the stub's reason.
		returnTo(make, inicis);

		PurchaseResultActivity result = next(PurchaseResultActivity.class);
		assertEquals(string(R.string.app_make_purchase_fail_msg), ((TextView) result.findViewById(R.id.tv_description)).getText().toString());
		assertEquals("Payments are not taken by this server", ((TextView) result.findViewById(R.id.tv_reason_fail)).getText().toString());
		// The payment screen stays open under the result. Confirming the result, resuming the
		// payment screen and closing it through the confirmed dialog leads back to My Apps.
		assertFalse(make.isFinishing());
		click(result, R.id.btn_confirm);
		resume(make);
		click(make, R.id.btn_close);
		confirm();
		returnTo(my, make);
		// The list reloads on the way back; Register showing again with the Suspended status means
		// the app is still unpaid.
		waitFor("the reload", () -> app(my, "Old Shop").frameReg.getVisibility() == View.VISIBLE);
		assertEquals("Suspended", app(my, "Old Shop").tvStatus.getText().toString());
	}

	@Test
	public void missingChoicesAndBankTransferStopBeforeThePayment() {
		AppMakeActivity make = openPayment(openMyApps(5));
		// Each refusal comes from the next click alone: first no term, then a term but no method,
		// then method row 1, which ends in the bank message dialog and starts no screen.
		click(make, R.id.btn_next_step);
		assertToast(R.string.app_make_purchase_term_empty_msg);
		choose(make, R.id.tv_term, 0);
		click(make, R.id.btn_next_step);
		assertToast(R.string.app_make_purchase_way_msg);
		choose(make, R.id.tv_category, 1);
		click(make, R.id.btn_next_step);
		assertEquals(string(R.string.app_make_purchase_bank_msg), dialogMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The receipt of a paid payment, as step 6 hands it over: the amount shows as a number. */
	@Test
	public void paidReceiptShowsTheAmount() {
		ContentValues paid = new ContentValues();
		for (String[] kv : new String[][] {{"imp_uid", "imp_1"}, {"merchant_uid", "m_1"}, {"name", "3 months"}, {"amount", "1100"},
				{"buyer_name", "Admin"}, {"buyer_email", "admin@example.com"}, {"paid_at", "1700000000"}, {"apply_num", "1"}, {"receipt_url", ""}})
			paid.put(kv[0], kv[1]);
		launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseResultActivity.class).putExtra("success", true).putExtra("params", paid);
		PurchaseResultActivity result = Robolectric.buildActivity(PurchaseResultActivity.class, intent).setup().get();
		// The amount 1100 comes out with a grouping comma after the fullwidth sign ＄, not the
		// ASCII $ of the total in the first test.
		assertEquals("＄1,100", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString());
	}

	private AppMakeActivity openPayment(MyAppActivity my) {
		app(my, "Old Shop").frameReg.performClick();
		AppMakeActivity make = next(AppMakeActivity.class);
		// mStep6Frag is read straight from the activity; the wait ends once the payment step is
		// shown.
		waitFor("the payment step", () -> make.mStep6Frag != null && make.mStep6Frag.isVisible());
		return make;
	}

	/**
	 * Taps the field, which opens a list dialog, then clicks the given row of that dialog's
	 * lv_list.
	 */
	private static void choose(AppMakeActivity make, int field, int row) {
		click(make, field);
		shadowOf((ListView) dialogView(R.id.lv_list)).performItemClick(row);
		settle(100);
	}

	/**
	 * The host's part of the WebView, which loads no page here: it posts what the activity posts to the checkout
	 * page and hands the address that page sends the WebView to to the activity's WebViewClient.
	 */
	private static void checkout(InicisPurchaseActivity inicis) throws Exception {
		// The WebView is taken as the last child of the DrawerLayout around content_frame, so this
		// depends on the WebView being added after the other children.
		DrawerLayout frame = (DrawerLayout) inicis.findViewById(R.id.content_frame).getParent();
		WebView web = (WebView) frame.getChildAt(frame.getChildCount() - 1);
		HttpURLConnection post = (HttpURLConnection) new URL(HttpUtils.GetUrl(2000)).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(EncodingUtils.getBytes(Session.getInstance().getPurchaseInfoToUrlParam(), "BASE64"));
		}
		String page;
		try (InputStream in = post.getInputStream()) {
			page = new String(in.readAllBytes(), UTF_8);
		}
		// The checkout page redirects with location.href = "..."; the quoted address is captured,
		// and the whole page becomes the failure message if none is found.
		Matcher redirect = Pattern.compile("location\\.href = \"([^\"]+)\"").matcher(page);
		assertTrue(page, redirect.find());
		// A true result from shouldOverrideUrlLoading means the activity's client took the address
		// itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect.group(1)));
	}
}
