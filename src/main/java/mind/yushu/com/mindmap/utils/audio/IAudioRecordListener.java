package mind.yushu.com.mindmap.utils.audio;

import android.net.Uri;

//录音监听接口
public interface IAudioRecordListener {

    //录音时间过短界面
    void setAudioShortTipView();

    //默认提示界面
    void setRecordingTipView();

    //初始化提示界面
    void initTipView();

    //超出录音时间，显示倒数界面
    void setTimeoutTipView(int second);

    //销毁界面
    void destroyTipView();

    //取消录音
    void onCancelRecord();

    //开始录音
    void onStartRecord();

    //监听录音分贝数
    void onAudioDBChanged(int db);

    //更新录音时间
    void updateDuration(int second);

    //录音完成
    void onFinish(Uri audioPath, int second);
}
