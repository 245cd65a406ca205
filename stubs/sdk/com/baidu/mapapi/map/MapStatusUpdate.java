// Stand-in for the Baidu map SDK: a change to apply to a map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus mStatus;
	private final LatLng mTarget;

	MapStatusUpdate(MapStatus status, LatLng target) {
		mStatus = status;
		mTarget = target;
	}

	MapStatus applyTo(MapStatus current) {
		if (mStatus != null)
			return mStatus;
		return new MapStatus(mTarget, current.zoom);
	}
}
