/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location): location is a device, so this hands
 * on to Android's LocationManager. startLocation takes the last known location of the GPS or the
 * network provider and calls the listener on the main looper: errorCode 0 with the fix, or a non-zero
 * code with its text when the location permission is missing or there is no fix.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static final int ERROR_NO_PERMISSION = 12;
	private static final int ERROR_NO_FIX = 13;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		started = true;
		final AMapLocation result = locate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// nothing is reported after stopLocation/onDestroy
				if (started && listener != null) {
					started = false;
					listener.onLocationChanged(result);
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private AMapLocation locate() {
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return error(ERROR_NO_PERMISSION, "缺少定位权限");
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			if (lm != null) {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (fix == null) {
					fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (SecurityException e) {
			return error(ERROR_NO_PERMISSION, "缺少定位权限");
		}
		if (fix == null) {
			return error(ERROR_NO_FIX, "定位失败，当前没有可用的定位结果");
		}
		return new AMapLocation(fix);
	}

	private static AMapLocation error(int code, String info) {
		AMapLocation location = new AMapLocation("lbs");
		location.setErrorCode(code);
		location.setErrorInfo(info);
		return location;
	}
}
