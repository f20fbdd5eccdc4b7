/*
 * Keeps downloaded bitmaps in a shared in-memory map and fetches missing ones off the calling
 * thread. Both lookup methods return a live cached bitmap at once. Otherwise they return null,
 * download through PictureUtil.getMerchantPic on a new thread, and post the result to a Handler
 * bound to the calling thread's Looper, which caches it and fires the callback. Callers must
 * therefore call from a Looper thread and handle both outcomes.
 */
package com.prilavik.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 判断当前从网络上获取的图片是否存在于本地Cache中。如果缓存中没有，则将从网络上获取的图片添加到缓存中
 */
public class AsyncImage {
	private final String TAG = "AsyncImage";
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a key whose
	 * referent was cleared counts as a miss and triggers a new download.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static AsyncImage instance;

	public static AsyncImage getInstance() {
		if (instance == null) {
			instance = new AsyncImage();
		}
		return instance;
	}

	public void clearCache() {
		imageCache.clear();
	}

	/**
	 * tips:商铺专用-----------------------------------
	 * 
	 * @param type
	 * @param sid
	 * @param imageCallback
	 * @param url
	 * @return
	 */
	public Bitmap AsyncMerchanImage(final int type, int sid,
			final ImageCallback imageCallback, final String url) {
		// Types 1 to 4 pick a one-letter prefix so one sid keeps a separate cache entry per type:
		// type 2 with sid 15 keys m15, and any other type uses the bare sid.
		String temp = "";
		if (type == 1)
			temp = "s";
		else if (type == 2)
			temp = "m";
		else if (type == 3)
			temp = "p";
		else if (type == 4)
			temp = "h";
		//如果已经存在不去重新获取数据，直接返回
		final String str = temp;
		if (imageCache.containsKey(str + sid)) {

			SoftReference<Bitmap> softReference = imageCache.get(str + sid);
			Bitmap d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		//如果没有则去load
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A failed download posts null, so nothing is cached and the callback is never
				// called for that request.
				if (msg.obj != null) {
					imageCache.put(
							str + sid,
							new SoftReference<Bitmap>((Bitmap) msg.obj));
					imageCallback.imageLoaded(((Bitmap) msg.obj), sid);
				}
				return false;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bit = PictureUtil.getMerchantPic(url);
				Message ms = handler.obtainMessage(0, bit);
				handler.sendMessage(ms);
			}
		}).start();
		return null;
	}

	/**
	 * @param imageCallback
	 * @param url
	 * @return
	 */
	public Bitmap AsyncBitmap(final BitmapCallback imageCallback,
			final String url) {
		if (url == null) {
			return null;
		}
		if (imageCache.containsKey(url)) {

			SoftReference<Bitmap> softReference = imageCache.get(url);
			Bitmap d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		//如果没有则去load
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					imageCache.put(
							url,
							new SoftReference<Bitmap>((Bitmap) msg.obj));
					imageCallback.imageLoaded(((Bitmap) msg.obj), url);
				}
				return false;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bit = PictureUtil.getMerchantPic(url);
				Message ms = handler.obtainMessage(0, bit);
				handler.sendMessage(ms);
			}
		}).start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bmp, int sid);
	}

	public interface BitmapCallback {
		public void imageLoaded(Bitmap bmp, String url);
	}
}
