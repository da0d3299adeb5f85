/*
 * Maps each colour-setting target to a fixed integer code; fromValue turns a stored or broadcast
 * code back into its constant.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

/**
 *  @note 颜色设置的target类型
 */
public enum ColorTargetType {
	UNKNOWN(-1),
	TEXT(0),
	TEXT_FULL(1),
	TEXT_BORDER(2),
	LINE(3),
	GLOBAL_BG(4),
	BAOWEI_LINE(5),
	BAOWEI_LINE_FULL(6),
	NODE_CONNECT_LINE(7),
	FREE_COLOR(8),
	ENCIRCLE_TEXT(9),
	NODE_CONNECT_LINE_TEXT(10),
	TEXT_BG(11),
	TEXT_SHADOW(12);

	private final int value;
	
	/**
	 * @note 构造器默认也只能是private, 从而保证构造函数只能在内部
	 *       使用
	 * @param value
	 */
	private ColorTargetType(final int value) { this.value = value; }
	
	 
	public int getValue() {
		return value;
	}
	
	/**
	 * Performs a linear search over all constants, and an unmatched code falls back to GLOBAL_BG,
	 * not UNKNOWN; for example, fromValue(99) gives GLOBAL_BG and fromValue(-1) gives UNKNOWN.
	 */
	public static ColorTargetType fromValue(final int value) {
		ColorTargetType type = ColorTargetType.GLOBAL_BG;
		for ( ColorTargetType c : ColorTargetType.values()) {
			if (c.getValue() == value) {
				type = c;
				break;
			}
		}
		
		return type;
	}
}
