/*
 * Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter (Android wheel widget library):
 * the items of a WheelView, as texts.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();
}
