/*
 * Parses dialling codes and checks phone numbers against a per-country rule; the JvmName wrapper
 * exposes the parser to Java as a plain function.
 */
package app.ui

import java.util.regex.Pattern

import mind.yushu.com.mindmap.core.http.kotlin.KHttp

/**
 * Strips every "+" and parses the rest, so "+44" gives 44; empty or non-numeric input falls back
 * to 86.
 */
fun String.parseCountryCode(): Int {
    try {
        val countryCode = if (this.contains("+")) {
            this.replace("+", "")
        } else {
            this
        }
        return countryCode.toInt()
    } catch (e: Exception) {
        // 解析失败时默认为中国区号
        return 86
    }
}

private fun isChina90Prefix(prefix: String, number: String): Boolean {
    return "+86" == prefix && number.startsWith("90")
}

/**
 * The prefix must include the plus sign: only "+86" gets the China rules (11 digits starting with
 * 1, or anything starting with 90), while any other prefix accepts 6 to 19 characters of any kind.
 */
private fun isValidPhoneNumber(prefix: String, number: String): Boolean {
    return if (isChina90Prefix(prefix, number))
        true
    else
        if ("+86" == prefix)
            Pattern.compile("^(1)\\d{10}\$").matcher(number).matches()
        else !(number.length < 6 || number.length >= 20)

}

/**
 * A null number is rejected before any rule runs.
 */
fun checkPhoneNumber(number: String?, countryCode: String): Boolean {
    if (number == null) {
        return false
    }
    return isValidPhoneNumber(
        countryCode,
        number
    )
}

fun createApi(api: String): KHttp.Build {
    return KHttp.api(api)
}

@JvmName("parseCountryCodeOf")
fun parseCountryCode(countryCode: String): Int = countryCode.parseCountryCode()
