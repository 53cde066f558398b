package com.velvalio.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.TestSupport;
import com.velvalio.manager.AppConfig;
import com.velvalio.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the account tests share: clicking a shown text, answering a dialog, opening the shell. */
final class Screens {

	private Screens() {
	}

	/** the view under root showing exactly this text, or null */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = text(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** waits for the picker (SelectDialog) showing this row and taps it */
	static void pick(final String item) {
		final TextView[] row = new TextView[1];
		TestSupport.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (row[0] = text(d.getWindow().getDecorView(), item)) != null;
		});
		row[0].performClick();
		TestSupport.runFor(0);
	}

	/** the next screen the activity started, past the permission request */
	static Intent next(Activity a) {
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent() == null && i.getAction() != null && i.getAction().endsWith("REQUEST_PERMISSIONS"));
		return i;
	}

	/** waits for the notice dialog with this message and presses 确定 */
	static void confirm(final String message) {
		TestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runFor(0);
	}

	static void waitToast(final String text) {
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
