package mind.yushu.com.mindmap.main.edit.tools.style.data;

/**
 *  @note 点选小样弹出的界面样式类型
 */
public enum StylePanelType {
    // 编辑颜色面板
    COLOR,
    // 设置颜色面板
    COLOR_SELECT,
    // 编辑线条
    LINE,
    // 编辑文本
    TEXT,
    // 设置大小面板
    TEXTSIZE,
    // 编辑类型面板
    SELECT,
    TWO_SELECT,
    // 编辑形状
    SHAPE,
    // 改变大小
    CHANGE_SIZE,
    TEXT_SELECT;
}
