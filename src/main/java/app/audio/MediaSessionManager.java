/*
 * Exposes the AudioPlayer singleton to the system through one MediaSessionCompat. Media buttons
 * and transport controls are routed to AudioPlayer, and AudioPlayer pushes back metadata and
 * playback state. init must run before either update method, because the session is only created
 * there and both methods dereference it. Both classes are singletons that reach each other through
 * getInstance.
 */
package app.audio;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.audio.model.AudioInfo;

public class MediaSessionManager {
    private MediaSessionCompat session;
    private Context context;

    private MediaSessionManager() {
    }

    private static class MediaSessionHolder {
        private static MediaSessionManager instance = new MediaSessionManager();

        static MediaSessionManager get() {
            return instance;
        }
    }

    public static MediaSessionManager getInstance() {
        return MediaSessionHolder.get();
    }

    /**
     * The flags ask for media button and transport control events; setActive(true) lets the
     * session receive them.
     */
    private void initSession() {
        session = new MediaSessionCompat(context, "MediaSessionManager");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(callback);
        session.setActive(true);
    }

    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            // Pause toggles only while playing or preparing, so a paused or completed player
            // stays paused.
            AudioPlayer player = AudioPlayer.getInstance();
            // Because && binds tighter than ||, this reads as "playing, or state 1 with duration
            // 0"; in the second case the toggle stops, cancelling an unfinished load.
            if (player.isPlaying() || player.isPreparing() && player.getDuration() == 0) {
                player.togglePlayPause();
            }
        }

        @Override
        public void onPlay() {
            // Toggles rather than plays, so a play command while playing pauses, and one during an
            // unfinished load stops it.
            AudioPlayer.getInstance().togglePlayPause();
        }

        @Override
        public void onSeekTo(long pos) {
            // Narrows the position from long to int milliseconds for AudioPlayer.seekTo, which
            // ignores it unless the player is playing or paused.
            AudioPlayer.getInstance().seekTo((int) pos);
        }

        @Override
        public void onSkipToNext() {

        }

        @Override
        public void onSkipToPrevious() {
        }

        @Override
        public void onStop() {
            AudioPlayer.getInstance().stop();
        }
    };

    public void init(Context context) {
        this.context = context;
        initSession();
    }

    /**
     * null clears the session metadata; otherwise the title, author and the item's own duration
     * field are published, not the duration MediaPlayer measured.
     */
    public void updateMetadata(AudioInfo audioUri) {
        if (audioUri == null) {
            session.setMetadata(null);
        } else {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, audioUri.getTitle())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, audioUri.getAuthor())
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, audioUri.getDuration());
            session.setMetadata(builder.build());
        }
    }

    public void updatePlaybackState() {
        // State 1 counts as playing, so a loading or completed item shows as playing to the
        // system; states 0 and 3 show as paused.
        int state = AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().isPreparing()
                ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        long pos = AudioPlayer.getInstance().getCurrentPosition2();

        // The playback speed of 1 lets controllers advance pos from the time of this update.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackState.ACTION_PLAY
                        | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_STOP
                        | PlaybackState.ACTION_SEEK_TO
                        | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                )
                .setState(state, pos, 1)
                .build();
        session.setPlaybackState(playbackState);
    }
}
