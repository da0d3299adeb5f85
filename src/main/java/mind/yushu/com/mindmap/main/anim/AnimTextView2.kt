/*
 * Draws a string wrapped into lines on a canvas, breaking between characters at the view's width
 * and drawing only the first visibleCount characters. setAnimText stores the text, makes it all
 * visible, splits lines and requests layout. onMeasure then sizes the height from lineCount, and
 * onSizeChanged splits again whenever the width changes.
 */
package mind.yushu.com.mindmap.main.anim

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.ui2.AppUiUtils
import kotlin.math.min

class AnimTextView2 : View {

    private var textSize = AppUiUtils.dpToPx(14f)
    private var textColor = Color.BLACK
    private var strokeWidth = 2.0f
    /**
     * Number of wrapped lines, used by measureHeight; it is 1 until the first split and 0 for
     * empty text.
     */
    private var lineCount = 1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = this@AnimTextView2.textSize.toFloat()
        color = textColor
        strokeWidth = this@AnimTextView2.strokeWidth
    }

    /**
     * Index of the first character of each line; index 0 always comes first.
     */
    private val lineStarts = ArrayList<Int>()
    private var animText = ""
    /**
     * Characters drawn, counted from the start of the text.
     */
    private var visibleCount = 0

    var animListen: Animator.AnimatorListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Half the ascent-to-descent span minus the descent; with ascent -20 and descent 5 this gives
     * 12.5 - 5 = 7.5.
     */
    private fun baselineOffset(paint: Paint): Float {
        val fontMetrics = paint.fontMetrics
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
    }

    /**
     * The height is one line height (bottom - top) times lineCount plus baselineOffset; for
     * example, 24 * 3 + 7.5 = 79.5 becomes 79. AT_MOST caps it at the spec size.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.AT_MOST -> min(((paint.fontMetrics.bottom - paint.fontMetrics.top) * lineCount + baselineOffset(paint)).toInt(), specSize)
            else -> ((paint.fontMetrics.bottom - paint.fontMetrics.top) * lineCount + baselineOffset(paint)).toInt()
        }
    }

    /**
     * Greedy split by measured character widths. With width 100 and characters 40 wide each, the
     * running sums are 40, 80, then 120 > 100, so index 2 starts a new line and the sum resets to
     * 40.
     */
    fun splitLines() {
        val widths = FloatArray(animText.length)
        paint.getTextWidths(animText, 0, animText.length, widths)

        lineStarts.clear()
        lineStarts.add(0)
        var currentLineWidth = 0f
        for (index in (0 until animText.length)) {
            currentLineWidth += widths[index]
            // Compares against the view's current width, so a split done before layout is redone
            // by onSizeChanged once the width is known.
            if (currentLineWidth > width) {
                lineStarts.add(index)
                currentLineWidth = widths[index]
            }
        }
        // One line per recorded line start; empty text takes no lines.
        lineCount = if (animText.isEmpty()) 0 else lineStarts.size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        try {
            if (lineCount == 1) {
                if (lineStarts.size != 0) {
                    // Line i gets its baseline at i line heights and is drawn from its start up to
                    // visibleCount or its own end, whichever comes first.
                    for (i in 1..lineCount) {
                        if (visibleCount > lineStarts[i - 1]) {
                            canvas.drawText(animText, lineStarts[i - 1], min(visibleCount, if (i < lineStarts.size) lineStarts[i] else animText.length), 0f, (paint.fontMetrics.bottom - paint.fontMetrics.top) * i, paint)
                        }
                    }
                }
            } else {
                if (lineStarts.size != 0) {
                    for (i in 1..lineCount) {
                        if (visibleCount > lineStarts[i - 1]) {
                            canvas.drawText(animText, lineStarts[i - 1], min(visibleCount, if (i < lineStarts.size) lineStarts[i] else animText.length), 0f, (paint.fontMetrics.bottom - paint.fontMetrics.top) * i, paint)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The width is taken from the spec size in every mode; only the height depends on the text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeight = measureHeight(heightMeasureSpec)
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Line breaks depend only on width, so a height-only change skips the split; requestLayout
        // lets the new lineCount change the measured height.
        if (w != oldw) {
            splitLines()
            requestLayout()
        }
    }

    /**
     * The whole new text is made visible. Lines are split before requestLayout, so the next
     * measure uses the new lineCount.
     */
    fun setAnimText(animText: String) {
        this.animText = animText
        visibleCount = animText.length
        splitLines()
        requestLayout()
    }
}
