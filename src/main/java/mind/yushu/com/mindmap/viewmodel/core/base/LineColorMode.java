/*
 * Holds the colors, font sizes and stroke widths used to draw mind map elements in line mode:
 * root, subject and son-subject styles, connection lines, selection, timeline elements and free
 * nodes. Values taken from ThemeColors are copied when the object is built, so a later theme
 * change needs a new instance. BubbleColorMode changes only the three son-subject getters.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import app.ui2.ThemeColors;

/**
* 线模式下的颜色样式生成类
*/

public class LineColorMode {
    /**
     * Colors here are written as six hex digits, with no alpha byte in the high bits.
     */
    public int rootViewFillColor = 0x24405c;        //根主题元素背景色
    public int rootGeneralizationViewFillColor = 0x24405c;        //根主题概要元素背景色
    public int rootTextColor = ThemeColors.rootTextColor;            //根主题文字颜色
    public int rootTextFontSize = 20;
    public int rootBorderColor = 0x24405c;
    public float rootBorderWidth = 1.5f;

    public int subjectViewFillColor = 0xffd7a7;
    public int subjectTextColor = ThemeColors.subjectTextColor;
    public int subjectTextFontSize = 18;
    public float subjectBorderWidth = 1.5f;

    public int sonSubjectViewFillColor = ThemeColors.sonSubjectColor;
    /**
     * Starts equal to the fill color; it is a copied int, so changing the fill afterwards leaves
     * the border as it was.
     */
    public int sonSubjectViewBorderColor = sonSubjectViewFillColor;
    public float sonSubjectViewBorderWidth = 1.5f;
    public int sonSubjectDarkTextColor = ThemeColors.rootTextColor;
    public int sonSubjectTextColor = ThemeColors.sonSubjectTextColor;
    public int sonSubjectTextFontSize = 15;

    public int borderColor = 0xa6a6a6;
    public float lineWidth = 1.5f;
    /**
     * Ten line colors, set in the constructor; package-private, as is viewFillColorColors, which
     * also holds ten entries.
     */
    int[] lineColors;

    public int selectedColor = 0xff4a54;

    int[] viewFillColorColors;

    /**
     * BubbleColorMode overrides these getters rather than the fields, so code that reads the three
     * son-subject fields directly gets line-mode values even in bubble mode.
     */
    public int getSonSubjectViewBorderColor() {
        return sonSubjectViewBorderColor;
    }

    public float getSonSubjectViewBorderWidth() {
        return sonSubjectViewBorderWidth;
    }

    public int getSonSubjectViewFillColor() {
        return sonSubjectViewFillColor;
    }

    /**
     * Reassigns most field initial values and is the only place that sets the timeline and
     * free-node fields, which are declared after it.
     */
    public LineColorMode() {
        // Captured once and reused for free-node text and time-title text.
        int tempTextColor = ThemeColors.sonSubjectTextColor;
        rootTextColor = ThemeColors.rootTextColor;
        rootTextFontSize = 20;
        rootBorderColor = 0x24405c;
        rootBorderWidth = 1.5f;

        subjectViewFillColor = 0xffd7a7;
        subjectTextColor = ThemeColors.subjectTextColor;
        subjectTextFontSize = 18;
        subjectBorderWidth = 1.5f;

        sonSubjectViewFillColor = ThemeColors.sonSubjectColor;
        sonSubjectViewBorderColor = sonSubjectViewFillColor;
        sonSubjectViewBorderWidth = 1.5f;
        sonSubjectDarkTextColor = ThemeColors.rootTextColor;
        sonSubjectTextColor = ThemeColors.sonSubjectTextColor;
        sonSubjectTextFontSize = 15;

        borderColor = 0xa6a6a6;
        lineWidth = 1.5f;
        lineColors = new int[]{
                0xef3c2f, 0x70bdf2, 0x6dc210, 0x1cb9a7, 0x2265ba, 0x5c31ea,
                0xad31ea, 0xea25b9, 0xea2570, 0xea253b
        };
        selectedColor = 0xff4a54;
        freeNodeTextColor = tempTextColor;
        // Chained assignment gives the free-node border and fill the same color.
        freeNodeBorderColor = freeNodeFillColor = ThemeColors.rootTextColor;

        timeLineColor = 0xffaf4a;
        timeTitleTextColor = tempTextColor;
        timeTitleTextFontSize = 26;
        timeDotElementRadius = 4.f;

        viewFillColorColors = new int[]{
                0xffe5e2, 0xdff1fe, 0xd7ddd1,  0xced6d5,  0xc9d4e1, 0xe5e0f6,
                0xe5dcea, 0xefdfeb, 0xfce2ec, 0xeadadc
        };
        mindTimeTypeFillColor = 0xffe5d6;
    }


    //时间轴颜色
    public int timeLineColor ;
    //导图时间类型填充色
    public int mindTimeTypeFillColor ;
    //时间标题文字颜色
    public int timeTitleTextColor ;
    //时间元素圆点半径
    public float timeDotElementRadius;
    //时间标题字体大小
    public int timeTitleTextFontSize;

    //自由节点颜色
    public int freeNodeTextColor ;
    public int freeNodeFillColor ;
    public int freeNodeBorderColor ;
}
