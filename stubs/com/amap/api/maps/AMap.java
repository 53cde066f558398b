/*
 * Stand-in for AMap's AMap controller (com.amap.api.maps): the map is a renderer, so this one draws
 * nothing. It keeps the markers, the camera position, the settings and the listeners: enabling
 * my-location activates the app's LocationSource, moveCamera moves the camera and tells the camera
 * listener, and the loaded listener is called once the MapView is attached.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	// where the map looks before the first moveCamera
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private MyLocationStyle myLocationStyle;
	private Location myLocation;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private boolean loaded;

	private final LocationSource.OnLocationChangedListener locationChangedListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(locationChangedListener);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		boolean was = myLocationEnabled;
		myLocationEnabled = enabled;
		if (locationSource != null && enabled && !was) {
			locationSource.activate(locationChangedListener);
		} else if (locationSource != null && !enabled && was) {
			locationSource.deactivate();
		}
	}

	/** Called by MapView.onResume: the location layer asks its source again. */
	void resumeLocation() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(locationChangedListener);
		}
	}

	public void setMyLocationType(int type) {
		this.myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		this.myLocationStyle = style;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	/** Called once: right away when the MapView is already laid out, else when it is attached. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.mapLoadedListener = listener;
		if (loaded || mapView.isLaidOut()) {
			mapLoaded();
		} else {
			mapView.post(new Runnable() {
				@Override
				public void run() {
					mapLoaded();
				}
			});
		}
	}

	private void mapLoaded() {
		OnMapLoadedListener l = mapLoadedListener;
		mapLoadedListener = null;
		loaded = true;
		if (l != null) {
			l.onMapLoaded();
		}
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Projection getProjection() {
		return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target, update.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}
