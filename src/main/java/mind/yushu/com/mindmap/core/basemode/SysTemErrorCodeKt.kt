/*
 * Kotlin top-level helpers that let call sites check an Int code directly, comparing it themselves
 * or delegating to SysTemErrorCode.
 */
package mind.yushu.com.mindmap.core.basemode

/**
 * Unmapped codes give "" instead of null; for example, 120 gives "".
 */
fun getSystemErrorCodeStr(code: Int): String =
    SysTemErrorCode.message[code] ?: ""

/**
 * 0 means success and has no table entry.
 */
fun Int.isSuccess(): Boolean {
    return this == 0
}

/**
 * 20 is the table's "user does not exist" code.
 */
fun Int.isLoginUnBindErrorCode(): Boolean {
    return this == 20
}

fun Int.isGroupSpaceFull(): Boolean {
    return SysTemErrorCode.isGroupSpaceFul(this)
}

fun Int.isMBeanDeficiency(): Boolean {
    return SysTemErrorCode.isMBeanDeficiency(this)
}

fun Int.isSpaceFullInMind(): Boolean {
    return SysTemErrorCode.isSpaceFul(this)
}

/**
 * Both predicates accept 51 and 154, so this is true for exactly those two codes.
 */
fun Int.isSpaceFullWhole(): Boolean {
    return SysTemErrorCode.isSpaceFul(this)
            || SysTemErrorCode.isGroupSpaceFul(this)
}
