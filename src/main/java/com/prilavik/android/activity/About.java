/*
 * Shows an about screen with a title, a tappable web-address label, the installed version name and
 * a bundled HTML page in a WebView. All taps go through the single onClick: the back button
 * finishes the activity, the address label opens the site in a browser and the version label opens
 * a store search for this package. AsyRequest fetches JSON in the background and keeps its
 * "advice" string, showing a progress dialog that onPostExecute dismisses.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.util.UrlUtil;
import com.prilavik.android.util.UtilCDialog;

import org.json.JSONObject;

public class About extends Activity implements View.OnClickListener {

	private TextView versionTv;
	private TextView netAddressTv;
	private TextView mTitleTv;
	private TextView content_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		mTitleTv = (TextView) findViewById(R.id.title_tv);
		netAddressTv = (TextView) findViewById(R.id.net_address_tv);
		versionTv = (TextView) findViewById(R.id.version_tv);

		content_tv = (TextView) findViewById(R.id.content_tv);

		mTitleTv.setText(R.string.about);
		Button btn_back = (Button) findViewById(R.id.btnreturn);
		btn_back.setOnClickListener(this);
		// The anchor has an empty href, so the label only looks like a link; the browser is opened
		// by onClick, not by the HTML.
		netAddressTv.setText(Html
				.fromHtml("<font><a href=''> http://www.dealsite.example</a></font>"));
		netAddressTv.setOnClickListener(this);

		String curVersion = getString(R.string.curVersion);
		PackageInfo pinfo;
		// The version label gets its text and click listener only if the package lookup succeeds;
		// otherwise it keeps its layout text and taps on it do nothing.
		try {
			pinfo = this.getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String versionName = pinfo.versionName;
			versionTv.setText(curVersion + versionName);
			versionTv.setOnClickListener(this);
		} catch (PackageManager.NameNotFoundException e) {

		}
		init();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnreturn:
			this.finish();
			break;
		case R.id.net_address_tv:
			String url = "http://www.dealsite.example";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.version_tv:
			try {
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// Searches the store by this app's own package name, so the user lands on its
				// listing.
				installIntent.setData(Uri.parse("market://search?q=pname:"
						+ getPackageName()));
				startActivity(installIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		default:
			break;
		}
	}

	/**
	 * Loads the page from the app's assets folder, so it needs no network.
	 */
	void init() {
		WebView v = (WebView) findViewById(R.id.webView);
		v
		.loadUrl("file:///android_asset/aboutus.html");
		 
	}

	class AsyRequest extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			UtilCDialog.showProgress(About.this, R.string.processloading);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String urlAddress = "http://www.dealsite.example/mobile/mb_advice.php";
			String result = UrlUtil.urlConnection(urlAddress);
			// A null or empty response, a body that is not JSON, or JSON without an "advice"
			// string all end as a null result.
			if (result != null && result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					result = jsonObject.getString("advice");
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
			} else {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			UtilCDialog.dismissProgress();
		}
	}
}
