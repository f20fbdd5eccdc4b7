/*
 * Specialises the two-wheel picker for provinces: the first wheel shows the list of Province
 * objects through ProvinceWheelAdapter, and each turn of it rebuilds the second wheel from the
 * picked province's mCitys.
 */
package com.prilavik.android.util;

import android.content.Context;
import android.view.View;

import com.prilavik.android.model.Province;

import java.util.List;

import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

/**
 * The province wheel and the city wheel of the picked province, on layout picker. The sure button
 * calls the given listener.
 */
public class WhellViewProvineDialog extends WhellViewDialog {

	public WhellViewProvineDialog(final List provinces, final Context context,
			View.OnClickListener listener) {
		// Every element of provinces must be a Province, because the city factory casts the
		// element whenever the first wheel turns.
		super(context, new ProvinceWheelAdapter(context, provinces, 1), index -> new ProvinceWheelAdapter(
				context, ((Province) provinces.get(index)).mCitys, 2), listener);
	}
}
