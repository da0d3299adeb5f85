/*
 * A FrameLayout whose onDraw is empty, so it paints nothing beyond what FrameLayout itself draws.
 */
package mind.yushu.com.mindmap.main.edit.mindwidget.cakeshape;

import android.graphics.Canvas;
import android.widget.FrameLayout;

public class CakeShapeCellView extends FrameLayout {
    protected CakeShapeCellView() {
        super(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }
}
