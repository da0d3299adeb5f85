/*
 * Queued by SaveBitmapCallback after the save. It shows the save-successful tip through the
 * activity held by the callback's WatermarkExportTask.
 */
package mind.yushu.com.mindmap.main.edit;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

class SaveSuccessTipTask implements Runnable {
    final SaveBitmapCallback callback;

    SaveSuccessTipTask(SaveBitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.activity.showTips(AppUiUtils.getString(R.string.Global_Save_Successfully), true);
    }
}
