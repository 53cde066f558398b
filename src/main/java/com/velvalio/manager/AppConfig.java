/*
 * Wraps one private SharedPreferences file, app_config, behind static helpers. init has to run
 * first, because every other method reads the static field it sets.
 */
package com.velvalio.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置 (SharedPreferences)
 */
public class AppConfig {
	public static SharedPreferences mSharedPreferences;

	public static void init(Context context) {
		mSharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** "" when the key is absent */
	public static String getString(String key) {
		return mSharedPreferences.getString(key, "");
	}

	public static void commitString(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public static void commitBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static void removeAll() {
		mSharedPreferences.edit().clear().commit();
	}
}
