package com.velvalio.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvalio.constants.Constant;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** Setup through the server's own paths, and reading what a list shows. */
final class Api {

	private Api() {
	}

	/** GET path?data=json as the app sends it; asserts code 1 */
	static JSONObject get(String path, String json) {
		try {
			InputStream in = new URL(Constant.MAIN_URL + path + "?data=" + URLEncoder.encode(json, "UTF-8")).openStream();
			JSONObject o = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			assertEquals(o.toString(), 1, o.getInt("code"));
			return o;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** the texts a list's rows show in the view with the given id, after laying the list out tall */
	static List<String> rows(RecyclerView rv, int id) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			l.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
		}
		return l;
	}
}
