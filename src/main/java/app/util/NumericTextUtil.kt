/*
 * Reformats numeric strings by parsing them as Float; null becomes an empty string, and any
 * unparseable input is returned unchanged.
 */
package app.util

object NumericTextUtil {
    @JvmStatic
    fun trimTrailingZero(value: String?): String {
        if (value == null) {
            return ""
        }
        var result = value
        try {
            val f = value.toFloat()
            // "3.0" gives "3", while "3.5" is kept as it is.
            if (f.toInt().toFloat() == f) {
                result = f.toInt().toString()
            }
        } catch (e: Exception) {
        }
        return result
    }

    @JvmStatic
    fun toIntString(value: String?): String {
        if (value == null) {
            return ""
        }
        var result = value
        try {
            // Truncates toward zero: "3.7" gives "3" and "-2.9" gives "-2".
            result = value.toFloat().toInt().toString()
        } catch (e: Exception) {
        }
        return result
    }
}
