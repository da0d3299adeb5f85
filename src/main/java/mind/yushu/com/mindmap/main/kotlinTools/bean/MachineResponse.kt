/*
 * Describes a device by id, numeric type code and model, and maps that code to an icon resource
 * and a localized display name. Both are computed properties, so nothing beyond the three
 * constructor values is stored, and the class implements Serializable.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import app.util.ResourceUtil
import java.io.Serializable
import mind.yushu.com.R

data class MachineResponse(val id: String, val deviceType: Int, val deviceModel: String) :
        Serializable {

    /**
     * Codes 6 and 1 share the Android icon, while 11 has its own icon; any unlisted code, such as
     * 8 or 0, falls back to the Linux icon.
     */
    val deviceImageRes: Int
        get() = when (deviceType) {

            //android pad
            6, 1 -> R.mipmap.os_android
            //ios
            2 -> R.mipmap.os_iphone
            //网页端
            3 -> R.mipmap.os_web
            //window
            4 -> R.mipmap.os_window
            //ipad
            5 -> R.mipmap.os_ipad
            //mac
            7 -> R.mipmap.os_mac
            //web
            11 -> R.mipmap.web
            //linux and others
            else -> R.mipmap.os_linux
        }

    val deviceTypeName: String
        get() {

            // Unlike the icon mapping, 6 gets its own Android-pad name, 8 is named Linux and 11
            // falls to the unknown name.
            val res = when (deviceType) {

                // 1	android phone
                1 -> R.string.OS_ANDROID
                // 2	ios
                2 -> R.string.OS_IPHONE
                // 3	网页端
                3 -> R.string.OS_WEB
                // 4	window
                4 -> R.string.OS_WINDOW
                // 5	ipad
                5 -> R.string.OS_IPAD
                // 6	android pad
                6 -> R.string.OS_ANDROID_PAD
                // 7	mac
                7 -> R.string.OS_MAC
                // 8	linux
                8 -> R.string.OS_LINUX
                // 未知, 0 and others
                else -> R.string.OS_UNKNOW
            }
            // Looked up on each access rather than kept in a field.
            return ResourceUtil.getStringRes(res)
        }
}
