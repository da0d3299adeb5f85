/*
 * Describes a custom-drawn element: outline points, fill colours, stroke colour and width, four
 * neighbour ids defaulting to -1 and a content type. copy, equal and stickStyle work only with
 * position and/or size from the parent class, so the drawing fields keep their initial values in a
 * copy and do not affect equality.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.CustomContentType;

import app.ui2.ThemeColors;

public class CustomContent extends MindElementContent {
    public List<CGPoint> points = new ArrayList<>();
    public List<Integer> fullColors = new ArrayList<>();
    public int strokeColor = ThemeColors.DEFAULT_STROKE_COLOR;
    public float lineWidth = 1.5f;
    public int liftId = -1;
    public int topId = -1;
    public int rightId = -1;
    public int bottomId = -1;
    public CustomContentType type = CustomContentType.CUSTOM_SYSTEM_TYPE;

    public CustomContent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public CustomContent() {
    }

    /**
     * The new instance starts from the field initializers, so points, colours, line width, ids and
     * type are those defaults rather than this object's values.
     */
    public CustomContent copy() {
        CustomContent newContent = new CustomContent();
        newContent.x = this.x;
        newContent.y = this.y;
        newContent.width = this.width;
        newContent.height = this.height;
        return newContent;
    }

    /**
     * Compares only x, y, width and height; two contents with different points or colours still
     * count as equal.
     */
    public boolean equal(CustomContent content) {
        if (content.x != this.x || content.y != this.y) {
            return false;
        }
        if (content.width != this.width || content.height != this.height) {
            return false;
        }
        return true;
    }

    /**
     * Applies only the other content's width and height; a null source leaves this object
     * unchanged.
     */
    public void stickStyle(CustomContent content) {
        if (content == null) {
            return;
        }
        this.width = content.width;
        this.height = content.height;
    }
}
