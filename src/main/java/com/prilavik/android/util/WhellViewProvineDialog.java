package com.prilavik.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prilavik.android.R;
import com.prilavik.android.model.Province;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

/**
 * The province wheel and the city wheel of the picked province, on layout picker. The sure button
 * calls the given listener.
 */
public class WhellViewProvineDialog {
	private Dialog mDialog;
	private WheelView mProvinceWl;
	private WheelView mCityWl;

	public WhellViewProvineDialog(final List provinces, final Context context,
			View.OnClickListener listener) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.picker);
		mProvinceWl = (WheelView) mDialog.findViewById(R.id.province_wl);
		mCityWl = (WheelView) mDialog.findViewById(R.id.city_wl);
		mProvinceWl.setViewAdapter(new ProvinceWheelAdapter(context, provinces, 1));
		mCityWl.setViewAdapter(new ProvinceWheelAdapter(context,
				((Province) provinces.get(0)).mCitys, 2));
		mProvinceWl.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCityWl.setViewAdapter(new ProvinceWheelAdapter(context,
						((Province) provinces.get(newValue)).mCitys, 2));
				mCityWl.setCurrentItem(0);
			}
		});
		mDialog.findViewById(R.id.sure).setOnClickListener(listener);
	}

	public Dialog getWhellViewDialog() {
		return mDialog;
	}

	public int getmProvinceIndex() {
		return mProvinceWl.getCurrentItem();
	}

	public int getmCityIndex() {
		return mCityWl.getCurrentItem();
	}
}
