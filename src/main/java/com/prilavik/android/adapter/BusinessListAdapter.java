/*
 * Binds a list of Voucher objects to voucher_list_item rows and caches each row's views in a
 * BussinessViewHolder stored as the row's tag. The type given at construction decides which views
 * a row shows: type 1 hides the icon, distance and rating and shows the look and download-count
 * views. Each bind fills the name, download count, description and area/category text from the
 * voucher at that position.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.model.Voucher;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layInflater;
	
	private List<Voucher> mList;
	private int mType;
	
	public  BusinessListAdapter(Activity context, int type, List<Voucher> list){
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
		
		mType = type;
		mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BussinessViewHolder bussiness;
		// Views and visibility are set up only when a row is first inflated, and a recycled row
		// gets them back from its tag. This works because mType never changes after construction.
		if (convertView == null) {
			convertView = layInflater.inflate(R.layout.voucher_list_item,
					null);
			bussiness = new BussinessViewHolder();
			bussiness.icon = (ImageView) convertView.findViewById(R.id.imageview);
			bussiness.name = (TextView) convertView
					.findViewById(R.id.product_name_tv);
			bussiness.distance = (TextView) convertView
					.findViewById(R.id.distance_tv);
			bussiness.look = (TextView) convertView.findViewById(R.id.look_tv);
			bussiness.rating = (RatingBar) convertView
					.findViewById(R.id.rating_bar);
			bussiness.downnum = (TextView) convertView
					.findViewById(R.id.down_num_tv);
			bussiness.detail = (TextView) convertView
					.findViewById(R.id.detail_tv);

			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			bussiness.roud = (TextView) convertView.findViewById(R.id.tag_tv);

			if (mType == 1) {
				bussiness.icon.setVisibility(View.GONE);
				bussiness.distance.setVisibility(View.GONE);
				bussiness.look.setVisibility(View.VISIBLE);
				bussiness.rating.setVisibility(View.GONE);
				bussiness.downnum.setVisibility(View.VISIBLE);
			}

			convertView.setTag(bussiness);
		} else {
			bussiness = (BussinessViewHolder) convertView.getTag();
		}

		System.out.println(bussiness.look.getWidth());

		bussiness.name.setText(mList.get(position).getmSubject());

		// downtxt is a format string filled with the voucher's print count. The result is wrapped
		// in parentheses, so a count of 12 shows as that text inside "(" and ")".
		String donwcount = String.format(
				context.getString(R.string.downtxt),
				mList.get(position).getmPrints());

		bussiness.downnum.setText("(" + donwcount + ")");

		bussiness.detail.setText(mList.get(position).getmDes());

		// Area and category are joined with a run of spaces and shown together in the single tag
		// text view.
		String roundAndFood = mList.get(position).getmCouponArea()
				+ "        "
				+ mList.get(position).getmCouponCategory();

		bussiness.roud.setText(roundAndFood);

		return convertView;
	}

	class BussinessViewHolder {
		ImageView icon;
		TextView name;
		TextView distance;
		TextView look;
		RatingBar rating;
		TextView downnum;

		TextView detail;
		TextView roud;
	}
}
