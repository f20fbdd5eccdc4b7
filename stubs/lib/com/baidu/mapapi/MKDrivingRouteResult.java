/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKDrivingRouteResult (a result type of MKSearchListener; the
 * stand-in search never produces one).
 */
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
