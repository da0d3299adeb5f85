package mind.yushu.com.mindmap.main.edit.audio;

/**
 * 音频状态
 */
public enum AudioState {
    PREPARE(-1),    //准备状态
    NO_DO(0),        //无任何状态
    RECORDING(2),    //录音中
    STOP(3),        //停止
    PLAYING(4),        //播放
    PAUSE_PLAY(5);    //暂停播放

    /**
     * The code passed to each constant is not stored; only the name and ordinal are kept.
     */
    AudioState(int i) {
    }
}
