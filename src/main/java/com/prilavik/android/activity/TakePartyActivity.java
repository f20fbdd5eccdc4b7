/*
 * submit checks login, name, phone and network in that order and stops at the first failure with a
 * toast. If every check passes, it builds a GET URL from Const.ACTIVITYSIGNUPURL and sends it on a
 * plain thread. The thread posts 1 or 0 to mHandler, which closes the progress dialog and shows
 * the outcome. The screen stays open after either result.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.ActivityModel;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UrlUtil;
import com.prilavik.android.util.UtilCDialog;
import com.prilavik.android.util.VerifyData;

import org.json.JSONObject;

/**
 * Signs the logged-in user up for the activity passed as "active_model" (mb_apply.php).
 */
public class TakePartyActivity extends Activity implements View.OnClickListener {
	private ActivityModel model;
	private EditText mNameEt, mPhoneEt, mCommentEt;
	private RadioGroup mSexGroup;

	/**
	 * Created on the main thread, so the worker's messages are handled on the UI thread; what 1
	 * means success, and any other value means failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			Toast.makeText(TakePartyActivity.this,
					msg.what == 1 ? R.string.sing_up_suc : R.string.sing_up_fail,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeparty);
		model = (ActivityModel) getIntent().getSerializableExtra("active_model");
		((TextView) findViewById(R.id.ac_name)).setText(model.getmSubject());
		mNameEt = (EditText) findViewById(R.id.name_et);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mCommentEt = (EditText) findViewById(R.id.comment_et);
		mSexGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		findViewById(R.id.submit_bt).setOnClickListener(this);
		findViewById(R.id.back_bt_copy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_bt:
			submit();
			break;
		case R.id.back_bt_copy:
			finish();
			break;
		}
	}

	private void submit() {
		final String uId = SharePrefensUtil.getUid(this);
		final String name = mNameEt.getText().toString().trim();
		final String phone = mPhoneEt.getText().toString().trim();
		// An empty uid means not logged in; the login screen opens and nothing is sent.
		if (uId.equals("")) {
			Toast.makeText(this, getString(R.string.nologin), Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.name_format_valide), Toast.LENGTH_SHORT).show();
		} else if (!VerifyData.isCellphone(phone)) {
			Toast.makeText(this, getString(R.string.phone_format_valide), Toast.LENGTH_SHORT).show();
		} else if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		} else {
			// 1 male, 2 female
			final int sex = mSexGroup.getCheckedRadioButtonId() == R.id.female_rb ? 2 : 1;
			// Argument order must match the placeholders in ACTIVITYSIGNUPURL: activity id, uid,
			// user name, name, phone, sex, comment. Text fields pass through getUtf; the phone
			// doesn't, since isCellphone has already checked it.
			final String url = String.format(Const.ACTIVITYSIGNUPURL, model.getmActId(), uId,
					ConvertUtil.getUtf(SharePrefensUtil.getUserName(this)), ConvertUtil.getUtf(name),
					phone, sex, ConvertUtil.getUtf(mCommentEt.getText().toString()));
			UtilCDialog.showProgress(this, R.string.processcommit);
			new Thread() {
				public void run() {
					// Stays 0 unless the reply parses and its msg is the string "1"; a null reply,
					// a parse error or any other msg all report failure.
					int status = 0;
					try {
						String result = UrlUtil.urlConnection(url);
						if (result != null && new JSONObject(result).getString("msg").equals("1")) {
							status = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(status);
				}
			}.start();
		}
	}
}
