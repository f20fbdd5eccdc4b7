/*
 * Wraps one process-wide SQLite database holding a single voucher table. get creates the instance
 * on first use and opens a writable connection, which runs onCreate to build the table when the
 * file is first made; every instance method then works on the static connection. close shuts that
 * connection and clears the instance so the next get reopens it. Failures in the write methods are
 * printed and reported as false rather than thrown.
 */
package com.prilavik.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database {

	private static Database mDataBase;
	private final String DATABASE_NAME = "data.db";
	private final int DATABASE_VERSION = 1;
	private static SQLiteDatabase mDb;

	private final String TABLE_NAME_VOUCHERDETAIL = "voucher";
	private final String insertVoucherDetailSql = "insert into " + TABLE_NAME_VOUCHERDETAIL
			+ "(voucherid,subject,content,des,endtime,starttime,picture) values(?,?,?,?,?,?,?)";
	//优惠券表
	public static final String VOUCHERID = "voucherid";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String DES = "des";
	public static final String ENDTIME = "endtime";
	public static final String STARTTIME = "starttime";
	public static final String PICTURE = "picture";

	/**
	 * This order is the column order of the cursor returned by lookupAll.
	 */
	private final String[] ALL_COLUMNS = { VOUCHERID, SUBJECT, CONTENT, DES,
			ENDTIME, STARTTIME, PICTURE };
	

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		private void createTable(SQLiteDatabase db) {
			// voucherid is the primary key, so a second insert with the same id fails; subject is
			// NOT NULL. The DATE columns receive the long values passed to insertVoucher
			// unchanged.
			db.execSQL("CREATE TABLE voucher(voucherid INTEGER PRIMARY KEY,subject TEXT NOT NULL,content TEXT ,des TEXT,endtime DATE,starttime DATE,picture TEXT)");
		}

		/**
		 * With the version fixed at 1 this is never called.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	private Database(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		mDb = databaseHelper.getWritableDatabase();
	}

	public static synchronized Database get(Context context) {
		if (mDataBase == null) {
			mDataBase = new Database(context);
		}
		return mDataBase;

	}
	/**
	 * 关闭数据库
	 */
	public static synchronized void close(){
		try {
			mDb.close();
			mDataBase = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean searchExist(int voucherid) {
		boolean isExist = false;
		try {
			Cursor c = mDb.query(TABLE_NAME_VOUCHERDETAIL, new String[] {
					VOUCHERID }, VOUCHERID + "=?", new String[] { voucherid+"" },
					null, null, null);
			if (c != null && c.getCount() > 0) {
				isExist = true;
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * 插入优惠券详细
	 * 
	 * @param couponid
	 * @param title
	 * @param content
	 * @param description
	 * @param expiredate
	 * @param startdate
	 * @param couponImgRoute
	 * @return
	 */
	public boolean insertVoucher(int couponid, String title, String content,
			String description, long expiredate, long startdate,
			String couponImgRoute) {

		boolean inserted = false;
		try {

			// Optional texts become empty strings; title is not defaulted, so a null title breaks
			// the NOT NULL rule and the caught exception yields false. A duplicate couponid is
			// reported the same way, which is why callers can check searchExist first.
			content = content == null ? "" : content;
			description = description == null ? "" : description;
			couponImgRoute = couponImgRoute == null ? "" : couponImgRoute;

			mDb.execSQL(insertVoucherDetailSql, new Object[] { couponid, title,
					content, description, expiredate, startdate, couponImgRoute });
			inserted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inserted;
	}
	/**
	 * 查询表里所有的数据
	 * @return
	 */
	public Cursor lookupAll() {
		// The caller owns the returned cursor and must close it.
		return mDb.query(TABLE_NAME_VOUCHERDETAIL, ALL_COLUMNS, null, null, null, null, null);
	}
	
	/**
	 * 删除优惠券
	 * @param voucherId
	 * @return
	 */
	public boolean delVoucher(int voucherId){
		try {
			// Returns true even when no row had that id, since the deleted count is ignored.
			mDb.delete(TABLE_NAME_VOUCHERDETAIL, VOUCHERID + "=?", new String[]{voucherId+""});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
