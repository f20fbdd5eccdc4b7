/*
 * Offers three ways to sign in: an account and password form handed to AsyncViewTask, an OAuth
 * flow through TAuthView whose result arrives as a "com.tencent.auth.BROWSER" broadcast handled by
 * AuthReceiver, and a "sina" flow prepared in ConfigUtil and run by AuthorizationAct. onCreate
 * registers the receiver and onDestroy unregisters it, so broadcasts are handled only while the
 * activity exists. Registration is started for result with code 1, and a RESULT_OK reply closes
 * this screen too. The forgot link opens forgetURL in a browser.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.util.AsyncViewTask;
import com.prilavik.android.util.NetAccess;
import com.prilavik.oauth.ConfigUtil;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent to TAuthView as the "callback" extra in auth.
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	// 设置回调注册广播接收器
	private AuthReceiver receiver;
	
	private RelativeLayout mQqLoginRel;
	private RelativeLayout mSinaLoginRel;
	private RelativeLayout mForgetPass;

	EditText etaccount;
	EditText etpassword;
	
	/**
	 * 1. 应用需要获取用户的授权，才可以申请OpenID和AccessToken，高级接口需要应用提交申请，才可以调用相关API。
	 */
	//自己申请的APPID，请正使用的时候填入。
	public String mAppid="222222";
	
	public String mOpenId;
	public String mAccessToken;
	/**
	 * Comma-separated permission list sent as the "scope" extra in auth.
	 */
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	/**
	 * Dialog id used by showDialog and dismissDialog and matched in onCreateDialog.
	 */
	public static final int PROGRESS = 0;
	
	/*
	 * 忘记密码login
	 */
	public String forgetURL = "http://www.community.example/member.php?act=login&op=forget";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlayout);

		Button btn = (Button) findViewById(R.id.btnlogin);
		btn.setOnClickListener(this);
		
		Button btnregister = (Button) findViewById(R.id.btnregister);
		btnregister.setOnClickListener(this);

		etaccount = (EditText) findViewById(R.id.txtaccount);
		etpassword = (EditText) findViewById(R.id.txtpassword);
		
		mQqLoginRel = (RelativeLayout) findViewById(R.id.qq_quick_login);
		mSinaLoginRel = (RelativeLayout) findViewById(R.id.sina_quick_login);
		mForgetPass = (RelativeLayout) findViewById(R.id.forgot);
		
		mQqLoginRel.setOnClickListener(this);
		mSinaLoginRel.setOnClickListener(this);
		mForgetPass.setOnClickListener(this);
		// The receiver must be registered before any auth flow starts so that its broadcast can
		// reach this activity.
		registerIntentReceivers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnregister: {
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 1 is checked in onActivityResult, so a successful registration also
			// finishes this screen.
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.btnlogin: {
			// verifyLoginData shows its own toast for an empty field, so a false return needs no
			// further message here.
			if (verifyLoginData()) {
				if (!NetAccess.canUseNetWorkBaseApp(this)) {
					Toast.makeText(this, getString(R.string.nonet),
							Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}
		}
			break;
		case R.id.sina_quick_login: {
			
			// ConfigUtil is reached through getInstance, and curWeibo is set to "sina" and
			// initialised before AuthorizationAct starts with auth_type 2.
			ConfigUtil conf_sina = ConfigUtil.getInstance();
			conf_sina.setCurWeibo("sina");
			conf_sina.initSinaData();
			Intent auth_intent_sina = new Intent(this, AuthorizationAct.class);
			auth_intent_sina.putExtra("auth_type", 2);
			startActivity(auth_intent_sina);
		
			break;
		}
		case R.id.qq_quick_login:
			auth(mAppid, "_self");
			break;
		case R.id.forgot: {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(forgetURL));
			startActivity(it);
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}
	
	private void getData() {
		// The entered account and password are passed as the task's parameters, with mode 1; the
		// request and its result are handled inside AsyncViewTask.
		AsyncViewTask asy = new AsyncViewTask(this, 1);
		asy.execute(etaccount.getText().toString(), etpassword
				.getText().toString());

	}
	
	private boolean verifyLoginData() {
		    if (etaccount.getText().toString().equals("")) {
			    Toast.makeText(this, R.string.uservalue,
					Toast.LENGTH_SHORT).show();
			    return false;
		    } else if (etpassword.getText().toString().equals("")) {
		    	Toast.makeText(this, R.string.passvalue,
					Toast.LENGTH_SHORT).show();
		    	return false;
		    }else {
		    	// go on and login
		    	return true;
		    }
	}
	
	/**
	 * 1. target有_self和_blank两种，_blank表示在浏览器中完成SSO的过程。_self表示在应用内完成SSO过程。
	 */
	private void auth(String client_id, String target) {
		Intent intent = new Intent(this, TAuthView.class);
		intent.putExtra("client_id", client_id);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target); // _self则表示在应用内，即WebView界面内完成登陆
		intent.putExtra("callback", CALLBACK);
		startActivity(intent);
	}
	
	/**
	 * 接收 com.tencent.auth.BROWSER 授权回调广播。
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			// The token and error branches below are independent, so a broadcast carrying both
			// runs both.
			Bundle exts = intent.getExtras();
			String raw = exts.getString("raw");
			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");

			Log.i(TAG,
					String.format("expires_in:%s", expires_in));

			if (access_token != null) {
				mAccessToken = access_token;
				// 异步请求openid
				showDialog(PROGRESS);
				// Both callbacks go through runOnUiThread before dismissing the progress dialog or
				// showing a message.
				TencentOpenAPI.openid(access_token, new Callback(){

					@Override
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable(){
							public void run(){
								dismissDialog(PROGRESS);
								TDebug.msg(msg, getApplicationContext());		
							}
						});
					}

					@Override
					public void onSuccess(final Object obj) {
						runOnUiThread(new Runnable(){
							public void run(){
								dismissDialog(PROGRESS);
								Toast.makeText(LoginActivity.this,((OpenId)obj).getOpenId() + "obj",Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}

			if (error_ret != null) {
				// 错误处理
				Toast.makeText(
						LoginActivity.this,
						"获取access token失败\n错误码: " + error_ret + "\n错误信息: "
								+ error_des, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than PROGRESS returns null.
		Dialog dialog = null;
		switch (id) {
			case PROGRESS:
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage("请求中,请稍等...");
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.tencent.auth.BROWSER");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	

}
