/*
 * Opens the maker with every page filled (openFullMaker), enters the page editor for one slot and
 * drives its option, style, colour, save and complete paths. Results are checked on the Session
 * singleton, into which each screen writes and from which the next screen reads. remade rebuilds
 * an option screen from its launch intent and recreates it. openEditor taps a slot's edit button
 * in the step-3 list.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A menu page's look, from a page's edit button in wizard step 3. */
public class AppMakeEditTest extends MakerTest {

	@Test
	public void editAPageLookSaveAndComplete() {
		AppMakeActivity make = openFullMaker();
		AppMakeEditActivity edit = openEditor(make, 1);
		// Slot 1 opens the editor on pager page 1, whose tab reads Board.
		assertEquals(1, edit.mMainFrag.mViewPager.getCurrentItem());
		assertEquals("Board", ((TextView) tabs(edit).getChildAt(1)).getText().toString());

		click(edit, R.id.tv_option);
		AppMakeEditOptionBoardActivity board = next(AppMakeEditOptionBoardActivity.class);
		// Board type 1 with the video box clicked stores CONTENT_TYPE "I" on menu2Info. Slot index
		// 1 maps to the second menu.
		click(board, R.id.radio_type1);
		click(board, R.id.cb_video);
		click(board, R.id.btn_confirm);
		returnTo(edit, board);
		assertEquals("I", Session.getInstance().appMenuInfo.menu2Info.getAsString("CONTENT_TYPE"));
		click(edit, R.id.tv_option);
		board = next(AppMakeEditOptionBoardActivity.class);
		// Reopening and confirming without changes stores PUBLIC_YN "N".
		click(board, R.id.btn_confirm);
		returnTo(edit, board);
		assertEquals("N", Session.getInstance().appMenuInfo.menu2Info.getAsString("PUBLIC_YN"));

		click(edit, R.id.tv_style);
		AppMakeEditSelectStyleActivity style = next(AppMakeEditSelectStyleActivity.class);
		// Style type 4 turns the first tab into an ImageButton.
		click(style, R.id.linear_type4);
		click(style, R.id.btn_confirm);
		returnTo(edit, style);
		assertTrue(tabs(edit).getChildAt(0) instanceof ImageButton);

		click(edit, R.id.tv_color);
		dialogView(R.id.iv_color3).performClick();
		// menuColorStr is #RRGGBB: the mask drops the alpha byte, so 0xFF00AA33 gives #00AA33
		// through %06X.
		assertEquals(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(edit, R.color.color_select_3)), Session.getInstance().appMenuInfo.menuColorStr);
		// the pages' tabs are drawn again in the new colour: the second stays unselected
		for (int i = 0; i < edit.mMainFrag.mViewPager.getChildCount(); i++) {
			View tab = edit.mMainFrag.mViewPager.getChildAt(i).findViewById(R.id.tab_menu2);
			assertEquals(R.drawable.whitenavi_tab_right_unsellected, shadowOf(tab.findViewById(R.id.tv_menu).getBackground()).getCreatedFromResId());
		}

		// Save and Complete each ask for confirmation, and their results arrive after the click,
		// so both are polled.
		click(edit, R.id.tv_save);
		confirm();
		waitFor("the save", () -> string(R.string.app_make_edit_save_msg).equals(latestToast()));
		click(edit, R.id.tv_complete);
		confirm();
		waitFor("the editor to close", edit::isFinishing);
		returnTo(make, edit);
		// a later change in step 3 copies its page list over the session before Next saves it
		((EditText) make.findViewById(R.id.et_app_name)).setText("Run Club 2");

		// Next saves step 3 under the new name and moves to step 4. Closing from there, after a
		// confirmation, leaves the maker.
		click(make, R.id.btn_next_step);
		confirm();
		waitFor("step 4", () -> make.mStep4Frag != null && make.mStep4Frag.isVisible());
		click(make, R.id.btn_close);
		confirm();
		// My apps -> Modify: the saved page keeps the editor's choice
		app(openMyApps(6), "Run Club 2").frameModify.performClick();
		edit = openEditor(next(AppMakeActivity.class), 1);
		click(edit, R.id.tv_option);
		board = next(AppMakeEditOptionBoardActivity.class);
		// The page reopened from My apps shows picture ticked and video unticked, the state the
		// first board confirmation stored.
		assertTrue(((CheckBox) board.findViewById(R.id.cb_pic)).isChecked());
		assertFalse(((CheckBox) board.findViewById(R.id.cb_video)).isChecked());
	}

	@Test
	public void optionRefusalsAndBackRestoresTheSnapshot() {
		AppMakeEditActivity edit = openEditor(openFullMaker(), 0);
		click(edit, R.id.tv_option);
		// each option dialog also answers after it was made anew (the device turned)
		AppMakeEditOptionIntroActivity intro = remade(next(AppMakeEditOptionIntroActivity.class));
		((android.support.v4.view.ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(1);
		settle(200);
		click(intro, R.id.btn_confirm);
		assertToast(R.string.intro_type_b_msg_warning);
		click(intro, R.id.btn_cancel_top);
		returnTo(edit, intro);

		edit.mMainFrag.mViewPager.setCurrentItem(1);
		click(edit, R.id.tv_option);
		AppMakeEditOptionBoardActivity board = remade(next(AppMakeEditOptionBoardActivity.class));
		// After both content boxes are clicked, confirm is refused with the select-content toast.
		click(board, R.id.cb_pic);
		click(board, R.id.cb_video);
		click(board, R.id.btn_confirm);
		assertToast(R.string.app_make_option_board_select_content_msg);
		click(board, R.id.btn_cancel_top);
		returnTo(edit, board);

		click(edit, R.id.tv_color);
		dialogView(R.id.linear_input_color).performClick();
		EditText hex = dialogView(R.id.et_input);
		// A two-character hex is refused and the dialog stays open, so the same field can be
		// corrected to FF8800 and confirmed. The stored value gains the leading #.
		hex.setText("12");
		dialogView(R.id.btn_confirm).performClick();
		assertToast(R.string.app_make_select_color_msg);
		hex.setText("FF8800");
		confirm();
		assertEquals("#FF8800", Session.getInstance().appMenuInfo.menuColorStr);

		// a first save the server refuses (it knows no such user) leaves the app unsaved, so the next save creates it
		refusedSave(edit, R.id.tv_save);
		assertEquals("", Session.getInstance().appInfo.pkgNm);

		// Back asks for confirmation, finishes the editor and puts back the colour the editor
		// opened with, #5f1cc4, even though FF8800 had been confirmed.
		edit.onBackPressed();
		confirm();
		assertTrue(edit.isFinishing());
		assertEquals("#5f1cc4", Session.getInstance().appMenuInfo.menuColorStr);
	}

	@Test
	public void replacedPagesAreShown() {
		AppMakeEditActivity edit = openEditor(openFullMaker(), 1);
		ArrayList<Fragment> pages = new ArrayList<>();
		// Five fresh content pages are built from copies of menu infos 1 to 5. They are swapped in
		// on both the fragment and its toolbar before updateLayout. Page 1 being added shows the
		// pager now uses the new list.
		for (int i = 1; i <= 5; i++)
			pages.add(AppMakeEditContentFrag.newInstance(new ContentValues(Session.getInstance().appMenuInfo.getMenuInfo(i))));
		edit.mMainFrag.mMenuFrags = pages;
		edit.mMainFrag.mMyMenuToolbar.setMenuFrags(pages);
		edit.mMainFrag.updateLayout();
		settle(200);
		assertTrue(pages.get(1).isAdded());
	}

	/** The activity made anew from its saved state, as after the device turned. */
	private static <T extends Activity> T remade(T shown) {
		// setup runs create, start and resume. recreate then destroys the activity and rebuilds it
		// from saved state. The returned activity is the new instance, so callers must use it
		// instead of shown.
		@SuppressWarnings("unchecked")
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) shown.getClass(), shown.getIntent()).setup();
		settle(200);
		return c.recreate().get();
	}

	/**
	 * slot is the 0-based row of the step-3 list. Its holder must be a ViewHolderFunction, or the
	 * cast fails.
	 */
	private AppMakeEditActivity openEditor(AppMakeActivity make, int slot) {
		((ViewHolderFunction) row((RecyclerView) make.findViewById(R.id.lv_list), slot)).mBtnEdit.performClick();
		AppMakeEditActivity edit = next(AppMakeEditActivity.class);
		// Gives the editor time to lay out its pager before tests read it.
		settle(200);
		return edit;
	}

	/**
	 * The indicator's first child is the row of tab views, so getChildAt(i) on it gives the i-th
	 * page's tab.
	 */
	private static ViewGroup tabs(AppMakeEditActivity edit) {
		return (ViewGroup) ((ViewGroup) edit.findViewById(R.id.view_pager_indicator)).getChildAt(0);
	}
}
