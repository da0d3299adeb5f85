/*
 * FrameLayout layout params with static factories for fixed, wrap-content and match-parent sizes,
 * plus copy(), which returns a new instance carrying the same size, margins and gravity.
 */
package mind.yushu.com.mindmap.main.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CopyableLayoutParams extends FrameLayout.LayoutParams {
    public CopyableLayoutParams(int width, int height) {
        super(width, height);
    }

    public static CopyableLayoutParams createWrapContent() {
        return create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static CopyableLayoutParams create(int width, int height) {
        return new CopyableLayoutParams(width, height);
    }

    /**
     * Only width, height, the four side margins and gravity carry over; other MarginLayoutParams
     * state, such as start and end margins, stays at its defaults in the copy.
     */
    public CopyableLayoutParams copy() {
        CopyableLayoutParams newParams = CopyableLayoutParams.createWrapContent();
        newParams.width = width;
        newParams.height = height;
        newParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        newParams.gravity = gravity;
        return newParams;
    }

    public static CopyableLayoutParams createMatchParent() {
        return create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
