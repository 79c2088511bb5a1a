/*
 * Drives every control on SettingActivity, then reads each value back through AppSettingManager
 * and AppUnitManager, the same readers the other screens use. Radio buttons and toggles are
 * clicked, and the PDF header is set as text. A second SettingActivity, built afterwards, must
 * show the stored choices as checked, so the settings have to outlive the first activity instance.
 */
package com.valvatec.capp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachControlChangesTheSettingTheScreensRead() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The activity serves as the Context for the static readers, so they read the same stored
        // settings the screen wrote.
        Context c = activity;
        ((RadioButton) activity.findViewById(R.id.setting_fahrenheit)).performClick();
        ((RadioButton) activity.findViewById(R.id.setting_inch)).performClick();
        ((RadioButton) activity.findViewById(R.id.setting_map_google)).performClick();
        ((RadioButton) activity.findViewById(R.id.setting_pdf_template_3)).performClick();
        ((RadioButton) activity.findViewById(R.id.setting_video_irgd)).performClick();
        // These views are clicked as toggles; the assertions below expect centre T to end up off
        // and both analyse flags on.
        activity.findViewById(R.id.setting_centre_t).performClick();
        activity.findViewById(R.id.setting_analyze).performClick();
        activity.findViewById(R.id.setting_analyze_avg).performClick();
        ((EditText) activity.findViewById(R.id.setting_pdf_head)).setText("Plant 4");

        // With Fahrenheit chosen, 100 °C must convert to 100 * 9 / 5 + 32 = 212.
        assertEquals(212f, AppUnitManager.convertCByAppUnit(c, 100f), 0.01f);
        assertEquals("in", AppUnitManager.getDistanceUnit(c));
        assertEquals(Constants.MAP_GOOGLE, AppSettingManager.getMapCategory(c));
        // The third template button maps to index 2, so the index is zero-based.
        assertEquals(2, AppSettingManager.getPdfTemplateIndex(c));
        assertEquals(Constants.MEDIA_TYPE_VIDEO_IRGD, AppSettingManager.getVideoType(c));
        assertFalse(AppSettingManager.getCentreTStatus(c));
        assertTrue(AppSettingManager.getAnalyzeStatus(c));
        assertTrue(AppSettingManager.getAvgAnalyzeStatus(c));
        assertEquals("Plant 4", AppSettingManager.getPDFHeadString(c));

        // a new visit shows what was chosen
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.setting_fahrenheit)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.setting_pdf_template_3)).isChecked());
    }
}
