/*
 * Backs a grid of gift cells built from the grid_item layout, with each cell's four text views
 * cached in a GridViewHolder tag. With type 2 it shows one cell per Gift in mList, with name,
 * exchange count, price and a thumbnail loaded through AsyncImage. Any other type reports ten
 * cells and binds no data. For those types only each new cell's title colour and badge label are
 * set.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavik.android.R;
import com.prilavik.android.model.Gift;
import com.prilavik.android.util.AsyncImage;

import java.util.List;

public class GridListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layInflater;
	
	private List mList;
	private int mType;
	
	public GridListAdapter(Activity context,  int type, List mData){
		this.context = context;
		layInflater = LayoutInflater.from(context);
		
		mType = type;
		mList = mData;
	}
	
	@Override
	public int getCount() {
		// Type 2 counts mList and treats null as empty. Every other type reports 10 cells whatever
		// mList holds.
		if (mType == 2)
			return mList == null ? 0 : mList.size();
			else
				return 10;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		// A recycled view that has no tag is rebuilt as if it were new.
		if (convertView == null || convertView.getTag() == null) {
			holder = new GridViewHolder();
			convertView = layInflater.inflate(R.layout.grid_item, null);
			holder.tv_img = (TextView) convertView.findViewById(R.id.tv_bg);
			holder.tv_title = (TextView) convertView.findViewById(R.id.title_name_tv);
			holder.tv_point = (TextView) convertView.findViewById(R.id.weath_tv);
			holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
			// Type 1 gives the image view a fixed text label and a light red title. Other types
			// reveal the point and count views and use a black title.
			if (mType == 1){			
				holder.tv_img.setText("最新");
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.light_red));
			}else
			{
				holder.tv_point.setVisibility(View.VISIBLE);
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));				
			}
			
			convertView.setTag(holder);
		}else
			holder = (GridViewHolder) convertView.getTag();
		
		if (mType ==2){
			final Gift g = (Gift)mList.get(position);	
			
			final TextView iv_bg = holder.tv_img;							
			// The callback compares tags by reference, so it applies the image only while this
			// exact Gift object is still tagged on the view.
			iv_bg.setTag(g);
			// A non-null return is applied at once, a null one restores the cell's own background.
			// Otherwise the callback later sets the background on the TextView captured in iv_bg,
			// unless the cell has since been bound to another gift.
			Bitmap bitmap = AsyncImage
				.getInstance().AsyncMerchanImage(3,
						g.getmGiftId(), new AsyncImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, int sid) {
								Drawable drawable = new BitmapDrawable(
										bmp);
								if (iv_bg.getTag() == g)
									iv_bg.setBackgroundDrawable(drawable);
							}
						}, g.getmThumb());

				if (null != bitmap) {
					Drawable drawable = new BitmapDrawable(bitmap);
					holder.tv_img.setBackgroundDrawable(drawable);
				} else
					holder.tv_img.setBackgroundResource(R.drawable.grid_item_selector);

			holder.tv_title.setText(g.getmGiftName());
			// exchangenum and exchangepoint are format strings filled with the gift's count and
			// price and then rendered through Html.fromHtml.
			holder.tv_num.setText(Html.fromHtml(String.format(
				context.getString(R.string.exchangenum), g.getmNum())));
			holder.tv_point.setText(Html.fromHtml(String.format(
				context.getString(R.string.exchangepoint), g.getmPrice())));
		}
		return convertView;
	}
	
	
	class GridViewHolder
	{
		TextView tv_img;
		TextView tv_title;
		TextView tv_point;
		TextView tv_num;
	}

}
