/*
 * Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder): a geocoding answer; nothing makes one here.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
