/*
 * Opens the image file named by the intent and shows its text note for editing. On save, it writes
 * the edited text into the file's parameters and closes the file.
 */
package com.valvatec.capp.activity.note;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.modules.nativesupportpart.generaljni.GuideJniJpegWrapperImpl;

/**
 * Edits the image's text note (the file note of its parameters).
 */
public class TextActivity extends BaseActivity {

    private EditText mNoteEdit;
    private GuideJniJpegWrapperImpl mJpeg;
    private String ifrImagePath;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.note_title)).setText(R.string.notes_text);
        mNoteEdit = (EditText) findViewById(R.id.text_note_edit);
        findViewById(R.id.note_back).setOnClickListener(this);
        findViewById(R.id.note_save).setOnClickListener(this);
        ifrImagePath = getIntent().getStringExtra(Constants.IFR_FULL_PATH);
    }

    @Override
    protected void init() {
        mJpeg = new GuideJniJpegWrapperImpl();
        // With no path or a file that won't open, the screen closes at once.
        if (ifrImagePath == null || !mJpeg.openFile(ifrImagePath)) {
            showToast(R.string.notes_open_fail);
            finish();
            return;
        }
        String note = mJpeg.getFile_noteI();
        // A null note leaves the field empty; otherwise the cursor goes after the last character.
        if (note != null) {
            mNoteEdit.setText(note);
            mNoteEdit.setSelection(note.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.note_back) {
            finish();
        } else if (id == R.id.note_save) {
            mJpeg.setFile_noteI(mNoteEdit.getText().toString());
            // The note is set first, and saveAllParams then writes the parameters before the file
            // is closed.
            mJpeg.saveAllParams();
            mJpeg.closeFile();
            showToast(R.string.notes_saved);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the file when leaving without a save too.
        if (mJpeg != null) {
            mJpeg.closeFile();
        }
        super.onDestroy();
    }
}
