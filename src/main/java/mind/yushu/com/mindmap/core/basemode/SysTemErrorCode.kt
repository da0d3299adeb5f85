/*
 * Turns numeric result codes from server responses into Chinese messages for the user, and sorts
 * codes into cases such as network failure, membership required, low balance and full storage. The
 * singleton fills one table in init the first time it is used, and every lookup reads that table
 * afterwards. getErrorMessageByResponse picks a message in a fixed order: the packet's own tipMsg
 * first, then the table, then a string resource. The predicates only compare the code against
 * fixed numbers.
 */
package mind.yushu.com.mindmap.core.basemode

import mind.yushu.com.R
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import app.ui2.AppUiUtils

object SysTemErrorCode {
    /**
     * This is the only code with a named constant; the other negative codes (-1, -2) are the
     * client-side network failures that isNetResponseError checks.
     */
    const val CODE_DATA_PARSE_ERROR = -3
    /**
     * Only init writes to this map, and callers reach it only through the read-only message
     * property.
     */
    private val messageMap: MutableMap<Int, String> = HashMap()

    /**
     * Each key is put once. Codes 101–151 and 153 have no entry, so looking them up returns null.
     */
    init {
        messageMap.put(CODE_DATA_PARSE_ERROR, "数据解析错误")
        messageMap.put(-2, "网络开小差了，请稍后重试")
        messageMap.put(-1, "没有网络链接，请稍后重试")
        messageMap[1] = "服务器内部错误"
        messageMap[2] = "请求未授权"
        messageMap[3] = "请求Header中的设备信息不完整"
        messageMap[4] = "登录信息已过期"
        messageMap[5] = "验证码不正确"
        messageMap[6] = "验证码失效或未发送"
        messageMap[7] = "获取验证码太过频繁,请稍后再试"
        messageMap[8] = "该号码今日获取验证码次数已达上限"
        messageMap[9] = "验证码格式不正确"
        messageMap[10] = "手机号格式不正确"
        messageMap[11] = "不支持的设备类型"
        messageMap[12] = "Jwt格式不正确"
        messageMap[13] = "订单不存在"
        messageMap[14] = "所选的价格已下架，请选择其他价格"
        messageMap[15] = "支付方式暂不支持"
        messageMap[16] = "验证码输错次数过多，请稍后再试"
        messageMap[17] = "密码格式不正确,必须是8-24位,字母与数字的组合"
        messageMap[18] = "密码输入次数过多，请五分钟之后再试"
        messageMap[19] = "密码不正确"
        messageMap[20] = "用户不存在"
        messageMap[21] = "手机号已经注册"
        messageMap[22] = "邮箱格式不正确"
        messageMap[23] = "您没有权限执行次操作"
        messageMap[24] = "文件未找到"
        messageMap[25] = "导图未找到"
        messageMap[26] = "父文件夹未找到"
        messageMap[27] = "用户已注册"
        messageMap[28] = "页面信息已过期"
        messageMap[29] = "请求重复"
        messageMap[30] = "操作失败，请刷新后再试"
        messageMap[31] = "文件名不合法"
        messageMap[32] = "颜色暂不支持"
        messageMap[33] = "文件名重复"
        messageMap[34] = "备份未找到"
        messageMap[35] = "群组未找到"
        messageMap[36] = "模块未找到"
        messageMap[37] = "价格格式不合法"
        messageMap[38] = "价格单位暂不支持"
        messageMap[39] = "会员类型不支持"
        messageMap[40] = "地区暂不支持"
        messageMap[41] = "语言暂不支持"
        messageMap[42] = "导图正常可用，无法彻底删除"
        messageMap[43] = "该群组已存在"
        messageMap[44] = "版本号不合法"
        messageMap[45] = "版本已存在"
        messageMap[46] = "版本不存在"
        messageMap[47] = "类型不支持"
        messageMap[48] = "图片链接不合法"
        messageMap[49] = "内容长度不正确"
        messageMap[50] = "文件已存在"
        messageMap[51] = "云存储空间已满，为了您的数据安全，建议您升级存储空间"
        messageMap[52] = "页面不存在"
        messageMap[53] = "该Entity不是文件夹类型"
        messageMap[54] = "该Entity不是导图类型"
        messageMap[55] = "图片未找到"
        messageMap[56] = "ModifyTime不合法"
        messageMap[57] = "导图正常可用，无需恢复"
        messageMap[58] = "请求已过期"
        messageMap[59] = "图片大小超出限制"
        messageMap[60] = "订单类型不支持"
        messageMap[61] = "优惠券不存在"
        messageMap[62] = "该优惠券已绑定其他账户，您无权使用"
        messageMap[63] = "优惠券已使用"
        messageMap[64] = "数量超出限制"
        messageMap[65] = "优惠券类型不存在"
        messageMap[66] = "激活码类型不存在"
        messageMap[67] = "密码尚未设置，请先重置密码或忘记密码"
        messageMap[68] = "URL不合法"
        messageMap[69] = "二维码已过期"
        messageMap[70] = "激活码不正确"
        messageMap[71] = "优惠券码不正确"
        messageMap[72] = "激活码不存在"
        messageMap[73] = "该激活码无法激活当前设备类型"
        messageMap[74] = "该优惠券无法在当前设备类型下使用"
        messageMap[75] = "数量低于最低购买数量"
        messageMap[76] = "激活码已经被使用了"
        messageMap[77] = "优惠券已经被使用过了"
        messageMap[78] = "优惠券已经绑定过了"
        messageMap[79] = "模板未找到"
        messageMap[80] = "内容不合法"
        messageMap[81] = "激活码已经绑定过了"
        messageMap[82] = "优惠券已过期"
        messageMap[83] = "激活码已过期"
        messageMap[84] = "类目未找到"
        messageMap[85] = "标签未找到"
        messageMap[86] = "邀请码不存在"
        messageMap[87] = "访问密码不合法,08位"
        messageMap[88] = "最大查看次数不正确，范围0-100000"
        messageMap[89] = "过期天数超出范围"
        messageMap[90] = "分享链接已失效"
        messageMap[91] = "分享链接不存在"
        messageMap[92] = "已经处于分享状态"
        messageMap[93] = "文章未找到"
        messageMap[94] = "此操作需要会员"
        messageMap[95] = "请购买更长时间的会员，解锁付费模板使用数量限制"
        messageMap[96] = "上传内容不能为空"
        messageMap[97] = "X-Type Header不支持或没有设置"
        messageMap[98] = "X-Type类型不匹配"
        messageMap[99] = "用户名不正确，不能超过12个字符"
        messageMap[100] = "内容包含非法或敏感信息"
        messageMap[152] = "M豆数量不足"
        messageMap[154] = "组空间已满"
    }

    /**
     * Returns the same map instance typed as Map, so Kotlin callers cannot add or change entries
     * through it.
     */
    val message: Map<Int, String>
        get() = messageMap

    @JvmStatic
    fun getErrorMessageByResponse(responseData: HttpInboundPacketData): String? {

        // A non-empty server tipMsg wins even when the code has a table entry. For example, result
        // 19 with tipMsg "abc" returns "abc", not the table text.
        if (!StringUtils.isEmpty(responseData.tipMsg)) {
            return responseData.tipMsg
        }
        // This step runs only when tipMsg is empty, so known codes get the local table text.
        if (message.containsKey(responseData.result)) {
            return message.get(responseData.result)
        }
        val tipMsg = responseData.tipMsg
        // Handles an unknown code with no tipMsg, such as result 120, which falls back to the
        // R.string.network_error resource.
        return if (StringUtils.isEmpty(tipMsg)) AppUiUtils.getString(R.string.network_error) else tipMsg
    }

    // -1: no network connection, -2: network request failed
    @JvmStatic
    fun isNetResponseError(responseData: HttpInboundPacketData): Boolean {
        // Data parse failure (-3) is not a network error here, so it gets its own table message
        // and not network handling.
        return responseData.result == -1 || responseData.result == -2
    }

    @JvmStatic
    fun isNeedVip(errorCode: Int): Boolean {
        // 94 is the entry whose message says the operation needs membership.
        return errorCode == 94
    }

    //余额不足
    @JvmStatic
    fun isMBeanDeficiency(errorCode: Int): Boolean {
        // 152 is the only code counted as an insufficient balance.
        return errorCode == 152
    }

    /**
     * With JvmStatic, Java callers can read this as a static getter on SysTemErrorCode.
     */
    @JvmStatic
    val spaceFulValue: Int
        get() = 51

    //组空间已满
    @JvmStatic
    fun isGroupSpaceFul(errorCode: Int): Boolean {
        // Accepts both 51 (cloud storage full) and 154 (group space full); isSpaceFul checks the
        // same two codes.
        return (errorCode == 51 || errorCode == 154)
    }

    /**
     * 空间已满
     */
    @JvmStatic
    fun isSpaceFul(errorCode: Int): Boolean {
        return (errorCode == 51 || errorCode == 154)
    }

}
