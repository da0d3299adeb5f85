/*
 * A callback interface that receives the PaymentMethodData the user picked.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodData;

interface PaymentMethodDelegate {
    void onSelected(PaymentMethodData paymentMethod);
}
