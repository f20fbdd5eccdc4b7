/*
 * Binds a list of ActivityModel items to rows of the showlist layout. getView reuses a recycled
 * row when one is passed in and hides the image, distance and rating widgets. It then fills three
 * text views with the subject and the formatted end and begin times. The list given to the
 * constructor is kept by reference and read on every getCount and getView call.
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
import com.prilavik.android.model.ActivityModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PartyListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layInflater;
	private List<ActivityModel> models;
	/**
	 * One pattern is shared by both times, and no zone is set, so the day shown follows the
	 * device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public PartyListAdapter(Activity context,List<ActivityModel> models) {
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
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
		// A row is inflated only when the list has none to recycle; otherwise the old row's
		// widgets are overwritten below.
		if(convertView==null){
			convertView=layInflater.inflate(R.layout.showlist, null);
		}
		RelativeLayout tContentRl=(RelativeLayout)convertView.findViewById(R.id.content_rl);
		ImageView tImageView =(ImageView)convertView.findViewById(R.id.imageview);
		TextView tDistanceTv = (TextView)convertView.findViewById(R.id.distance_tv);
		TextView lookTv = (TextView)convertView.findViewById(R.id.look_tv);
		RatingBar tRatingBar = (RatingBar)convertView.findViewById(R.id.rating_bar);
		TextView downNumTv = (TextView)convertView.findViewById(R.id.down_num_tv);
		
		tContentRl.setBackgroundResource(R.drawable.rect_gradient);
		tImageView.setVisibility(View.GONE);
		tDistanceTv.setVisibility(View.GONE);
		tRatingBar.setVisibility(View.GONE);
		
		TextView productName=(TextView)convertView.findViewById(R.id.product_name_tv);
		TextView tagTv=(TextView)convertView.findViewById(R.id.tag_tv);
		TextView detailTv=(TextView)convertView.findViewById(R.id.detail_tv);
		ActivityModel model = models.get(position);
		// Each text is cleared in its else branch so that a recycled row never keeps the previous
		// item's value.
		if(model.getmSubject()!=null){
		productName.setText(model.getmSubject());
		}else{
			productName.setText("");
		}
		// Zero means no time. Otherwise the value is in seconds: 86400 becomes 86400000 ms, which
		// formats as 1970-01-02 in UTC and is inserted into the end_time format string.
		if(model.getmEndtime()!=0){
			String str = context.getString(R.string.end_time);
			tagTv.setText(String.format(str , sdf.format(new Date(model.getmEndtime()*1000))));
		}else{
			tagTv.setText("");
		}
		if(model.getmBegintime()!=0){
			String str = context.getString(R.string.start_time);
			detailTv.setText(String.format(str ,sdf.format(new Date(model.getmBegintime()*1000))));
		}else{
			detailTv.setText("");
		}
		return convertView;
	}
}
