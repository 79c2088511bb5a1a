package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * Spinning progress with a message, shown while the app works; the app closes it, not the user.
 */
public class DialogCircleProgress extends Dialog {

    public DialogCircleProgress(Context context, String message) {
        super(context, R.style.parts_dialog);
        setContentView(R.layout.dialog_circle_progress);
        ((TextView) findViewById(R.id.dialog_progress_message)).setText(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
