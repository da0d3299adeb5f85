/*
 * Normalizes number strings through NumericTextUtil.trimTrailingZero, so "2.0" becomes "2".
 */
package app.util

/**
 * 文本格式化工具类
 */
object TextFormatter {

    /**
     * 数字字符串为整数值时去掉小数部分显示
     */
    @JvmStatic
    fun normalizeNumber(value: String?): String {
        return NumericTextUtil.trimTrailingZero(value)
    }


}
