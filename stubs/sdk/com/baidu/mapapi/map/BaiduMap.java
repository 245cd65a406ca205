// Stand-in for the Baidu map SDK: a map controller that draws nothing but keeps what is put on
// it (markers, overlays, info window, status, location data) and calls its listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);
	static final float DEFAULT_ZOOM = 12;

	private final MapView mMapView;
	private int mMapType = MAP_TYPE_NORMAL;
	private MapStatus mMapStatus = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;
	private OnMapClickListener mOnMapClickListener;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public int getMapType() {
		return mMapType;
	}

	/** Keeps the options; marker options also make a Marker. */
	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
		if (options instanceof MarkerOptions)
			mMarkers.add(new Marker((MarkerOptions) options));
	}

	public List<OverlayOptions> getOverlays() {
		return mOverlays;
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	/** Removes all overlays, markers and the info window. */
	public void clear() {
		mOverlays.clear();
		mMarkers.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		View view = infoWindow.getView();
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	/** Nothing is drawn, so the change is made at once as with setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	private void changeMapStatus(MapStatusUpdate update) {
		MapStatus old = mMapStatus;
		mMapStatus = update.applyTo(old);
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(old);
			mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Projection getProjection() {
		return new Projection(mMapStatus, mMapView.getWidth(), mMapView.getHeight());
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mOnMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/**
	 * A tap on the map view at (x, y): the info window gets it first, then the top-most marker
	 * whose icon holds the point, else the map. Icons and the info window sit with their bottom
	 * centre on their position.
	 */
	void onTap(float x, float y) {
		Projection projection = getProjection();
		if (mInfoWindow != null) {
			View view = mInfoWindow.getView();
			Point p = projection.toScreenLocation(mInfoWindow.getPosition());
			if (contains(p, view.getWidth(), view.getHeight(), x, y)) {
				if (mInfoWindow.getListener() != null)
					mInfoWindow.getListener().onInfoWindowClick();
				return;
			}
		}
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			Marker marker = mMarkers.get(i);
			if (marker.getIcon() == null)
				continue;
			Bitmap icon = marker.getIcon().getBitmap();
			Point p = projection.toScreenLocation(marker.getPosition());
			if (contains(p, icon.getWidth(), icon.getHeight(), x, y)) {
				if (mOnMarkerClickListener != null)
					mOnMarkerClickListener.onMarkerClick(marker);
				return;
			}
		}
		if (mOnMapClickListener != null)
			mOnMapClickListener.onMapClick(projection.fromScreenLocation(
					new Point(Math.round(x), Math.round(y))));
	}

	private static boolean contains(Point bottomCentre, int width, int height, float x, float y) {
		return x >= bottomCentre.x - width / 2f && x < bottomCentre.x + width / 2f
				&& y >= bottomCentre.y - height && y < bottomCentre.y;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
