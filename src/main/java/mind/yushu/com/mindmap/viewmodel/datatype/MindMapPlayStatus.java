package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * 导图播放状态的分类
 */
public enum MindMapPlayStatus {

    /**
     * These constants carry no int value, so only their names and declaration order identify a
     * state.
     */
    NORMAL,  //正常状态
    PLAY,  //播放状态
    PAUSE   //暂停状态
}
