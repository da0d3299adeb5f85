/*
 * Toggles the shared player on any broadcast it receives, without checking the action, so a
 * broadcast while paused resumes playback.
 */
package mind.yushu.com.mindmap.utils.audio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio.AudioPlayer;

/**
 * 耳机拔出时暂停播放
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioPlayer.getInstance().togglePlayPause();
	}
}
