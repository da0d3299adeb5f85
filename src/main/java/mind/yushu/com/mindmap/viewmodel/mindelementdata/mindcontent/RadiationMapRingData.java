/*
 * Stores one sector of a radiation map: its start and end angles, color, selection flag, outer and
 * ring radii, and a line point with its line layout. copy passes six values through the
 * constructor and then sets the three line fields. equal compares all nine.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;

/**
 * 辐射图使用，保存每一个扇形的数据信息
 */
public class RadiationMapRingData {
    public float startAngle = 0; //起始角
    public float endAngle = 0;  //结束角
    public int color = 0; //这个扇形的颜色
    public boolean isSelected = false; //是否被选中了
    public int radius = -1; //最外层半径
    public int ringRadius = -1; //见到的外环的半径

    //直角线的点
    public int lineX = 0;
    public int lineY = 0;
    //线的类型
    public LineLayout lineLayout = LineLayout.CURVE_LINE;

    public RadiationMapRingData(float startAngle, float endAngle, int color, boolean isSelected, int radius, int ringRadius) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.color = color;
        this.isSelected = isSelected;
        this.radius = radius;
        this.ringRadius = ringRadius;
    }

    /**
     * lineLayout, lineX and lineY are not constructor arguments, so they are set after
     * construction.
     */
    public RadiationMapRingData copy() {
        RadiationMapRingData a = new RadiationMapRingData(startAngle, endAngle, color, isSelected, radius, ringRadius);
        a.lineLayout = lineLayout;
        a.lineX = lineX;
        a.lineY = lineY;
        return a;
    }

    /**
     * Angles are floats compared with ==, so sectors match only when the angles are exactly equal;
     * 90.0 and 90.5 count as different. Once one field differs, changed stays true.
     */
    public boolean equal(RadiationMapRingData a) {
        boolean changed = a.startAngle == startAngle ? false : true;
        changed = !changed && a.endAngle == endAngle ? false : true;
        changed = !changed && a.color == color ? false : true;
        changed = !changed && a.isSelected == isSelected ? false : true;
        changed = !changed && a.radius == radius ? false : true;
        changed = !changed && a.ringRadius == ringRadius ? false : true;
        changed = !changed && a.lineLayout == lineLayout ? false : true;
        changed = !changed && a.lineX == lineX ? false : true;
        changed = !changed && a.lineY == lineY ? false : true;
        return !changed;
    }
}
