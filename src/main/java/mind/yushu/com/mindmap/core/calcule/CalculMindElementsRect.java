/*
 * Computes the bounding rectangle of a list of map elements for export, skipping hidden ones, and
 * can pad it with a fixed margin. getIncludeMargin calls the private getAbsolute and widens its
 * result.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;

/**
 * 计算外边框的 export rect
 */

public class CalculMindElementsRect {
    List<MindElementData> mindElements = new ArrayList<>();

    public CalculMindElementsRect(List<MindElementData> mindElements) {
        this.mindElements = mindElements;
    }

    /**
     * Tracks the extremes of left, top, right and bottom; e.g. elements at (10,20) sized 100x50
     * and at (200,40) sized 30x30 give x 10, y 20, width 220, height 50. With no visible elements
     * the start values stay, giving x 5000000 and a negative width.
     */
    private CGRect getAbsolute(){
        CGRect rect = CGRect.init();
        int minLeft = 5000000;
        int minTop = 5000000;
        int maxRight = 0;
        int maxBottom = 0;
        for(MindElementData data:mindElements){
            if(data.isHidden){
                continue;
            }

            if(minLeft>data.x){
                minLeft = data.x;
            }
            if(minTop > data.y){
                minTop = data.y;
            }

            if(maxRight < data.x+data.width){
                maxRight = data.x+data.width;
            }

            if(maxBottom < data.y+data.height){
                maxBottom = data.y+data.height;
            }
        }
        rect.x = minLeft;
        rect.y = minTop;
        rect.width(maxRight-minLeft);
        rect.height(maxBottom-minTop);
        return rect;
    }

    public CGRect getIncludeMargin(){
        CGRect rect = this.getAbsolute();
        // Pads 20dp on every side, so width and height each grow by 40dp.
        rect.x -= AppUiUtils.dpToPx(20.0F);
        rect.y  -= AppUiUtils.dpToPx(20.0F);
        rect.width(rect.width()+AppUiUtils.dpToPx(40.0F));
        rect.height(rect.height()+AppUiUtils.dpToPx(40.0F));
        return rect;
    }
}
