/*
 * Stand-in for the android-wheel widget (not on Maven Central): only the members the app calls.
 */
package kankan.wheel.widget;

/**
 * Told each time the wheel's current item changes, while dragging too.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
