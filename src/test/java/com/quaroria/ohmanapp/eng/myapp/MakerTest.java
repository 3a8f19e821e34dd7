package com.quaroria.ohmanapp.eng.myapp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderAppDetail;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps the app-maker tests share: pop-up buttons, list rows, the page picker and results. */
public abstract class MakerTest extends AppTest {
	protected MainActivity main;

	/** Make App on the main screen, past the video pop-up, as a logged-in admin. */
	protected AppMakeActivity openMaker() {
		main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		click(main, R.id.btn_make_app);
		confirm();
		AppMakeActivity make = next(AppMakeActivity.class);
		settle(200);
		return make;
	}

	/** A new app named and given a page in each empty slot. */
	protected AppMakeActivity openFullMaker() {
		AppMakeActivity make = openMaker();
		((EditText) make.findViewById(R.id.et_app_name)).setText("Run Club");
		pick(make, 2, 1);
		pick(make, 3, 1);
		pick(make, 4, 0);
		return make;
	}

	/** That app saved with Next: the icon step. */
	protected AppMakeActivity toStep4() {
		AppMakeActivity make = openFullMaker();
		click(make, R.id.btn_next_step);
		confirm();
		waitFor("step 4", () -> make.mStep4Frag != null && make.mStep4Frag.isVisible());
		return make;
	}

	/** My App on the main screen; waits for the given number of rows. */
	protected MyAppActivity openMyApps(int apps) {
		if (main == null)
			main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		click(main, R.id.btn_my_app);
		MyAppActivity my = next(MyAppActivity.class);
		waitFor("the list", () -> count(my) == apps);
		return my;
	}

	protected static int count(MyAppActivity my) {
		RecyclerView list = my.findViewById(R.id.lv_list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** The My Apps row of the app with the given name. */
	protected static ViewHolderAppDetail app(MyAppActivity my, String name) {
		for (int i = 0; i < count(my); i++) {
			ViewHolderAppDetail row = (ViewHolderAppDetail) row(my.findViewById(R.id.lv_list), i);
			if (row.tvTitle.getText().toString().equals(name))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the empty slot and picks the page in the given row of the picker. */
	protected void pick(AppMakeActivity make, int position, int row) {
		RecyclerView list = make.findViewById(R.id.lv_list);
		((ViewHolderFunction) row(list, position)).mFrameEmpty.performClick();
		AppMakeSelectFunctionActivity select = next(AppMakeSelectFunctionActivity.class);
		shadowOf((ListView) select.findViewById(R.id.lv_list)).performItemClick(row);
		returnTo(make, select);
	}

	/** Taps the button and confirms while the server knows no such user, so it refuses the save. */
	protected static void refusedSave(Activity a, int button) {
		Session session = Session.getInstance();
		String id = session.userId;
		session.userId = "nobody@example.com";
		click(a, button);
		confirm();
		settle(500);
		session.userId = id;
	}

	protected static void confirm() {
		dialogView(R.id.btn_confirm).performClick();
		settle(100);
	}

	protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		settle(100);
		return list.findViewHolderForAdapterPosition(position);
	}

	/** A long press on the card, a move past the target card, and the release, as a finger does it. */
	protected static void drag(RecyclerView list, int from, int to) {
		View card = row(list, from).itemView;
		float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f, dx = (to - from) * (card.getWidth() + 8);
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(1000);
		for (int step = 1; step <= 3; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * Math.min(step, 2) / 2f, y, 0));
			settle(100);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
		settle(500);
	}

	/** Hands the finished child's result to the activity that started it, which then comes back to the front. */
	protected static void returnTo(Activity host, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		resume(host);
	}

	/** The activity under a finished one comes back to the front. */
	protected static void resume(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		settle(100);
	}
}
