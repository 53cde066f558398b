package com.velvalio.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.constants.Constant;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Small helpers for the owner-activity and membership tests: read texts, click rows, answer dialogs. */
final class Screen {

	private Screen() {
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** a text view of the row at a position of a list, bound as the list binds it */
	static String row(RecyclerView rv, int position, int id) {
		RecyclerView.Adapter adapter = rv.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return text(holder.itemView, id);
	}

	/** the message of the latest alert, or null */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : Shadows.shadowOf(d).getMessage().toString();
	}

	/** the first visible view under root whose text is the given one, or null */
	static TextView find(View root, String text) {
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

	/** clicks the row of the latest (bottom or picker) dialog that shows the text */
	static void pick(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), text).performClick();
	}

	/** the message of the latest alert, then its 确定 */
	static String confirm() {
		String msg = alert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}

	/** a request as the app sends it (GET path?data=json), for state a test needs first; answers the body */
	static JSONObject call(String path, JSONObject data) {
		try {
			InputStream in = new URL(Constant.MAIN_URL + path + "?data=" + URLEncoder.encode(data.toString(), "UTF-8"))
					.openStream();
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
