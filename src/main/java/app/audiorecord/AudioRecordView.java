/*
 * Builds and runs a recording panel that sits at the bottom of the screen and lets the user
 * record, play back, delete and upload one audio clip for the mind map being edited. Button clicks
 * go to an AudioPresenter according to recordState. The presenter reports back through the
 * AudioContract.View callbacks, which set the new state, icons and hint text. The current clip is
 * held in audioFile, filePath and audioSeconds, which the click handlers, the upload task and the
 * back-key handling all share. Uploads run through an OperationQueue and end in onFinish, which
 * hands the uploaded content and the clip length to the editing activity. The maximum recording
 * length is fetched from the server when the object is built, and again on resume after an upgrade
 * prompt; each successful fetch calls createDialog.
 */
package app.audiorecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationAudioExt;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.audio.AudioState;
import mind.yushu.com.mindmap.main.edit.audio.SoundWaveView;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.utils.audio.AudioContract;
import mind.yushu.com.mindmap.utils.audio.AudioPresenter;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetMindmapAudioLimitResponseData;

import app.audio.model.AudioInfo;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import ui.dialog.IntroductionDialog;
import ui.dialog.TitleMessageDialog;
import ui.dialog.WaitDialog;

/**
 * Implements both the presenter's view contract and the upload callback, so one instance receives
 * presenter state events and upload results.
 */
public class AudioRecordView<T extends AudioContract.Presenter> implements AudioContract.View, UploadOperationCallback {

    /**
     * The buttons and the text and wave views are created only in createDialog, and the callbacks
     * below use them directly, so each callback assumes the dialog has been built first.
     */
    private MindButton recordButton;
    private MindButton finishButton;
    private MindButton cancelButton;
    private TextView durationView;
    private TextView hintView;
    private SoundWaveView waveView;

    /**
     * Drives the click, dismiss and back-key handlers. It starts at NO_DO and is changed only by
     * the view callbacks, resetState, showDialog and createDialog, never by the click handlers
     * themselves.
     */
    private AudioState recordState = AudioState.NO_DO;
    /**
     * Together with filePath and audioSeconds, this describes the clip that play, finish and
     * upload act on; a clip counts as present only while audioFile is non-null and exists on disk.
     */
    private File audioFile;//录制音频文件
    private String filePath;
    /**
     * Passed to the player, the length check and the upload; it is set by onRecordFinish or, for a
     * picked file, from MediaPlayer.getDuration.
     */
    private int audioSeconds = 0;

    private EditMindmapActivity activity;

    private AlertDialog dialog;
    private Context context;
    /**
     * Each upload task adds one UploadOperationAudioExt to this queue, and the result comes back
     * through onFinish.
     */
    private final OperationQueue uploadQueue = new OperationQueue();//上传录制音频队列;
    private AudioContract.Presenter presenter;
    /**
     * Set when the finish button shows the upgrade prompt for an over-long clip; onActivityResume
     * clears it and fetches the limit once more.
     */
    private boolean limitCheckPending = false;

    public AudioRecordView(Context context, EditMindmapActivity activity) {
        this.activity = activity;
        this.context = context;
        // Fetching starts at once; on success createDialog runs, so the panel can appear without
        // showDialog being called.
        fetchRecordLimit();
    }

    @Override
    public void onPausePlay() {
        // Paused playback shows the play icon, and the next record-button click reaches the
        // PAUSE_PLAY branch, which continues playback.
        recordState = AudioState.PAUSE_PLAY;
        recordButton.setImageResource(R.mipmap.play_sound_recording);//暂停播放播放按钮显示
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        hintView.setText(R.string.record_state_play_reminder);
    }

    @Override
    public void onCancelRecord() {/*取消录制*/
        // Returns the panel to its initial look; unlike resetState, it leaves the clip fields and
        // the file on disk as they are.
        durationView.setText("00:00");
        recordState = AudioState.NO_DO;
        recordButton.setImageResource(R.mipmap.start_sound_recording);
        cancelButton.setImageResource(R.mipmap.cancel_record_icon);
        finishButton.clearColorFilter();
        hintView.setText(R.string.record_state_start_reminder);
        waveView.resetWave();
    }

    @Override
    public void onCompletePlay() {/*播放完毕*/
        // Playback ending lands in STOP, so the next record-button click calls startPlayRecord
        // again with the stored clip.
        recordState = AudioState.STOP;
        recordButton.setImageResource(R.mipmap.play_sound_recording);
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        hintView.setText(R.string.record_state_play_reminder);
    }

    @Override
    public void onPlay() {/*播放*/
        // While PLAYING, the record button shows the stop icon and a click pauses playback.
        recordState = AudioState.PLAYING;
        recordButton.setImageResource(R.mipmap.stop_sound_recording);
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        hintView.setText(R.string.record_state_pause_reminder);
    }

    @Override
    public void onRecord() {/*录制开始*/
        // The wave view is made visible here because a successful onRecordFinish hides it.
        waveView.setVisibility(View.VISIBLE);
        recordState = AudioState.RECORDING;
        recordButton.setImageResource(R.mipmap.stop_sound_recording);
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        hintView.setText(R.string.record_state_stop_record_reminder);
    }

    @Override
    public void onRecordFinish(@Nullable String filePath, @Nullable File file, int duration) {/*录制完毕*/
        // The fields are stored before the path check, so an empty path still overwrites audioFile
        // and audioSeconds with whatever was passed in.
        this.filePath = filePath;
        this.audioFile = file;
        audioSeconds = duration;
        // A null or empty path is treated as no recording: the panel goes back to NO_DO with the
        // same steps as onCancelRecord.
        if (TextUtils.isEmpty(filePath)) {
            durationView.setText("00:00");
            recordState = AudioState.NO_DO;
            recordButton.setImageResource(R.mipmap.start_sound_recording);
            cancelButton.setImageResource(R.mipmap.cancel_record_icon);
            finishButton.clearColorFilter();
            hintView.setText(R.string.record_state_start_reminder);
            waveView.resetWave();
            return;
        }
        // A usable recording moves to STOP, hides the wave and tints the finish button, and the
        // next record-button click plays the clip.
        recordState = AudioState.STOP;
        waveView.setVisibility(View.INVISIBLE);
        recordButton.setImageResource(R.mipmap.play_sound_recording);
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        hintView.setText(R.string.record_state_play_reminder);
    }

    @Override
    public void onStopPlay() {
        // Ends in the same state as onCompletePlay: STOP, with the play icon and the delete icon.
        recordState = AudioState.STOP;
        recordButton.setImageResource(R.mipmap.play_sound_recording);//播放按钮恢复;
        cancelButton.setImageResource(R.mipmap.del_sound_recording);
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
        hintView.setText(R.string.record_state_play_reminder);
    }

    @Override
    public void onUploadProgress(AbstractUpload operation, int transferredBytes, int totalBytes) {

    }

    @Override
    public void onFinish(AbstractUpload operation, boolean isSuccess, String uploadedContent, Exception exception) {
        // The wait dialog is closed on every outcome; success needs a non-empty uploaded content
        // string as well as isSuccess.
        WaitDialog.dismiss();
        if (isSuccess && !StringUtils.isEmpty(uploadedContent)) {
            // On success the presenter is reset, the panel is closed, and the clip length and
            // uploaded content go to the activity; a failure without an exception shows no
            // message.
            presenter.resetState();
            dialog.dismiss();
            activity.setAudioSecond(audioSeconds);
            activity.setAudioUrl(uploadedContent);
        } else if (exception != null) {
            AppUiUtils.showToast(exception.getMessage());
        }
    }

    /**
     * Reports false before the first createDialog, while no dialog exists.
     */
    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Relies on createDialog having created the presenter.
     */
    public void destroyPresenter() {
        presenter.destroy();
    }

    @Override
    public void resetState() {
        // Deletes the clip's file from disk, then clears all three clip fields so that no clip
        // counts as present afterwards.
        audioFile.delete();
        audioFile = null;
        filePath = null;
        audioSeconds = 0;
        durationView.setText("00:00");
        // Beyond what onCancelRecord does, this also makes the wave view visible again and zeroes
        // audioSeconds.
        waveView.setVisibility(View.VISIBLE);
        recordState = AudioState.NO_DO;
        recordButton.setImageResource(R.mipmap.start_sound_recording);
        cancelButton.setImageResource(R.mipmap.cancel_record_icon);
        finishButton.clearColorFilter();
        hintView.setText(R.string.record_state_start_reminder);
        waveView.resetWave();
    }

    public void showDialog() {
        // The first call builds the dialog, and createDialog shows it itself; a dialog that is
        // already showing is left untouched.
        if (dialog == null) {
            createDialog(context);
        } else if (!dialog.isShowing()) {
            // Before the dialog is shown again, the buttons are set from whether the clip file
            // still exists: STOP with the play and delete icons if it does, NO_DO otherwise.
            if (audioFile != null && audioFile.exists()) {
                recordState = AudioState.STOP;
                recordButton.setImageResource(R.mipmap.play_sound_recording);
                cancelButton.setImageResource(R.mipmap.del_sound_recording);
                finishButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
                hintView.setText(R.string.record_state_play_reminder);
            } else {
                recordState = AudioState.NO_DO;
                recordButton.setImageResource(R.mipmap.start_sound_recording);
                cancelButton.setImageResource(R.mipmap.cancel_record_icon);
                finishButton.clearColorFilter();
                hintView.setText(R.string.record_state_start_reminder);
            }
            dialog.show();
        }
    }

    @Override
    public void showNormalTipView() {/*ignored*/}

    @Override
    public void showTimeOutTipView(int maxRecordDuration) {
        // Shows the same upgrade prompt that the finish button uses for an over-long clip.
        AppUiUtils.createUpgradeDialogForResource(R.string.Mind_Upgrade_Tips_For_More_Record_Interval);
    }

    @Override
    public void showRecordTooShortTipView() {
        ToastUtils.showToast("录制的音频不得少于1s");
    }

    @Override
    public void showRecordingTipView() {/*ignored*/}

    @Override
    public void hideTipView() {/*ignored*/}

    @Override
    public void updateDuration(int milliSeconds) {
        durationView.setText(formatDuration(milliSeconds));
    }

    public void createDialog(Context mContext) {
        // Only a showing dialog stops a rebuild; a hidden earlier dialog is replaced by a new
        // dialog, a new presenter and a new set of views.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        /****top*****/
        RelativeLayout all = new RelativeLayout(mContext);
        all.setBackgroundResource(R.drawable.sound_radio_background);

        dialog = builder.create();
        dialog.setView(all, 0, 0, 0, 0);

        // The presenter gets this object as its view and as its third argument, and its context
        // comes from the root layout.
        presenter = new AudioPresenter<>(this, all.getContext(), this);
        presenter.init();

        // Hiding the dialog stops whatever is active according to recordState; STOP and NO_DO need
        // nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (recordState) {
                    case RECORDING: {
                        presenter.stopRecord();
                        break;
                    }
                    case PLAYING:
                    case PAUSE_PLAY:
                        presenter.stopPlay();
                        break;
                }
            }
        });

        TextView tip_top = new TextView(mContext);
        tip_top.setText(
                mContext.getString(R.string.open_members_can_enjoy_super_long_recording));
        // Context.getColor exists only from API 23, so on older devices the tip keeps its default
        // text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tip_top.setTextColor(mContext.getColor(R.color.price_original_price_color));
        }
        tip_top.setGravity(Gravity.CENTER);
        tip_top.setMinimumHeight(AppUiUtils.dpToPx(10));

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        all.addView(tip_top, rl);

        // For logged-in upgraded users the tip is set INVISIBLE, which still keeps its space in
        // the layout.
        if (MindMe.get().isLogin() && MindMe.get().isUpgrade()) {//会员显示的界面;
            tip_top.setVisibility(View.INVISIBLE);
        } else {
            tip_top.setVisibility(View.VISIBLE);
        }

        /****bottom*****/
        FrameLayout bottom = new FrameLayout(mContext);
        bottom.setPadding(0, AppUiUtils.dpToPx(16), 0, AppUiUtils.dpToPx(15));
        bottom.setMinimumHeight(AppUiUtils.dpToPx(63));

        // The bottom frame gets the same 160dp height that the window is given at the end of this
        // method.
        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(160));
        all.addView(bottom, rl);

        FrameLayout.LayoutParams fl = null;
        recordButton = new MindButton(mContext);
        fl = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(73), AppUiUtils.dpToPx(73));
        fl.gravity = Gravity.CENTER;
        fl.topMargin = AppUiUtils.dpToPx(10);
        // A rebuilt dialog always starts in NO_DO, whatever clip is still held in the fields.
        recordState = AudioState.NO_DO;
        recordButton.setImageResource(R.mipmap.start_sound_recording);
        recordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        recordButton.setPadding(AppUiUtils.dpToPx(8));
        recordButton.applyBackground(0, 0, ThemeColors.recordButtonColor, ThemeColors
                .recordButtonPressedColor);
        bottom.addView(recordButton, fl);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each state maps to one presenter action, and the state change arrives later
                // through a view callback. For example, NO_DO calls startRecord, then onRecord
                // sets RECORDING, so the next click calls stopRecord.
                switch (recordState) {
                    case STOP: {
                        // Playback needs the file on disk; if the file is gone, the click does
                        // nothing.
                        if (audioFile != null && audioFile.exists()) {
                            presenter.startPlayRecord(new AudioInfo(filePath, audioSeconds, "", MindMe.get().getUsername()));
                        }
                        break;
                    }
                    case RECORDING: {
                        presenter.stopRecord();
                        break;
                    }
                    case PLAYING: {
                        presenter.pausePlay();
                        break;
                    }
                    case PAUSE_PLAY: {
                        presenter.continuePlay();
                        break;
                    }
                    case NO_DO: {
                        presenter.startRecord();
                        break;
                    }
                }
            }
        });

        cancelButton = new MindButton(mContext);
        cancelButton.setImageResource(R.mipmap.cancel_record_icon);
        cancelButton.setScaleType(ImageView.ScaleType.FIT_XY);
        cancelButton.setPadding(AppUiUtils.dpToPx(15.5f));
        cancelButton.applyBackground(AppUiUtils.dpToPx(24), 0, ThemeColors.actionButtonColor, ThemeColors.actionButtonColor);
        fl = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(48), AppUiUtils.dpToPx(48));
        fl.gravity = Gravity.CENTER;
        fl.rightMargin = AppUiUtils.dpToPx(114);
        fl.topMargin = AppUiUtils.dpToPx(12);
        bottom.addView(cancelButton, fl);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An existing clip takes priority over the state, so the button asks to delete the
                // clip instead of closing the panel.
                if (audioFile != null && audioFile.exists()) {//删除音频;
                    confirmDelete();
                    return;
                }
                // Without a clip, recording shows a reminder and NO_DO closes the dialog; other
                // states do nothing.
                switch (recordState) {
                    case RECORDING: {
                        AppUiUtils.showToastResource(R.string.recording_reminder);
                        break;
                    }
                    case NO_DO: { //退出;
                        dialog.dismiss();
                        break;
                    }
                }
            }
        });

        finishButton = new MindButton(mContext);
        finishButton.setImageResource(R.mipmap.finish_sound_recording);
        finishButton.setScaleType(ImageView.ScaleType.FIT_XY);
        finishButton.setPadding(AppUiUtils.dpToPx(15.5f));
        finishButton.applyBackground(AppUiUtils.dpToPx(24), 0, ThemeColors.actionButtonColor, ThemeColors.actionButtonColor);
        fl = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(48), AppUiUtils.dpToPx(48));
        fl.gravity = Gravity.CENTER;
        fl.leftMargin = AppUiUtils.dpToPx(114);
        fl.topMargin = AppUiUtils.dpToPx(12);
        bottom.addView(finishButton, fl);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a clip present, its length is checked against the server limit before any
                // upload.
                if (audioFile != null && audioFile.exists()) {
                    //录制超长提示;
                    if (AudioPresenter.maxRecordDuration < 2700
                            && AudioPresenter.maxRecordDuration + 1 < audioSeconds) {
                        // The prompt appears only when the limit is below 2700 and audioSeconds is
                        // more than one above it. For example, a limit of 60 blocks 62 (61 < 62)
                        // but uploads 61; a limit of 2700 or more never blocks.
                        AppUiUtils.createUpgradeDialogForResource(R.string.Mind_Upgrade_Tips_For_More_Record_Interval);
                        // Marks that the limit should be fetched again when the activity resumes.
                        limitCheckPending = true;
                    } else {
                        uploadRecording();
                    }
                    return;
                }
                // Without a clip, recording shows a reminder and NO_DO shows a no-file toast;
                // other states do nothing.
                switch (recordState) {
                    case RECORDING: {
                        AppUiUtils.showToastResource(R.string.recording_reminder);
                        break;
                    }
                    case NO_DO: { //无音频提示;
                        String reminder = AppUiUtils.getString(R.string.sound_audio_no_file);
                        AppUiUtils.showToast(reminder);
                        break;
                    }
                }
            }
        });

        LinearLayout upload = new LinearLayout(mContext);
        upload.setOrientation(LinearLayout.HORIZONTAL);
        ImageView mark = new ImageView(mContext);
        mark.setImageResource(R.mipmap.updata_flag_icon);
        TextView tip = new TextView(mContext);
        tip.setText(R.string.Upload_recording);
        tip.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        tip.setTextColor(ThemeColors.uploadTextColor);
        upload.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llWrap = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(17), AppUiUtils.dpToPx(17));
        upload.addView(mark, llWrap);

        llWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llWrap.leftMargin = AppUiUtils.dpToPx(4);
        upload.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The file-pick entry is built and given a click handler, but it is hidden with GONE, so
        // it takes no space.
        upload.setVisibility(View.GONE);

        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.topMargin = AppUiUtils.dpToPx(15);
        fl.leftMargin = AppUiUtils.dpToPx(15);
        bottom.addView(upload, fl);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FileSelectHelper.FileSelectBuilder(view.getContext())
                        .setMimeType("audio/*")
                        .setCallBack(new FileSelectCallBack() {
                            @Override
                            public void getFile(File file, int requestCode, int resultCode, Intent data) {
                                // A picked file replaces the current clip and its length comes
                                // from MediaPlayer.getDuration; if preparing fails, audioSeconds
                                // keeps its earlier value, and the upload starts anyway.
                                if (file != null && file.exists()) {
                                    filePath = file.getAbsolutePath();
                                    audioFile = file;
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    try {
                                        mediaPlayer.setDataSource(file.getPath());
                                        mediaPlayer.prepare();
                                        audioSeconds = mediaPlayer.getDuration();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    uploadRecording();
                                }
                            }
                        }).start();
            }
        });

        /****center*****/
        durationView = new TextView(mContext);
        durationView.setTextColor(ThemeColors.k3);
        durationView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        // "00:00" is the same text that every reset path writes.
        durationView.setText("00:00");
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(5);
        bottom.addView(durationView, fl);

        waveView = new SoundWaveView(mContext);
        fl = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(90), AppUiUtils.dpToPx(30));
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(5);
        bottom.addView(waveView, fl);


        hintView = new TextView(mContext);
        hintView.setTextColor(ThemeColors.k3);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        hintView.setText(R.string.record_state_start_reminder);
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(113);
        bottom.addView(hintView, fl);

        ImageView about = new ImageView(mContext);
        fl = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(25), AppUiUtils.dpToPx(25));
        fl.gravity = Gravity.RIGHT;
        fl.topMargin = AppUiUtils.dpToPx(14);
        fl.rightMargin = AppUiUtils.dpToPx(15);
        about.setScaleType(ImageView.ScaleType.CENTER);
        about.setImageResource(R.mipmap.about_sound_recording);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });
        bottom.addView(about, fl);

        // Touches outside the panel do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Assigning flags replaces the whole set, so FLAG_KEEP_SCREEN_ON is listed again next to
        // FLAG_NOT_FOCUSABLE. With zero dim, the panel sits full width and 160dp high at the
        // bottom without darkening the activity.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.dimAmount = 0.0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = AppUiUtils.getScreenWidth();
        lp.height = AppUiUtils.dpToPx(160);
        dialog.getWindow().setAttributes(lp);
    }

    public void confirmDelete() {
        // Only the positive button is wired: confirming closes the prompt and calls
        // presenter.resetState, which is how a clip is discarded.
        final TitleMessageDialog confirm_dialog = new TitleMessageDialog(context);
        confirm_dialog.setTitle(R.string.Mind_Alert_Title);
        confirm_dialog.setMessageRes(R.string.delete_audio_reminder);
        confirm_dialog.setCanceledOnTouchOutside(false);
        confirm_dialog.getPositiveButton().setText(R.string.Global_Ok);
        confirm_dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm_dialog.dismiss();
                presenter.resetState();
            }
        });
        confirm_dialog.show();
    }

    /**
     * 转换文件时间格式
     */
    private String formatDuration(long duration) {
        // Minutes are the quotient by 60 and seconds the remainder, each padded to two digits: 125
        // gives 2 and 5, so "02:05"; a value of 6000 or more gives three-digit minutes, such as
        // "100:00".
        long minute = duration / 60;
        long second = duration % 60;
        String dur = "";
        dur += (minute < 10) ? "0" + minute + ":" : minute + ":";
        dur += (second < 10) ? "0" + second + "" : second + "";
        return dur;
    }

    /**
     * 从服务器获取录音时长限制
     */
    private void fetchRecordLimit() {
        // The request is queued on IOController. On success the limit in milliseconds becomes
        // whole seconds in the static AudioPresenter.maxRecordDuration (61500 becomes 61, since
        // the cast drops the fraction), then createDialog runs. A failure shows a toast and keeps
        // the earlier limit.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadGetMindMapAudioLimitTimeRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData inboundPacketData) {
                        if (inboundPacketData.isOperationSuccessful()) {
                            long mls = ((UploadGetMindmapAudioLimitResponseData) inboundPacketData).getMaxLimitMS();
                            AudioPresenter.maxRecordDuration = (int) (mls / 1000);
                            LogUtils.d("可录音最大时长：" + AudioPresenter.maxRecordDuration);
                            createDialog(context);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode
                                    .getErrorMessageByResponse(inboundPacketData));
                        }
                    }
                });
            }
        });
    }

    /**
     * 调出说明弹出框
     */
    private void showAboutDialog() {
        // Shows a fixed introduction to recording; nothing here depends on the clip or the state.
        IntroductionDialog dialog = new IntroductionDialog(context);
        dialog.setTitleText(R.string.about_record).
                setMessageRes2(R.string.about_record_introduction)
                .setConfirmText(R.string.Mind_Guider_Complete)
                .show();
    }

    /**
     * 上传录制或本地音频文件
     */
    private void uploadRecording() {
        // Does nothing unless a clip file exists on disk.
        if (audioFile != null && audioFile.exists()) {
            // The mind-map id is read before queuing, but filePath and audioSeconds are read only
            // when the task runs, so later changes to them reach the upload.
            final String mMindId = activity.getMindServerId();
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    // The wait dialog shown here is closed in onFinish.
                    WaitDialog.show(context);
                    UploadOperationAudioExt audioExt = new UploadOperationAudioExt(UploadType.MINDMAP_GLOBAL_AUDIO);
                    audioExt.setFilePath(filePath /*音频文件路径*/);
                    audioExt.setX_id(mMindId /*脑图ID*/);
                    audioExt.setAudioTime(audioSeconds);
                    // The upload result comes back to onFinish of this object.
                    audioExt.setCallback(AudioRecordView.this);
                    uploadQueue.addOperation(audioExt);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back key: with a clip it asks to delete, and while recording
        // it shows a reminder; otherwise false leaves back handling to the caller.
        if (audioFile != null && audioFile.exists()) {//删除音频;
            confirmDelete();
            return true;
        }
        switch (recordState) {
            case RECORDING: {
                AppUiUtils.showToastResource(R.string.recording_reminder);
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateCurrentVolume(int current) {
        LogUtils.d("音频分贝db:" + current);
        // Each reported level is added to the wave view.
        waveView.addAmplitude(current);
    }

    //页面恢复判断;
    @Override
    public void onActivityResume() {
        // Runs once per upgrade prompt. The new fetch may change the limit and, on success, calls
        // createDialog, which rebuilds and shows the panel unless it is already showing.
        if (limitCheckPending) {
            limitCheckPending = false;
            fetchRecordLimit();
        }
    }

}
