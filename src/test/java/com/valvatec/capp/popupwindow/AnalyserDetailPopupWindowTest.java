/*
 * Checks that the analyser detail popup shows a point analyser's mark type in its max and min
 * switches, and that it writes each switch change back into that analyser's bean. Each test builds
 * a real activity under Robolectric. It wraps a bean in an AnalyserPoint sized 640 by 480 and
 * binds it with setAnalysersInterface. Then it reads or clicks the switches, which it finds in the
 * popup's content view.
 */
package com.valvatec.capp.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.view.SwitchButton;
import com.valvatec.modules.analyser.AnalyserPoint;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyserDetailPopupWindowTest {

    @Test
    public void switchingAMarkRewritesTheAnalysersMarkType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyserBean bean = new AnalyserBean();
        bean.setAnalyserType(AnalyserType.POINT);
        bean.setMarkType(AnalyserMarkType.HIGH);
        AnalyserPoint point = new AnalyserPoint(activity, 640, 480, bean);

        AnalyserDetailPopupWindow popup = new AnalyserDetailPopupWindow(activity);
        // A one-element array, so the anonymous listener can count calls while the local reference
        // stays effectively final.
        final int[] changes = new int[1];
        popup.setAnalyserDetailPopupWindowListener(new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
            @Override
            public void onMarkTypeChange() {
                changes[0]++;
            }
        });
        popup.setAnalysersInterface(point);

        SwitchButton max = (SwitchButton) popup.getContentView().findViewById(R.id.place_max_analyser_switchview);
        SwitchButton min = (SwitchButton) popup.getContentView().findViewById(R.id.place_min_analyser_switchview);
        // A HIGH mark shows as max on and min off.
        assertTrue(max.isChecked());
        assertFalse(min.isChecked());
        // The marker label reads the analyser's title followed by the marker string resource.
        assertEquals(point.getTitle() + activity.getString(R.string.marker),
                ((TextView) popup.getContentView().findViewById(R.id.tv_marker)).getText().toString());

        // Trace: HIGH with min switched on becomes HIGH_LOW. Switching max off then leaves LOW.
        // Two clicks give two listener calls.
        min.performClick();
        assertEquals(AnalyserMarkType.HIGH_LOW, bean.getMarkType());
        max.performClick();
        assertEquals(AnalyserMarkType.LOW, bean.getMarkType());
        assertEquals(2, changes[0]);
    }

    @Test
    public void rebindingToAnAnalyserWithNoMarkClearsTheSwitches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyserDetailPopupWindow popup = new AnalyserDetailPopupWindow(activity);
        AnalyserBean shown = new AnalyserBean();
        shown.setAnalyserType(AnalyserType.POINT);
        // The popup first shows an analyser marked HIGH_AVG_LOW, so any state left from it would
        // show after rebinding.
        shown.setMarkType(AnalyserMarkType.HIGH_AVG_LOW);
        popup.setAnalysersInterface(new AnalyserPoint(activity, 640, 480, shown));
        AnalyserBean bean = new AnalyserBean();
        bean.setAnalyserType(AnalyserType.POINT);
        bean.setMarkType(AnalyserMarkType.NONE);
        popup.setAnalysersInterface(new AnalyserPoint(activity, 640, 480, bean));

        SwitchButton max = (SwitchButton) popup.getContentView().findViewById(R.id.place_max_analyser_switchview);
        SwitchButton min = (SwitchButton) popup.getContentView().findViewById(R.id.place_min_analyser_switchview);
        // Bound to a NONE analyser, max reads off.
        assertFalse(max.isChecked());
        // Clicking min from NONE gives LOW alone, with nothing carried over from the earlier
        // analyser.
        min.performClick();
        assertEquals(AnalyserMarkType.LOW, bean.getMarkType());
    }
}
