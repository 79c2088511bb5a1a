/*
 * Stand-in for the android-wheel widget (not on Maven Central): only the members the app calls.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of one item; convertView is an earlier view of this adapter that may be reused.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
