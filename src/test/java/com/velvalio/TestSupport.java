package com.velvalio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hz.camera.main.CameraAty;
import com.hz.codescan.MipcaActivityCapture;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvalio.constants.Constant;
import com.velvalio.manager.AppContext;
import com.velvalio.pro.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server for a test and points the app's server setting at it; waits for
 * the answers, which the HTTP client hands to the main looper. Also what the device and the other
 * apps hand the app: a location fix, WeChat, the camera, the album.
 */
public final class TestSupport {

	private static BackendServer server;

	private TestSupport() {
	}

	/** A fresh server with the seed state; the app's setting points at it. */
	public static BackendServer startServer() {
		server = BackendServer.start();
		System.setProperty("velvalio.main_url", server.url());
		// Constant reads the setting once, when it is loaded; a later server is handed on here.
		Constant.MAIN_URL = System.getProperty("velvalio.main_url");
		return server;
	}

	/** a request as the app sends it (GET path?data=json), for state a test needs first; the answer, whose code must be 1 */
	public static JSONObject call(String path, String json) {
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

	/**
	 * Logs the user in as the app's login screen does (userLogin, data[0] into the user bean), for
	 * tests whose job starts behind the login.
	 */
	public static void login(String mobile, String password) {
		try {
			String data = new JSONObject().put("mobile", mobile).put("password", password).toString();
			AppContext.appcontex.userBean.setUserBean(call(Constant.USERLOGIN, data).getJSONArray("data").getJSONObject(0));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** the newest row of a server table, or null */
	public static JsonObject last(BackendServer server, String table) {
		JsonArray a = server.rows(table);
		return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject();
	}

	/** Runs the main looper until the condition holds, or fails after 10 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets posted work run, including delayed work due within the given time. */
	public static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** the host's location fix, which the app may read */
	public static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** WeChat counts as installed: a com.tencent.mm package with the signature the SDK checks */
	public static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
				TestSupport.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** WeChat hands its answer to a pay request to the app's entry activity; that activity */
	public static Activity weChatAnswers(int errCode) {
		if (errCode == 0) {
			// paid: the payment provider first tells the server of the order the app has just signed
			call("/api/pay/notify", "{\"order_no\":\"" + last(server, "pay_orders").get("order_no").getAsString() + "\"}");
		}
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp", pkg = "com.tencent.mm";
		int version = 638058496;
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", pkg)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		runFor(10);
		return entry;
	}

	/** the QR scanner opened with the intent, its camera handed a preview frame (NV21) of the text's QR code */
	public static Activity scan(Intent scanner, String text) {
		Activity capture = Robolectric.buildActivity(MipcaActivityCapture.class, scanner).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] frame = new byte[w * h * 3 / 2];
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		return capture;
	}

	/** a JPEG of the size */
	public static byte[] jpeg(int w, int h) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The device's camera hands the camera screen a real 1280x960 JPEG when the picture is taken (@Config(shadows = ...)). */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback taken) {
			taken.onPictureTaken(jpeg(1280, 960), null);
		}
	}

	/** the camera screen opened with the intent on a device with a back camera, its shutter pressed */
	public static Activity takePicture(Intent open) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Activity camera = Robolectric.buildActivity(CameraAty.class, open).setup().get();
		camera.findViewById(com.hz.camera.R.id.btn_shutter).performClick();
		return camera;
	}

	/** the album the activity opened (ACTION_PICK) hands back a 640x480 JPEG at the address */
	public static void album(Activity a, String uri) {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		Uri picked = Uri.parse(uri);
		shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(640, 480)));
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}
}
