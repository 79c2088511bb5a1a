/*
 * Wraps a Dialog with a title, a message and one labelled button. showDialog attaches the listener
 * and shows the dialog. A click calls the listener first and then closes the dialog, so the
 * callback still sees it on screen.
 */
package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * A message with one button; the button tells the listener and closes the dialog.
 */
public class DialogWithSingleBtn {

    private final Dialog dialog;
    /**
     * Set by showDialog; while it is null, the button only closes the dialog.
     */
    private DialogWithSingleBtnInterface listener;

    public interface DialogWithSingleBtnInterface {
        void dialogWithSingleBtnOnClick();
    }

    public DialogWithSingleBtn(Context context, String title, String content, String button) {
        dialog = new Dialog(context, R.style.parts_dialog);
        dialog.setContentView(R.layout.dialog_single_btn);
        ((TextView) dialog.findViewById(R.id.dialog_single_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_single_content)).setText(content);
        TextView buttonView = (TextView) dialog.findViewById(R.id.dialog_single_button);
        buttonView.setText(button);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dialogWithSingleBtnOnClick();
                }
                // Closes the dialog whether or not a listener was set.
                dialog.dismiss();
            }
        });
    }

    public void showDialog(DialogWithSingleBtnInterface listener) {
        this.listener = listener;
        dialog.show();
    }
}
