/*
 * A popup with three switches (maximum, minimum, average) that edits the mark type of one
 * analyser's bean. setAnalysersInterface must run before the user touches a switch, because the
 * switch handlers write to the bean it supplies. That method seeds the switches from one of two
 * sources. When the global analyze setting is on, it uses the stored per-switch settings and
 * writes the combined mark type into the bean. Otherwise it uses the bean's current mark type.
 * Each switch change updates its boolean field, recomputes the bean's mark type from all three,
 * and then notifies the optional listener.
 */
package com.valvatec.capp.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.R;
import com.valvatec.capp.view.SwitchButton;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

public class AnalyserDetailPopupWindow extends PopupWindow
{
    private static final String TAG = "AnalyserDetailPopupWind";
    private static final boolean DEBUG = false;
    private Context mContext;
    private TextView mMarkTextView;
    private SwitchButton mMaxSwitchButton;
    private SwitchButton mMinSwitchButton;
    private SwitchButton mAvgSwitchButton;
    /**
     * These mirror the three switches. setTempStatus combines them into a mark type, so each
     * switch handler updates its own field before calling it.
     */
    private boolean maxSwitchButtonStatus;
    private boolean minSwitchButtonStatus;
    private boolean avgSwitchButtonStatus;

    /**
     * This may stay null. When set, it is called after every switch change, once the bean's mark
     * type has been updated.
     */
    private AnalyserDetailPopupWindowListener analyserDetailPopupWindowListener;
    /**
     * The bean whose mark type the switches edit. It is null until setAnalysersInterface supplies
     * one.
     */
    private AnalyserBean analyserBean;
    private AnalysersInterface analysersInterface;

    public interface AnalyserDetailPopupWindowListener
    {
        void onMarkTypeChange();
    }

    public void setAnalyserDetailPopupWindowListener(AnalyserDetailPopupWindowListener analyserDetailPopupWindowListener)
    {
        this.analyserDetailPopupWindowListener = analyserDetailPopupWindowListener;
    }

    public AnalyserDetailPopupWindow(Context context)
    {
        super(context);

        this.mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_analyser_marker, null);

        mMarkTextView = (TextView) contentView.findViewById(R.id.tv_marker);
        mMaxSwitchButton = (SwitchButton) contentView.findViewById(R.id.place_max_analyser_switchview);
        mMinSwitchButton = (SwitchButton) contentView.findViewById(R.id.place_min_analyser_switchview);
        mAvgSwitchButton = (SwitchButton) contentView.findViewById(R.id.place_avg_analyser_switchview);

        setContentView(contentView);
        setAnimationStyle(R.style.info_popup);
        // A non-null background lets the focusable popup be dismissed by an outside touch on older
        // platform releases.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setListener();
    }

    private void setListener()
    {
        mMaxSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The order matters: record the switch state, rewrite the bean's mark type, then
                // notify. A listener that reads the bean therefore sees the new type.
                maxSwitchButtonStatus = isChecked;
                setTempStatus();
                if (analyserDetailPopupWindowListener != null)
                {
                    analyserDetailPopupWindowListener.onMarkTypeChange();
                }
            }
        });

        mMinSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                minSwitchButtonStatus = isChecked;
                setTempStatus();
                if (analyserDetailPopupWindowListener != null)
                {
                    analyserDetailPopupWindowListener.onMarkTypeChange();
                }
            }
        });

        mAvgSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                avgSwitchButtonStatus = isChecked;
                setTempStatus();
                if (analyserDetailPopupWindowListener != null)
                {
                    analyserDetailPopupWindowListener.onMarkTypeChange();
                }
            }
        });
    }

    /**
     * Maps the three flags to a mark type. The eight branches cover all eight on/off combinations,
     * so exactly one matches. For example, max on, min off and avg on gives HIGH_AVG. It
     * dereferences analyserBean, so it needs setAnalysersInterface to have run first.
     */
    private void setTempStatus()
    {
        if (maxSwitchButtonStatus && !minSwitchButtonStatus && !avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.HIGH);
        }
        else if (!maxSwitchButtonStatus && minSwitchButtonStatus && !avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.LOW);
        }
        else if (!maxSwitchButtonStatus && !minSwitchButtonStatus && avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.AVG);
        }
        else if (maxSwitchButtonStatus && minSwitchButtonStatus && !avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_LOW);
        }
        else if (maxSwitchButtonStatus && !minSwitchButtonStatus && avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG);
        }
        else if (!maxSwitchButtonStatus && minSwitchButtonStatus && avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.LOW_AVG);
        }
        else if (maxSwitchButtonStatus && minSwitchButtonStatus && avgSwitchButtonStatus)
        {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG_LOW);
        }
        else if (!maxSwitchButtonStatus && !minSwitchButtonStatus && !avgSwitchButtonStatus)
        {
            // With all three switches off, the bean gets NONE rather than keeping its previous
            // type.
            analyserBean.setMarkType(AnalyserMarkType.NONE);
        }
    }

    public void setAnalysersInterface(AnalysersInterface analysersInterface)
    {
        // A null argument is ignored. The earlier interface, bean and switch states are kept.
        if (analysersInterface != null)
        {
            this.analysersInterface = analysersInterface;
            analyserBean = analysersInterface.getAnalyserEntity();
            // The global analyze setting chooses the source of the switch states: the stored
            // per-switch settings, or the mark type already held by the bean.
            if (AppSettingManager.getAnalyzeStatus(mContext))
            {

                maxSwitchButtonStatus = AppSettingManager.getMaxAnalyzeStatus(mContext);
                mMaxSwitchButton.setCheckedImmediately(maxSwitchButtonStatus);

                minSwitchButtonStatus = AppSettingManager.getMinAnalyzeStatus(mContext);
                mMinSwitchButton.setCheckedImmediately(minSwitchButtonStatus);

                avgSwitchButtonStatus = AppSettingManager.getAvgAnalyzeStatus(mContext);
                mAvgSwitchButton.setCheckedImmediately(avgSwitchButtonStatus);

                // In the settings branch the bean's type is rewritten from the switches so the two
                // agree. The other branch derives the switches from the bean, so it needs no
                // write-back.
                setTempStatus();
            }
            else
            {
                // This reverses the setTempStatus mapping. Each of its eight mark types sets the
                // matching switch pattern, for example LOW_AVG sets max off, min on and avg on.
                switch (analyserBean.getMarkType())
                {
                    case NONE:
                        maxSwitchButtonStatus = false;
                        mMaxSwitchButton.setCheckedImmediately(false);
                        minSwitchButtonStatus = false;
                        mMinSwitchButton.setCheckedImmediately(false);
                        avgSwitchButtonStatus = false;
                        mAvgSwitchButton.setCheckedImmediately(false);
                        break;
                    case HIGH:
                        maxSwitchButtonStatus = true;
                        mMaxSwitchButton.setCheckedImmediately(true);
                        minSwitchButtonStatus = false;
                        mMinSwitchButton.setCheckedImmediately(false);
                        avgSwitchButtonStatus = false;
                        mAvgSwitchButton.setCheckedImmediately(false);
                        break;
                    case LOW:
                        maxSwitchButtonStatus = false;
                        mMaxSwitchButton.setCheckedImmediately(false);
                        minSwitchButtonStatus = true;
                        mMinSwitchButton.setCheckedImmediately(true);
                        avgSwitchButtonStatus = false;
                        mAvgSwitchButton.setCheckedImmediately(false);
                        break;
                    case AVG:
                        maxSwitchButtonStatus = false;
                        mMaxSwitchButton.setCheckedImmediately(false);
                        minSwitchButtonStatus = false;
                        mMinSwitchButton.setCheckedImmediately(false);
                        avgSwitchButtonStatus = true;
                        mAvgSwitchButton.setCheckedImmediately(true);
                        break;
                    case HIGH_LOW:
                        maxSwitchButtonStatus = true;
                        mMaxSwitchButton.setCheckedImmediately(true);
                        minSwitchButtonStatus = true;
                        mMinSwitchButton.setCheckedImmediately(true);
                        avgSwitchButtonStatus = false;
                        mAvgSwitchButton.setCheckedImmediately(false);
                        break;
                    case HIGH_AVG:
                        maxSwitchButtonStatus = true;
                        mMaxSwitchButton.setCheckedImmediately(true);
                        minSwitchButtonStatus = false;
                        mMinSwitchButton.setCheckedImmediately(false);
                        avgSwitchButtonStatus = true;
                        mAvgSwitchButton.setCheckedImmediately(true);
                        break;
                    case LOW_AVG:
                        maxSwitchButtonStatus = false;
                        mMaxSwitchButton.setCheckedImmediately(false);
                        minSwitchButtonStatus = true;
                        mMinSwitchButton.setCheckedImmediately(true);
                        avgSwitchButtonStatus = true;
                        mAvgSwitchButton.setCheckedImmediately(true);
                        break;
                    case HIGH_AVG_LOW:
                        maxSwitchButtonStatus = true;
                        mMaxSwitchButton.setCheckedImmediately(true);
                        minSwitchButtonStatus = true;
                        mMinSwitchButton.setCheckedImmediately(true);
                        avgSwitchButtonStatus = true;
                        mAvgSwitchButton.setCheckedImmediately(true);
                        break;
                }
            }
            // The heading is the analyser's title with the marker string resource appended
            // directly, with no separator.
            mMarkTextView.setText(analysersInterface.getTitle() + mContext.getResources().getString(R.string.marker));
        }
    }
}
