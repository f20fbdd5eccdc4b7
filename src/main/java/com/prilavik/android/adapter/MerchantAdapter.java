/*
 * Binds a list of Merchant objects to recomend_list_item rows, and its context must be a
 * MainActivity. Each bind reads MainActivity's static showBitmap and mLocation fields: showBitmap
 * decides whether a thumbnail is fetched through AsyncImage, and mLocation is used to compute a
 * distance. A row shows name, rating, area and category. Type 2 rows can also show a voucher icon
 * for merchants with coupons. Type 1, fixed at construction, hides the icon, distance, voucher
 * icon and rating.
 */
package com.prilavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.prilavik.android.util.AsyncImage;
import com.prilavik.android.util.ConvertUtil;

import java.util.List;

public class MerchantAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layInflater;

	private List<Merchant> mList;
	private int mType;
	private MainActivity mMainActivity;

	public MerchantAdapter(Activity context, int type, List<Merchant> list) {
		this.context = context;
		layInflater = LayoutInflater.from(context);
		mType = type;
		mList = list;
		// The cast throws ClassCastException unless the activity passed in is a MainActivity.
		mMainActivity = (MainActivity) context;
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
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantViewHolder bussiness;
		// Holder fields and the type 1 visibility are set only when a row is first inflated, and
		// later binds reuse them through the tag.
		if (convertView == null) {
			convertView = layInflater.inflate(R.layout.recomend_list_item,
					null);
			bussiness = new MerchantViewHolder();
			bussiness.icon = (ImageView) convertView
					.findViewById(R.id.imageview);
			bussiness.name = (TextView) convertView
					.findViewById(R.id.product_name_tv);
			bussiness.distance = (TextView) convertView
					.findViewById(R.id.distance_tv);
			bussiness.ticket = (ImageView) convertView
					.findViewById(R.id.voucheriv);
			bussiness.look = (TextView) convertView.findViewById(R.id.look_tv);
			bussiness.rating = (RatingBar) convertView
					.findViewById(R.id.rating_bar);
			bussiness.downnum = (TextView) convertView
					.findViewById(R.id.down_num_tv);

			bussiness.roud = (TextView) convertView.findViewById(R.id.tag_tv);

			if (mType == 1) {
				bussiness.icon.setVisibility(View.GONE);
				bussiness.distance.setVisibility(View.GONE);
				bussiness.ticket.setVisibility(View.GONE);
				bussiness.look.setVisibility(View.VISIBLE);
				bussiness.rating.setVisibility(View.GONE);
				bussiness.downnum.setVisibility(View.VISIBLE);
			}
			convertView.setTag(bussiness);
		} else {
			bussiness = (MerchantViewHolder) convertView.getTag();
		}
		System.out.println(mList.get(position).getmThumb());
		final Merchant merchant = mList.get(position);
		final ImageView icon_copy = bussiness.icon;

		Bitmap bitmap;
		// The static MainActivity.showBitmap decides on every bind whether thumbnails load (never
		// for type 1). When it is off, the icon is hidden.
		if (MainActivity.showBitmap && mType != 1) {
			icon_copy.setVisibility(View.VISIBLE);
			icon_copy.setTag(merchant);
			// A non-null return is shown immediately, a null one clears the recycled icon. Otherwise
			// the callback sets the bitmap on the captured icon view when it arrives, unless the
			// view has since been bound to another merchant.
			bitmap = AsyncImage.getInstance().AsyncMerchanImage(1,
					merchant.getmSid(), new AsyncImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, int sid) {
							if (icon_copy.getTag() == merchant)
								icon_copy.setImageBitmap(bmp);
						}
					}, merchant.getmThumb());

			bussiness.icon.setImageBitmap(bitmap);

		} else
			icon_copy.setVisibility(View.GONE);

		bussiness.name.setText(merchant.getmName());

		// Distance is shown only when a location is known and both merchant coordinates are
		// non-zero. A zero latitude or longitude is treated as missing, and the text is then
		// cleared.
		if (MainActivity.mLocation != null && merchant.getmMapLat() != 0.0
				&& merchant.getmMapLng() != 0.0) {
			int dis = ConvertUtil.GetDistance(MainActivity.mLocation.getLatitude(), MainActivity.mLocation
					.getLongitude(), merchant.getmMapLat(), merchant
					.getmMapLng());
			// Above 10000 metres a fixed over-10km label is shown, and from 0 to 10000 the metres
			// are shown, so 2350 gives 2350m. A negative result sets nothing, so the row keeps
			// whatever text it already had.
			if (dis > 10000)
				bussiness.distance.setText("大于10km");
			else if (dis >= 0 && dis <= 10000)
				bussiness.distance.setText(dis + "m");

		} else
			bussiness.distance.setText("");

		// The average sort is turned into a float through its string form, so 4.5 becomes 4.5f.
		bussiness.rating.setRating(Float.parseFloat(String.valueOf(merchant
				.getmAvgSort())));

		System.out.println("round>>>" + merchant.getmSubjectCategoryName()
				+ merchant.getmSubJectArea());
		String roundAndFood = merchant.getmSubJectArea()
				+ "        "
				+ merchant.getmSubjectCategoryName();
		bussiness.roud.setText(roundAndFood);
		// The voucher icon is set on every bind, so a recycled row never keeps the previous
		// merchant's state. The icon shows only for type 2 with at least one coupon.
		if ((merchant.getmCoupons() > 0) && mType == 2)
			bussiness.ticket.setVisibility(View.VISIBLE);
		else
			bussiness.ticket.setVisibility(View.GONE);

		return convertView;
	}

	class MerchantViewHolder {
		ImageView icon;
		TextView name;
		TextView distance;
		TextView look;
		RatingBar rating;
		TextView downnum;
		TextView roud;

		ImageView ticket;
	}
}
