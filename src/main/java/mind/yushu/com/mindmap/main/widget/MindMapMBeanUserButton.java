/*
 * A frame container whose padding and elevation helpers match the other toolbar buttons, while
 * setDarkColor does nothing, so theme changes leave it unchanged.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MindMapMBeanUserButton extends FrameLayout {
 
    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setShadow(float padding) {
        setElevation(padding);
    }

    public void setDarkColor(int color) {
    }

    protected MindMapMBeanUserButton(Context context) {
        super(context);
    }
}
