/*
 * Drives a MediaRecorder through start, a repeating tick, and stop, cancel or reset, and reports
 * each stage to an IAudioRecordListener. A main-looper Handler reposts the ticker every TICK ms
 * for as long as mediaRecorder is non-null. release() is the teardown that every exit path shares,
 * and its return value tells the caller whether a recording was still running. Set the save path
 * before startRecord, because the file name is resolved against it.
 */
package app.audio.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.utils.audio.AudioPresenter;
import mind.yushu.com.mindmap.utils.audio.IAudioRecordListener;

/**
 * 录音机: records the microphone to an m4a file in the save path. While recording it reports the
 * volume (dB) every 200 ms and the duration every second; at AudioPresenter.maxRecordDuration
 * seconds it shows the timeout tip and stops. A recording under one second is discarded.
 */
public class AudioRecorder {
    /**
     * Tick interval in ms. 1000 is a multiple of it (5 ticks), so the elapsed % 1000 check hits
     * each whole second.
     */
    private static final int TICK = 200;

    private final Context context;
    private String audioSavePath;
    private IAudioRecordListener listener;
    private MediaRecorder mediaRecorder;
    private File audioFile;
    /**
     * Grows only in TICK steps from the ticker, so it stays a multiple of 200 (0, 200, 400 and so
     * on).
     */
    private int elapsed;//毫秒
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that arrives after release, so it neither reads amplitude from a null
            // recorder nor reposts itself.
            if (mediaRecorder == null) {
                return;
            }
            elapsed += TICK;
            if (listener != null) {
                listener.onAudioDBChanged(currentDB());
            }
            // For example, after 5 ticks elapsed is 1000 and the listener gets second 1.
            if (elapsed % 1000 == 0) {
                int second = elapsed / 1000;
                if (listener != null) {
                    listener.updateDuration(second);
                }
                // At the limit the recording ends through stopRecord like a normal stop, and the
                // return skips the repost.
                if (second >= AudioPresenter.maxRecordDuration) {
                    if (listener != null) {
                        listener.setTimeoutTipView(second);
                    }
                    stopRecord();
                    return;
                }
            }
            handler.postDelayed(this, TICK);
        }
    };

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    private int currentDB() {
        int amplitude = mediaRecorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since the last call, and 20·log10 turns it into dB:
        // amplitude 1000 gives 60. Amplitudes of 0 or 1 give 0, which keeps log10(0) out.
        return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
    }

    public void startRecord() {
        // A second start while recording is ignored, so there is only ever one file and one
        // ticker.
        if (mediaRecorder != null) {
            return;
        }
        // The timestamp name gives each recording its own file in the save path.
        audioFile = new File(audioSavePath, System.currentTimeMillis() + ".m4a");
        elapsed = 0;
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.d("AudioRecorder start failed:" + e);
            release();
            audioFile.delete();
            if (listener != null) {
                listener.onFinish(null, 0);
            }
            return;
        }
        if (listener != null) {
            listener.onStartRecord();
            listener.setRecordingTipView();
        }
        handler.postDelayed(ticker, TICK);
    }

    /** Stops and releases the recorder; returns false when it was not recording. */
    private boolean release() {
        // Callbacks are removed before the null check, so a pending tick is dropped even when
        // nothing is recording.
        handler.removeCallbacks(ticker);
        if (mediaRecorder == null) {
            return false;
        }
        // stop() throws a RuntimeException when no audio was captured, for example when stopped
        // right after start. It is logged so the release still happens.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.d("AudioRecorder stop:" + e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        return true;
    }

    public void stopRecord() {
        if (!release()) {
            return;
        }
        // Whole seconds, rounded down: 1800 ms gives 1.
        int second = elapsed / 1000;
        if (listener == null) {
            return;
        }
        listener.destroyTipView();
        // Under one second (elapsed below 1000) the file is deleted and the listener gets a null
        // uri.
        if (second < 1) {
            audioFile.delete();
            listener.setAudioShortTipView();
            listener.onFinish(null, 0);
        } else {
            listener.onFinish(Uri.fromFile(audioFile), second);
        }
    }

    /**
     * Unlike stopRecord, this never reports a duration. Any file is deleted and the listener is
     * told of the cancel.
     */
    public void cancelRecord() {
        release();
        if (audioFile != null) {
            audioFile.delete();
        }
        if (listener != null) {
            listener.destroyTipView();
            listener.onCancelRecord();
        }
    }

    /** Back to the start state; a finished recording's file is kept for its upload. */
    public void reset() {
        // The file is deleted only when release found a recording still running. After stopRecord,
        // release returns false, so the finished file stays.
        if (release() && audioFile != null) {
            audioFile.delete();
        }
        elapsed = 0;
        if (listener != null) {
            listener.initTipView();
        }
    }

    /**
     * The listener is cleared only after reset, so initTipView still reaches it.
     */
    public void destroy() {
        reset();
        listener = null;
    }
}
