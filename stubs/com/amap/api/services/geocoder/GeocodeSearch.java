/*
 * Stand-in for AMap's GeocodeSearch (com.amap.api.services.geocoder): only its listener interface is
 * used (the app never makes a search).
 */
package com.amap.api.services.geocoder;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
