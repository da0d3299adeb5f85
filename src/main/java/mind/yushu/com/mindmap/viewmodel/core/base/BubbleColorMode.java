/*
 * Bubble-mode variant of LineColorMode: only the son-subject getters change, giving the theme
 * bubble border color, the root text color as fill, and a fixed 1.5 border width.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import app.ui2.ThemeColors;

/**
 * 气泡模式下的特殊颜色生成类
 */

public class BubbleColorMode extends LineColorMode {

    @Override
    public int getSonSubjectViewBorderColor() {
        return ThemeColors.bubbleBorderColor;
    }

    @Override
    public int getSonSubjectViewFillColor() {
        return ThemeColors.rootTextColor;
    }

    @Override
    public float getSonSubjectViewBorderWidth() {
        return 1.5f;
    }
}
