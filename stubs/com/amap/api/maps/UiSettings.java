/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps): which map controls show; kept, not drawn.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}
