/*
 * Stores small user settings as string and boolean pairs in one private SharedPreferences file:
 * chosen city, pull-to-refresh flag, logged-in user and two pairs of social tokens. Each save
 * writes its keys together with commit, which blocks until they reach disk. Each getter reads one
 * key back and falls back to an empty string, or true for the pull flag, when nothing was saved.
 */
package com.prilavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefensUtil {

	/**
	 * Every method uses this one file name, so key names must stay unique across all settings.
	 */
	public static final String database = "default_share";

	public static void saveCityId(Context mContext, String cityid,
			String cityname) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		sp.edit().putString("cityid", cityid).putString("cityname", cityname)
				.commit();
	}

	/**
	 * 下拉刷新状态
	 * 
	 * @param mContext
	 * @param pullStatus
	 */
	public static void savePullStatus(Context mContext, boolean pullStatus) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("pull_status", pullStatus).commit();
	}

	public static void saveUid(Context mContext, String uid, String userName) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		// Written by AsyncViewTask after a successful login or registration; getUid and
		// getUserName read these keys back.
		sp.edit().putString("uid", uid).putString("user", userName).commit();
	}

	public static void saveSinaToken(Context mContext, String token,
			String secret) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		// Token and secret are committed in one edit, so both keys change together.
		sp.edit().putString("sina_token", token).putString("sina_secret", secret)
				.commit();
	}

	public static void saveQqToken(Context mContext, String token, String secret) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		sp.edit().putString("qq_token", token).putString("qq_secret", secret)
				.commit();
	}

	public static String getSinaToken(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("sina_token", "");
	}
	public static String getSinaSecret(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("sina_secret", "");
	}

	public static String getQqToken(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("qq_token", "");
	}
	public static String getQqSecret(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("qq_secret", "");
	}
	public static String getUid(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		// An empty uid means no user has been saved, which callers can use as the not-logged-in
		// test.
		return sp.getString("uid", "");
	}

	public static String getUserName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("user", "");
	}

	public static String getCityId(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("cityid", "");
	}

	public static String getCityName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		return sp.getString("cityname", "");
	}

	public static boolean getPullStatus(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(database,
				Context.MODE_PRIVATE);
		// Defaults to true, so pull-to-refresh counts as on until savePullStatus(false) is called.
		return sp.getBoolean("pull_status", true);
	}
}
