/*
 * Caches the VIP price list and the payment-method list for the app. The first get() creates the
 * instance and reads both lists once from StorageManager as JSON. Each save method replaces the
 * cached list, stamps it with the current time and writes its JSON back on the caller's thread. A
 * list never stored stays null, so its getter returns null.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import com.google.gson.Gson;

import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * 支付信息管理
 **/
public class PayInfoManager {
    private static PayInfoManager sharedInstance;
    public static final String wechatpay = "wechatpay";
    public static final String alipay = "alipay";

    private VipPriceList vipPriceList;
    private PaymentMethodList paymentMethodList;

    public static synchronized PayInfoManager get() {
        if (sharedInstance == null) {
            sharedInstance = new PayInfoManager();
            sharedInstance.loadData();
        }
        return sharedInstance;
    }

    /**
     * Each list is read separately, so one may be loaded while the other stays null.
     */
    private void loadData(){
        String vipPriceListStr = StorageManager.get().getPayPrice();
        if(!StringUtils.isEmpty(vipPriceListStr)){
            this.vipPriceList = new Gson().fromJson(vipPriceListStr, VipPriceList.class);
        }
        String paymentMethodListStr = StorageManager.get().getPayChannels();
        if(!StringUtils.isEmpty(paymentMethodListStr)){
            this.paymentMethodList = new Gson().fromJson(paymentMethodListStr, PaymentMethodList.class);
        }
    }

    public  PaymentMethodList getPaymentMethodList(){
        return this.paymentMethodList;
    }

    public  VipPriceList getVipPriceList(){
        return this.vipPriceList;
    }

    /**
     * list must not be null, since it is stamped before serializing; the cached object is the same
     * one stamped, so it carries the new time too.
     */
    public void savePaymentMethodList(PaymentMethodList list){
        this.paymentMethodList = list;
        list.setUpdateTime(System.currentTimeMillis());
        String jsonStr = new Gson().toJson(list);
        StorageManager.get().savePayChannels(jsonStr);
    }

    /**
     * Same flow as savePaymentMethodList, writing to the price entry in StorageManager.
     */
    public void saveVipPriceList(VipPriceList list){
        this.vipPriceList = list;
        list.setUpdateTime(System.currentTimeMillis());
        String jsonStr = new Gson().toJson(list);
        StorageManager.get().savePayPrice(jsonStr);
    }
}
