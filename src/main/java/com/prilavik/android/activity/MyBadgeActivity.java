/*
 * Shows the badge screen as a grid with a back button. onCreate inflates the layout, findView
 * looks up both views and binds their listeners to this activity, and fillDataToView then sets a
 * GridListAdapter built with the list field on the grid.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.prilavik.android.R;
import com.prilavik.android.adapter.GridListAdapter;

import java.util.List;

/**
 * 我的徽章
 * 
 * 
 */
public class MyBadgeActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button mBackBt;
	private GridView mGridView;
	private List list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybrad_activitylayout);
		findView();
		fillDataToView();
	}

	private void fillDataToView() {
		mGridView.setAdapter(new GridListAdapter(this, 1, list));

	}

	/**
	 * Must run before fillDataToView, which sets the adapter on mGridView, and mGridView is null
	 * until it is looked up here.
	 */
	private void findView() {
		mBackBt = (Button) findViewById(R.id.back_bt);
		mGridView = (GridView) findViewById(R.id.gridview);
		bindListenerToView();
	}

	private void bindListenerToView() {
		mGridView.setOnItemClickListener(this);
		mBackBt.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		switch (arg2) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back_bt is the only id handled, so clicks from any other view do nothing.
		case R.id.back_bt:
			finish();
			break;
		}

	}

}
