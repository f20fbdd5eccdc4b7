/*
 * Lets a logged-in user send correction text for a merchant passed in the "correct" extra. On
 * commit, the text must be non-empty and the network available. Then hasLogin reloads uId and
 * userName from preferences, or opens LoginActivity if no uid is stored. The request runs on a new
 * thread, and its status string becomes a toast on the UI thread.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.ErrorRequest;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

/**
 * 商家信息纠错
 */
public class Correction extends Activity implements View.OnClickListener {
	ErrorRequest request = new ErrorRequest();
	Merchant merchant;
	String uId;
	String userName;
	EditText et_correct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct);
		merchant = (Merchant) getIntent().getSerializableExtra("correct");
		Button btn_back = (Button) findViewById(R.id.btnreturn);
		btn_back.setOnClickListener(this);
		Button btn_commit = (Button) findViewById(R.id.commit);
		btn_commit.setOnClickListener(this);
		et_correct = (EditText) findViewById(R.id.et_content);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnreturn) {
			finish();
		} else if (v.getId() == R.id.commit) {
			// Empty text is checked first, then the network; each failure shows its own toast and
			// stops the commit.
			if (TextUtils.isEmpty(et_correct.getText().toString())) {
				Toast.makeText(Correction.this, getString(R.string.nodata), Toast.LENGTH_SHORT)
						.show();
			} else if (!NetAccess.canUseNetWorkBaseApp(Correction.this)) {
				Toast.makeText(Correction.this, getString(R.string.nonet), Toast.LENGTH_SHORT)
						.show();
			} else {
				// With a null merchant nothing is sent and no message is shown.
				if(merchant!=null)
				if (hasLogin()) {//已经登录
					UtilCDialog.showProgress(Correction.this,
							R.string.processcommit);
					new Thread() {
						@Override
						public void run() {
							// The EditText is read again here, on the worker thread, and passed
							// through ConvertUtil.getUtf before sending.
							final String status = request.getResponse(
									merchant.getmSid(), uId, userName,
									ConvertUtil.getUtf(et_correct.getText()
											.toString()));// 参数，商家id，uid，username
							UtilCDialog.dismissProgress();
							Correction.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// An empty status shows a network error, "0" shows failure and
									// "1" shows success; any other value shows nothing.
									if (status.equals("")) {
										Toast.makeText(
												Correction.this,
												getString(R.string.neterror),
												Toast.LENGTH_SHORT).show();
									} else if (status.equals("0")) {// 提交失败
										Toast.makeText(Correction.this,
												getString(R.string.failurecommint),
												Toast.LENGTH_SHORT).show();
									} else if (status.equals("1")) {// 提交成功
										Toast.makeText(Correction.this,
												getString(R.string.successcommint),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Reloads uid and user name from preferences on each call. An empty uid counts as logged out:
	 * it starts LoginActivity, toasts and returns false, so the caller sends nothing.
	 */
	private boolean hasLogin() {
		uId = SharePrefensUtil.getUid(this);
		userName = SharePrefensUtil.getUserName(this);
		if (uId.equals("")) {
			Intent intent = new Intent(Correction.this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, getString(R.string.nologin), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
