// Stand-in for the Baidu map SDK: options of a polyline to add to a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private int mWidth;
	private int mColor;
	private List<LatLng> mPoints;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
