/*
 * Stand-in for AMap's MyLocationStyle (com.amap.api.maps.model): the colours of the my-location circle.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
	private int strokeColor;
	private int radiusFillColor;

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}
}
