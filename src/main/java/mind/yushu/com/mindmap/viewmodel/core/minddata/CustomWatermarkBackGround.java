/*
 * Pairs a watermark background bitmap with a WatermarkBackGroundType that says how the bitmap is
 * laid out.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import android.graphics.Bitmap;

import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkBackGroundType;

public class CustomWatermarkBackGround{

    public Bitmap image;
    /**
     * The only constructor always overwrites this FULL default, so a null type argument leaves the
     * field null.
     */
    public WatermarkBackGroundType type = WatermarkBackGroundType.FULL;

    public CustomWatermarkBackGround(Bitmap image, WatermarkBackGroundType type) {
        this.image = image;
        this.type = type;
    }
}
