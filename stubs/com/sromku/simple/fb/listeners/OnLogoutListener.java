// Stand-in for simple-fb's logout listener (com.sromku.simple.fb.listeners.OnLogoutListener).
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

	void onLogout();
}
