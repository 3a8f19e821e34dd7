// Stand-in for simple-fb's profile listener (com.sromku.simple.fb.listeners.OnProfileListener).
// A class, because subclasses call super.onComplete and super.onFail.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {

	public void onComplete(Profile profile) {
	}

	public void onFail(String reason) {
	}
}
