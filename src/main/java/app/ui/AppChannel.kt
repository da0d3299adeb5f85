/*
 * Lists distribution channels with numeric codes; each label argument is passed in but not kept as
 * a property.
 */
package app.ui

/*
 * 渠道号
 * */
enum class AppChannel(val code: Int, label: String) {
    huawei(code = 36, label = "华为"),
    xiaomi(code = 10, label = "小米应用商店"),
    dev360(code = 2, label = "360手机助手"),
    yushu(code = 0, label = "官网"),
    google(code = 44, label = "google")
}
