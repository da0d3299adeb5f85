/*
 * Shows one archive entry as either a book cover or a bookcase label inside a FrameLayout, with
 * sizes given in dp and turned into pixels. initViews adds both child views once, centered, with
 * the bookcase hidden. Each bindArchive call hides both and then shows one of them based on the
 * bean: a placeholder book for an empty entry, the bookcase text for a directory, or a book filled
 * from the bean otherwise. Both children stay in place across calls, so a reused view is reset
 * each time it is bound.
 */
package mind.yushu.com.mindmap.main.archive

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.ui2.AppUiUtils.dpToPx
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.book.ui.BookView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import bookdata.BookData

class ArchiveBookGridView : FrameLayout {
    /**
     * Sizes in dp. The pixel fields below convert them once at construction, so a change here
     * affects every layout and BookData built by this view.
     */
    val defaultBookHeightValue = 96f
    val defaultBookWidthValue = 88f
    val defaultBookCaseWidthValue = 85.6f
    val defaultLeftValue = 20f
    val defaultbookcaseHeightValue = 92f


    val defaultBookWidth = dpToPx(defaultBookWidthValue)
    val defaultBookCaseWidth = dpToPx(defaultBookCaseWidthValue)
    val defaultBookHeight = dpToPx(defaultBookHeightValue )
    val defaultLeft = dpToPx(defaultLeftValue)
    /**
     * Both children are created in initViews, which each constructor calls, so the non-null
     * assertions below assume construction has finished.
     */
    var bookcase: TextView? = null
    var book: BookView? = null

    constructor(context: Context) : super(context) {
       initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        bookcase = TextView(context)
        // The bookcase height has no pixel field and is converted here directly.
        val params = FrameLayout.LayoutParams(defaultBookCaseWidth,dpToPx(defaultbookcaseHeightValue))
        bookcase!!.setBackgroundResource(R.drawable.archive_bookcase)
        params.gravity = Gravity.CENTER
        addView(bookcase,params)
        // Stays hidden until a directory bean is bound. Centered text limited to two lines keeps
        // long names inside the bookcase background.
        bookcase!!.setVisibility(View.GONE)
        bookcase!!.setGravity(Gravity.CENTER)
        bookcase!!.setMaxLines(2)
        // Built with placeholder data so the book can be laid out before any bind.
        book = BookView(context, createDefaultBookData())
        val params1 = FrameLayout.LayoutParams(defaultBookWidth,defaultBookHeight)
        params1.gravity = Gravity.CENTER
        params1.gravity = Gravity.CENTER
        addView(book, params1)
    }

    /**
     * 为空界面
     */
    fun createDefaultBookData(): BookData {
        // Makes a new placeholder on each call: full default width, empty name and id, zero sheets
        // and the current time. bindArchive shows it for empty beans.
        val bookData = BookData()
        bookData.width = defaultBookWidth
        bookData.height = defaultBookHeight
        bookData.color = ThemeColors.resolveColor(15658734)
        bookData.name = ""
        bookData.sheetNum = 0
        bookData.createTime = TimeUtils.now()
        bookData.id = ""
        return bookData
    }

    @SuppressLint("SetTextI18n")
    fun bindArchive(position:Int, bean: mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean) {
        // Both views are reset first because the same instance is bound repeatedly. Without this,
        // a view that last showed a directory would keep its bookcase visible.
        book!!.visibility = View.GONE
        bookcase!!.visibility = View.GONE
        book!!.visibility = View.GONE

        // A stored color of exactly 0xffffff is replaced before resolving, so that value never
        // reaches ThemeColors. Any other value passes through unchanged.
        val color = if (bean.color == 0xffffff) {
            0xF9EAE7
        } else {
            bean.color
        }
        // The empty flag is checked before isDir, so an empty bean that is also marked as a
        // directory still shows the placeholder book.
        if (bean._isEmtyArchiveBean) {
            book!!.visibility = View.VISIBLE
            book!!.setData(createDefaultBookData())
        } else if (bean.isDir) {
            bookcase!!.visibility = View.VISIBLE
            bookcase!!.text = bean.name
        } else {
            book!!.visibility = View.VISIBLE
            val bookData = BookData()
            bookData.name = bean.name

            // If resolveColor throws, the unresolved color is used, so a bad color value does not
            // abort binding.
            val checkColor = try {
                ThemeColors.resolveColor(color)
            } catch(e:Exception) {
                color
            }

            // Real books are drawn 3 dp narrower than the placeholder, which keeps the full
            // default width.
            bookData.width = defaultBookWidth - dpToPx(3f)
            bookData.height = defaultBookHeight
            bookData.color = checkColor
            bookData.sheetNum = bean.sheetNum
            // The bean time is multiplied by 1000 before it is stored; for example, 1600000000
            // becomes 1600000000000.
            bookData.createTime = bean.cerateTime * 1000
            bookData.id = bean.id
            bookData.cover = bean.cover
            book!!.setData(bookData)
        }
    }
}
