/*
 * Stand-in for the android-wheel widget (not on Maven Central): only the members the app calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter whose items are one line of text each.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFFE0E0E0;
    /** sp */
    public static final int DEFAULT_TEXT_SIZE = 16;

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // not setSingleLine: its centring needs a window, and item views are drawn detached
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setText(getItemText(index));
        configureTextView(view, index);
        return view;
    }

    /** Lets a subclass style one item's view after its text is set. */
    protected void configureTextView(TextView view, int index) {
    }
}
