package watermark;

import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkType;

/**
 * One choice of the custom-watermark style row: its type, its label and its preview image.
 */
public class WatermarkStyle {
    public final WatermarkType type;
    public final String title;
    public final int imageRes;

    public WatermarkStyle(WatermarkType type, String title, int imageRes) {
        this.type = type;
        this.title = title;
        this.imageRes = imageRes;
    }
}
