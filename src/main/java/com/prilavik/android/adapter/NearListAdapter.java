/*
 * Binds nearby Merchant objects to search result rows and caches each row's views in a
 * NearViewHolder tag. Each bind sets name, area with category, and rating. It also shows a voucher
 * badge when the merchant has coupons and a sign image when its marks equal "0". Distance is
 * computed against the static MainActivity.mLocation.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.activity.MainActivity;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.util.ConvertUtil;

import java.util.List;

public class NearListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layInflater;
	
	private List<Merchant> mMerchants;
	
	public NearListAdapter(Activity context, List<Merchant> merchants){
		this.context = context;
		layInflater = LayoutInflater.from(context);
		
		mMerchants = merchants;
	}
	@Override
	public int getCount() {
		// A null merchant list counts as empty.
		return mMerchants != null ? mMerchants.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NearViewHolder viewHolder;
		if (convertView == null){
			convertView = layInflater.inflate(R.layout.searchcontent_item_layout, null);
			viewHolder = new NearViewHolder();
			viewHolder.img_tic = (ImageView) convertView.findViewById(R.id.img_tic);
			viewHolder.img_sign = (ImageView) convertView.findViewById(R.id.img_sign);
			viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			viewHolder.rode_name = (TextView) convertView.findViewById(R.id.rode_name);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (NearViewHolder) convertView.getTag();
		
		final Merchant merchant = mMerchants.get(position);
		
		viewHolder.store_name.setText(merchant.getmName());
		viewHolder.rode_name.setText(merchant.getmSubJectArea() + "     " +merchant.getmSubjectCategoryName());
		viewHolder.rating.setRating((float)merchant.getmAvgSort());
		// Any non-zero coupon count shows the badge, negative counts included.
		if (merchant.getmCoupons() != 0)
			viewHolder.img_tic.setVisibility(View.VISIBLE);
		else 
			viewHolder.img_tic.setVisibility(View.GONE);
		
		
		// getmSubjectMarks must not be null here. Only the exact string "0" shows the sign image.
		if (merchant.getmSubjectMarks().equals("0"))
			viewHolder.img_sign.setVisibility(View.VISIBLE);
		else 
			viewHolder.img_sign.setVisibility(View.GONE);
		
		
		//计算距离
		if (MainActivity.mLocation != null && merchant.getmMapLat() != 0. && merchant.getmMapLng() != 0.){
				// A zero coordinate counts as missing. Above 10000 m the over string plus 10km is
				// shown, and from 0 to 10000 the metres are shown, so 800 gives 800m.
				int dis = ConvertUtil.GetDistance(MainActivity.mLocation.getLatitude(), 
						MainActivity.mLocation.getLongitude(), 
						merchant.getmMapLat(), merchant.getmMapLng());
				if (dis > 10000)
					viewHolder.distance.setText(context.getString(R.string.over) + "10km");
				else if (dis >= 0 && dis <= 10000)
					viewHolder.distance.setText(dis + "m");
				
			} else
				viewHolder.distance.setText("");

		return convertView;
	}

	class NearViewHolder {
		ImageView img_tic;
		ImageView img_sign;
		TextView store_name;
		TextView rode_name;
		TextView distance;
		RatingBar rating;
	}
}
