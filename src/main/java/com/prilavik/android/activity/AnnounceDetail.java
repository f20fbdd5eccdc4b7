/*
 * Shows one announcement from a list passed in the launching intent and lets the user swipe
 * between entries. onCreate reads the parcelable list and start index, then renders the chosen
 * entry's subject in the title and its content in a WebView through an HTML template. Touches on
 * the root layout feed a GestureDetector whose fling handler moves the shared postion index one
 * step and re-renders; the back button finishes.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.model.Infor;

import java.util.List;

public class AnnounceDetail extends Activity implements View.OnClickListener ,View.OnTouchListener{
	Button btn_back;
	TextView tv_title;
	WebView webView;
	RelativeLayout relative;
	GestureDetector gestureDetector;
	List<Infor> message;

	/**
	 * Index into message of the entry on screen; the fling handler keeps it between 0 and
	 * message.size()-1.
	 */
	int postion;
	/**
	 * Template whose %1$s placeholder receives an entry's mContent as-is, so any markup in the
	 * content is rendered.
	 */
	private String format  = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>"
			+"<body style='width:270px;height=4px;background-color:#294121' align='center'><font color=#ffffff >%1$s</font></body>";

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A horizontal movement over 10 pixels at more than 10 pixels per second counts as a
		 * swipe.
		 */
		private static  final int FLING_MIN_DISTANCE =10;
		private static final int FLING_MIN_VELOCITY =10;
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println("flling");
			// A right-to-left swipe advances; with 3 entries at postion 1 it moves to 2, and at 2
			// nothing changes because 2 is not below 2.
			if(e1.getX()-e2.getX()>FLING_MIN_DISTANCE&&Math.abs(velocityX)>FLING_MIN_VELOCITY )
			{
				if(postion<message.size()-1){
					postion++;
					Infor infor =message.get(postion);
					tv_title.setText(infor.mSubject);
					webView.loadDataWithBaseURL(null,String.format(format,infor.mContent) , "text/html", "utf-8", null);
				}
			}else if(e2.getX()-e1.getX()>FLING_MIN_DISTANCE&&Math.abs(velocityX)>FLING_MIN_VELOCITY&&postion>0)
			{
				postion--;
				Infor infor =message.get(postion);
				tv_title.setText(infor.mSubject);
				webView.loadDataWithBaseURL(null,String.format(format, infor.mContent), "text/html", "utf-8", null);

			}
			// Every fling is reported as consumed, even one that did not change the entry.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcedetail);
		relative =(RelativeLayout) findViewById(R.id.total);
		gestureDetector=new GestureDetector(this,new MyGestureListener());
		relative.setOnTouchListener(this);
		message = getIntent().getParcelableArrayListExtra("message");
		// Defaults to -1 when the extra is absent; the list lookup on the next line needs a valid
		// index, so callers must supply both "message" and "position".
		postion =getIntent().getIntExtra("position", -1);
		Infor infor =message.get(postion);
		Log.i("message length", message.size()+""+ postion);
		btn_back = (Button) findViewById(R.id.btnback);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.announcetitle);
		tv_title.setText(infor.mSubject);

		webView = (WebView) findViewById(R.id.webView);
		webView.loadDataWithBaseURL(null,String.format(format,infor.mContent) , "text/html", "utf-8", null);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Every touch on the root layout goes to the detector, and its return value decides
		// whether the layout consumes the event.
		return gestureDetector.onTouchEvent(arg1);
	}
}
