package com.velvalio.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvalio.TestSupport;
import com.velvalio.pro.wxapi.WXPayEntryActivity;
import com.velvalio.utils.MapUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Reading and working the screens of the service tests. */
final class Ui {
	/** the certificate the WeChat SDK checks the installed WeChat app against */
	private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

	private Ui() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** what AppStart sets up, and the host's location fix */
	static void start(double lat, double lng) {
		MapUtil.getMapUtil().initMapUtil(app());
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** the view showing exactly this text, or null */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** waits until the screen's answer from the server has been handled (its progress view is gone) */
	static void settled(final Activity a) {
		TestSupport.waitUntil(() -> a.findViewById(com.velvalio.pro.R.id.rl_pb).getVisibility() != View.VISIBLE);
	}

	/** taps the entry of the latest dialog (a picker or a notice) */
	static void pick(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), text).performClick();
		TestSupport.runFor(10);
	}

	/** the list's row views, laid out */
	static View row(RecyclerView rv, int i) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 5000);
		return rv.findViewHolderForAdapterPosition(i).itemView;
	}

	static int rows(RecyclerView rv) {
		return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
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

	static JsonObject last(BackendServer server, String table) {
		JsonArray a = server.rows(table);
		return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject();
	}

	/** a request to the server as the app sends it (data = the JSON), for a test's own setup */
	static void call(String path, String json) {
		try {
			new java.net.URL(com.velvalio.constants.Constant.MAIN_URL + path + "?data="
					+ java.net.URLEncoder.encode(json, "UTF-8")).openStream().close();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** WeChat counts as installed: a com.tencent.mm package signed as the SDK checks */
	static void installWeChat() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		p.signatures = new Signature[]{new Signature(WECHAT_CERT)};
		shadowOf(app().getPackageManager()).installPackage(p);
	}

	/** WeChat hands its answer to a pay request to the app's entry activity */
	static void weChatAnswers(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp";
		int sdk = 0x27000D00;
		Intent i = new Intent(app(), WXPayEntryActivity.class).putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", sdk)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", a.a(content, sdk, "com.tencent.mm"));
		Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
		TestSupport.runFor(10);
	}
}
