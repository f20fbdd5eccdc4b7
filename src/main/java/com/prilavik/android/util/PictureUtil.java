/*
 * Loads and shapes bitmaps: downloads one from a URL, takes one from a camera or gallery result,
 * and turns any bitmap into a fixed-size square thumbnail.
 */
package com.prilavik.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片相关的工具类
 */
public class PictureUtil {
	public static Bitmap getMerchantPic(String url) {
		Bitmap bmp = null;
		// Any failure, from a malformed URL to undecodable data, leaves bmp null, so callers get
		// null instead of an exception.
		try {
			URL uri = new URL(url);
			// 使用openConnection打开链接
			URLConnection conn = uri.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * The picture of a camera or gallery result: its "data" extra, or, from a picker that returns
	 * only a content address, the picture at that address scaled to 75x75.
	 */
	public static Bitmap pickedBitmap(Context context, Intent data) throws IOException {
		return data.getExtras() != null ? (Bitmap) data.getExtras().get("data")
				: generateBitmap(context, MediaStore.Images.Media.getBitmap(
						context.getContentResolver(), data.getData()), 75, 75);
	}

	public static Bitmap generateBitmap(Context context, Bitmap bm, int width,
			int height) {
		if (bm == null)
			return bm;
		Bitmap newbm = null;
		int bm_width = bm.getWidth();
		int bm_height = bm.getHeight();
		int minInt ;
		if(bm_width<bm_height){
			minInt = bm_width;
		}else
			minInt = bm_height;
		newbm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Only the top-left square of side min(width, height) is kept and scaled into the target,
		// so a 400x300 source loses its right 100 columns before shrinking to 75x75.
		Rect src = new Rect(0, 0, minInt, minInt);
		Rect dst = new Rect(0, 0, width, height);
		newbm.setDensity(DisplayMetrics.DENSITY_HIGH);
		Canvas c = new Canvas(newbm);
		c.save();
		c.drawBitmap(bm, src, dst, null);
		c.restore();
		// The source is recycled, so the caller must not draw or read it afterwards.
		bm.recycle();
		return newbm;
	}
}
