package com.velvalio.account;

import android.app.Activity;
import android.content.Intent;

import com.velvalio.TestSupport;
import com.velvalio.manager.AppConfig;
import com.velvalio.ui.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the account tests share: the next screen, opening the shell. */
final class Screens {

	private Screens() {
	}

	/** the next screen the activity started, past the permission request */
	static Intent next(Activity a) {
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent() == null && i.getAction() != null && i.getAction().endsWith("REQUEST_PERMISSIONS"));
		return i;
	}

	/** stores the phone and password as the login screen does, then opens the shell */
	static MainActivity shell(String mobile, String password) {
		if (mobile != null) {
			AppConfig.commitString("mobile", mobile);
			AppConfig.commitString("password", password);
			TestSupport.login(mobile, password);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.runFor(0);
		return main;
	}
}
