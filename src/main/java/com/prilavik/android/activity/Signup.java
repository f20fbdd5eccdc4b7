/*
 * Lets a logged-in user sign up for the merchant passed as the "signup" extra, sending the text
 * typed in the comment field. The request runs on a background thread behind a progress dialog.
 * mHandler then closes the dialog and shows a success toast when the server replies "1", or a
 * failure toast otherwise. A missing merchant closes the screen, and a user with no stored id is
 * sent to LoginActivity instead.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

public class Signup extends Activity implements View.OnClickListener{

	EditText et_content;
	Merchant merchant;
	MerchantRequest request = new MerchantRequest();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		merchant = (Merchant)getIntent().getSerializableExtra("signup");
		if(merchant == null ){
			this.finish();
		}else{
			System.out.println(merchant.getmSid());
			bindViews();
		}
	}

	private void bindViews() {
		et_content = (EditText)findViewById(R.id.comment);
		Button btn_back = (Button) findViewById(R.id.btnback);
		btn_back.setOnClickListener(this);
		Button btn_signup = (Button)findViewById(R.id.signup);
		btn_signup.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			this.finish();
			break;
		case R.id.signup:
			signup();
			break;
		default:// do nothing
			break;
		}	
	}
	
	private void signup() {
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An empty stored id means the user is not logged in. Otherwise the id is parsed with
		// Integer.valueOf on the worker thread.
		final String uId = SharePrefensUtil.getUid(this);
		if (uId.equals("")) {
			Toast.makeText(this, getString(R.string.nologin), Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			return;
		}

		UtilCDialog.showProgress(this, R.string.processloading);
		new Thread() {
			@Override
			public void run() {
				// Only the exact reply "1" counts as success; any other reply posts message 1.
				if(request.getSignUpInfo(merchant.getmSid(), Integer.valueOf(uId), ConvertUtil.getUtf(et_content.getText().toString()) ).equals("1")){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();

	}		

	/**
	 * Created on the main thread, so the toasts show there. The progress dialog is dismissed for
	 * every message, before the switch.
	 */
	Handler mHandler = new Handler() {                  
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(Signup.this,
						Signup.this.getString(R.string.sigusucce), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(Signup.this,
						Signup.this.getString(R.string.sigufaily), Toast.LENGTH_SHORT)
						.show();
				break;
			
			default:
				break;
			}
		}
		};
		
}
