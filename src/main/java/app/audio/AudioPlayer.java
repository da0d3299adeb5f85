/*
 * Wraps one MediaPlayer as a process-wide singleton and tracks playback in an int state: 0
 * stopped, 1 loaded or loading, 2 playing, 3 paused. init must run first, because it creates the
 * player, focus manager, main-looper handler and noisy receiver. After that, preparePlay loads an
 * item by its audio id, play requests focus and starts, and pause, stop and the MediaPlayer
 * callbacks move the state back. Events go only to listeners whose audio id matches the current
 * item. play, pause, seekTo and preparePlay also push the new state to MediaSessionManager.
 */
package app.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.audio.model.AudioInfo;
import mind.yushu.com.mindmap.utils.audio.service.NoisyAudioStreamReceiver;
import mind.yushu.com.mindmap.utils.audio.service.OnPlayingListener;

import app.ui2.LogUtils;

public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private int state;
    private AudioFocusManager focusManager;
    private Context context;
    private NoisyAudioStreamReceiver noisyReceiver;
    private IntentFilter noisyFilter;
    private Handler handler;
    private AudioInfo currentItem;
    private int duration;
    /**
     * Holds the registered listeners for all audio ids; getCurrentListeners filters them per
     * event.
     */
    private final List<OnPlayingListener> listeners = new ArrayList<>();
    /**
     * Reposts itself every 300 ms on the main looper. Only removeCallbacks in pause, stop,
     * completion or an error ends the loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayingListener listener : getCurrentListeners()) {
                    listener.updateCurrentPosition(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(this, 300);
        }
    };

    private AudioPlayer() {
        state = 0;
    }

    private static class AudioPlayerHolder {
        /**
         * Created on the first getInstance, when the JVM initializes the holder class once.
         */
        private static AudioPlayer instance = new AudioPlayer();

        static AudioPlayer get() {
            return instance;
        }
    }

    public static AudioPlayer getInstance() {
        return AudioPlayerHolder.get();
    }

    /**
     * Builds a fresh list of listeners whose audio id equals the current item's, so a listener may
     * remove itself while being notified. It requires currentItem, which preparePlay sets before
     * any load starts.
     */
    private List<OnPlayingListener> getCurrentListeners() {
        String audioId = currentItem.getAudioId();
        List<OnPlayingListener> currentListeners = new ArrayList<>();

        for (OnPlayingListener listener : listeners) {
            if (TextUtils.equals(listener.getAudioId(), audioId)) {
                currentListeners.add(listener);
            }
        }

        return currentListeners;
    }

    /**
     * Records the real duration, notifies matching listeners, then starts playback only if the
     * state is still 1. A stop in between sets state 0 and suppresses the start.
     */
    private void onPreparedInternal(MediaPlayer mp) {
        duration = mp.getDuration();

        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onPrepared(mp);
        }

        if (isPreparing()) {
            play();
        }
    }

    private void onBufferingInternal(MediaPlayer mp, int percent) {
        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onBufferingUpdate(percent);
        }
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not call the completion
     * listener afterwards.
     */
    private boolean onErrorInternal(MediaPlayer mp, int what, int extra) {
        // The noisy receiver is registered only on entering state 2, and unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (isPlaying()) {
            context.unregisterReceiver(noisyReceiver);
        }
        mp.reset();
        state = 0;
        handler.removeCallbacks(progressUpdater);

        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onError(what, extra);
        }

        return true;
    }

    /**
     * At the natural end of the track, state goes to 1 rather than 0, so play or togglePlayPause
     * can restart the same item without preparePlay.
     */
    private void onCompletionInternal(MediaPlayer mp) {
        if (isPlaying()) {
            context.unregisterReceiver(noisyReceiver);
            focusManager.abandonFocus();
        }
        state = 1;
        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onCompletion();
        }
        handler.removeCallbacks(progressUpdater);
    }

    public void addListener(OnPlayingListener listener) {
        // Duplicates, judged by equals, are ignored so that one listener is not notified twice per
        // event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(OnPlayingListener listener) {
        listeners.remove(listener);
    }

    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        focusManager = new AudioFocusManager(context);
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        noisyReceiver = new NoisyAudioStreamReceiver();
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        mediaPlayer.setOnPreparedListener(mp -> onPreparedInternal(mp));
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> onBufferingInternal(mp, percent));
        mediaPlayer.setOnErrorListener((mp, what, extra)
                -> onErrorInternal(mp, what, extra));
        mediaPlayer.setOnCompletionListener(mp -> onCompletionInternal(mp));
    }

    /**
     * Loads audioUri, whose audio id is passed as the data source. With fast true, prepareAsync
     * returns at once and onPreparedInternal starts playback later. With fast false, prepare
     * blocks the calling thread until the source is ready.
     */
    public void preparePlay(AudioInfo audioUri, boolean fast) {
        if (audioUri == null) {
            return;
        }

        // The same id already loaded, playing or paused is not reloaded, so repeated calls keep
        // the position.
        if (!isStopped() && currentItem != null
                && TextUtils.equals(currentItem.getAudioId(), audioUri.getAudioId())) {
            return;
        }
        LogUtils.d("AudioPlayer preparePlay:" + audioUri.getAudioId());
        try {
            // Stays 0 until onPreparedInternal records the real value; togglePlayPause reads state
            // 1 with duration 0 as still loading.
            duration = 0;
            this.currentItem = audioUri;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUri.getAudioId());
            if (fast) {
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
            }

            state = 1;

            for (OnPlayingListener listener : listeners) {
                // 激活多个同一个audio，则通知其可播放状态；未激活的listener需要重置状态
                if (TextUtils.equals(currentItem.getAudioId(), listener.getAudioId())) {
                    listener.onChange(audioUri);
                } else {
                    listener.onStop();
                }
            }

            MediaSessionManager.getInstance().updateMetadata(audioUri);
            MediaSessionManager.getInstance().updatePlaybackState();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException
                | IOException e) {
            Log.e("mediaPlayer", "preparePlay");
            e.printStackTrace();
            // The state still reflects the previous item here, so a player that was at 2 releases
            // its receiver and focus.
            if (isPlaying()) {
                context.unregisterReceiver(noisyReceiver);
                focusManager.abandonFocus();
            }
            state = 0;
            handler.removeCallbacks(progressUpdater);

            for (OnPlayingListener listener : getCurrentListeners()) {
                // -1, -1 marks a failure raised inside preparePlay rather than a MediaPlayer error
                // code.
                listener.onError(-1, -1);
            }
        }
    }

    public void play() {
        // Only a loaded (1) or paused (3) player can start; calls while playing or stopped do
        // nothing.
        if (!isPreparing() && !isPaused()) {
            return;
        }

        // Without focus, the state, receiver and listeners are left as they were.
        if (focusManager.requestFocus()) {
            mediaPlayer.start();

            state = 2;

            // Starts the 300 ms position loop on the main looper.
            handler.post(progressUpdater);

            MediaSessionManager.getInstance().updatePlaybackState();
            // Each registration here is undone by an unregister whenever playback leaves
            // state 2.
            context.registerReceiver(noisyReceiver, noisyFilter);

            for (OnPlayingListener listener : getCurrentListeners()) {
                listener.onPlay();
            }
        }
    }

    public void pause() {
        pauseInternal(true);
    }

    /**
     * AudioFocusManager passes false on a transient loss, so focus is kept and a later regain can
     * resume.
     */
    public void pauseInternal(boolean releaseFocus) {
        if (!isPlaying()) {
            return;
        }

        mediaPlayer.pause();

        state = 3;

        MediaSessionManager.getInstance().updatePlaybackState();
        context.unregisterReceiver(noisyReceiver);

        if (releaseFocus) {
            focusManager.abandonFocus();
        }

        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onPause();
        }
        handler.removeCallbacks(progressUpdater);
    }

    public void togglePlayPause() {
        // State 1 with duration 0 means onPreparedInternal has not yet recorded a duration, so the
        // toggle cancels the load instead of starting it.
        if (isPreparing() && duration == 0) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused() || isPreparing()) {
            play();
        } else {
            // From stopped, reloads the last item asynchronously; preparePlay returns at once if
            // currentItem is null.
            preparePlay(currentItem, true);
        }
    }

    public void seekTo(int position) {
        // Seeks are forwarded only in states 2 and 3; in state 1, including after completion, they
        // are ignored.
        if (isPlaying() || isPaused()) {
            mediaPlayer.seekTo(position);
            MediaSessionManager.getInstance().updatePlaybackState();

            for (OnPlayingListener listener : getCurrentListeners()) {
                listener.updateCurrentPosition(position);
            }
        }
    }

    public void stop() {
        if (isStopped()) {
            return;
        }
        // pause releases the receiver and focus only from state 2; in states 1 and 3 it returns
        // without doing anything.
        pause();
        mediaPlayer.reset();
        state = 0;

        for (OnPlayingListener listener : getCurrentListeners()) {
            listener.onStop();
        }
        handler.removeCallbacks(progressUpdater);
    }

    public long getCurrentPosition2() {
        // Reads MediaPlayer only in states 2 and 3; in 0 or 1 it reports 0, which
        // MediaSessionManager then publishes as the position.
        if (isPlaying() || isPaused()) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    public String getCurrentAudioId() {
        // Returns an empty string rather than null before any item is loaded.
        return currentItem == null ? "" : currentItem.getAudioId();
    }

    public int getDuration() {
        return duration;
    }

    public boolean isStopped() {
        return state == 0;
    }

    public boolean isPaused() {
        return state == 3;
    }

    public boolean isPlaying() {
        return state == 2;
    }

    public boolean isPreparing() {
        return state == 1;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
