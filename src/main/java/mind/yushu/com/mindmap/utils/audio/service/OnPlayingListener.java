/*
 * Playback events a player listener receives; getAudioId names the audio that the listener is tied
 * to.
 */
package mind.yushu.com.mindmap.utils.audio.service;

import android.media.MediaPlayer;

import app.audio.model.AudioInfo;

/**
 * 播放监听
 */
public interface OnPlayingListener {

	public String getAudioId();

	void onPlay();

	void onError(int what, int extra);

	void onCompletion();

	void onBufferingUpdate(int percent);

	void onPrepared(MediaPlayer mediaPlayer);

	void onPause();

	void onStop();

	public void onChange(AudioInfo music);

	void updateCurrentPosition(int position);
}
