/*
 * Wraps the list of already bound devices as MachineResponse items.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class BoundMachinesResponse(
        // 已绑定的设备列表
        val machines: ArrayList<MachineResponse>
) : Serializable
