/*
 * Builds a two-wheel picker dialog in which the items on the second wheel depend on the item
 * chosen on the first. The public constructor wraps string arrays in TextAdapter, while the
 * package constructor takes a first adapter and a factory for second adapters, which
 * WhellViewProvineDialog also uses. Both paths end in one setup that inflates the layout, starts
 * the second wheel on the list for item 0, and swaps that list whenever the first wheel changes.
 * Callers show getWhellViewDialog() and read both indexes from inside the sure button's listener.
 */
package com.prilavik.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.function.IntFunction;

import com.prilavik.android.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Two wheels on layout picker: the first lists first[], the second the names second[i] of the item i
 * picked on the first. The sure button calls the given listener.
 */
public class WhellViewDialog {
	private Dialog mDialog;
	private WheelView mProvinceWl;
	private WheelView mCityWl;

	public WhellViewDialog(String[] first, final String[][] second, final Context context,
			View.OnClickListener listener) {
		// second[index] is wrapped only when the first wheel lands on that index, so second needs
		// an entry for every index of first.
		this(context, new TextAdapter(context, first), index -> new TextAdapter(context, second[index]), listener);
	}

	/** The second wheel shows the adapter that {@code second} gives for the item picked on the first. */
	WhellViewDialog(Context context, AbstractWheelTextAdapter first,
			final IntFunction<AbstractWheelTextAdapter> second, View.OnClickListener listener) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.picker);
		mProvinceWl = (WheelView) mDialog.findViewById(R.id.province_wl);
		mCityWl = (WheelView) mDialog.findViewById(R.id.city_wl);
		mProvinceWl.setViewAdapter(first);
		// Index 0 is requested here, so first must hold at least one item.
		mCityWl.setViewAdapter(second.apply(0));
		mProvinceWl.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCityWl.setViewAdapter(second.apply(newValue));
				// Resetting to 0 keeps the second index inside the new list, which may be shorter;
				// for example, sitting at item 15 of a 20-item list and then switching to a 3-item
				// list lands on item 0 instead of running past the end.
				mCityWl.setCurrentItem(0);
			}
		});
		// The listener receives no indexes; it has to read them through getmProvinceIndex and
		// getmCityIndex.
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

	/**
	 * Shows one string per row straight from the array it was given, so getItemsCount is that
	 * array's length.
	 */
	static class TextAdapter extends AbstractWheelTextAdapter {
		private String[] mItems;

		TextAdapter(Context context, String[] items) {
			super(context);
			mItems = items;
		}

		@Override
		public CharSequence getItemText(int index) {
			return mItems[index];
		}

		@Override
		public int getItemsCount() {
			return mItems.length;
		}
	}
}
