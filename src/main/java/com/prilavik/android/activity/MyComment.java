/*
 * Lets the user review the merchant passed in the "merchant" intent extra, giving an overall star
 * rating, a 1 to 5 score for each category fetched from the server, and an optional photo. getData
 * loads the categories on a worker thread, and addScoreText lays them out three per row, each as a
 * label over a hidden spinner; tapping the label opens the spinner, and the chosen value lands in
 * mScore. commit builds the request URL from the text, rating and scores, then sends it with the
 * photo bytes through CommRequest. mHandler turns the result code into a toast and, on success,
 * opens CommentActivity. Photos come back in onActivityResult, which shows a thumbnail and keeps
 * the JPEG bytes in userPic.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.CommRequest;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.Score;
import com.prilavik.android.model.ScoreRequst;
import com.prilavik.android.model.ScoreResponse;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.PictureUtil;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyComment extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{

	/**
	 * One adapter over mStrings shared by every category spinner; setupViews builds it before
	 * getData, so it exists before addScoreText runs.
	 */
	ArrayAdapter adapter;
	TextView tv_capture;
	/**
	 * Stays null until a photo is chosen; commit passes it along as it is.
	 */
	byte[] userPic;// 上传评论中带的图片
	private LinearLayout mMainLinear;
	RelativeLayout score;


	ImageView mPicUpIv;
	EditText etcontent;
	RatingBar rating;
	double sort5;
	List<Score> mList = new ArrayList<Score>();
	/**
	 * Spinner choices; selected index i is stored as score i + 1.
	 */
	String[] mStrings = { "1", "2", "3", "4", "5" };
	String uId, userName,result;
	Merchant merchant;
	Bitmap curBitmap;
	/**
	 * Holds one score per category, and its index matches the position in mList and the spinner
	 * tag; entries start at 1 and are sent as sort1..sortN.
	 */
	private List<Integer> mScore = new ArrayList<Integer>();
	TextView  tv_compare,tv_taste,tv_envir,tv_server;
	/**
	 * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
	 */
	final int REQUEST_IMAGE_CAPTURE = 1;
	final int REQUEST_IMAGE_NATIVE_CAPTURE = 2;
	CommRequest request = new CommRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment);
		uId = SharePrefensUtil.getUid(this);
		userName=SharePrefensUtil.getUserName(this);
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");
		setupViews();
		getData();

	}

	private void getData() {
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		} else {
			UtilCDialog.showProgress(this, R.string.processcommit);
			new Thread() {
				@Override
				public void run() {
					// This local ScoreRequst shadows the CommRequest field of the same name, which
					// is used only for submitting.
					ScoreRequst request = new ScoreRequst();
					final ScoreResponse response = request.getScore(merchant
							.getmSid());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UtilCDialog.dismissProgress();
							// On failure no category views are built and mScore stays empty, so a
							// later commit sends no sort parameters.
							if (response.ismHasScore()) {
								mList = response.getScores();
								addScoreText();
							} else {
								Toast
										.makeText(MyComment.this,
												R.string.net_connect_error,
												Toast.LENGTH_LONG).show();
							}
						}
					});
				}

			}.start();
		}

	}
	/**
	 * The number of rows is the category count divided by 3, rounded up: 7 categories give 7 / 3 =
	 * 2 with remainder 1, so 3 rows holding 3, 3 and 1 views. curNum runs across all rows, and
	 * each guard stops at the end of mList.
	 */
	void addScoreText() {
		for (int i = 0; i < mList.size(); i++) {
			mScore.add(1);
		}
		int linear_size;
		if (mList.size() % 3 == 0) {
			linear_size = (mList.size() / 3);
		} else {
			linear_size = (mList.size() / 3) + 1;
		}
		int curNum = 0;
		for (int i = 0; i < linear_size; i++) {
			LinearLayout hon_linear = new LinearLayout(this);
			hon_linear.setGravity(Gravity.CENTER_HORIZONTAL);
			if (mList.size() > curNum) {
				hon_linear.addView(initRelative(curNum, mList.get(curNum++)));
			}
			if (mList.size() > curNum)

			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// Converts 5 dp to pixels, so only the second and third cells in a row get a gap:
				// at 240 dpi, 240 / 160.0 * 5 = 7.5, truncated to 7 px.
				lp.leftMargin = (int) ((metric.densityDpi / 160.0) * 5.0);
				hon_linear.addView(initRelative(curNum, mList.get(curNum++)), lp);
			}
			if (mList.size() > curNum)

			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				lp.leftMargin = (int) ((metric.densityDpi / 160.0) * 5.0);
				hon_linear.addView(initRelative(curNum, mList.get(curNum++)), lp);;
			}
			mMainLinear.addView(hon_linear);
		}
	}
/**
 * The spinner is invisible but still laid out, and it is tagged position + "sp" (for example
 * "0sp") so TvClickListener can find it through findViewWithTag. The label is added after it, so
 * it draws on top.
 */
RelativeLayout initRelative(int position,Score score){
        RelativeLayout rl=new RelativeLayout(this);
    	Spinner spinner = new Spinner(this);
    	TextView tv=new TextView(this);
    	tv.setBackgroundResource(R.drawable.textbg);
		spinner.setVisibility(View.INVISIBLE);
		spinner.setTag(position+"sp");

		spinner.setAdapter(adapter);
		// The listener writes into mScore by position, which works only because addScoreText has
		// filled mScore before building any views.
		spinner.setOnItemSelectedListener(new SpinerSelectListener(position));
		tv.setOnClickListener(new TvClickListener(position));
		tv.setGravity(Gravity.CENTER);
        tv.setText(score.getName());
        rl.addView(spinner);
        rl.addView(tv);
		
        return rl;
		
	}
	private void setupViews() {
		mMainLinear = (LinearLayout) findViewById(R.id.main_linear);
		tv_capture = (TextView) findViewById(R.id.pictureupload);
		mPicUpIv = (ImageView) findViewById(R.id.pictureupload_iv);
		rating = (RatingBar) findViewById(R.id.rating);
		rating.setOnRatingBarChangeListener(this);
		etcontent = (EditText) findViewById(R.id.comment);
		Button btn_back = (Button) findViewById(R.id.btnback);
		btn_back.setOnClickListener(this);
		Button btn_commit = (Button) findViewById(R.id.commit);
		btn_commit.setOnClickListener(this);
		tv_capture.setOnClickListener(this);
		adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, mStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pictureupload:
			showCameraDialog();
			break;
		case R.id.pictureupload_iv:
			showCameraDialog();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.commit:
			commit();
			break;
		}

	}

	/**
	 * The checks run in order: empty text, then network, then a non-null merchant; when merchant
	 * is null no request is made and nothing is shown.
	 */
	private void commit() {
		final String content = ConvertUtil.getUtf(etcontent.getText().toString().trim());
		if (content.equals("")) {
			Toast.makeText(this, getString(R.string.nocoment),
					Toast.LENGTH_SHORT).show();
		} else if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		} else if (merchant != null) {
			UtilCDialog.showProgress(this, R.string.processloading);
			new Thread() {
				public void run() {
					// The city id comes from SaveApplication.sh, and the default given here is
					// used when none is stored.
					String cityid=SaveApplication.sh.getString("cityid","75");
					String requestString = String
							.format(
									"http://www.community.example/mobile/mb_reviews_add.php?sid=%1$s&uid=%2$s&username=%3$s&cityid=%4$s&content=%5$s",
									merchant.getmSid(), uId,
									ConvertUtil.getUtf(userName),cityid,
									 content);
					// The star rating is truncated to an int, so 3.5 stars is sent as best=3.
					requestString += "&best=" + (int) rating.getRating();
					// Category parameters are numbered from 1: mScore [2, 5, 1] appends
					// &sort1=2&sort2=5&sort3=1.
					for (int i = 0; i < mScore.size(); i++) {
						requestString += "&sort" + (i + 1) + "="
								+ mScore.get(i);
					}
					// Kept in a field because mHandler passes it on to nextDo after the message
					// arrives.
					result = request.getMyComment(requestString,
							userPic);
					// "1" means success and "2" shows the recomment message; any other reply is
					// reported as a network error.
					if (result.equals("1")) {
						mHandler.sendEmptyMessage(1);
					} else if (result.equals("2")) {
						mHandler.sendEmptyMessage(2);
					} else
						mHandler.sendEmptyMessage(0);
				};
			}.start();
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		sort5=rating;
	}

	/**
	 * Created on the main thread with the activity, so the toasts and navigation here run on the
	 * UI thread; the progress dialog is always dismissed first.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(MyComment.this, getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(MyComment.this,getString(R.string.commentsuccess),Toast.LENGTH_SHORT).show();
				nextDo(result);
				break;
			case 2:
				Toast.makeText(MyComment.this, getString(R.string.recomment),
						Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};
		
	/**
	 * Opens CommentActivity with the merchant under the "comment" key, then finishes this screen
	 * so that Back does not return to the submitted form.
	 */
	private void nextDo(String outcome) {
		if (outcome.equals("1")) {
			Intent in = new Intent(MyComment.this, CommentActivity.class);
			in.putExtra("comment", merchant);
			startActivity(in);
			finish();
		}

	}
	/**
	 * Forwards a tap on a category label to its hidden spinner; performClick opens the spinner's
	 * dropdown, although the spinner is invisible.
	 */
	class TvClickListener implements View.OnClickListener{
		private int position;
		public TvClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			View view=mMainLinear.findViewWithTag(position+"sp");
			if(view!=null){
				view.performClick();
				
			}
		}
		
	}
	class SpinerSelectListener implements AdapterView.OnItemSelectedListener{
		private int position;
		public SpinerSelectListener(int position){
			this.position=position;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int selectedIndex, long id) {
			// Maps the selected index 0..4 to a score of 1..5 in this category's slot.
			mScore.set(position, selectedIndex+1);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		
	}

	
	/**
	 * Item 0 of the camera_cap array takes a camera shot; every other item opens the gallery
	 * picker.
	 */
	void showCameraDialog() {
		final String items[] = getResources().getStringArray(
				R.array.camera_cap);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pleasepickpic));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					startCameraActivity(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The gallery intent asks the picker app to crop to a square of 75 by 75 and return the bitmap
	 * in the result data.
	 */
	void startCameraActivity(int item) throws Exception {
		Intent intent = new Intent();
		if (item == 0) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", 75);
			photoPickerIntent.putExtra("outputY", 75);
			photoPickerIntent.putExtra("return-data", true);
			startActivityForResult(Intent.createChooser(photoPickerIntent,
					getString(R.string.pleasepickpic)),
					REQUEST_IMAGE_NATIVE_CAPTURE);
		}
	}

	/**
	 * Handles only RESULT_OK; a camera shot is scaled to 75 by 75 by generateBitmap, while a
	 * gallery pick was already cropped and is used as it is. The image is then compressed as JPEG
	 * at quality 75.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CAPTURE  || requestCode == REQUEST_IMAGE_NATIVE_CAPTURE) {
				try {
					Bitmap cameraBitmap = PictureUtil.pickedBitmap(this, data);
					if (cameraBitmap != null) {
						if (requestCode == REQUEST_IMAGE_CAPTURE) {
							curBitmap = PictureUtil
									.generateBitmap(this, cameraBitmap, 75, 75);
						} else {
							curBitmap = cameraBitmap;
						}

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						curBitmap.compress(Bitmap.CompressFormat.JPEG, 75,
								stream); // compress to which format you want.
						// The text prompt is swapped for the thumbnail, which gets the click
						// listener so tapping it opens the picker dialog again.
						tv_capture.setVisibility(View.INVISIBLE);
						mPicUpIv.setVisibility(View.VISIBLE);
						mPicUpIv.setBackgroundDrawable(new BitmapDrawable(
								curBitmap));
						mPicUpIv.setOnClickListener(this);
						// Each new photo replaces the bytes of the previous one.
						userPic = stream.toByteArray();

					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

}
