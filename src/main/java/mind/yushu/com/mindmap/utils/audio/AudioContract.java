/*
 * Pairs the callbacks that a recording and playback screen implements with the commands its
 * presenter accepts, so AudioPresenter drives the View while the screen calls only the Presenter.
 */
package mind.yushu.com.mindmap.utils.audio;

import java.io.File;

import app.audio.model.AudioInfo;

public interface AudioContract {

    /**
     * Callbacks the presenter invokes as recording and playback events arrive.
     */
    interface View {
        //更新播放进度seconds
        void updateDuration(int seconds);

        //停止播放
        void onStopPlay();

        //开始播放
        void onPlay();

        //暂停播放
        void onPausePlay();

        //播放完成后出现该事件
        void onCompletePlay();

        //播放完成后设置界面显示
        void resetState();

        //录音
        void onRecord();

        //录音完成，录音文件存储路径：filePath,录音时长seconds
        void onRecordFinish(String filePath, File file,int seconds);

        //取消录音
        void onCancelRecord();

        //activity启动后调用
        void onActivityResume();

        //录音时间过短
        void showRecordTooShortTipView();

        //显示默认的界面
        void showNormalTipView();

        //开始录音
        void showRecordingTipView();

        //超出音频时长
        void showTimeOutTipView(int seconds);

        //更新当前录音分贝数
        void updateCurrentVolume(int rmsdb);

        //隐藏提示view
        void hideTipView();

        boolean onBackPressed();
    }

    /**
     * Commands the screen issues; init must come before the others.
     */
    interface Presenter {
        //初始化
        void init();

        //开始播放录音
        void startPlayRecord(AudioInfo audioInfo);

        //继续播放
        void continuePlay();

        //暂停播放
        void pausePlay();

        //停止播放
        void stopPlay();

        //开始录音
        void startRecord();

        //停止录音
        void stopRecord();

        //取消录音
        void cancelRecord();

        //界面复位
        void resetState();

        /**
         * Releases recording and playback resources; AudioPresenter also detaches its player
         * listener here.
         */
        void destroy();
    }
}
