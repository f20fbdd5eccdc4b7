/*
 * Shows one activity's subject and its introduction as HTML in a WebView, with a back button and a
 * sign-up button that opens TakePartyActivity with the same model.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.model.ActivityModel;

public class PartyIntroduceActivity extends Activity implements
		View.OnClickListener {
	private Button mBackBt;
	private Button mRegistrationBt;
	private WebView webView;
	private ActivityModel model;
	/**
	 * The introduction replaces %1$s inside a page with a white background and black text.
	 */
	private String format ="<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>"
		+ "<body style='width:280px;height=4px;background-color:#ffffff' align='center'><font color=#000000 >%1$s</font></body>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partyintroduce_activitylayout);
		model = (ActivityModel) getIntent().getSerializableExtra("activity");
		// Without the "activity" extra the screen closes at once, before any view is looked up.
		if (model == null) {
			finish();
		} else {
			findView();
			fillDataToView();
		}
	}

	private void fillDataToView() {
		TextView textView = (TextView) findViewById(R.id.subject_tv);
		textView.setText(model.getmSubject());
		// With a null introduction the WebView is left empty instead of formatting the text
		// "null".
		if (model.getmIntroduce()!=null) {
			webView.loadDataWithBaseURL(null,
					String.format(format, model.getmIntroduce()), "text/html",
					"utf-8",null);
		}
		
	}

	private void findView() {
		mBackBt = (Button) findViewById(R.id.back_bt);
		mRegistrationBt = (Button) findViewById(R.id.sinup_bt);
		webView = (WebView) findViewById(R.id.webview);
		bindListenerToView();
	}

	private void bindListenerToView() {
		mBackBt.setOnClickListener(this);
		mRegistrationBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sinup_bt:
			Intent intent = new Intent(this, TakePartyActivity.class);
			// The model is passed on under the key "active_model".
			intent.putExtra("active_model", model);
			startActivity(intent);
			break;
		case R.id.back_bt:
			finish();
			break;
		default:
			break;
		}
	}

}
