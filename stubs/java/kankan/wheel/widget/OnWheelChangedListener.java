/*
 * Stand-in for the kankan wheel widget's change listener kankan.wheel.widget.OnWheelChangedListener,
 * which the code implements; no registry serves the widget.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** Called after the wheel's current item changes from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
