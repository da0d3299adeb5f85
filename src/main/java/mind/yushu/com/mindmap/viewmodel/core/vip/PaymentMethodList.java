/*
 * Wraps the list of payment methods with the time it was last saved. updateTime stays -1 until
 * PayInfoManager stamps it with milliseconds on save.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 **/
public class PaymentMethodList {
    private List<PaymentMethodData> list = new ArrayList<>();
    private long updateTime = -1;

    public List<PaymentMethodData> getList() {
        return list;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setList(List<PaymentMethodData> list) {
        this.list = list;
    }

    /**
     * Appends one method rather than replacing the list.
     */
    public void setPaymentMethodData(PaymentMethodData data){
        this.list.add(data);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
