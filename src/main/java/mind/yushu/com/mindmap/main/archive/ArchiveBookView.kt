/*
 * Displays one archive entry inside a FrameLayout as a book cover or a bookcase label, like
 * ArchiveBookGridView, but bindArchive also sets the container's own padding in each case.
 * Construction runs initViews, which adds both centered children and keeps the bookcase hidden.
 * Each bindArchive call hides both children, chooses one by checking the bean's empty flag first
 * and then its directory flag, and fills it. Every branch sets the padding, so a reused view never
 * keeps the padding from its previous entry.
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

class ArchiveBookView : FrameLayout {
    /**
     * Dimensions in dp. They are converted to pixels once in the fields below, so edits here reach
     * every BookData this view builds.
     */
    val defaultBookHeightValue = 96f
    val defaultBookWidthValue = 88f
    val defaultBookCaseWidthValue = 85.6f
    val defaultLeftValue = 20f
    val defaultBookCaseHeightValue = 92f


    val defaultBookWidth = dpToPx(defaultBookWidthValue)
    val defaultBookCaseWidth = dpToPx(defaultBookCaseWidthValue)
    val defaultBookHeight = dpToPx(defaultBookHeightValue )
    val defaultLeft = dpToPx(defaultLeftValue)
    /**
     * Nullable only in type. initViews fills both from either constructor before any bind can run.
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
        // The bookcase height is converted inline because no pixel field exists for it.
        val params = FrameLayout.LayoutParams(defaultBookCaseWidth,dpToPx(defaultBookCaseHeightValue))
        bookcase!!.setBackgroundResource(R.drawable.archive_bookcase)
        params.gravity = Gravity.CENTER
        addView(bookcase,params)
        // Hidden until a directory is bound. Two centered lines keep a long folder name within the
        // bookcase image.
        bookcase!!.setVisibility(View.GONE)
        bookcase!!.setGravity(Gravity.CENTER)
        bookcase!!.setMaxLines(2)
        // Starts with placeholder data so the book has something to draw before the first bind.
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
        // Returns a new placeholder on every call, with full width, blank name and id, no sheets,
        // and the time of the call.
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
        // Hide everything before choosing, since this view is rebound and may still show the last
        // entry's child.
        book!!.visibility = View.GONE
        bookcase!!.visibility = View.GONE
        book!!.visibility = View.GONE

        // Exactly 0xffffff is swapped for a fixed color before resolving; all other colors go on
        // as stored.
        val color = if (bean.color == 0xffffff) {
            0xF9EAE7
        } else {
            bean.color
        }
        // The empty check comes before isDir, so an empty bean always gets the placeholder even if
        // it is flagged as a directory.
        if (bean._isEmtyArchiveBean) {
            book!!.visibility = View.VISIBLE
            book!!.setData(createDefaultBookData())
            // Only the placeholder gets right padding, 60 dp, along with 18 dp left and 8 dp top.
            setPadding(dpToPx(18f),dpToPx(8f),dpToPx(60f),0)
        } else if (bean.isDir) {
            bookcase!!.visibility = View.VISIBLE
            bookcase!!.text = bean.name
            // Directories sit 10 dp from the top, 2 dp lower than books.
            setPadding(dpToPx(18f),dpToPx(10f),dpToPx(0f),0)
        } else {
            book!!.visibility = View.VISIBLE
            val bookData = BookData()
            bookData.name = bean.name

            // A throwing resolveColor falls back to the raw color instead of failing the bind.
            val checkColor = try {
                ThemeColors.resolveColor(color)
            } catch(e:Exception) {
                color
            }

            // 3 dp narrower than the placeholder book, which uses the full default width.
            bookData.width = defaultBookWidth - dpToPx(3f)
            bookData.height = defaultBookHeight
            bookData.color = checkColor
            bookData.sheetNum = bean.sheetNum
            // The stored time is scaled by 1000; for example, 1500000000 becomes 1500000000000.
            bookData.createTime = bean.cerateTime * 1000
            bookData.id = bean.id
            bookData.cover = bean.cover
            book!!.setData(bookData)
            setPadding(dpToPx(18f),dpToPx(8f),dpToPx(0f),0)
        }
    }
}
