// Stand-in for the Baidu location SDK.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress, openGps;
	String coorType;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
