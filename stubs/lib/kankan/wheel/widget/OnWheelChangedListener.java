/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener (Android wheel widget library).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
