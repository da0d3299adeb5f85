/*
 * A FrameLayout subclass that adds nothing beyond its Context constructor.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.widget.FrameLayout;

public class DrawingBoardMap extends FrameLayout {
    public DrawingBoardMap(Context context) {
        super(context);
    }
}
