// Stand-in for the Baidu location SDK: the request options; only the address flag changes what
// LocationClient does, the others are kept as given.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	String prodName;
	LocationMode locationMode;
	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setProdName(String prodName) { this.prodName = prodName; }
	public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
}
