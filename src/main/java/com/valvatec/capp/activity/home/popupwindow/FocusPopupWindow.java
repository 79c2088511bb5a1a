package com.valvatec.capp.activity.home.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valvatec.capp.R;
import com.valvatec.capp.http.ClientManager;

/**
 * The live screen's focus popup: auto focus, or the lens a step nearer or farther. Each order goes
 * to the camera; the listener is told when focusing starts and when the camera has answered.
 * In landscape it stands as a column at the screen's edge, in portrait as a row below the icon.
 */
public class FocusPopupWindow extends PopupWindow {

    /** Focus orders of ClientManager.sendFocus. */
    private static final int FOCUS_AUTO = 0;
    private static final int FOCUS_NEAR = 1;
    private static final int FOCUS_FAR = 2;

    public interface FocusPopupWindowListener {
        void startFocus();

        void endFocus();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FocusPopupWindowListener mListener;
    private boolean isFocusing;

    public FocusPopupWindow(Context context, boolean isLandscape) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(
                isLandscape ? R.layout.popupwindow_focus_land : R.layout.popupwindow_focus, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        bind(contentView.findViewById(R.id.focus_auto), FOCUS_AUTO);
        bind(contentView.findViewById(R.id.focus_near), FOCUS_NEAR);
        bind(contentView.findViewById(R.id.focus_far), FOCUS_FAR);
    }

    public void setFocusPopupWindowListener(FocusPopupWindowListener listener) {
        mListener = listener;
    }

    private void bind(View button, final int type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus(type);
            }
        });
    }

    private void focus(int type) {
        // one order at a time
        if (isFocusing) {
            return;
        }
        isFocusing = true;
        if (mListener != null) {
            mListener.startFocus();
        }
        ClientManager.getInstance().sendFocus(type, new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFocusing = false;
                        if (mListener != null) {
                            mListener.endFocus();
                        }
                    }
                });
            }
        });
    }
}
