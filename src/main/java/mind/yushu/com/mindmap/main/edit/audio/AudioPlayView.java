/*
 * Shows a compact audio player: a small bar wave above a rounded pill that holds a circular
 * progress ring, a play/stop button, an mm:ss time label and a hidden pattern button. A
 * PlaybackController plays the audio and reports back through the OnPlayingListener. onPrepared
 * sets the total length and the ring maximum. updateCurrentPosition moves the label and ring and
 * feeds the wave. Completion, stop and error all end in reset(). totalDuration, kept in
 * milliseconds, is shared by setTotalDuration, onPrepared and resetViews, so the idle label always
 * shows the full length rather than 00:00.
 */
package mind.yushu.com.mindmap.main.edit.audio;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.audio.PlaybackController;
import app.audio.model.AudioInfo;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.audio.service.OnPlayingListener;

public class AudioPlayView extends FrameLayout {

    /**
     * Created in the constructor before initViews, because initViews hands the play button to it
     * with bindStartButton.
     */
    private PlaybackController audioPlayer;
    private MindButton playButton;
    private TextView timeText;
    private TextView patternButton;
    private FrameLayout container;
    private CircleProgressView progressView;
    private Context context;
    private EditMindmapActivity editActivity;
    private AudioInfo audio;
    /**
     * Milliseconds; it stays 0 (label "00:00") until setTotalDuration or onPrepared supplies a
     * length.
     */
    private int totalDuration = 0;
    private SoundWaveView waveView;

    /**
     * Controller callbacks that keep the views in step with playback; onDetachedFromWindow
     * disconnects them.
     */
    private OnPlayingListener playingListener = new OnPlayingListener() {
        @Override
        public void onChange(AudioInfo audioInfo) {

        }

        @Override
        public void onCompletion() {
            // Completion restores the idle look: play icon, total length in the label, empty ring,
            // flat wave, pattern button hidden.
            reset();

        }

        @Override
        public void onError(int statusCode, int extra) {
            // Shows the player's status and extra codes in the toast, then returns to the idle
            // look like a completion would.
            AppUiUtils.showToast("播放报错(" + statusCode + "," + extra + ")");
            reset();

        }

        @Override
        public void onPause() {
            // Only the icon changes, so the label and ring keep the paused position.
            playButton.setImageResource(R.mipmap.play_sound_recording);
        }

        @Override
        public void onPlay() {
            // The pattern button appears only when the host is the share-display activity; with no
            // host set, instanceof is false and it stays hidden.
            if (editActivity instanceof ShareCrispsMindMapShowActivity) {
                patternButton.setVisibility(VISIBLE);
            }
            playButton.setImageResource(R.mipmap.stop_sound_recording);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The host is told the length only when it differs from what is already known, in
            // whole seconds truncated: 61500 ms is reported as 61.
            int duration = mp.getDuration();
            if (totalDuration != duration) {
                totalDuration = duration;
                if (editActivity != null) {
                    editActivity.setAudioSecond(totalDuration / 1000);
                }
            }
            // On prepare the label shows the full length, not the position.
            timeText.setText(formatTime(totalDuration));
            LogUtils.d("音频总时长:" + duration);
            if (duration > 0) {
                // The circle's scale is fractional seconds: 1999 ms gives a max of 1.999.
                // updateCurrentPosition feeds fractional seconds on the same scale.
                progressView.setMaxValue(duration / 1000f);
            }
        }

        @Override
        public void onStop() {
            reset();
        }

        @Override
        public void updateCurrentPosition(int position) {
            // Position is in milliseconds: 75000 shows "01:15".
            timeText.setText(formatTime(position));
            // Converted to seconds, 75000 becomes 75.0, matching the seconds-based maximum set in
            // onPrepared.
            progressView.setCurrent((float) position / 1000);
            // The bar height is a random 0–19 px on each tick and is not taken from the audio
            // signal.
            int i = (int) (Math.random() * 20);
            waveView.addAmplitude(i);
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public String getAudioId() {
            // With no audio set, an empty id is returned.
            if (audio != null) {
                return audio.getAudioId();
            }
            return "";
        }
    };

    /**
     * Drops the sub-second part and pads minutes and seconds to two digits, but does not cap
     * minutes: 65000 gives "01:05" and 3600000 gives "60:00".
     */
    private String formatTime(long milliSeconds) {
        long second = milliSeconds / 1000;
        long min = second / 60;
        long s = second % 60;
        String minStr = min >= 10 ? min + "" : "0" + min;
        minStr = minStr + ":";
        minStr = minStr + (s >= 10 ? "" + s : "0" + s);
        return minStr;
    }

    /**
     * Order matters: the controller must exist before initViews binds the button, and the listener
     * is attached only after every view it touches exists.
     */
    public AudioPlayView(@NonNull Context context) {
        super(context);
        this.context = context;
        audioPlayer = new PlaybackController();
        initViews();
        audioPlayer.setListener(playingListener);
    }


    private void initViews() {
        waveView = new SoundWaveView(context);
        // The wave strip is 40×10 dp, inset 30 dp. The pill below has a 10 dp top margin, so the
        // wave sits just above it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(10));
        lp.leftMargin = AppUiUtils.dpToPx(30);

        // A base height of 0 means silent bars have zero height, so nothing shows until amplitudes
        // arrive.
        waveView.setDefaultWaveHeight(0);
        waveView.setWaveColor(AppUiUtils.getColor(R.color.audio_play_sound_wave_color));
        // Ten bars spread across the 40 dp width; the spacing is recomputed from this count.
        waveView.setSoundAmplitudeListLimitSize(10);
        addView(waveView, lp);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(32));
        flp.topMargin = AppUiUtils.dpToPx(10);
        // The same radii and elevation are reapplied in setDarkColor, so a theme change keeps the
        // pill's shape.
        container.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(0),
                AppUiUtils.dpToPx(0),
                AppUiUtils.dpToPx(16),
                AppUiUtils.dpToPx(16),
                AppUiUtils.dpToPx(16),
                AppUiUtils.dpToPx(16),
                AppUiUtils.dpToPx(0),
                AppUiUtils.dpToPx(0)},0,0, ThemeColors.COLOR_DEFAULT));
        container.setElevation(AppUiUtils.dpToPx(3));

        addView(container, flp);



        // The ring (21 dp at margin 14) and the button (29 dp at margin 10) share a center 24.5 dp
        // from the left, so the ring circles the button. The ring is added first so the button
        // draws on top.
        progressView = new CircleProgressView(context);
        LayoutParams cllp = new LayoutParams(AppUiUtils.dpToPx(21), AppUiUtils.dpToPx(21));
        cllp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cllp.leftMargin = AppUiUtils.dpToPx(14);

        progressView.setProgressWidth(AppUiUtils.dpToPx(1));
        progressView.setBgColor(Color.TRANSPARENT);
        progressView.setProgressColor(AppUiUtils.getColor(R.color.audio_progress_color));

        container.addView(progressView, cllp);



        playButton = new MindButton(context);
        FrameLayout.LayoutParams iblp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(29), AppUiUtils.dpToPx(29));
        iblp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iblp.leftMargin = AppUiUtils.dpToPx(10);
        playButton.setImageResource(R.mipmap.play_sound_recording);
        playButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playButton.setPadding(AppUiUtils.dpToPx(5));
        playButton.applyBackground(Color.TRANSPARENT, Color.TRANSPARENT,
                ThemeColors.COLOR_DARK,
                ThemeColors.COLOR_PRESSED);
        container.addView(playButton, iblp);
        audioPlayer.bindStartButton(playButton);


        LinearLayout llc2 = new LinearLayout(context);
        FrameLayout.LayoutParams cllp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cllp3.gravity = Gravity.CENTER_VERTICAL;
        // A 45 dp margin places the label row past the button, which ends at 10 + 29 = 39 dp.
        cllp3.leftMargin = AppUiUtils.dpToPx(45);
        llc2.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(llc2, cllp3);
        timeText = new TextView(context);
        timeText.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        // totalDuration is still 0 during construction, so this always starts as "00:00".
        timeText.setText(formatTime(totalDuration));

        timeText.setTextColor(AppUiUtils.getColor(R.color.voice_play_time_text_color));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.CENTER_VERTICAL;
        tlp.rightMargin = AppUiUtils.dpToPx(10);
        llc2.addView(timeText, tlp);

        patternButton = new TextView(context);
        LinearLayout.LayoutParams plp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(21));
        plp2.gravity = Gravity.CENTER_VERTICAL;
        plp2.rightMargin = AppUiUtils.dpToPx(10);

        patternButton.setTextColor(AppUiUtils.getColor(R.color.white));
        patternButton.setBackgroundResource(R.drawable.shape_audio_pattern_bt_bg);
        patternButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        patternButton.setText(R.string.mind_go_to_audio_pattern);
        patternButton.setPadding(AppUiUtils.dpToPx(5.5f), 0, AppUiUtils.dpToPx(5.5f), 0);
        patternButton.setGravity(Gravity.CENTER_VERTICAL);
        llc2.addView(patternButton, plp2);
        // Hidden until onPlay shows it in the share-display host; reset hides it again.
        patternButton.setVisibility(GONE);
        patternButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setEditMindmapActivity to have been called first.
                editActivity.goToAudioPattern();
            }
        });
    }

    /**
     * Shows the full length rather than zero, and empties the ring.
     */
    private void resetViews() {
        playButton.setImageResource(R.mipmap.play_sound_recording);
        timeText.setText(formatTime(totalDuration));
        progressView.setCurrent(0);
    }

    /**
     * Releases the controller first, then returns the views to the idle look.
     */
    public void release() {
        audioPlayer.release();
        reset();
    }

    public void reset() {
        patternButton.setVisibility(GONE);
        resetViews();
        waveView.resetWave();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, controller callbacks no longer reach this view.
        audioPlayer.setListener(null);
    }

    /**
     * Calls release on the controller like release() does, but leaves the views as they are.
     */
    public void pause() {
        audioPlayer.release();
    }


    /**
     * The audio is stored before loading, so getAudioId can report it to the controller.
     */
    public void setAudio(AudioInfo audio) {
        this.audio = audio;
        audioPlayer.load(audio);
    }


    /**
     * A dark color gives a dark pill with the default text color. Otherwise the pill is tinted
     * unless the color is, or resolves to, the default, in which case it is plain.
     */
    public void setDarkColor(int color) {
        if (ThemeColors.isDarkColor(color)) {
            container.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(0)},0,0, ThemeColors.COLOR_DARK));
            container.setElevation(AppUiUtils.dpToPx(3));

            timeText.setTextColor(ThemeColors.resolveColor(ThemeColors.COLOR_DEFAULT));
            if (waveView != null) {
                waveView.setWaveColor(AppUiUtils.getColor(R.color.audio_play_sound_wave_dark_color));
            }
        } else {
            container.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(16),
                    AppUiUtils.dpToPx(0),
                    AppUiUtils.dpToPx(0)},0,0,
                    color != ThemeColors.COLOR_DEFAULT && ThemeColors.resolveColor(color) != ThemeColors.COLOR_DEFAULT ?
                            ThemeColors.COLOR_TINTED_BACKGROUND :
                            ThemeColors.COLOR_PLAIN_BACKGROUND));
            container.setElevation(AppUiUtils.dpToPx(3));
            timeText.setTextColor(AppUiUtils.getColor(R.color.voice_play_time_text_color));
            if (waveView != null) {
                waveView.setWaveColor(AppUiUtils.getColor(R.color.audio_play_sound_wave_color));
            }
        }
    }

    public void setEditMindmapActivity(EditMindmapActivity editActivity) {
        this.editActivity = editActivity;
    }

    public void setTotalDuration(int totalDuration) {
        // Seconds are converted to milliseconds, with negatives clamped to 0: -5 gives 0, and 90
        // gives 90000, shown as "01:30".
        this.totalDuration = (totalDuration < 0 ? 0 : totalDuration) * 1000;
        if (timeText != null) {
            timeText.setText(formatTime(this.totalDuration));
        }
    }
}
