package com.velvalio;

import android.os.Looper;
import android.os.SystemClock;

import com.velvalio.constants.Constant;

import com.velvalio.manager.AppContext;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server for a test and points the app's server setting at it; waits for
 * the answers, which the HTTP client hands to the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** A fresh server with the seed state; the app's setting points at it. */
	public static BackendServer startServer() {
		BackendServer server = BackendServer.start();
		System.setProperty("velvalio.main_url", server.url());
		// Constant reads the setting once, when it is loaded; a later server is handed on here.
		Constant.MAIN_URL = System.getProperty("velvalio.main_url");
		return server;
	}

	/**
	 * Logs the user in as the app's login screen does (userLogin, data[0] into the user bean), for
	 * tests whose job starts behind the login.
	 */
	public static void login(String mobile, String password) {
		try {
			String data = new JSONObject().put("mobile", mobile).put("password", password).toString();
			InputStream in = new URL(Constant.MAIN_URL + Constant.USERLOGIN + "?data="
					+ URLEncoder.encode(data, "UTF-8")).openStream();
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			AppContext.appcontex.userBean.setUserBean(new JSONObject(body).getJSONArray("data").getJSONObject(0));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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
}
