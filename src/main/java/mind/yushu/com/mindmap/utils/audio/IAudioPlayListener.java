/*
 * Callbacks for playback start, stop and completion, each given the audio's Uri.
 */
package mind.yushu.com.mindmap.utils.audio;

import android.net.Uri;

public interface IAudioPlayListener {

    //播放开始
    void onStart(Uri uri);

    //播放停止
    void onStop(Uri uri);

    //播放完成
    void onComplete(Uri uri);
}
