/*
 * Runs a three-legged OAuth login in a WebView and keeps the access token pair. onCreate builds
 * the Signpost consumer and provider from ConfigUtil's key, secret and URLs, and then starts
 * RequestTokenTask, which loads the authorization page. When that page heads for the callback URL,
 * the WebViewClient hands the verifier to AccessTokenTask. Both tasks share mConsumer and
 * mProvider, so the request-token step must finish before the access-token step can succeed.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.oauth.ConfigUtil;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * 微博授权：按ConfigUtil当前微博的设置登录，保存该微博的token和secret
 */
public class AuthorizationAct extends Activity {

	private int mAuthType;
	private ConfigUtil mConf;
	private DefaultOAuthConsumer mConsumer;
	private DefaultOAuthProvider mProvider;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_ui);
		// Defaults to 2, so when the extra is missing the token is saved as sina.
		mAuthType = getIntent().getIntExtra("auth_type", 2);// 1:qq,2:sina
		mConf = ConfigUtil.getInstance();
		mConsumer = new DefaultOAuthConsumer(mConf.getAppKey(), mConf.getAppSecret());
		mProvider = new DefaultOAuthProvider(mConf.getRequestTokenUrl(),
				mConf.getAccessTokenUrl(), mConf.getAuthorizeUrl());
		mWebView = (WebView) findViewById(R.id.authorizationView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 授权页面跳回回调地址时取verifier换access token
				if (url.startsWith(mConf.getCallBackUrl())) {
					// Stopping keeps the WebView from loading the callback address itself; the
					// verifier comes from that URL's oauth_verifier query parameter.
					view.stopLoading();
					new AccessTokenTask().execute(Uri.parse(url).getQueryParameter("oauth_verifier"));
				}
			}
		});
		new RequestTokenTask().execute();
	}

	private void fail() {
		Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
		finish();
	}

	class RequestTokenTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Returns the authorization URL that carries the request token, or null on any
				// failure, which onPostExecute turns into fail().
				return mProvider.retrieveRequestToken(mConsumer, mConf.getCallBackUrl());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authUrl) {
			if (authUrl == null)
				fail();
			else
				mWebView.loadUrl(authUrl);
		}
	}

	class AccessTokenTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				mProvider.retrieveAccessToken(mConsumer, verifier[0]);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				fail();
				return;
			}
			// After retrieveAccessToken, mConsumer holds the access token and secret; type 1
			// stores them as qq, and any other value stores them as sina.
			if (mAuthType == 1)
				SharePrefensUtil.saveQqToken(AuthorizationAct.this, mConsumer.getToken(), mConsumer.getTokenSecret());
			else
				SharePrefensUtil.saveSinaToken(AuthorizationAct.this, mConsumer.getToken(), mConsumer.getTokenSecret());
			setResult(RESULT_OK);
			finish();
		}
	}
}
