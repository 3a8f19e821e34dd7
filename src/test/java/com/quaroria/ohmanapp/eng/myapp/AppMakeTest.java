/*
 * Covers step 3 of the maker: naming the app, filling slots, renaming and reordering pages, then
 * saving into step 4. It also covers the refusals (short name, empty slots, unpaid add-ons), the
 * steps 1 and 2 flow and a refused first save. Results are checked on Session, which the save
 * fills. slot reads a step-3 row as a ViewHolderFunction.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder.ViewHolderFunction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new app's name and pages (wizard step 3), from Make App on the main screen. */
public class AppMakeTest extends MakerTest {

	@Test
	public void makeAnApp() {
		AppMakeActivity make = openMaker();
		RecyclerView list = make.findViewById(R.id.lv_list);
		((EditText) make.findViewById(R.id.et_app_name)).setText("My Cafe");
		pick(make, 2, 1);
		pick(make, 3, 1);
		pick(make, 4, 0);
		// Slot 0 is renamed Home through the name dialog.
		slot(list, 0).mBtnMenuName.performClick();
		((EditText) dialogView(R.id.et_input)).setText("Home");
		confirm();
		// Dragging row 0 to row 1 swaps them, so Board moves to the top and Home to second place.
		drag(list, 0, 1);
		assertEquals("Board", slot(list, 0).mTvMenuTitle.getText().toString());
		assertEquals("Home", slot(list, 1).mTvMenuTitle.getText().toString());
		click(make, R.id.btn_next_step);
		confirm();
		waitFor("step 4", () -> make.mStep4Frag != null && make.mStep4Frag.isVisible());
		assertToast(R.string.app_make_edit_save_msg);
		// After the save, menu2Info holds Home, so the stored order follows the drag.
		assertEquals("Home", Session.getInstance().appMenuInfo.menu2Info.getAsString("MENU_TITLE"));
	}

	@Test
	public void shortNamesEmptySlotsAndUnpaidAddOnsAreRefused() {
		AppMakeActivity make = openMaker();
		RecyclerView list = make.findViewById(R.id.lv_list);
		((EditText) make.findViewById(R.id.et_app_name)).setText("A");
		click(make, R.id.btn_next_step);
		assertToast(R.string.app_make_edit_page_app_name_short_msg);
		((EditText) make.findViewById(R.id.et_app_name)).setText("AB");
		click(make, R.id.btn_next_step);
		assertToast(R.string.app_make_edit_page_app_function_empty_msg);

		slot(list, 2).mFrameEmpty.performClick();
		AppMakeSelectFunctionActivity select = next(AppMakeSelectFunctionActivity.class);
		// List item 2 is an add-on: tapping it shows the purchase toast and keeps the picker open.
		shadowOf((ListView) select.findViewById(R.id.lv_list)).performItemClick(2);
		assertToast(R.string.app_make_select_function_addon_msg);
		assertFalse(select.isFinishing());
		// the billing library's answer to a purchase (set here, in the test alone) gives the page
		select.onProductPurchased(Config.EVENT_SKU, null);
		returnTo(make, select);
		assertEquals("Event", slot(list, 2).mTvMenuTitle.getText().toString());

		// Deleting slot 1 needs a confirmation and turns it back into an empty slot. No step 4
		// exists, because Next was never accepted.
		slot(list, 1).mBtnDelete.performClick();
		confirm();
		assertEquals(string(R.string.app_make_empty), slot(list, 1).mTvMenuTitle.getText().toString());
		assertNull(make.mStep4Frag);
	}

	/** Nothing starts steps 1 and 2 (design, purpose) or the preview; shown, they lead on to step 3 with the chosen template. */
	@Test
	public void designAndPurposeStepsWorkWhenShown() {
		AppMakeActivity make = openMaker();
		make.changeFrag(1);
		settle(200);
		click(make, R.id.linear_simple);
		click(make, R.id.btn_next_step);
		waitFor("step 2", () -> make.mStep2Frag != null && make.mStep2Frag.isVisible());
		click(make, R.id.btn_preview_guest);
		AppMakePreviewActivity preview = next(AppMakePreviewActivity.class);
		// The preview is ready once two images sit in its scroll row.
		waitFor("the preview images", () -> ((ViewGroup) preview.findViewById(R.id.linear_scroll)).getChildCount() == 2);
		click(preview, R.id.btn_back);
		resume(make);
		click(make, R.id.linear_guest);
		click(make, R.id.linear_friendship);
		assertToast(R.string.app_make_coming_soon);
		// the coming-soon choice clears the earlier one, so it never reaches step 3
		click(make, R.id.btn_next_step);
		assertToast(R.string.app_make_select_one_purpose);
		click(make, R.id.linear_guest);
		click(make, R.id.btn_next_step);
		waitFor("step 3", () -> make.mStep3Frag.isVisible());
		// The guest purpose gives step 3 a six-row list and the template type CUSTOMER in its
		// arguments.
		assertEquals(6, ((RecyclerView) make.findViewById(R.id.lv_list)).getAdapter().getItemCount());
		assertEquals("CUSTOMER", make.mStep3Frag.getArguments().<ContentValues>getParcelable("params").getAsString("type"));
	}

	/** A first save the server refuses (it knows no such user) leaves the app new, so the next save creates it. */
	@Test
	public void aRefusedFirstSaveLeavesTheAppNew() {
		AppMakeActivity make = openFullMaker();
		// The refused save keeps the maker on step 3. A second Next with confirmation then reaches
		// step 4.
		refusedSave(make, R.id.btn_next_step);
		assertNull(make.mStep4Frag);
		assertEquals("", Session.getInstance().appInfo.pkgNm);
		click(make, R.id.btn_next_step);
		confirm();
		waitFor("step 4", () -> make.mStep4Frag != null && make.mStep4Frag.isVisible());
	}

	/**
	 * position is the 0-based row of the step-3 list.
	 */
	private static ViewHolderFunction slot(RecyclerView list, int position) {
		return (ViewHolderFunction) row(list, position);
	}
}
