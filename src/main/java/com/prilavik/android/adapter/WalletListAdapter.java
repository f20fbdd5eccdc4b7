/*
 * Binds a list of Voucher items to rows of the shared showlist layout, showing the subject as
 * title, an expiry line, and the voucher description as detail. Rows are recycled, and the image,
 * distance and rating widgets are hidden. Each text view is either filled or cleared on every
 * call, so a reused row does not show stale values. Unlike the party list, the row background is
 * left as the layout defines it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.model.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layInflater;
	private List<Voucher> vouchers;
	/**
	 * Formats expiry dates in the device's default time zone, since none is set.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public WalletListAdapter(Activity context,List<Voucher> vouchers) {
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
		this.vouchers = vouchers;
	}

	@Override
	public int getCount() {
		return vouchers.size();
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
		if(convertView==null){
			convertView=layInflater.inflate(R.layout.showlist, null);
		}
		RelativeLayout tContentRL = (RelativeLayout)convertView.findViewById(R.id.content_rl);
		ImageView tImageView =(ImageView)convertView.findViewById(R.id.imageview);
		TextView tDistanceTv = (TextView)convertView.findViewById(R.id.distance_tv);
		TextView lookTv = (TextView)convertView.findViewById(R.id.look_tv);
		RatingBar tRatingBar = (RatingBar)convertView.findViewById(R.id.rating_bar);
		TextView downNumTv = (TextView)convertView.findViewById(R.id.down_num_tv);
		tImageView.setVisibility(View.GONE);
		tDistanceTv.setVisibility(View.GONE);
		tRatingBar.setVisibility(View.GONE);
		
		TextView productName=(TextView)convertView.findViewById(R.id.product_name_tv);
		TextView tagTv=(TextView)convertView.findViewById(R.id.tag_tv);
		TextView detailTv=(TextView)convertView.findViewById(R.id.detail_tv);
		Voucher voucher = vouchers.get(position);
		if(voucher.getmSubject()!=null){
		productName.setText(voucher.getmSubject());
		}else{
			productName.setText("");
		}
		// An end time of zero leaves the line blank. Otherwise the seconds are turned into
		// milliseconds and the date is appended directly to the invalide_time text; for example,
		// 86400 gives that text followed by 1970-01-02 in UTC.
		if(voucher.getmEndtime()!=0){
			tagTv.setText(context.getString(R.string.invalide_time)+sdf.format(new Date(voucher.getmEndtime()*1000)));
		}else{
			tagTv.setText("");
		}
		
		if(voucher.getmDes()!=null){
			detailTv.setText(voucher.getmDes());
		}else{
			detailTv.setText("");
		}
		return convertView;
	}
}
