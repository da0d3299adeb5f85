/*
 * Describes one watermark: a content bitmap, an optional logo bitmap, a WatermarkType pattern and
 * a WatermarkLocationType anchor.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import android.graphics.Bitmap;

import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkLocationType;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkType;

public class CustomWatermarkCell{
    public Bitmap image;
    public Bitmap logo;
    /**
     * The defaults Full_Slope and LOCATION_TOP_LEFT are always replaced by the constructor
     * arguments, because this is the only constructor.
     */
    public WatermarkType type = WatermarkType.Full_Slope;
    public WatermarkLocationType locationType = WatermarkLocationType.LOCATION_TOP_LEFT;

    public CustomWatermarkCell(Bitmap image, Bitmap logo, WatermarkType type, WatermarkLocationType locationType) {
        this.image = image;
        this.logo = logo;
        this.type = type;
        this.locationType = locationType;
    }
}
