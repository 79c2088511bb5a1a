package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valvatec.capp.R;

/**
 * The user agreement and what the app's permissions are for, shown on the first start. Only its
 * two buttons close it; the caller closes it from their callbacks.
 */
public class UserAgreementDialog {

    private final Dialog dialog;
    private DialogClickListener listener;
    private boolean cancelled;

    public interface DialogClickListener {
        void onDialogOkBtnClick();

        void onDialogCancelBtnClick();

        /** The dialog has closed and the user did not cancel. */
        void onDialogDismissListener();
    }

    public UserAgreementDialog(Context context) {
        dialog = new Dialog(context, R.style.parts_dialog);
        dialog.setContentView(R.layout.dialog_user_agreement);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.user_agreement_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogOkBtnClick();
                }
            }
        });
        dialog.findViewById(R.id.user_agreement_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a user who declines leaves: nothing goes on after the dialog closes
                cancelled = true;
                if (listener != null) {
                    listener.onDialogCancelBtnClick();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null && !cancelled) {
                    listener.onDialogDismissListener();
                }
            }
        });
    }

    public void show(DialogClickListener listener) {
        this.listener = listener;
        cancelled = false;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
