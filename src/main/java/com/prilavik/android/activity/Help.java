/*
 * Shows help text loaded from Const.HELPURL in a scrollable view. onCreate sets the title and
 * scrolling, then starts AsyRequest. AsyRequest fetches the URL in the background, takes the
 * "help" string from the returned JSON, and renders it as HTML on the UI thread.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.UrlUtil;
import com.prilavik.android.util.UtilCDialog;

import org.json.JSONObject;

/**
 * 帮助
 */
public class Help extends Activity implements View.OnClickListener {
	private TextView mTitleTv;
	private TextView mContentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the about layout; only the title text is changed to help.
		this.setContentView(R.layout.about);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mContentTv = (TextView) findViewById(R.id.content_tv);

		mTitleTv.setText(R.string.help);
		// Lets the TextView scroll its own text without a surrounding ScrollView.
		mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		Button btn_back = (Button) findViewById(R.id.btnreturn);
		btn_back.setOnClickListener(this);

		new AsyRequest().execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnreturn:
			finish();
			break;

		default:
			break;
		}

	}

	class AsyRequest extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			UtilCDialog.showProgress(Help.this, R.string.processloading);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = UrlUtil.urlConnection(Const.HELPURL);

			String content = null;
			// A null or empty reply, or JSON that does not yield a "help" string, leaves content
			// null. Parse errors are printed and not rethrown.
			if (result != null && result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					content = jsonObject.getString("help");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			UtilCDialog.dismissProgress();
			// On null the dialog is still dismissed and the view keeps its layout text; no error
			// is shown.
			if (result != null) {
				mContentTv.setText(Html.fromHtml(result));
			}
		}
	}
}
