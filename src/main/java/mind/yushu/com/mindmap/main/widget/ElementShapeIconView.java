/*
 * An empty FrameLayout subclass with no members of its own.
 */
package mind.yushu.com.mindmap.main.widget;

import android.widget.FrameLayout;

public class ElementShapeIconView extends FrameLayout {
  protected ElementShapeIconView() {
    super(null);
  }
}
