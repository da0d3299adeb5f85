/*
 * A callback interface notified with the VipPriceData of the price the user picked.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import mind.yushu.com.mindmap.viewmodel.core.vip.VipPriceData;

public interface PriceCellDelegate {
    void onSelected(VipPriceData price);
}
