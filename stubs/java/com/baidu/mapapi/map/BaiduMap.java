// Stand-in for the Baidu map SDK: keeps what the app gives the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public boolean myLocationEnabled;
	public MyLocationConfiguration locationConfiguration;
	public MyLocationData locationData;
	public LatLng target;
	public final List<Marker> markers = new ArrayList<Marker>();

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		target = update.target;
	}

	/**
	 * Only markers work here: other overlay options fail the cast, unlike the Baidu SDK, which
	 * draws any overlay type.
	 */
	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		Marker m = new Marker(o.position, o.icon);
		markers.add(m);
		return m;
	}
}
