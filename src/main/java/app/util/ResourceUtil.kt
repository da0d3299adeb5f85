/*
 * Thin wrappers that pass color and string resource lookups to AppUiUtils and show a string
 * resource as a toast through ToastUtils.
 */
package app.util

import app.ui2.AppUiUtils
import app.ui2.ToastUtils

/**
 * 资源工具类
 */
object ResourceUtil {

    /**
     * 解析颜色资源
     */
    @JvmStatic
    fun resolveColor(resId: Int): Int {
        return AppUiUtils.getColor(resId)
    }

    /**
     * 获取字符串资源
     */
    @JvmStatic
    fun getStringRes(resId: Int): String {
        return AppUiUtils.getString(resId)
    }

    /**
     * 显示Toast提示
     */
    @JvmStatic
    fun showToast(resId: Int) {
        val msg = getStringRes(resId)
        ToastUtils.showToast(msg)
    }
}
