/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): a marker icon, kept as its resource id.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
