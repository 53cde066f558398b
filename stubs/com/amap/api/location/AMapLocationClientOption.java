/*
 * Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): the options are kept; the
 * stand-in client always answers once per startLocation from the GPS/network providers.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	private boolean onceLocation;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
