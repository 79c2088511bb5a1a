/*
 * Stand-in for the android-wheel widget (not on Maven Central): only the members the app calls.
 */
package kankan.wheel.widget;

/**
 * Told when the user starts dragging a wheel and when the wheel has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
