package com.velvalio.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velvalio.TestSupport;
import com.velvalio.utils.MapUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Opening and reading the screens of the service tests. */
final class Ui {

	private Ui() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** what AppStart sets up, and the host's location fix */
	static void start(double lat, double lng) {
		MapUtil.getMapUtil().initMapUtil(app());
		TestSupport.locate(lat, lng);
	}

	/** waits until the screen's answer from the server has been handled (its progress view is gone) */
	static void settled(final Activity a) {
		TestSupport.waitUntil(() -> a.findViewById(com.velvalio.pro.R.id.rl_pb).getVisibility() != View.VISIBLE);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** the next screen started, checked to be the given one */
	static Intent next(Class<?> c) {
		Intent i = shadowOf(app()).getNextStartedActivity();
		if (i == null || i.getComponent() == null || !i.getComponent().getClassName().equals(c.getName())) {
			throw new AssertionError("expected " + c.getSimpleName() + " to start, got " + i);
		}
		return i;
	}
}
