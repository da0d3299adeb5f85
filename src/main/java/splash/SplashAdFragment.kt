/*
 * Shows a configured splash advert image under a countdown overlay and reports outcomes to the
 * host by sending empty messages on eventHandler, using AdvertStatus codes as the message what.
 * onViewCreated adds a CountdownView to the top-end corner, starts it with splashScreenDuration,
 * and then posts loading of the image chosen by screen orientation. The image is read from the
 * local cache first and downloaded through DownloadManager when that fails. Tapping the image
 * opens adAppId, tapping the countdown reports USER_SKIP, and the end of the countdown reports
 * COUNT_DOWN.
 */
package splash

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_advert.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.download.DownloadManager
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.main.advertSdk.AdvertConfig
import mind.yushu.com.mindmap.main.advertSdk.CountdownView
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse
import mind.yushu.com.mindmap.main.settings.WebLoadActivity
import app.ui2.AppUiUtils

class SplashAdFragment : Fragment() {
    private var rootView: View? = null
    private var countdownView: CountdownView? = null
    @JvmField
    var eventHandler: Handler? = null

    /**
     * In portrait the width is derived from the view's current height and the bitmap's aspect
     * ratio. For example, height 1600 with a 1080x1920 bitmap gives a ratio of 1.7778 and a width
     * of 900. A missing or zero-sized local bitmap falls through to a download.
     */
    private fun showAdImage(path: String) {
        val bitmap = CacheFileManager.get().readLocalImage(path)
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            iv_advert_img.setImageBitmap(bitmap)
            //设置一下宽
            if (isPortrait(activity!!)) {
                val layoutParams = iv_advert_img.layoutParams
                layoutParams.width = (iv_advert_img.height / (bitmap.height * 1f / bitmap.width)).toInt()
                iv_advert_img.layoutParams = layoutParams
            } else {
                iv_advert_img.setImageBitmap(bitmap)
            }
        } else {
            DownloadManager.get().loadImage(path, SplashImageCallback(bitmap, this))
        }
    }

    /**
     * Applies the same portrait sizing to a downloaded image and ignores a null result. Any
     * exception, such as activity!! throwing once the fragment is detached, is caught so the
     * callback ends quietly.
     */
    private class SplashImageCallback(
        private val bitmap: Bitmap?,
        private val fragment: SplashAdFragment
    ) : ImageLoadCallback {
        override fun run(image: Bitmap?, path: String?) {
            try {
                if (image == null) return
                if (fragment.isPortrait(fragment.activity!!)) {
                    fragment.iv_advert_img.setImageBitmap(image)
                    val layoutParams = fragment.iv_advert_img.layoutParams
                    layoutParams.width =
                        (fragment.iv_advert_img.height / (image.height * 1f / image.width)).toInt()
                    fragment.iv_advert_img.setLayoutParams(layoutParams)
                } else {
                    fragment.iv_advert_img.setImageBitmap(image)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This path is used for landscape; portrait uses splashScreenAdId in loadSplashAd.
     */
    fun getHorizontalAdImage(): String {
        return GlobalConfigResponse.current.customizeAdImageHorizontal
    }

    /**
     * Only ORIENTATION_PORTRAIT counts, so square or undefined orientations take the landscape
     * branch in callers.
     */
    fun isPortrait(context: Context): Boolean {
        val mConfiguration = context.resources.configuration //获取设置的配置信息
        val ori = mConfiguration.orientation //获取屏幕方向
        return ori == Configuration.ORIENTATION_PORTRAIT
    }

    fun sendAdEvent(eventType: AdvertConfig.AdvertStatus) {
        if (eventHandler != null) {
            eventHandler!!.sendEmptyMessage(eventType.code)
        }
    }

    /**
     * Does nothing before onCreateView has set rootView. Exceptions from the countdown setup are
     * caught and ignored, so the splash continues without the countdown events.
     */
    fun startCountdown(countdown: Int) {
        try {
            if (rootView != null) {
                countdownView?.setCountTime(countdown)
                countdownView?.setOnClickListener { onSkipClick(this, it) }
                countdownView?.setCountdownListener(object : CountdownView.CountdownListener {
                    override fun onEnd() {
                        sendAdEvent(AdvertConfig.AdvertStatus.COUNT_DOWN)
                    }

                    override fun onStart() {}
                    override fun onPause() {}
                })
                countdownView?.start()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.fragment_advert, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countdownView = CountdownView(view.context)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.END or Gravity.TOP
        // LayoutParams margins are in pixels, so the 20 here is not scaled for screen density.
        lp.topMargin = 20
        lp.rightMargin = 20
        countdownView!!.layoutParams = lp
        splash_container.addView(countdownView)

        startCountdown(GlobalConfigResponse.current.splashScreenDuration)
        // Posting through the image view defers loading until after the current pass, when the
        // height used in showAdImage is normally set.
        activity!!.runOnUiThread(this::scheduleAdShow)

        iv_advert_img.setOnClickListener { onAdClick(this, it) }
    }

    private fun scheduleAdShow() {
        iv_advert_img.post { loadSplashAd(this) }
    }

    private fun loadSplashAd(fragment: SplashAdFragment) {
        if (!fragment.isPortrait(fragment.activity!!)) {//横屏
            val path = fragment.getHorizontalAdImage()
            fragment.showAdImage(path)
        } else {//竖屏
            val path = GlobalConfigResponse.current.splashScreenAdId
            fragment.showAdImage(path)
        }
    }

    /**
     * An internal URL opens in WebLoadActivity with the app name as title. Anything else is sent
     * as an ACTION_VIEW intent, and if parsing or startActivity throws (for example when no
     * activity handles the URI), the same web page is opened instead.
     */
    private fun onAdClick(fragment: SplashAdFragment, view: View) {
        if (GlobalConfigResponse.current.isInternalUrl) {
            WebLoadActivity.start(
                fragment.activity,
                AppUiUtils.getString(R.string.app_name), GlobalConfigResponse.current.adAppId
            )
        } else {
            try {
                val uri = Uri.parse(GlobalConfigResponse.current.adAppId)
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = uri
                fragment.startActivity(intent)
            } catch (e1: Exception) {
                WebLoadActivity.start(
                    fragment.activity,
                    AppUiUtils.getString(R.string.app_name), GlobalConfigResponse.current.adAppId
                )
            }
        }
    }

    private fun onSkipClick(fragment: SplashAdFragment, view: View) {
        fragment.sendAdEvent(AdvertConfig.AdvertStatus.USER_SKIP)
    }
}
