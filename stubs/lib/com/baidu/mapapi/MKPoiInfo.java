/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKPoiInfo: one place of a POI search.
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
}
