/*
 * Declares two callbacks: one with no arguments, and one that receives a logo flag, a watermark
 * cell and a watermark background for a picture export.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;

public interface ExportPictureViewDelegate {
    void selectedImageForCustomWatermark();

    void exportPicture(boolean withLogo, CustomWatermarkCell watermarkCell, CustomWatermarkBackGround watermarkBack);

}
