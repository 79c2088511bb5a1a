package com.valvatec.capp.activity.pdf.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvatec.capp.R;

/**
 * Tip on the report screen: swipe to change pages, tap a text to edit it. Closed by its button, a
 * tap outside or back; the listener hears of it.
 */
public class PdfGuideTipPopupWindow extends PopupWindow {

    private PdfGuideTipPopupWindowListener mListener;

    public interface PdfGuideTipPopupWindowListener {
        void onDismiss();
    }

    public PdfGuideTipPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_pdf_guide_tip, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.pdf_guide_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public void setPdfGuideTipPopupWindowListener(PdfGuideTipPopupWindowListener listener) {
        mListener = listener;
    }
}
