/*
 * Resize styles that choose which ResetMindView handles show and how drags reshape the bounds.
 */
package mind.yushu.com.mindmap.main.edit.tools.resetview;

public  enum ResizeMode { TOP_BOTTOM, LEFT_RIGHT ,EQUAL_RATIO,EQUAL_RATIO_AND_CLOSE,FREE_SIZE}
