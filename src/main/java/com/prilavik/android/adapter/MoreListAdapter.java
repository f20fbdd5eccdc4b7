/*
 * Builds the rows of a grouped settings-style list from a string array, inflating a fresh
 * morelist_item view at every position without reusing convertView. Each row's background depends
 * on its position so that rows form visual groups. Row 4's arrow shows an on or off image that
 * reflects the stored pull status.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.util.SharePrefensUtil;

public class MoreListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layInflater;

	private String[] mContent;

	public MoreListAdapter(Activity context, String[] content) {
		this.context = context;
		layInflater = LayoutInflater.from(context);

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = layInflater.inflate(R.layout.morelist_item, null);
		TextView tMoreNameTv = (TextView) view.findViewById(R.id.more_name_tv);
		TextView tCityNameTv = (TextView) view.findViewById(R.id.city_name_tv);
		final LinearLayout tSpaceLinear = (LinearLayout) view
				.findViewById(R.id.space_linear);
		ImageView arrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
		RelativeLayout tContentRl = (RelativeLayout) view
				.findViewById(R.id.content_rl);
		tMoreNameTv
				.setText(mContent[position]);

		// The last row and row 4 get a bottom edge, and every other row except 0 gets a middle
		// edge, while row 0 keeps the layout's default. With 8 rows, rows 4 and 7 get bottom edges
		// and rows 1 to 3, 5 and 6 get middle edges.
		if (position == getCount() - 1 || position == 4)
			tContentRl.setBackgroundResource(R.drawable.line_bottom);
		else if (position != 0)
			tContentRl.setBackgroundResource(R.drawable.line_center);

		// Row 5 then switches to a top edge and reveals the spacer, which starts a new group below
		// row 4.
		if (position == 5) {
			tContentRl.setBackgroundResource(R.drawable.line_top);
			tSpaceLinear.setVisibility(View.VISIBLE);
			tContentRl.bringToFront();
		}

		if (position == 4) {
			final boolean pullStatus = SharePrefensUtil.getPullStatus(context);
			if (!pullStatus) {
				arrowIv.setBackgroundResource(R.drawable.diable_share);
				// The tag records the shown state as the string on or off, alongside the matching
				// image.
				arrowIv.setTag("off");
			} else {
				arrowIv.setBackgroundResource(R.drawable.enable_share);
				arrowIv.setTag("on");
			}
		}

		return view;
	}
}
