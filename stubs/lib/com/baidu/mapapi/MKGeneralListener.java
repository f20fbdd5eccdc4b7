/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener (the listener given to
 * BMapManager.init). The stand-in manager reports nothing through it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
