/*
 * Broadcast action name constants used by the audio service code.
 */
package mind.yushu.com.mindmap.utils.audio.service;

public interface Actions {
	/** 音量改变的广播 */
	String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	/** 停止应用的广播 */
	String ACTION_STOP = "me.wcy.music.ACTION_STOP";
}
