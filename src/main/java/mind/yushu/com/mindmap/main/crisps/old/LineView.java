/*
 * A FrameLayout that does nothing except fill its background with the theme's line color.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ui2.ThemeColors;

public class LineView extends FrameLayout {

    public LineView(@NonNull Context context) {
        super(context);
        setBackgroundColor(ThemeColors.lineColor);
    }
}
