/*
 * Stand-in for kankan.wheel.widget.WheelView (Android wheel widget library): a vertical wheel that
 * shows the current item in its middle with the items around it; tapping an item turns the wheel
 * to it.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	/**
	 * Always five rows here, where the library's WheelView lets setVisibleItems change the count.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mListeners = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Takes only an AbstractWheelTextAdapter, where the library's setViewAdapter takes any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		showItems();
		for (OnWheelChangedListener listener : mListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void showItems() {
		removeAllViews();
		for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 8, 0, 8);
			if (i >= 0 && i < mAdapter.getItemsCount()) {
				final int index = i;
				item.setText(mAdapter.getItemText(i));
				item.setOnClickListener(v -> setCurrentItem(index));
			}
			if (i == mCurrentItem) {
				item.setTypeface(Typeface.DEFAULT_BOLD);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
