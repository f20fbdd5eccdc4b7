/*
 * Shows the mypay layout, whose only handled control is a return button that closes the screen.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilavik.android.R;

public class Pay extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypay);
		Button btn_back = (Button) findViewById(R.id.btnreturn);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Clicks from any other view are ignored.
		if (arg0.getId() == R.id.btnreturn) {
			finish();
		}
	}

}
