/*
 * Edges that ResetMindView assigns to its edge handles through setBoundsAndEdge.
 */
package mind.yushu.com.mindmap.main.edit.tools.resetview;

enum ResizeEdge { LEFT, TOP, RIGHT, BOTTOM }
