/*
 * Runnable that AppUiUtils.checkForUpdate queues on IOController; it sends a version-check request
 * carrying the app's version name, and an UpdateCallback holding this checker's flag and activity
 * handles the reply.
 */
package app.ui2;

import android.app.Activity;

import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckVersionPacketData;

class UpdateChecker implements Runnable {
    final boolean showTips;
    final Activity activity;

    UpdateChecker(boolean showTips,Activity activity) {
        this.showTips = showTips;
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpOutboundCheckVersionPacketData data = new HttpOutboundCheckVersionPacketData(TimeUtils.getAppVersionName());
        MindFacade.get().sendCheckVersionRequest(new UpdateCallback(this), data);
    }
}
