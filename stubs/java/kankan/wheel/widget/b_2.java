/*
 * Stand-in for the kankan wheel widget's change listener, under the obfuscated name
 * kankan.wheel.widget.b_2 that the code implements; no registry serves the widget.
 */
package kankan.wheel.widget;

public interface b_2 {
	/** Called after the wheel's current item changes from oldValue to newValue. */
	void a(WheelView wheel, int oldValue, int newValue);
}
