/*
 * Describes a timeline dot tied to the element whose id is in targetId, with position, radius,
 * axis lengths, direction and colour. copy duplicates every field. equal compares only position,
 * target, radius, selection and colour, so dots that differ only in axis lengths or direction
 * count as equal.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import app.ui2.ThemeColors;

/*
*   时间线圆点的数据
* */
public class TimeDotElementContent {
    /**
     * -1 means the dot is not tied to any element yet.
     */
    public int targetId = -1; //依附于ID

    //位置
    public int x = -1;
    /**
     * Position defaults to -1 for both coordinates until it is placed.
     */
    public int y = -1;

    //属性
    public int radius = 4; //半径 默认为 4
    public int left = 10;//左轴线 长度
    public int right = 10; //右轴线 长度
    /**
     * lineClockwise, left and right are copied by copy but ignored by equal.
     */
    public boolean lineClockwise = true;

    public boolean isSelected = false; //是否被选择
    public int color = ThemeColors.DOT_COLOR; //颜色

    public TimeDotElementContent copy() {
        TimeDotElementContent timeDotElementContent = new TimeDotElementContent();
        timeDotElementContent.targetId = targetId;
        timeDotElementContent.x = x;
        timeDotElementContent.y = y;
        timeDotElementContent.radius = radius;
        timeDotElementContent.left = left;
        timeDotElementContent.right = right;
        timeDotElementContent.lineClockwise = lineClockwise;
        timeDotElementContent.isSelected = isSelected;
        timeDotElementContent.color = color;
        return timeDotElementContent;
    }

    public boolean equal(TimeDotElementContent timeDotElementContent){
        boolean isSame = (timeDotElementContent.x != x)
                || (timeDotElementContent.y != y)
                || (timeDotElementContent.targetId != targetId)
                || (timeDotElementContent.radius != radius)
                || (timeDotElementContent.isSelected != isSelected)
                || (timeDotElementContent.color != color)
                ;

        return !isSame;
    }

}
