package com.velvalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reading and working the screens: texts, list rows, the picker, the notices, the toasts. */
public final class Views {

	private Views() {
	}

	/** the view under root showing exactly this text, or null */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** the list's row at a position, after laying the list out tall */
	public static View row(RecyclerView rv, int position) {
		layOutTall(rv);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	/** a text view of the list's row at a position */
	public static String row(RecyclerView rv, int position, int id) {
		return text(row(rv, position), id);
	}

	/** the texts the list's rows show in the view with the given id */
	public static List<String> rows(RecyclerView rv, int id) {
		layOutTall(rv);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			l.add(text(rv.getChildAt(i), id));
		}
		return l;
	}

	private static void layOutTall(RecyclerView rv) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
	}

	/** how many rows the list holds, -1 before it has an adapter */
	public static int rows(RecyclerView rv) {
		return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
	}

	/** waits for the picker (the latest dialog) to show this row and taps it */
	public static void pick(final String item) {
		final TextView[] row = new TextView[1];
		TestSupport.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (row[0] = find(d.getWindow().getDecorView(), item)) != null;
		});
		row[0].performClick();
		TestSupport.runFor(10);
	}

	/** the message of the latest alert, or null */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** presses 确定 on the latest alert; its message */
	public static String confirm() {
		String message = alert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runFor(10);
		return message;
	}

	/** waits for the alert with this message and presses 确定 */
	public static void confirm(final String message) {
		TestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(alert());
		});
		confirm();
	}

	public static void waitToast(final String text) {
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
