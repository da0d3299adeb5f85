/*
 * Base activity that keeps PlayService bound for its whole life. onCreate sends volume keys to the
 * music stream and binds the service. The connection callback passes the service to
 * onPlayServiceBound, then calls onPlayerReady. onDestroy unbinds.
 */
package mind.yushu.com.mindmap.utils.audio

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import app.audio.PlaybackController
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.utils.audio.service.PlayService

/**
 * 提供基础功能的封装，服务连接
 */
abstract class AudioPlayActivity : BaseActivity() {
    protected val player: PlaybackController = PlaybackController()

    /**
     * This one instance is passed to both bindService and unbindService, which must receive the
     * same connection object.
     */
    private val playConnection = PlayConnection()

    /**
     * 播放器完成准备工作
     */
    protected open fun onPlayerReady() {}
    /**
     * 服务绑定完成回调
     */
    protected fun onPlayServiceBound(binder: PlayService) {}

    /**
     * 绑定播放服务
     */
    private fun bindPlayService() {
        Intent().let {
            it.setClass(this, PlayService::class.java)
            bindService(it, playConnection, BIND_AUTO_CREATE)
        }
    }

    /**
     * 活动创建回调方法
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // While this activity is in front, the hardware volume keys adjust music volume.
        volumeControlStream = AudioManager.STREAM_MUSIC
        bindPlayService()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        unbindService(playConnection)
        super.onDestroy()
    }

    private inner class PlayConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be a PlayService.PlayServiceBinder, or this cast throws. The service
            // is handed over before onPlayerReady runs.
            onPlayServiceBound((service as PlayService.PlayServiceBinder).service)
            onPlayerReady()
        }

        /**
         * This only logs. Android keeps the binding and calls onServiceConnected again if the
         * service comes back.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(PlayConnection::class.java.simpleName, "service disconnected")
        }
    }
}
