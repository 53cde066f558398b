/*
 * Stand-in for AMap's Projection (com.amap.api.maps): map point to screen pixel, by a simple linear
 * projection around the camera target at the view's centre (256 px per 360 degrees at zoom 0).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		int x = (int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) * pxPerDegree);
		int y = (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) * pxPerDegree);
		return new Point(x, y);
	}
}
