/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKWalkingRouteResult (a result type of MKSearchListener; the
 * stand-in search never produces one).
 */
package com.baidu.mapapi;

/**
 * Lacks the SDK class's getNumPlan and getPlan.
 */
public class MKWalkingRouteResult {
}
