/*
 * A small popup offering two clear actions, one for all analysers and one for a single analyser. A
 * tap on either layout is forwarded straight to the registered listener's matching method.
 * Deciding what each action removes is left to that listener.
 */
package com.valvatec.capp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valvatec.capp.R;
import com.valvatec.capp.view.ClickFramelayout;

public class DelectAnalyserPopupWindow extends PopupWindow
{
    private static final String TAG = "DelectAnalyserPopupWindow";
    private static final boolean DEBUG = false;
    /**
     * This must be set before the popup is shown. Both click handlers call it without a null
     * check.
     */
    private AnalyserDelectPopupWindowListener analyserDelectPopupWindowListener;

    private Context mContext;
    private ClickFramelayout mDelectAllLayout;
    private ClickFramelayout mDelectSingleLayout;

    public DelectAnalyserPopupWindow(Context context)
    {
        super(context);

        this.mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.clear_analyze_popupwindow, null);

        mDelectAllLayout = (ClickFramelayout) contentView.findViewById(R.id.all_object_clear_layout);
        mDelectSingleLayout = (ClickFramelayout) contentView.findViewById(R.id.single_object_clear_layout);

        setContentView(contentView);
        setAnimationStyle(R.style.info_popup);
        setFocusable(true);
        setOutsideTouchable(true);

        // A transparent background keeps the popup's own layout as the only visible surface, while
        // still allowing outside touches to dismiss it.
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setListener();
    }

    /**
     * Each handler forwards its tap to the listener. Neither one dismisses the popup, so closing
     * it is up to the caller or an outside touch.
     */
    private void setListener()
    {
        mDelectAllLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                analyserDelectPopupWindowListener.delectAllAnalyze();
            }
        });

        mDelectSingleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                analyserDelectPopupWindowListener.delectSingleAnalyze();
            }
        });
    }

    public void setAnalyserDelectPopupWindowListener(AnalyserDelectPopupWindowListener analyserDelectPopupWindowListener)
    {
        this.analyserDelectPopupWindowListener = analyserDelectPopupWindowListener;
    }

    public interface AnalyserDelectPopupWindowListener
    {
        void delectAllAnalyze();

        void delectSingleAnalyze();
    }
}
