package ui.image

import de.hdodenhof.circleimageview.CircleImageView
import mind.yushu.com.mindmap.core.http.download.DownloadManager
import mind.yushu.com.mindmap.utils.ResourceUrls

/**
 * Shows a remote picture (an avatar or a tag icon) in a round image view, from the cache when it
 * is there, else once it is downloaded. A view reused for another url meanwhile keeps the newer one.
 */
object CircleImageLoader {

    @JvmStatic
    fun load(url: String?, view: CircleImageView) {
        val resolved = if (url.isNullOrEmpty()) "" else ResourceUrls.resolveResourceUrl(url)
        view.tag = resolved
        view.setImageDrawable(null)
        DownloadManager.get().loadImage(resolved) { bitmap, loadedUrl ->
            if (bitmap != null && loadedUrl == view.tag) {
                view.setImageBitmap(bitmap)
            }
        }
    }
}
