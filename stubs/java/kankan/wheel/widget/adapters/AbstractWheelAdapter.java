/*
 * Stand-in for the android-wheel widget (not on Maven Central): only the members the app calls.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the wheels that show this adapter and tells them when its data changed.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Redraws every wheel showing this adapter. Public: the parameter views call it from another
     * package after changing the selection marks.
     */
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
