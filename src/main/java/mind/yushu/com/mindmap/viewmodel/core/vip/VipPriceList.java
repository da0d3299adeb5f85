/*
 * Wraps the VIP price options with the time they were last saved. updateTime stays -1 until
 * PayInfoManager.saveVipPriceList stamps it with milliseconds.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * vip 价格列表
 **/
public class VipPriceList {
    private List<VipPriceData> list = new ArrayList<VipPriceData>();
    private long updateTime = -1;

    public List<VipPriceData> getList() {
        return list;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setList(List<VipPriceData> list) {
        this.list = list;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Appends one price option to the current list instead of replacing it.
     */
    public void setVipPriceData(VipPriceData data) {
        this.list.add(data);
    }
}
