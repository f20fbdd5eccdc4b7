/*
 * Opens the app's private preferences file at start and exposes it statically as sh, beside a
 * needs-load flag.
 */
package com.prilavik.android.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.prilavik.android.util.SharePrefensUtil;

public class SaveApplication extends Application {

	public static SharedPreferences sh;

	public BMapManager mBMapMan = null;

	public String mStrKey = "prilavik_map_key";

	private boolean mNeedLoad = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static so that code without a Context, such as VoucherRequest reading cityid, can reach
		// it; it stays null until onCreate has run.
		sh = getSharedPreferences(SharePrefensUtil.database, Context.MODE_PRIVATE);
	}

	public boolean isNeedLoad() {
		return mNeedLoad;
	}

	public void setNeedLoad(boolean needLoad) {
		mNeedLoad = needLoad;
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
