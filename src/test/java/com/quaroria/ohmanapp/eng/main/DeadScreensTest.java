/*
 * Builds AppNormalActivity and IntroActivity directly from intents once the app has reached its
 * main screen. AppNormalActivity takes its title and rows from app_type: reco shows the recoList
 * rows it is handed, best loads its rows from the server, and a missing type is refused. On the
 * intro's five pages, the start button is hidden on page 3 and shown on page 4, the last.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.ExitActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.login.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens nothing in the app starts, started here by intent with the extras their code reads. */
public class DeadScreensTest extends AppTest {

	private static <T extends android.app.Activity> T start(Class<T> type, Intent extras) {
		// setClass points the given intent at the screen and keeps whatever extras it carries.
		return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String title(AppNormalActivity a) {
		return ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString();
	}

	@Test
	public void recommendedListShowsTheRowsItIsGiven() {
		launch();
		next(MainActivity.class);
		ContentValues app = new ContentValues();
		app.put("APP_NM", "Given App");
		app.put("CATEGORY_NAME", "Tools");
		app.put("IMG_ICON", "");
		ArrayList<ContentValues> reco = new ArrayList<>();
		reco.add(app);
		AppNormalActivity list = start(AppNormalActivity.class, new Intent().putExtra("app_type", "reco").putParcelableArrayListExtra("recoList", reco));
		assertEquals(string(R.string.recommend_app), title(list));
		RecyclerView rows = list.findViewById(R.id.lv_list);
		assertEquals(1, rows.getAdapter().getItemCount());
		// No one is logged in here, so My Apps is refused with the after-login toast.
		click(list, R.id.btn_my_app);
		assertToast(R.string.available_after_login_msg);
	}

	@Test
	public void bestListComesFromTheServerAndAMissingTypeIsRefused() {
		launch();
		next(MainActivity.class);
		AppNormalActivity best = start(AppNormalActivity.class, new Intent().putExtra("app_type", "best"));
		assertEquals(string(R.string.best_app), title(best));
		RecyclerView rows = best.findViewById(R.id.lv_list);
		// The rows arrive from the server, so the wait ends once three are laid out.
		waitFor("the best list", () -> rows.getAdapter() != null && rows.getChildCount() == 3);
		assertEquals("City Runners", MainScreenTest.text(rows.getChildAt(0), R.id.tv_title));
		// An intent without app_type is refused with a toast, and the screen finishes.
		AppNormalActivity none = start(AppNormalActivity.class, new Intent());
		assertToast(R.string.invalid_access_msg);
		assertTrue(none.isFinishing());
	}

	@Test
	public void introStartOnTheLastPageOpensTheMainScreenAndBackExits() {
		launch();
		next(MainActivity.class);
		IntroActivity intro = start(IntroActivity.class, new Intent());
		ViewPager pages = intro.findViewById(R.id.pager_tutorial);
		assertEquals(5, pages.getAdapter().getCount());
		View startButton = intro.findViewById(R.id.btn_start);
		pages.setCurrentItem(3);
		assertEquals(View.GONE, startButton.getVisibility());
		pages.setCurrentItem(4);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		next(MainActivity.class);
		assertTrue(intro.isFinishing());
		IntroActivity again = start(IntroActivity.class, new Intent());
		// Back on a freshly built intro starts ExitActivity.
		again.onBackPressed();
		next(ExitActivity.class);
	}
}
