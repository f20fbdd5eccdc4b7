/*
 * Shows one merchant's details and offers sign-in, comments, corrections, calling, sharing and a
 * photo gallery. getData and getPictures each run a request on a plain thread. They come back
 * through runOnUiThread to close the progress dialog and update views, so views are touched only
 * on the UI thread. onClick routes every button through one Intent and starts it at the end,
 * unless a case returns early.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.model.StorePic;
import com.prilavik.android.model.StorePicRequest;
import com.prilavik.android.model.StorePicResponse;
import com.prilavik.android.util.AsyncImage;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.UtilCDialog;

import java.util.List;

/**
 * 商家详情：签到、图片、分享、点评、电话、纠错
 */
public class StoreDetail extends Activity implements View.OnClickListener {
	Merchant merchant;
	MerchantRequest request = new MerchantRequest();
	TextView tv_name, tv_score, tv_sign, tv_tick, tv_addr, tv_tel, tv_detail, tv_comme;
	RatingBar rat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storedetail);
		merchant = (Merchant) getIntent().getSerializableExtra("content");
		// Returning right after finish keeps bindViews and getData from running without a
		// merchant.
		if (merchant == null) {
			finish();
			return;
		}
		bindViews();
		getData();
	}

	private void bindViews() {
		tv_name = (TextView) findViewById(R.id.title);
		rat = (RatingBar) findViewById(R.id.rat);
		tv_score = (TextView) findViewById(R.id.score);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_tick = (TextView) findViewById(R.id.tv_tick);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_tel = (TextView) findViewById(R.id.storetel);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_comme = (TextView) findViewById(R.id.tv_comme);
		// All these views share onClick, which tells them apart by id.
		int[] ids = { R.id.btnback, R.id.txtsignup, R.id.txtpicture, R.id.txtshare, R.id.txtcomment,
				R.id.llcomment, R.id.storetel, R.id.correct };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void getData() {
		// With no network only a toast shows; the views keep their layout text and no progress
		// dialog opens.
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
			return;
		}
		UtilCDialog.showProgress(this, R.string.processloading);
		new Thread() {
			public void run() {
				// Runs off the UI thread; a null result is treated as a failed request.
				final Merchant m = request.getDetail(merchant);
				runOnUiThread(new Runnable() {
					public void run() {
						UtilCDialog.dismissProgress();
						if (m == null) {
							Toast.makeText(StoreDetail.this, getString(R.string.net_connect_error),
									Toast.LENGTH_SHORT).show();
						} else {
							// fillData reads merchant, not m, so it shows whatever fields merchant
							// holds once getDetail has returned.
							fillData();
						}
					}
				});
			}
		}.start();
	}

	private void fillData() {
		tv_name.setText(merchant.getmName());
		// The average score drives both the stars and the number text; the cast narrows it to the
		// float RatingBar takes.
		rat.setRating((float) merchant.getmAvgSort());
		tv_score.setText(String.valueOf(merchant.getmAvgSort()));
		tv_sign.setText(merchant.getmSubjectMarks());
		tv_tick.setText(merchant.getmCouponDetail());
		tv_addr.setText(merchant.getmAddress());
		tv_tel.setText(merchant.getmPhone());
		// notesdetail is a format string filled with content, shop hours, traffic info and
		// recommendations, in that order.
		tv_detail.setText(getString(R.string.notesdetail, merchant.getmContent(),
				merchant.getmShopHours(), merchant.getmTrafficInfo(), merchant.getmTuijian()));
		tv_comme.setText(merchant.getmReviewDetail());
	}

	@Override
	public void onClick(View v) {
		// Cases that only set a class or an action reuse this intent; the dial and share cases
		// replace it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			// return, not break, so startActivity is skipped.
			return;
		case R.id.txtsignup:
			intent.setClass(this, Signup.class);
			intent.putExtra("signup", merchant);
			break;
		case R.id.txtcomment:
		case R.id.llcomment:
			intent.setClass(this, CommentActivity.class);
			intent.putExtra("comment", merchant);
			break;
		case R.id.correct:
			intent.setClass(this, Correction.class);
			intent.putExtra("correct", merchant);
			break;
		case R.id.storetel:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchant.getmPhone()));
			break;
		case R.id.txtshare:
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, merchant.getmName() + " " + merchant.getmAddress() + " "
					+ merchant.getmPhone());
			// Wraps the send intent in a chooser titled with the share string; the text is name,
			// address and phone joined by spaces.
			intent = Intent.createChooser(intent, getString(R.string.share));
			break;
		case R.id.txtpicture:
			getPictures();
			// The gallery opens from getPictures' callback instead, so no activity starts here.
			return;
		}
		startActivity(intent);
	}

	private void getPictures() {
		UtilCDialog.showProgress(this, R.string.processloading);
		new Thread() {
			public void run() {
				final StorePicResponse response = new StorePicRequest().getPictures(merchant.getmSid());
				runOnUiThread(new Runnable() {
					public void run() {
						UtilCDialog.dismissProgress();
						// Three outcomes: no pictures shows the server's error message, a size of
						// 0 shows nodata, and anything else opens the gallery.
						if (!response.ismHasPic()) {
							Toast.makeText(StoreDetail.this, response.getMerrorMsg(), Toast.LENGTH_SHORT).show();
						} else if (response.getmSize() == 0) {
							Toast.makeText(StoreDetail.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						} else {
							showPictures(response.getmPictures());
						}
					}
				});
			}
		}.start();
	}

	private void showPictures(final List<StorePic> pics) {
		Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.storepic);
		dialog.setContentView(R.layout.storepic);
		Gallery coverflow = (Gallery) dialog.findViewById(R.id.coverflow);
		coverflow.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pics.size();
			}

			public Object getItem(int position) {
				return pics.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view on every call, with convertView ignored, so each callback sets its
				// bitmap on the view it was made for.
				final ImageView iv = new ImageView(StoreDetail.this);
				iv.setLayoutParams(new Gallery.LayoutParams(200, 200));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setContentDescription(pics.get(position).getmTitle());
				// AsyncBitmap may return a ready bitmap at once; otherwise the callback sets it
				// when the image arrives.
				Bitmap bmp = AsyncImage.getInstance().AsyncBitmap(new AsyncImage.BitmapCallback() {
					public void imageLoaded(Bitmap bmp, String url) {
						iv.setImageBitmap(bmp);
					}
				}, pics.get(position).getmURL());
				if (bmp != null) {
					iv.setImageBitmap(bmp);
				}
				return iv;
			}
		});
		dialog.show();
	}
}
