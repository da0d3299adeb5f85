/*
 * Receives a control point's live drag positions and its drag-end notice, identified by index.
 */
package mind.yushu.com.mindmap.main.edit.tools;

public interface LineControlPointViewDelegate {

  void lineControlPointMove(float x, float y, int index, boolean isStart);

  void lineControlPointMoveEnd(int index, boolean isStart);
}
