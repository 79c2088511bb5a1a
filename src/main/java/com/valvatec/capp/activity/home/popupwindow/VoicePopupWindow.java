/*
 * Builds the intercom popup from the landscape or portrait layout and shows it at its content's
 * size over a transparent background. The hold-to-talk button turns a press into onTouchDown and
 * the release or cancel into onTouchUp. The isTalking flag ensures an up event is reported only
 * after a down that reached the listener. The setters after the constructor change only the
 * button's flag, text and background and the receive line's text and colour. They are called from
 * outside; the popup itself uses them once, to set its starting look.
 */
package com.valvatec.capp.activity.home.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * The live screen's voice intercom popup: a hold-to-talk button (down starts talking, up ends it)
 * and a line that tells whether the camera is talking. While the camera talks the button is
 * forbidden and does not react.
 */
public class VoicePopupWindow extends PopupWindow {

    public interface VoicePopupWindowListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Kept so the receive-line setters can look up colours from resources.
     */
    private final Context mContext;
    private final TextView mHoldToTalk;
    private final TextView mReceiveTalk;
    private VoicePopupWindowListener mListener;
    /**
     * Checked only on ACTION_DOWN, so it decides whether a new press starts talking.
     */
    private boolean isHoldToTalkEnable = true;
    /**
     * True from a down that reached the listener until the next up or cancel; it keeps onTouchDown
     * and onTouchUp in pairs.
     */
    private boolean isTalking;

    @SuppressLint("ClickableViewAccessibility")
    public VoicePopupWindow(Context context, boolean isLandscape) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(
                isLandscape ? R.layout.popupwindow_voice_land : R.layout.popupwindow_voice, null);
        setContentView(contentView);
        // Focusable with outside touch on and a background set, so a touch outside the popup
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        mHoldToTalk = (TextView) contentView.findViewById(R.id.voice_hold_to_talk);
        mReceiveTalk = (TextView) contentView.findViewById(R.id.voice_receive_talk);
        mHoldToTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action strips pointer-index bits, so the cases match even with more
                // than one finger.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isHoldToTalkEnable && mListener != null) {
                            isTalking = true;
                            mListener.onTouchDown();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like up, so a gesture taken away from the button still
                    // ends the talk.
                    case MotionEvent.ACTION_CANCEL:
                        if (isTalking && mListener != null) {
                            isTalking = false;
                            mListener.onTouchUp();
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed so the button keeps getting the move, up and cancel
                // events of the gesture it started.
                return true;
            }
        });
        // Sets the starting look: the normal button and the "no talk received" line.
        setHoldToTalkNormal();
        setReceiveTalkUnreceived();
    }

    public void setVoicePopupWindowListener(VoicePopupWindowListener listener) {
        mListener = listener;
    }

    /** Whether holding the button starts talking. */
    public void setHoldToTalkEnable(boolean enable) {
        isHoldToTalkEnable = enable;
        // Sets both the flag the touch listener reads and the view's own enabled state.
        mHoldToTalk.setEnabled(enable);
    }

    public void setHoldToTalkNormal() {
        mHoldToTalk.setText(R.string.hold_to_talk);
        mHoldToTalk.setBackgroundResource(R.drawable.voice_talk_normal);
    }

    /** Held: the user's speech is being sent. */
    public void setHoldToTalkSending() {
        mHoldToTalk.setText(R.string.release_to_stop_talking);
        mHoldToTalk.setBackgroundResource(R.drawable.voice_talk_sending);
    }

    /** The camera is talking: no talk from this side. */
    public void setHoldToTalkForbade() {
        mHoldToTalk.setText(R.string.camera_is_talking);
        mHoldToTalk.setBackgroundResource(R.drawable.voice_talk_forbade);
    }

    public void setReceiveTalkReceiving() {
        mReceiveTalk.setText(R.string.receiving_talk);
        mReceiveTalk.setTextColor(mContext.getResources().getColor(R.color.info_text_color));
    }

    public void setReceiveTalkUnreceived() {
        mReceiveTalk.setText(R.string.no_talk_received);
        mReceiveTalk.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
