/*
 * Lets a signed-in user submit a text report with an optional small photo taken by the camera or
 * picked from the gallery. All clicks go through onClick: the capture view opens showCameraDialog,
 * which starts one of two activities for result, and onActivityResult turns the returned image
 * into a 75-quality JPEG in userPic. Submit checks for text, then network, then login; hasLogin
 * fills uId and userName from stored preferences. A background thread then sends the text, ids and
 * userPic, and posts a toast for the returned status back on the UI thread.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.IntelligenceModel;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.PictureUtil;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.io.ByteArrayOutputStream;

public class IntelligenceActivity extends Activity implements View.OnClickListener {
	EditText content;
	Bitmap curBitmap;
	ImageView takePhoto;
	String uId, userName;
	byte[] userPic;
	/**
	 * The two request codes tell onActivityResult where an image came from: camera shots are
	 * scaled there, while picker results were already cropped by the picker extras.
	 */
	final int REQUEST_IMAGE_CAPTURE = 1;
	final int REQUEST_IMAGE_NATIVE_CAPTURE = 2;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_window);
		Button btn_back = (Button) findViewById(R.id.back_bt);
		btn_back.setOnClickListener(this);
		content = (EditText) findViewById(R.id.et_content);
		takePhoto = (ImageView) findViewById(R.id.capture);
		takePhoto.setOnClickListener(this);
		Button btn_submit = (Button) findViewById(R.id.submit);
		btn_submit.setOnClickListener(this);
	}

	void showCameraDialog() {

		// The chosen index goes straight to startCameraActivity, where 0 means camera and any
		// other index means the gallery picker.
		String[] items = getResources().getStringArray(R.array.camera_cap);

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

	void startCameraActivity(int item) throws Exception {
		Intent intent = new Intent();
		if (item == 0) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			// These extras ask the picker for a square 75x75 crop returned inline in the result
			// intent ("return-data"), so the result needs no further scaling.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled results and other request codes are ignored, which keeps any earlier photo
			// in curBitmap and userPic.
			if ((requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_NATIVE_CAPTURE)
					&& resultCode == RESULT_OK) {
				Bitmap cameraBitmap = PictureUtil.pickedBitmap(this, data);

				if (cameraBitmap != null) {
					// Only camera shots are rescaled to 75x75 through PictureUtil.generateBitmap;
					// picker results keep whatever size the picker returned.
					if (requestCode == REQUEST_IMAGE_CAPTURE) {
						curBitmap = PictureUtil.generateBitmap(this,
								cameraBitmap, 75, 75);
					} else {
						curBitmap = cameraBitmap;
					}
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// Each new photo replaces userPic, so only the last image picked is uploaded.
					curBitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
					userPic = os.toByteArray();
					takePhoto.setImageBitmap(curBitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.capture) {
			showCameraDialog();
		} else if (view.getId() == R.id.submit) {
			// The checks run in order and the first failure shows its toast and stops; hasLogin
			// runs last, so the login screen opens only after text and network pass.
			if (TextUtils.isEmpty(content.getText().toString())) {
				Toast.makeText(IntelligenceActivity.this,
						getString(R.string.nodata), Toast.LENGTH_SHORT).show();
			} else if (!NetAccess.canUseNetWorkBaseApp(IntelligenceActivity.this)) {
				Toast.makeText(IntelligenceActivity.this,
						getString(R.string.nonet), Toast.LENGTH_SHORT).show();
			} else if (hasLogin()) {
				UtilCDialog.showProgress(IntelligenceActivity.this,
						R.string.processcommit);
				// The upload runs off the UI thread. uId and userName were set by hasLogin just
				// before, and userPic stays null if no photo was chosen.
				new Thread() {
					public void run() {
						final String status = IntelligenceModel.getCommitStatus(
								uId, userName, content.getText().toString(),
								userPic);
						UtilCDialog.dismissProgress();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty status is shown as a network error, "0" as a failed
								// commit and "1" as success; any other value shows no toast.
								if (status.equals("")) {
									Toast.makeText(IntelligenceActivity.this,
											getString(R.string.neterror),
											Toast.LENGTH_SHORT).show();
								} else if (status.equals("0")) {
									Toast.makeText(IntelligenceActivity.this,
											getString(R.string.failurecommint),
											Toast.LENGTH_SHORT).show();
								} else if (status.equals("1")) {
									Toast.makeText(IntelligenceActivity.this,
											getString(R.string.successcommint),
											Toast.LENGTH_SHORT).show();
								}

							}
						});

					};
				}.start();

			}
		}
	}

	private boolean hasLogin() {
		uId = SharePrefensUtil.getUid(this);
		userName = SharePrefensUtil.getUserName(this);
		// An empty stored uid counts as not logged in: LoginActivity is started and false stops
		// the submit.
		if (uId.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, getString(R.string.nologin), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}
}
