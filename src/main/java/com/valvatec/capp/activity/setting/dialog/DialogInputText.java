/*
 * Wraps an Android Dialog built from a layout: the constructor fills the title, label and edit
 * field and wires both buttons, but the listener they call is only supplied by show. The button
 * handlers read the listener field at click time, so whichever listener the last show passed is
 * the one told. The caller reads the entry through getText and closes the dialog with dismiss.
 */
package com.valvatec.capp.activity.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * Asks for a line of text: a title, a label, an edit field and OK / Cancel. OK only tells the
 * listener (the caller closes the dialog once the text is accepted); Cancel tells the listener and
 * closes.
 */
public class DialogInputText {

    private final Dialog dialog;
    private final EditText editText;
    /**
     * Null until show is called; both button handlers check for null before calling it.
     */
    private DialogInputTextClickListener listener;

    public interface DialogInputTextClickListener {
        void onDialogInputTextOkBtnClick();

        void onDialogInputTextCancelBtnClick();
    }

    public DialogInputText(String title, String message, String initialText, Context context) {
        dialog = new Dialog(context, R.style.parts_dialog);
        dialog.setContentView(R.layout.dialog_input_text);
        ((TextView) dialog.findViewById(R.id.dialog_input_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_input_message)).setText(message);
        editText = (EditText) dialog.findViewById(R.id.dialog_input_edit);
        // The label doubles as the hint, so it shows in the field while the field is empty;
        // setHint can replace it later.
        editText.setHint(message);
        editText.setText(initialText);
        // Puts the caret after the initial text: for "abc" it lands at 3, ready to append.
        editText.setSelection(editText.getText().length());
        dialog.findViewById(R.id.dialog_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog stays open, so the listener can refuse the text and the user's
                    // entry stays in place.
                    listener.onDialogInputTextOkBtnClick();
                }
            }
        });
        dialog.findViewById(R.id.dialog_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogInputTextCancelBtnClick();
                }
                // Runs whether or not a listener is set, after the listener has been told.
                dialog.dismiss();
            }
        });
    }

    public void show(DialogInputTextClickListener listener) {
        // A later show replaces the listener used by both buttons.
        this.listener = listener;
        dialog.show();
    }

    /** The text entered, trimmed; never null. */
    public String getText() {
        // For "  ab " this gives "ab"; a field of only spaces gives "".
        return editText.getText().toString().trim();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
