/*
 * Wraps a Dialog instead of extending one. A listener is attached on each show, so one instance
 * can be reused with different callbacks. OK leaves closing to the caller through dismiss, while
 * Cancel closes by itself after its callback.
 */
package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * Confirmation with OK and Cancel. OK only tells the listener (the caller closes the dialog when
 * it is done); Cancel tells the listener and closes. The same dialog can be shown again.
 */
public class DialogNormal {

    private final Dialog dialog;
    /**
     * Replaced on every show; a null listener means the buttons run no callback.
     */
    private DialogNormalClickListener listener;

    public interface DialogNormalClickListener {
        void onDialogNormalOkBtnClick();

        void onDialogNormalCancelBtnClick();
    }

    public DialogNormal(String title, String message, Context context) {
        dialog = new Dialog(context, R.style.parts_dialog);
        dialog.setContentView(R.layout.dialog_normal);
        ((TextView) dialog.findViewById(R.id.dialog_normal_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_normal_message)).setText(message);
        dialog.findViewById(R.id.dialog_normal_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogNormalOkBtnClick();
                }
            }
        });
        dialog.findViewById(R.id.dialog_normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogNormalCancelBtnClick();
                }
                // Runs after the callback, so the dialog is still showing while
                // onDialogNormalCancelBtnClick runs.
                dialog.dismiss();
            }
        });
    }

    public void show(DialogNormalClickListener listener) {
        this.listener = listener;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
