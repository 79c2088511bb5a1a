package com.valvatec.speechvoice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.valvatec.speechvoice.client.ClientSender;

/**
 * The phone's side of the voice intercom: records the microphone while the user holds to talk and
 * sends it through a ClientSender (telling the handler the volume, MSG_VOLUME with arg1 0..100),
 * and plays the speech the camera sends. Recording needs the RECORD_AUDIO permission.
 */
public class SpeechAudioMedia {

    private static final String TAG = "SpeechAudioMedia";
    /** PCM 16-bit mono at this rate, both ways. */
    public static final int SAMPLE_RATE = 8000;

    private final Handler mHandler;
    private volatile boolean mRecording;
    private Thread mRecordThread;
    private AudioTrack mAudioTrack;

    public SpeechAudioMedia(Context context, Handler handler) {
        mHandler = handler;
    }

    /** Starts recording into sender; does nothing without a sender or while recording. */
    public synchronized void startRecord(final ClientSender sender) {
        if (sender == null || mRecordThread != null) {
            return;
        }
        mRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(sender);
            }
        }, "voice-record");
        mRecordThread.start();
    }

    /** Stops recording; the camera is told that the talk has ended. */
    public void stopRecord() {
        Thread thread;
        synchronized (this) {
            thread = mRecordThread;
            mRecordThread = null;
            mRecording = false;
        }
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(ClientSender sender) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        AudioRecord recorder = null;
        sender.sendTalk(true);
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (mRecording) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                sender.sendAudio(buffer, read);
                if (mHandler != null) {
                    mHandler.obtainMessage(ClientSender.MSG_VOLUME, volume(buffer, read), 0).sendToTarget();
                }
            }
        } catch (RuntimeException e) {
            // no microphone, or no permission to use it
            Log.w(TAG, "recording failed: " + e);
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                }
                recorder.release();
            }
            sender.sendTalk(false);
        }
    }

    /** Loudness of the samples, 0 (silence) to 100 (full scale), from their RMS in decibels. */
    private static int volume(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double db = 20 * Math.log10(Math.sqrt(sum / samples) / 32768.0);
        // -60 dB and below is silence
        return (int) Math.max(0, Math.min(100, (db + 60) * 100 / 60));
    }

    /** Plays speech from the camera. */
    public synchronized void play(byte[] pcm) {
        if (mAudioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, pcm.length), AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }
        mAudioTrack.write(pcm, 0, pcm.length);
    }

    /** Ends playing once the camera has stopped talking. */
    public synchronized void stopPlay() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
