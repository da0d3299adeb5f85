/*
 * Merges a list of rectangles into the smallest Rect covering them all, returning Rect(0, 0, 0, 0)
 * for an empty list.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Rect;

import java.util.List;

public class RectsMergeCalculation {//合并区域的矩形

    public static Rect calcule(List<Rect> rectF){
        if(rectF.size() == 0) return new Rect(0, 0, 0, 0);

        // Opposite extremes let the first rectangle set all four edges.
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;;
        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;

        for(Rect rect : rectF){
            left = Math.min(rect.left, left);
            top = Math.min(rect.top, top);
            right = Math.max(rect.right, right);
            bottom = Math.max(rect.bottom, bottom);
        }
        return new Rect(left, top, right, bottom);
    }

}
