// Stand-in for the Baidu map SDK: converts between map and screen positions (Web Mercator,
// 256 pixels per tile, the map status target at the view centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final double mWorldSize;
	private final double mCenterX;
	private final double mCenterY;
	private final int mWidth;
	private final int mHeight;

	/**
	 * The projection is fixed from one status and view size; map rotation and overlook, which the
	 * SDK's projection follows, are not modelled here.
	 */
	Projection(MapStatus status, int width, int height) {
		mWorldSize = 256 * Math.pow(2, status.zoom);
		mCenterX = worldX(status.target.longitude);
		mCenterY = worldY(status.target.latitude);
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng position) {
		int x = (int) Math.round(worldX(position.longitude) - mCenterX + mWidth / 2.0);
		int y = (int) Math.round(worldY(position.latitude) - mCenterY + mHeight / 2.0);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double x = point.x - mWidth / 2.0 + mCenterX;
		double y = point.y - mHeight / 2.0 + mCenterY;
		double longitude = x / mWorldSize * 360 - 180;
		double n = Math.PI * (1 - 2 * y / mWorldSize);
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * mWorldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
	}
}
