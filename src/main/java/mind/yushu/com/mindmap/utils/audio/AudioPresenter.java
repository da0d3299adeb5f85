/*
 * Connects a contract view to a recorder and the shared player. init builds both; after that the
 * view's commands are forwarded to them, and their callbacks are relayed back to the view.
 * Recordings are saved in an audio_cache folder under the app's external cache, which the
 * constructor creates if it is absent. currentAudio is set when playback starts and is what the
 * playing listener reports as its audio id. init must run before any other presenter method,
 * because recorder and player stay null until then; destroy releases both and detaches the
 * listener.
 */
package mind.yushu.com.mindmap.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import app.audio.model.AudioInfo;
import app.audio.model.AudioRecorder;
import mind.yushu.com.mindmap.utils.audio.service.OnPlayingListener;
import app.audio.AudioPlayer;
import app.audiorecord.AudioRecordView;
import app.ui2.AppUiUtils;

public class AudioPresenter<T extends AudioContract.View> implements AudioContract.Presenter {

	//最大录音时长
	public static int maxRecordDuration = 20;
	private AudioRecorder recorder;
	private AudioPlayer player;
	private File audioCacheDir;
	private T view;
	private Context context;
	private AudioInfo currentAudio;

	public AudioPresenter(T view, Context context, AudioRecordView audioRecordView) {
		this.view = view;
		this.context = context;
		audioCacheDir = new File(context.getExternalCacheDir(), "audio_cache");
		if(!audioCacheDir.exists()) {
			audioCacheDir.mkdirs();
		}
	}

	//初始化录音机
	private void initRecorder() {
		recorder = new AudioRecorder(context);
		recorder.setAudioSavePath(audioCacheDir.getAbsolutePath());
		recorder.setAudioRecordListener(new IAudioRecordListener() {
			@Override
			public void setAudioShortTipView() {
				view.showRecordTooShortTipView();
			}

			@Override
			public void setRecordingTipView() {
				view.showRecordingTipView();
			}

			@Override
			public void initTipView() {
				view.showNormalTipView();
			}

			@Override
			public void setTimeoutTipView(int second) {
				view.showTimeOutTipView(second);
			}

			@Override
			public void destroyTipView() {
				view.hideTipView();
			}

			@Override
			public void onCancelRecord() {
				view.onCancelRecord();
			}

			@Override
			public void onStartRecord() {
				view.onRecord();
			}

			@Override
			public void onAudioDBChanged(int db) {
				view.updateCurrentVolume(db);
			}

			@Override
			public void updateDuration(int second) {
				view.updateDuration(second);
			}

			@Override
			public void onFinish(Uri audioPath, int second) {
				// A missing path and a file that no longer exists are both reported as null path,
				// null file and 0 seconds, so the view gets exactly one finish callback either
				// way.
				if(audioPath != null) {
					File file = new File(audioPath.getPath());
					if (file.exists()) {
						view.onRecordFinish(audioPath.getPath(), file, second);
					} else {
						view.onRecordFinish(null, null, 0);
					}
				} else {
					view.onRecordFinish(null, null, 0);
				}
			}
		});
	}

	//初始化播放器
	private void initPlayer() {
		// The player comes from getInstance, so the listener added here must be removed in
		// destroy, or it would keep calling back into this view.
		player = AudioPlayer.getInstance();
		player.addListener(playingListener);
	}

	//播放监听
	private OnPlayingListener playingListener = new OnPlayingListener() {
		@Override
		public String getAudioId() {
			// Returns an empty string until startPlayRecord has set an audio.
			if(currentAudio != null) {
				return currentAudio.getAudioId();
			} else {
				return "";
			}
		}

		@Override
		public void onPause() {
			view.onPausePlay();
		}

		@Override
		public void onStop() {
			view.onStopPlay();
		}

		@Override
		public void onChange(AudioInfo audioInfo) {

		}

		@Override
		public void onPlay() {
			view.onPlay();
		}

		@Override
		public void onError(int what, int extra) {
			AppUiUtils.showToast("播放报错(" + what + "," + extra + ")");

			view.resetState();
		}

		@Override
		public void onCompletion() {
			view.onCompletePlay();
		}

		@Override
		public void onBufferingUpdate(int percent) {

		}

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {

		}

		@Override
		public void updateCurrentPosition(int position) {
			// Integer division by 1000, so a position of 2500 reaches the view as 2.
			view.updateDuration(position / 1000);
		}
	};

	//取消录音
	@Override
	public void cancelRecord() {
		recorder.cancelRecord();
	}

	//恢复播放
	@Override
	public void continuePlay() {
		player.togglePlayPause();
	}

	//销毁语音，播放，录制服务
	@Override
	public void destroy() {
		player.stop();
		recorder.destroy();
		player.removeListener(playingListener);
	}

	//初始化
	@Override
	public void init() {
		initRecorder();
		initPlayer();
	}

	//暂停播放
	@Override
	public void pausePlay() {
		player.pause();
	}

	//界面复位
	@Override
	public void resetState() {
		player.stop();
		recorder.reset();
		view.resetState();
	}

	//开始播放
	@Override
	public void startPlayRecord(AudioInfo info) {
		currentAudio = info;
		// currentAudio is set before preparing, so getAudioId already matches the audio being
		// prepared when the player calls back.
		player.preparePlay(info, true);
	}

	//开始录音
	@Override
	public void startRecord() {
		recorder.startRecord();
	}

	//停止播放
	@Override
	public void stopPlay() {
		player.stop();
	}

	//停止录音
	@Override
	public void stopRecord() {
		recorder.stopRecord();
	}
}
