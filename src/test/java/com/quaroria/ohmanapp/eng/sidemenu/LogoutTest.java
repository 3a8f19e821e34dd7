/*
 * Logs the admin in with a stored push id, which the login registers on the test server, then logs
 * out through the side menu's confirm pop-up. Logout starts a fresh main screen. It must clear the
 * session, the stored user id and password, and the server's push ids for that user, and the new
 * screen must show the login entry in place of logout.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.view.View;

import com.quaroria.ohmanapp.eng.AppTest;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.main.MainActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.pref.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out from the side menu. */
public class LogoutTest extends AppTest {

	@Test
	public void logsOutFromTheSideMenu() {
		PrefUtils.getInstance().put(PrefUtils.PREF_REG_ID, "push-1");
		MainActivity main = startLoggedIn("admin@example.com", "Admin1234", MainActivity.class);
		waitFor("the push id registered", () -> server.pushIds("admin@example.com").contains("push-1"));
		main.openLeftDrawer();
		click(main, R.id.tv_logout);
		assertEquals(string(R.string.logout_confirm), dialogMessage());
		dialogView(R.id.btn_confirm).performClick();
		MainActivity after = next(MainActivity.class);
		assertFalse(Session.getInstance().IsLogin());
		assertFalse(main.isOpenLeftDrawer());
		assertEquals("", PrefUtils.getInstance().get(PrefUtils.PREF_USER_ID, ""));
		assertEquals("", PrefUtils.getInstance().get(PrefUtils.PREF_USER_PW, ""));
		waitFor("the push id removed", () -> server.pushIds("admin@example.com").isEmpty());
		assertEquals(View.VISIBLE, after.findViewById(R.id.tv_login).getVisibility());
		assertTrue(after.findViewById(R.id.tv_logout).getVisibility() != View.VISIBLE);
	}
}
