/*
 * Stand-in for AMap's RegeocodeResult (com.amap.api.services.geocoder): a reverse-geocoding answer; nothing makes one here.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
