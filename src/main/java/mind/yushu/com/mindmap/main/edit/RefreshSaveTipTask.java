/*
 * Queued by ExportCallback after the image is saved. It refreshes the activity's view model with
 * true and shows the save-successful tip.
 */
package mind.yushu.com.mindmap.main.edit;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

class RefreshSaveTipTask implements Runnable {
    final ExportCallback callback;

    RefreshSaveTipTask(ExportCallback exportCallback) {
        callback = exportCallback;
    }

    @Override
    public void run() {
        callback.task.activity.viewModel.refresh(true);
        callback.task.activity.showTips(AppUiUtils.getString(R.string.Global_Save_Successfully), true);
    }
}
