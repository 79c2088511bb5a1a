/*
 * Loads the image file's voice note and lets the user record a new one, play the current one and
 * save it back. Recording and playback each run on their own thread. The volatile flags
 * isRecording and isPlaying steer them from the main thread, and stopRecord or stopPlay clear the
 * flag and join the thread. A recording streams into a scratch file, which is read into mAudio
 * only after its thread is joined. mAudio is the note that playback and save use.
 */
package com.valvatec.capp.activity.note;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.modules.nativesupportpart.generaljni.GuideJniJpegWrapperImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Records and plays the image's voice note. The note is kept in the file as raw PCM: 16 kHz,
 * mono, 16-bit. A recording goes to a scratch file first and into the image on save.
 */
public class VoiceRecordActivity extends BaseActivity {

    private static final int SAMPLE_RATE = 16000;
    /**
     * Two bytes per 16-bit mono sample: 16000 × 2 = 32000 bytes per second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private TextView mTimeView;
    private TextView mRecordView;
    private TextView mPlayView;

    private GuideJniJpegWrapperImpl mJpeg;
    private String ifrImagePath;
    /**
     * Holds the recording in progress and is deleted once its bytes are read into mAudio.
     */
    private File mTempFile;
    /** The voice note as it stands: the file's, or the last recording. */
    private byte[] mAudio;

    private volatile boolean isRecording;
    private volatile boolean isPlaying;
    /**
     * Only the recording thread writes it; the main thread reads it for the timer.
     */
    private volatile long mRecordedBytes;
    private Thread mRecordThread;
    private Thread mPlayThread;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper and reposts itself every 200 ms only while isRecording is set.
     */
    private final Runnable mTimeUpdate = new Runnable() {
        @Override
        public void run() {
            showTime(mRecordedBytes);
            if (isRecording) {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_record);
        ((TextView) findViewById(R.id.note_title)).setText(R.string.notes_voice);
        mTimeView = (TextView) findViewById(R.id.voice_time);
        mRecordView = (TextView) findViewById(R.id.voice_record);
        mPlayView = (TextView) findViewById(R.id.voice_play);
        findViewById(R.id.note_back).setOnClickListener(this);
        findViewById(R.id.note_save).setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mPlayView.setOnClickListener(this);
        ifrImagePath = getIntent().getStringExtra(Constants.IFR_FULL_PATH);
        mTempFile = new File(getCacheDir(), Constants.TEMP_AUDIO_NAME);
    }

    @Override
    protected void init() {
        mJpeg = new GuideJniJpegWrapperImpl();
        if (ifrImagePath == null || !mJpeg.openFile(ifrImagePath)) {
            showToast(R.string.notes_open_fail);
            finish();
            return;
        }
        mAudio = mJpeg.getAudioDataI();
        showTime(mAudio == null ? 0 : mAudio.length);
    }

    private void showTime(long bytes) {
        // While recording, 0 bytes shows a length of 0 s, not the no-voice text.
        if (!isRecording && bytes == 0) {
            mTimeView.setText(R.string.notes_no_voice);
        } else {
            // Whole seconds, truncated: 80000 bytes / 32000 = 2 s.
            mTimeView.setText(getString(R.string.notes_voice_length, (int) (bytes / BYTES_PER_SECOND)));
        }
    }

    private void startRecord() {
        // Playback is stopped first so recording and playing never overlap.
        stopPlay();
        // At least a tenth of a second of audio, 32000 / 10 = 3200 bytes, or the recorder's
        // minimum if that is larger.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that did not initialise is released and nothing else changes.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            showToast(R.string.notes_record_fail);
            return;
        }
        final OutputStream out;
        try {
            out = new FileOutputStream(mTempFile);
        } catch (IOException e) {
            recorder.release();
            showToast(R.string.notes_record_fail);
            return;
        }
        recorder.startRecording();
        // Set before the thread starts so its loop runs at once.
        isRecording = true;
        mRecordedBytes = 0;
        final byte[] buffer = new byte[bufferSize];
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        int n = recorder.read(buffer, 0, buffer.length);
                        // A count of 0 or less is skipped; the loop goes on until the flag drops.
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            mRecordedBytes += n;
                        }
                    }
                } catch (IOException e) {
                    // A write failure ends the loop; the finally block still stops the recorder
                    // and closes the file.
                    isRecording = false;
                } finally {
                    recorder.stop();
                    recorder.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        mRecordThread.start();
        mRecordView.setText(R.string.notes_stop);
        mHandler.post(mTimeUpdate);
    }

    /** Ends the recording, which then becomes the voice note. */
    private void stopRecord() {
        // Returns when no recording runs, so onPause and save can call it freely.
        if (mRecordThread == null) {
            return;
        }
        isRecording = false;
        try {
            // The join makes sure the thread has written and closed the scratch file before it is
            // read.
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecordThread = null;
        mHandler.removeCallbacks(mTimeUpdate);
        try {
            // On a read failure mAudio keeps its earlier value.
            mAudio = Files.readAllBytes(mTempFile.toPath());
        } catch (IOException e) {
            showToast(R.string.notes_record_fail);
        }
        mTempFile.delete();
        mRecordView.setText(R.string.notes_record);
        showTime(mAudio == null ? 0 : mAudio.length);
    }

    private void startPlay() {
        // Holds the array in a local, so a later recording that replaces mAudio does not change
        // what this thread plays.
        final byte[] audio = mAudio;
        if (audio == null || audio.length == 0) {
            showToast(R.string.notes_no_voice);
            return;
        }
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        // A track that did not initialise is released with no sound and no message.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            track.release();
            return;
        }
        track.play();
        isPlaying = true;
        final int chunk = bufferSize;
        mPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Written a buffer at a time, and clearing isPlaying stops it before the next
                // chunk. With 3200-byte chunks, 10000 bytes go as 3200, 3200, 3200 and 400.
                for (int off = 0; isPlaying && off < audio.length; off += chunk) {
                    track.write(audio, off, Math.min(chunk, audio.length - off));
                }
                track.stop();
                track.release();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a finished thread that is still the current one resets the button.
                        // After stopPlay or a newer playback, the message does nothing.
                        if (mPlayThread != null && !mPlayThread.isAlive()) {
                            mPlayThread = null;
                            isPlaying = false;
                            mPlayView.setText(R.string.notes_play);
                        }
                    }
                });
            }
        });
        mPlayThread.start();
        mPlayView.setText(R.string.notes_stop);
    }

    private void stopPlay() {
        if (mPlayThread == null) {
            return;
        }
        // The flag ends the write loop; join waits until the track is stopped and released.
        isPlaying = false;
        try {
            mPlayThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mPlayThread = null;
        mPlayView.setText(R.string.notes_play);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.note_back) {
            finish();
        } else if (id == R.id.voice_record) {
            if (mRecordThread != null) {
                stopRecord();
            } else {
                startRecord();
            }
        } else if (id == R.id.voice_play) {
            if (mPlayThread != null) {
                stopPlay();
            } else {
                startPlay();
            }
        } else if (id == R.id.note_save) {
            // The recording is finished first so mAudio holds it. With no note, nothing is written
            // but the file is still closed.
            stopRecord();
            stopPlay();
            if (mAudio != null) {
                mJpeg.saveAudioDataI(mAudio);
            }
            mJpeg.closeFile();
            showToast(R.string.notes_saved);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends any recording or playback.
        stopRecord();
        stopPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mJpeg != null) {
            mJpeg.closeFile();
        }
        super.onDestroy();
    }
}
