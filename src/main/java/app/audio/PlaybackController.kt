/*
 * Drives playback of one AudioInfo through the shared AudioPlayer instance and keeps an AudioState
 * that follows the player's events. The inner playerListener is registered with the player,
 * updates playState on each event and forwards the event to the caller's OnPlayingListener when
 * one is set. The start button's click handler reads playState to choose between preparing,
 * resuming, playing and pausing. Call load before the button is clicked, because a PREPARE click
 * hands currentAudio to preparePlay.
 */
package app.audio

import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import app.audio.model.AudioInfo
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import mind.yushu.com.mindmap.main.edit.audio.AudioState
import mind.yushu.com.mindmap.utils.audio.service.OnPlayingListener
import ui.dialog.WaitDialog

/**
 * 音频播放控制
 * */
 class PlaybackController {


        /**
         * The instance comes from AudioPlayer.getInstance(), so its state and listeners may
         * already hold another audio when this controller is created.
         */
        private val player: AudioPlayer = AudioPlayer.getInstance()

        /**
         *  PAUSE_PLAY 暂停播放
         *  PREPARE 准备
         *   PLAYING 播放
         *   STOP 停止
         * */
        private fun syncPlayState() {
            // State is only copied from the player when it holds the same audio id as
            // currentAudio; otherwise playState keeps the value load set.
            if (TextUtils.equals(currentAudio?.audioId, player.currentAudioId)) {
                // A stopped player maps to PREPARE, so the next button click prepares the audio
                // again rather than calling play.
                playState = if (player.isStopped) {
                    AudioState.PREPARE
                } else if (player.isPaused) {
                    AudioState.PAUSE_PLAY
                } else if (player.isPlaying) {
                    AudioState.PLAYING
                } else if (player.isPreparing) {
                    AudioState.PREPARE
                } else {
                    AudioState.PREPARE
                }
                // Replays the current state to the caller's listener so its UI matches a player
                // that is already playing this audio.
                when (playState) {
                    AudioState.PLAYING -> listener?.onPlay()
                    AudioState.STOP -> listener?.onStop()
                    else -> {}
                }
            }


        }


        /*当前的音频播放状态*/
        private var playState: AudioState = AudioState.PREPARE

        /*当前的监听者*/
        private var listener: OnPlayingListener? = null

        /*当前的音频对象*/
        private var currentAudio: AudioInfo? = null

        /**
         * 播放监听，分发给播放操作的调用方和当前类
         * 播放监听
         */
        private val playerListener: OnPlayingListener = object : OnPlayingListener {
            // Returns an empty string when no caller listener is set.
            override fun getAudioId(): String? =
                this@PlaybackController.listener?.audioId ?: ""

            override fun onBufferingUpdate(percent: Int) {

                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onBufferingUpdate(percent)
                }
            }


            override fun onChange(audio: AudioInfo) {


                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onChange(audio)
                }

            }

            // Completion sets STOP and rewinds to 0, so the next button click calls play from the
            // start.
            override fun onCompletion() {
                this@PlaybackController.playState = AudioState.STOP
                player.mediaPlayer.seekTo(0)
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onCompletion()
                }
            }

            // The wait dialog shown by a button click is closed here on failure, as it is in
            // onPlay on success.
            override fun onError(what: Int, extra: Int) {
                WaitDialog.dismiss()
                AppUiUtils.showToast("播放报错($what,$extra)")
                this@PlaybackController.playState = AudioState.STOP
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onError(what, extra)
                }

            }

            override fun onPause() {
                this@PlaybackController.playState = AudioState.PAUSE_PLAY
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onPause()
                }
            }

            override fun onPlay() {
                WaitDialog.dismiss()
                this@PlaybackController.playState = AudioState.PLAYING
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onPlay()
                }
            }

            // After preparing, the state becomes STOP, so the next click takes the STOP branch and
            // calls play() on the prepared audio.
            override fun onPrepared(mp: MediaPlayer) {
                this@PlaybackController.playState = AudioState.STOP
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onPrepared(mp)
                }
            }

            override fun onStop() {
                this@PlaybackController.playState = AudioState.STOP
                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.onStop()
                }
            }

            override fun updateCurrentPosition(position: Int) {

                if (this@PlaybackController.listener != null) {
                    this@PlaybackController.listener!!.updateCurrentPosition(position)
                }

            }
        }

        /**
         * Registration in init means player events update playState even before setListener is
         * called.
         */
        init {
            player.addListener(playerListener)
        }

        fun seekBy(value: Int) {
            // The current position is cut to whole seconds before the offset is added: at 65400 ms
            // with value 10, seekTo2 gets 75.
            seekTo2(player.mediaPlayer.currentPosition / 1000 + value)
        }

        fun getDuration(): Int {
            return player.duration
        }

        /**
         * 移动进度
         * @param  msec 秒
         */
        fun seekTo2(msec: Int) {
            // The value is in seconds. Negative values become 0; otherwise it is turned into
            // milliseconds and limited to the duration, so 75 with a 60000 ms duration seeks to
            // 60000.
            var msec = msec
            if (msec < 0) {
                msec = 0
            } else {
                msec *= 1000//移动进度，毫秒为单位
                if (msec > player.duration) {
                    msec = player.duration
                }
            }
            player.seekTo(msec)
        }

        fun load(audio: AudioInfo) {
            // Resets to PREPARE, then syncPlayState overwrites it only if the player already holds
            // this audio.
            playState = AudioState.PREPARE
            currentAudio = audio
            syncPlayState()
        }

        /**
         * 设置监听
         * @param  playingListener 最上层的播放控制以及播放进度绘制调用方监听
         * */
        fun setListener(playingListener: OnPlayingListener?) {
            listener = playingListener
            if (playingListener != null) {
                // Registers playerListener with the player again on every non-null call.
                player.addListener(playerListener)
                // A new listener is told right away whether this audio is already playing or
                // stopped.
                if (TextUtils.equals(currentAudio?.audioId, player.currentAudioId)) {
                    when (playState) {
                        AudioState.PLAYING -> listener?.onPlay()
                        AudioState.STOP -> listener?.onStop()
                        else -> {}
                    }
                }
            } else {
                // Passing null unregisters playerListener, so playState stops following the player
                // until a listener is set again.
                player.removeListener(playerListener)
            }
        }

        fun bindStartButton(view: View) {
            view.setOnClickListener(View.OnClickListener {
                when (playState) {
                    // Each branch except PLAYING shows a wait dialog, which onPlay or onError
                    // closes.
                    AudioState.PREPARE -> {
                        WaitDialog.show(view.context)
                        player.preparePlay(currentAudio, true)
                    }
                    AudioState.PAUSE_PLAY -> {
                        WaitDialog.show(view.context)
                        LogUtils.d("startButton soundState:" + playState.name)
                        player.togglePlayPause()
                    }
                    AudioState.STOP -> {
                        WaitDialog.show(view.context)
                        LogUtils.d("startButton soundState:" + playState.name)
                        player.play()
                    }
                    AudioState.PLAYING -> {
                        LogUtils.d("startButton soundState:" + playState.name)
                        player.pause()
                    }
                    else -> {}
                }
            })
        }

        /**
         * Stops the player; playerListener stays registered unless setListener(null) was called.
         */
        fun release() {
            player.stop()
        }
    }
