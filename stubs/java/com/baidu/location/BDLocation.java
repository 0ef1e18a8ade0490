// Stand-in for the Baidu location SDK: one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 0, unlike the SDK's real accuracy radius.
	 */
	public float getRadius() {
		return 0;
	}

	public String getCity() {
		return city;
	}
}
