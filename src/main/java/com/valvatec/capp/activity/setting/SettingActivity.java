/*
 * Shows each setting stored by AppSettingManager in its control and writes a change back as soon
 * as the control reports it. Every control is set to its stored value before its listener is
 * attached, so filling the screen writes nothing back. The max, min and average switches are
 * enabled only while the analyse switch is on. A report logo is picked through the content picker
 * and copied to a fixed file in the app's logo folder, and that file's path is stored. An empty
 * path means no logo.
 */
package com.valvatec.capp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Config;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.view.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's settings (AppSettingManager): units, the map, what a recording keeps, the centre
 * temperature, the marks new
 * analysers take, and the PDF report's header, footer, template, logo and guide tip. Each change
 * is kept at once.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Tells the logo picker's result apart in onActivityResult.
     */
    private static final int REQUEST_LOGO = 1;
    /**
     * A fixed name, so each new logo overwrites the last copy.
     */
    private static final String LOGO_FILE_NAME = "report_logo";

    /**
     * Kept as fields because enableMarks changes all three together.
     */
    private SwitchButton mMaxSwitch, mMinSwitch, mAvgSwitch;
    private TextView mLogo;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void init() {
        findViewById(R.id.setting_back).setOnClickListener(this);

        RadioGroup temperatureUnit = (RadioGroup) findViewById(R.id.setting_temperature_unit);
        // Index 1 is Fahrenheit; any other stored value shows Celsius.
        temperatureUnit.check(AppSettingManager.getTemperatureUnitIndex(this) == 1
                ? R.id.setting_fahrenheit : R.id.setting_celsius);
        temperatureUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Celsius is stored as 0.
                AppSettingManager.putTemperatureUnitIndex(mContext, checkedId == R.id.setting_fahrenheit ? 1 : 0);
            }
        });

        RadioGroup distanceUnit = (RadioGroup) findViewById(R.id.setting_distance_unit);
        // Index 1 is inches; any other value shows metres.
        distanceUnit.check(AppSettingManager.getDistanceUnitIndex(this) == 1
                ? R.id.setting_inch : R.id.setting_metre);
        distanceUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppSettingManager.putDistanceUnitIndex(mContext, checkedId == R.id.setting_inch ? 1 : 0);
            }
        });

        RadioGroup map = (RadioGroup) findViewById(R.id.setting_map);
        // Only MAP_GOOGLE selects the Google option; any other stored value shows Guide.
        map.check(Constants.MAP_GOOGLE.equals(AppSettingManager.getMapCategory(this))
                ? R.id.setting_map_google : R.id.setting_map_guide);
        map.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppSettingManager.putMapCategory(mContext,
                        checkedId == R.id.setting_map_google ? Constants.MAP_GOOGLE : Constants.MAP_GUIDE);
            }
        });

        RadioGroup videoType = (RadioGroup) findViewById(R.id.setting_video_type);
        // Only MEDIA_TYPE_VIDEO_IRGD selects IRGD; every other stored type shows MP4.
        videoType.check(AppSettingManager.getVideoType(this) == Constants.MEDIA_TYPE_VIDEO_IRGD
                ? R.id.setting_video_irgd : R.id.setting_video_mp4);
        videoType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppSettingManager.putVideoType(mContext, checkedId == R.id.setting_video_irgd
                        ? Constants.MEDIA_TYPE_VIDEO_IRGD : Constants.MEDIA_TYPE_VIDEO_MP4);
            }
        });

        SwitchButton centre = (SwitchButton) findViewById(R.id.setting_centre_t);
        // Checked before the listener is attached, so loading the stored state does not write it
        // back.
        centre.setCheckedImmediately(AppSettingManager.getCentreTStatus(this));
        centre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putCentreTStatus(mContext, isChecked);
            }
        });

        // the three marks count only while the analyse marks are on
        SwitchButton analyze = (SwitchButton) findViewById(R.id.setting_analyze);
        mMaxSwitch = (SwitchButton) findViewById(R.id.setting_analyze_max);
        mMinSwitch = (SwitchButton) findViewById(R.id.setting_analyze_min);
        mAvgSwitch = (SwitchButton) findViewById(R.id.setting_analyze_avg);
        analyze.setCheckedImmediately(AppSettingManager.getAnalyzeStatus(this));
        mMaxSwitch.setCheckedImmediately(AppSettingManager.getMaxAnalyzeStatus(this));
        mMinSwitch.setCheckedImmediately(AppSettingManager.getMinAnalyzeStatus(this));
        mAvgSwitch.setCheckedImmediately(AppSettingManager.getAvgAnalyzeStatus(this));
        // Set once from the stored state; the analyse listener keeps it in step afterwards.
        enableMarks(analyze.isChecked());
        analyze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putAnalyzeStatus(mContext, isChecked);
                // The three mark settings keep their stored values; only their switches are greyed
                // out.
                enableMarks(isChecked);
            }
        });
        mMaxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putMaxAnalyzeStatus(mContext, isChecked);
            }
        });
        mMinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putMinAnalyzeStatus(mContext, isChecked);
            }
        });
        mAvgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putAvgAnalyzeStatus(mContext, isChecked);
            }
        });

        EditText head = (EditText) findViewById(R.id.setting_pdf_head);
        // Filled before the watcher is added so the initial text is not written back. After that,
        // every edit writes the whole text.
        head.setText(AppSettingManager.getPDFHeadString(this));
        head.addTextChangedListener(new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                AppSettingManager.putPDFHeadString(mContext, s.toString());
            }
        });
        EditText tail = (EditText) findViewById(R.id.setting_pdf_tail);
        tail.setText(AppSettingManager.getPDFTailString(this));
        tail.addTextChangedListener(new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                AppSettingManager.putPDFTailString(mContext, s.toString());
            }
        });

        final int[] templates = {R.id.setting_pdf_template_1, R.id.setting_pdf_template_2, R.id.setting_pdf_template_3};
        RadioGroup template = (RadioGroup) findViewById(R.id.setting_pdf_template);
        int index = AppSettingManager.getPdfTemplateIndex(this);
        // A stored index outside 0..2 shows the first template but leaves the stored value as it
        // is until the user picks one.
        template.check(templates[index >= 0 && index < templates.length ? index : 0]);
        template.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its position, so the second button stores 1.
                for (int i = 0; i < templates.length; i++) {
                    if (templates[i] == checkedId) {
                        AppSettingManager.putPdfTemplateIndex(mContext, i);
                    }
                }
            }
        });

        SwitchButton pdfGuide = (SwitchButton) findViewById(R.id.setting_pdf_guide);
        pdfGuide.setCheckedImmediately(AppSettingManager.getPdfGuideSwitchStatus(this));
        pdfGuide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingManager.putPdfGuideSwitchStatus(mContext, isChecked);
            }
        });

        mLogo = (TextView) findViewById(R.id.setting_logo);
        mLogo.setOnClickListener(this);
        findViewById(R.id.setting_logo_default).setOnClickListener(this);
        showLogo();

        ((TextView) findViewById(R.id.setting_storage)).setText(CommonUtil.getAbsoluteEnvironmentRootPath(this));
    }

    private void enableMarks(boolean enabled) {
        mMaxSwitch.setEnabled(enabled);
        mMinSwitch.setEnabled(enabled);
        mAvgSwitch.setEnabled(enabled);
        // Disabled switches are drawn at 30% opacity.
        float alpha = enabled ? 1f : 0.3f;
        mMaxSwitch.setAlpha(alpha);
        mMinSwitch.setAlpha(alpha);
        mAvgSwitch.setAlpha(alpha);
    }

    private void showLogo() {
        String path = AppSettingManager.getLogoPicPath(this);
        // An empty path shows the no-logo text; otherwise only the file's name is shown.
        mLogo.setText(path.isEmpty() ? getString(R.string.setting_logo_none) : new File(path).getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                // Back plays the slide-from-left transition.
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.setting_logo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_LOGO);
                break;
            case R.id.setting_logo_default:
                // An empty path returns the report to no logo; the copied file is left where it
                // is.
                AppSettingManager.putLogoPicPath(this, "");
                showLogo();
                break;
            default:
                break;
        }
    }

    /** The picked picture is copied into the app's logo folder and that copy becomes the logo. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without a Uri changes nothing.
        if (requestCode != REQUEST_LOGO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File folder = new File(CommonUtil.getAbsoluteEnvironmentRootPath(this), Config.REPORT_FORM_LOGO_PATH_RELATIVE);
        // If the folder cannot be made, opening the output fails and ends in the same failure
        // message.
        folder.mkdirs();
        File logo = new File(folder, LOGO_FILE_NAME);
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(logo)) {
            // A null stream from the resolver is turned into an I/O error so it reaches the
            // failure message.
            if (in == null) {
                throw new IOException("no picture");
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            showToast(R.string.setting_logo_failed);
            // On failure the stored path stays as it was.
            return;
        }
        // Stored only after the copy has finished and both streams are closed.
        AppSettingManager.putLogoPicPath(this, logo.getPath());
        showLogo();
    }

    /**
     * Before and on methods are empty, so each watcher needs only afterTextChanged.
     */
    private abstract static class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
