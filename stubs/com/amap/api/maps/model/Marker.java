/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model): a marker the AMap keeps until remove().
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;
	private int pixelX = -1;
	private int pixelY = -1;
	private float zIndex;

	/** Made by AMap.addMarker; owner is the map's marker list. */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public void remove() {
		owner.remove(this);
	}

	/** Pins the marker to a screen point, so it does not move with the map. */
	public void setPositionByPixels(int x, int y) {
		this.pixelX = x;
		this.pixelY = y;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}
}
