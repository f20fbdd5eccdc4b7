/*
 * Shows a fixed array of labels as rows of the personallist_item layout. Each position gets its
 * own background, and positions 2 and 3 also show a share on/off indicator read from stored
 * tokens. getView inflates a fresh row on every call, so no styling from another position can
 * carry over.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.util.SharePrefensUtil;

public class PersonalListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layInflater;
	private String[] mContent;
	public PersonalListAdapter(Activity context,String[] content) {
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
		mContent = content;
	}

	@Override
	public int getCount() {
		return mContent.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=layInflater.inflate(R.layout.personallist_item,null);
		TextView tMoreNameTv=(TextView)v.findViewById(R.id.more_name_tv);
		TextView tCityNameTv=(TextView)v.findViewById(R.id.city_name_tv);
		ImageView tTagIv=(ImageView)v.findViewById(R.id.tag_iv);
		ImageView tArrowIv=(ImageView)v.findViewById(R.id.arrow_iv);
		RelativeLayout tContentRl=(RelativeLayout)v.findViewById(R.id.content_rl);
		tMoreNameTv.setText(mContent[position]);

		// The background rules run in order and later ones win. With 5 labels, row 0 gets
		// storedetailcontentbg (set at the end), row 1 a white colour, row 2 line_top, row 3
		// line_center and row 4 line_bottom. With only 4 labels, row 3 is the last row and gets
		// line_bottom instead.
		if(position == getCount()-1 || position == 1){
			tContentRl.setBackgroundResource(R.drawable.line_bottom);
		}else if(position !=0){
			tContentRl.setBackgroundResource(R.drawable.line_center);
		}
		if(position == 1){
			// setBackgroundColor replaces the line_bottom drawable set just above.
			tContentRl.setBackgroundColor(Color.WHITE);
			tMoreNameTv.setTextColor(Color.rgb(107, 0, 40));
			tArrowIv.setVisibility(View.INVISIBLE);
		}else if(position == 2){
			tTagIv.setVisibility(View.VISIBLE);
			String token = SharePrefensUtil.getSinaToken(context);
			// An empty token shows the disabled drawable and tags the arrow "off"; any other token
			// shows the enabled drawable and tags it "on", so the tag always matches the image.
			if(token.equals("")){
				tArrowIv.setBackgroundResource(R.drawable.diable_share);
				tArrowIv.setTag("off");
			}else{
				tArrowIv.setBackgroundResource(R.drawable.enable_share);
				tArrowIv.setTag("on");
			}
			tContentRl.setBackgroundResource(R.drawable.line_top);
		}else if(position == 3){
			tTagIv.setVisibility(View.VISIBLE);
			String token = SharePrefensUtil.getQqToken(context);
			if(token.equals("")){
				tArrowIv.setBackgroundResource(R.drawable.diable_share);
				tArrowIv.setTag("off");
			}else{
				tArrowIv.setBackgroundResource(R.drawable.enable_share);
				tArrowIv.setTag("on");
			}
			// Row 3 swaps the tag image for its own drawable; row 2 keeps the one from the layout.
			tTagIv.setBackgroundResource(R.drawable.tencent_icon);
		}
		// This is placed last so that row 0's background also overrides the line_bottom set
		// earlier when the array has a single label.
		if(position == 0){
			tContentRl.setBackgroundResource(R.drawable.storedetailcontentbg);
		}
		return v;
	}

}
