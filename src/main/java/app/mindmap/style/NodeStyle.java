/*
 * Holds the look and state of one styleable item as public fields with defaults: colors, stripes,
 * border, text and font, panel category, shape, on/off flags, labels, separator settings and value
 * ranges. There are no methods, so nothing checks one field against another; callers set what they
 * need and the rest keep their defaults.
 */
package app.mindmap.style;

import android.graphics.Color;

import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;

public class NodeStyle {
    public int textColor = Color.WHITE;
    public int backgroundColor = 0xffdd00;
    /**
     * The only object field without an initializer, so it starts null.
     */
    public MindBGStripesType stripesType;
    public float borderWidth = 2.0F;
    public String text = "";
    public int fontSize = -1;    // default: -1
    public String fontTag = "tp";    // "tp" is default

    public StylePanelType styleCategory = StylePanelType.COLOR;

    public MindElementShapeType shapeType = MindElementShapeType.Corner;

    public boolean selected = false;
    public boolean enabled = true;
    public boolean checked = false;
    public boolean visible = true;
    public boolean locked = false;
    public boolean editable = true;
    public boolean highlighted = false;
    public boolean expanded = false;

    public String title = "";
    public String subtitle = "";
    public String hint = "";

    /** Second switch of a TWO_SELECT row, and the two switches' labels. */
    public boolean secondChecked = false;
    public String firstSwitchText = "";
    public String secondSwitchText = "";

    /** Separator lines above and below the row; a full-width line spans the whole row. */
    public boolean showTopLine = false;
    public boolean topLineFullWidth = false;
    public boolean showBottomLine = false;
    public boolean bottomLineFullWidth = false;

    public boolean showNewBadge = false;
    public boolean showArrow = true;
    public boolean showSwitch = false;
    public boolean showValue = true;
    public boolean showIcon = true;
    public boolean emphasized = false;
    public boolean hasSubtitle = false;

    /**
     * Each instance gets its own two-element arrays, smaller bound first: sizes 5 to 100 and
     * strokes 0.0 to 6.0. Changing one instance's range leaves every other instance alone.
     */
    public int[] sizeRange = new int[]{5, 100};
    public float[] strokeRange = new float[]{0.0f, 6.0f};
}
