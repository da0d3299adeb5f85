/*
 * Converts a Unix timestamp in seconds to a yyyy-MM-dd string in the default time zone via
 * Joda-Time, returning an empty string if formatting throws.
 */
package app.util

import org.joda.time.DateTime

/**
 * 日期格式化工具类
 */
object DateFormatter {
    /**
     * 格式化日期（秒时间戳 -> yyyy-MM-dd）
     */
    @JvmStatic
    fun formatDate(seconds: Long): String {
        try {
            return DateTime(seconds * 1000).toString("yyyy-MM-dd")
        } catch (e: Exception) {
            return ""
        }
    }

}
