// Stand-in for the Baidu map SDK: a marker shown on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final String mTitle;

	Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
		mTitle = options.getTitle();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public String getTitle() {
		return mTitle;
	}
}
