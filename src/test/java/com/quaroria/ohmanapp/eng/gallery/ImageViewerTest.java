/*
 * Opens ImageViewerActivity by intent once the app has reached its main screen, passing the list
 * of image addresses, the index to show first and a full-screen flag. The tests check that the
 * pager starts at the chosen index and follows taps on the thumbnail strip. They check that https
 * addresses reach Glide unchanged in both the strip and the pager, and when the strip is hidden.
 */
package com.quaroria.ohmanapp.eng.gallery;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image viewer as the detail screens open it. */
public class ImageViewerTest extends AppTest {

	/**
	 * chosen goes in as IMAGE_NO and fullScreen as FULL_SCREEN; in the last test, 1 hides the
	 * strip and 0 keeps it for several images.
	 */
	private ImageViewerActivity open(int chosen, int fullScreen, String... images) {
		launch();
		next(MainActivity.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
				.putStringArrayListExtra("IMAGES", new ArrayList<>(Arrays.asList(images))).putExtra("IMAGE_NO", chosen).putExtra("FULL_SCREEN", fullScreen);
		return Robolectric.buildActivity(ImageViewerActivity.class, i).setup().get();
	}

	@Test
	public void showsTheChosenImageFirstAndThumbnailsMoveThePager() {
		HttpUtils http = HttpUtils.getInstance();
		ImageViewerActivity viewer = open(1, 0, http.GetImageUrl("event_spring.png", "event"), http.GetImageUrl("event_spring_2.png", "event"), http.GetImageUrl("notice_welcome.png", "notice"));
		ViewPager pager = viewer.findViewById(R.id.view_pager);
		assertTrue(pager instanceof HackyViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ViewGroup strip = viewer.findViewById(R.id.linear_gallery);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.scroll_gallery).getVisibility());
		assertEquals(3, strip.getChildCount());
		// Tapping the third thumbnail moves the pager from item 1 to item 2.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		click(viewer, R.id.btn_back);
		assertTrue(viewer.isFinishing());
	}

	/** Full https addresses load as given, in the strip and on the page. */
	@Test
	public void secureAddressesAreLoadedAsGiven() throws Exception {
		launch();
		next(MainActivity.class);
		// The server property gets the https scheme before GetImageUrl is called for the address
		// under test.
		System.setProperty("ohmanapp.server", System.getProperty("ohmanapp.server").replace("http:", "https:"));
		String url = HttpUtils.getInstance().GetImageUrl("notice_welcome.png", "notice");
		// There are no IMAGE_NO or FULL_SCREEN extras here. The address is given twice because a
		// single image hides the strip, as the last test shows.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putStringArrayListExtra("IMAGES", new ArrayList<>(Arrays.asList(url, url)));
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, i).setup().get();
		assertEquals(url, model(((ViewGroup) viewer.findViewById(R.id.linear_gallery)).getChildAt(0)));
		assertEquals(url, model(((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0)));
	}

	/** The address Glide was asked to load into the view. */
	private static Object model(View v) throws Exception {
		// This is the Glide request stored under glide_tag; reading its private model field throws
		// if the view holds no request or the request class has no such field.
		Object request = v.getTag(R.id.glide_tag);
		Field model = request.getClass().getDeclaredField("model");
		model.setAccessible(true);
		return model.get(request);
	}

	@Test
	public void fullScreenOrASingleImageHidesTheStrip() {
		assertEquals(View.GONE, open(0, 1, "a.png", "b.png").findViewById(R.id.scroll_gallery).getVisibility());
		assertEquals(View.GONE, open(0, 0, "a.png").findViewById(R.id.scroll_gallery).getVisibility());
	}
}
