/*
 * Drives the shared AudioPlayer from system audio focus changes. A permanent loss pauses playback
 * and gives up focus. A transient loss pauses but keeps focus and remembers the pause, and a duck
 * loss halves the volume. Regaining focus restores full volume and resumes playback only after a
 * remembered transient pause. AudioPlayer calls requestFocus before starting and abandonFocus when
 * it pauses or completes.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;

    /**
     * Set by a transient loss and cleared on regain; while it is set, a regain calls play to
     * resume.
     */
    private boolean focusLost;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public boolean requestFocus() {
        // True only for AUDIOFOCUS_REQUEST_GRANTED; on any other result AudioPlayer.play leaves
        // the player untouched.
        return audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (focusLost) {
                    AudioPlayer.getInstance().play();
                }
                // Restores full volume after a duck, whether or not playback was paused.
                AudioPlayer.getInstance().getMediaPlayer().setVolume(1, 1);
                focusLost = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                AudioPlayer.getInstance().pause();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                AudioPlayer.getInstance().pauseInternal(false);
                focusLost = true;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                AudioPlayer.getInstance().getMediaPlayer().setVolume(0.5f, 0.5f);
                break;
        }
    }
}
