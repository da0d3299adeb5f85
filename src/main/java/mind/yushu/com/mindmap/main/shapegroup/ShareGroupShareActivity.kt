/*
 * Shows the details of a share group passed in through the intent, together with a QR code for its
 * link, and lets the user save or share a picture of that content. onViewReady reads the
 * ShareGroupDetail and fills the name, description, cover, id and tag views. It then builds the QR
 * bitmap and binds the download and share buttons to onClick. onClick turns the
 * ll_share_group_content view into a bitmap and either saves it or hands it to ExportPicture. The
 * QR bitmap is kept in a field until onDestroy recycles it.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.qrcode.QrCodeGenerator
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupDetail
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

@ActivityConfig(layoutId = R.layout.activity_share_group_share, showTtitleBar = false, viewScroll = false,titleName = R.string.app_name ,immersive = true)
class ShareGroupShareActivity : KtBaseActivity() {
    /**
     * Runs while the activity object is constructed, so the top bar colour is set before
     * onViewReady fills the screen.
     */
    init {
        setTopBarColor(Color.parseColor("#FFE6E6"))
    }

    private lateinit var orderDetail :ShareGroupDetail
    override fun onViewReady() {
        // The extra must be present and a ShareGroupDetail, because the non-null cast throws on
        // null or on another type.
        orderDetail = intent.getSerializableExtra(IntentKeys.objectKey) as ShareGroupDetail
        findViewById<TextView>(R.id.tv_group_name).text = orderDetail.name
        findViewById<TextView>(R.id.tv_group_subtitle).text = orderDetail.desc
        findViewById<ShapeImageView>(R.id.share_group_siv_image).setImageUrl(orderDetail.cover)
        findViewById<TextView>(R.id.tv_group_id).text = AppUiUtils.getString(R.string.share_group_id) + orderDetail.code
        // A null tag list adds no views, and an empty list leaves ll_tags unchanged.
        val tags = orderDetail.tags
        if(tags != null)
            for (tag in tags) {
                // Inflated without a parent, so the margins come only from the LayoutParams passed
                // to addView below.
                val inflate = inflater.inflate(R.layout.view_tab_sharegroup_text, null) as TextView
                inflate.text = tag
                val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                layoutParams.marginEnd = AppUiUtils.dpToPx(8f)
                layoutParams.marginStart = AppUiUtils.dpToPx(8f)
                findViewById<LinearLayout>(R.id.ll_tags).addView(inflate, layoutParams)
            }
        val url = orderDetail.url
        // A missing url is encoded as an empty string rather than skipping the QR code.
        val str = url?: ""
        val drawable = resources.getDrawable(R.mipmap.advert_logo);
        val logoBitmap = createBitmapFromDrawable(drawable)
        qrBitmap = QrCodeGenerator.createQrCode(str, 1000, logoBitmap) //生成二维码
        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrBitmap)
        // The logo bitmap is needed only while the QR code is created, so it is recycled here,
        // while qrBitmap stays alive for the ImageView.
        logoBitmap.recycle()

        bindClickListeners(this,findViewById<LinearLayout>(R.id.ll_download),findViewById<LinearLayout>(R.id.ll_share))
    }

    /**
     * Holds the bitmap shown in iv_qrcode until onDestroy releases it.
     */
    private var qrBitmap : Bitmap? = null

    fun createBitmapFromDrawable(drawable: Drawable): Bitmap {
        // Opaque drawables use RGB_565, which takes two bytes per pixel against four for ARGB_8888
        // and has no alpha. A drawable with no intrinsic size (-1) makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }


    override fun onClick(view: View?) {
        if(view == findViewById<LinearLayout>(R.id.ll_download)){
            // Captures the whole content area from its origin to its current width and height, so
            // it relies on the view having been laid out.
            var bitmap = AppUiUtils.captureViewBitmap(findViewById<LinearLayout>(R.id.ll_share_group_content), CGRect(0,0,findViewById<LinearLayout>(R.id.ll_share_group_content).width,findViewById<LinearLayout>(R.id.ll_share_group_content).height),true)
            CacheFileManager.get().saveImageToPhone(bitmap)
            ToastUtils.showToast(getString(R.string.save_to_system_photo))
        }else if(view == findViewById<LinearLayout>(R.id.ll_share)){
            var bitmap = AppUiUtils.captureViewBitmap(findViewById<LinearLayout>(R.id.ll_share_group_content), CGRect(0,0,findViewById<LinearLayout>(R.id.ll_share_group_content).width,findViewById<LinearLayout>(R.id.ll_share_group_content).height),true)
            // The share file name is the current time in milliseconds, and the third argument is
            // the inverse of MindMe's upgrade state.
            ExportPicture(findViewById<LinearLayout>(R.id.ll_share_group_content), EditMindmapActivity.mindBackgroundColor, !MindMe.get().isUpgrade(), null, null,CGRect(0, 0, findViewById<LinearLayout>(R.id.ll_share_group_content).width,  findViewById<LinearLayout>(R.id.ll_share_group_content).height))
                    .shareBitmap(System.currentTimeMillis().toString(), bitmap)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the QR pixels, which are kept from onViewReady until the activity is destroyed.
        qrBitmap?.recycle()
    }
}
