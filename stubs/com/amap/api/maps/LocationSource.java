/*
 * Stand-in for AMap's LocationSource (com.amap.api.maps): the app's own location feed for the map.
 * AMap calls activate when my-location is enabled and deactivate when it is turned off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
