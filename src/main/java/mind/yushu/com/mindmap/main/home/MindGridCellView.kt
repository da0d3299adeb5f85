/*
 * Shows one history entry as a square grid tile and routes taps either to batch selection or to
 * the list delegate. initViews inflates and wires the layout once. setValue then stores the cell,
 * styles the cloud marker and check mark, and posts bindCellData to fill in the title and icon.
 * Each tap checks MainTabActivity's batch flag first: in batch mode it toggles BatchSelection and
 * broadcasts REFRESH, otherwise it forwards the tap to the delegate.
 */
package mind.yushu.com.mindmap.main.home

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.widget.MindButton
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils

class MindGridCellView(context: Context) : MindListCellView(context) {
        lateinit var layout: View
        var maxLine = 1
        /**
         * A screen width below 1280 gives a one-line title, and anything wider gives two lines.
         */
        override fun initViews() {
            val view = LayoutInflater.from(context).inflate(R.layout.item_mymind_grid_item, null)
            layout = view

            if (AppUiUtils.getScreenWidth() < 1280) {
                maxLine = 1
            } else {
                maxLine = 2
            }

            //设置点击事件
            layout.findViewById<ImageView>(R.id.click_more).setOnClickListener(this)
            layout.setOnClickListener(this)
            layout.setOnLongClickListener(this)

            val tv_title = layout.findViewById<AppCompatTextView>(R.id.tv_title)
            tv_title.maxLines = maxLine
            this.addView(layout)

            if (AppUiUtils.isDarkColorMode()) {
                layout.setBackgroundResource(R.drawable.style_item_ripple_bg_main_mind_item_dark)
            } else {
                layout.setBackgroundResource(R.drawable.style_item_ripple_bg_main_mind_item)
            }
        }

        /**
         * In batch mode, File cells only show a toast, since BatchSelection would not store them
         * anyway. Map cells toggle their membership, and the REFRESH broadcast lets listeners
         * redraw the tiles. Outside batch mode, the more button goes to delegate.onClickMore and a
         * tap anywhere else on the tile goes to delegate.onClick.
         */
        override fun onClick(view: View) {
            val batchOperationFlag = MainTabActivity.getBatchOperationFlag()
            if (batchOperationFlag) {
                if (this.cell.type == MindHistoryCellType.File) {
                    ToastUtils.showToast(R.string.Cannot_Operate)
                    return
                }
                if (BatchSelection.isSelected(this.cell)) {
                    BatchSelection.removeCell(this.cell)
                } else {
                    BatchSelection.addCell(this.cell)
                }
                BatchSelection.sendOption(BatchSelection.BatchOption.REFRESH)
            } else {
                if (view == layout.findViewById<ImageView>(R.id.click_more)) {
                    delegate.onClickMore(this.cell, this, layout)
                } else if (view == layout) {
                    delegate.onClick(this.cell)
                }
            }
        }

        /**
         * Always returns true, which consumes the long press. In batch mode nothing else happens;
         * otherwise it follows the same onClickMore path as the more button.
         */
        override fun onLongClick(view: View): Boolean {
            val batchOperationFlag = MainTabActivity.getBatchOperationFlag()
            if (batchOperationFlag) {
                return true
            }
            delegate.onClickMore(this.cell, this, layout)
            return true
        }

        /**
         * Makes the tile square, using its width as the side. getDefaultSize returns 0 for
         * UNSPECIFIED and the spec size otherwise. For example, width EXACTLY 300 with height
         * AT_MOST 900 gives both sides EXACTLY 300 for super.onMeasure.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // 获取非精确模式时的预定义尺寸
            val fixedWidth = getDefaultSize(0, widthMeasureSpec)
            val fixedHeight = getDefaultSize(0, heightMeasureSpec)

            // 保存原始尺寸
            setMeasuredDimension(fixedWidth, fixedHeight)
            // measuredWidth is readable here only because setMeasuredDimension ran just before.
            val thisWidthMeasureSpec = measuredWidth
            val thisHeightMeasureSpec = measuredHeight

            // 强制将尺寸改为正方形（以宽度为边长）
            val thisWidthMeasureSpecEx = MeasureSpec.makeMeasureSpec(
                thisWidthMeasureSpec, MeasureSpec.EXACTLY
            )
            val thisHeightMeasureSpecEx = MeasureSpec.makeMeasureSpec(
                thisWidthMeasureSpec, MeasureSpec.EXACTLY
            )
            super.onMeasure(thisWidthMeasureSpecEx, thisHeightMeasureSpecEx)
        }

        /**
         * The cell is assigned first so click handlers see the new entry. Title and icon are
         * filled later, on the message posted to layout, after the synchronous tint, cloud and
         * check-mark updates below. Any exception is printed and swallowed, which leaves the
         * remaining steps of that call undone.
         */
        override fun setValue(data: UseHistoryCell) {
            try {
                this.cell = data
                layout.post { bindCellData(this, data) }
                layout.findViewById<MindButton>(R.id.iv_cloud).setImageTintList(
                    ColorStateList.valueOf(
                        ThemeColors.resolveColor(
                            if (AppUiUtils.isDarkColorMode())
                                ThemeColors.DARK_MODE_COLOR
                            else
                                ThemeColors.LIGHT_MODE_COLOR
                        )
                    ))
                layout.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(
                            if (AppUiUtils.isDarkColorMode())
                             ThemeColors.DARK_MODE_COLOR
                             else
                             ThemeColors.LIGHT_MODE_COLOR)

                // Take a Map with a mindMapId whose modifyTime and serverModifyTime convert to
                // 10000 and 12500: the gap is 2500 ms, above 2000, so the cloud marker shows. A
                // 1500 ms gap hides it. An empty mindMapId always shows it, and non-Map cells
                // always hide it.
                if (data.type == MindHistoryCellType.Map) {
                    if (StringUtils.isEmpty(data.mindMapId)) {
                        layout.findViewById<MindButton>(R.id.iv_cloud).visibility = VISIBLE
                    } else if (Math.abs(toLocalTime(data.modifyTime) - toLocalTime(data.serverModifyTime)) > 2000L) {
                        layout.findViewById<MindButton>(R.id.iv_cloud).visibility = VISIBLE
                    } else {
                        layout.findViewById<MindButton>(R.id.iv_cloud).visibility = GONE
                    }
                } else {
                    layout.findViewById<MindButton>(R.id.iv_cloud).visibility = GONE
                }

                val batchOperationFlag = MainTabActivity.getBatchOperationFlag()
                // The check mark shows only in batch mode for a selected non-File cell. The early
                // return for File cells skips nothing, because this block is the last step.
                if (batchOperationFlag) {
                    if (data.type == MindHistoryCellType.File) {
                        layout.findViewById<ImageView>(R.id.checkImageView).visibility = GONE
                        return
                    }
                    if (BatchSelection.isSelected(data)) {
                        layout.findViewById<ImageView>(R.id.checkImageView).visibility = VISIBLE
                    } else {
                        layout.findViewById<ImageView>(R.id.checkImageView).visibility = GONE
                    }
                } else {
                    layout.findViewById<ImageView>(R.id.checkImageView).visibility = GONE
                }
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

        /**
         * Reads the data it was posted with, not cellView.cell, and writes into cellView.layout.
         */
        private fun bindCellData(cellView: MindGridCellView, data: UseHistoryCell) {
            val title = cellView.title

            // A non-empty alias takes priority over the title. Either one is trimmed of leading
            // and trailing characters at or below space, which includes control characters.
            if (!TextUtils.isEmpty(data.alias)) {
                cellView.layout.findViewById<TextView>(R.id.tv_title).setText(data.alias.trim {it <= ' '} )
            } else {
                cellView.layout.findViewById<TextView>(R.id.tv_title).setText(title.trim { it <= ' '})
            }

            val firstChar = if (title.isNotEmpty()) {
                title.substring(0, 1)
            } else {
                ""
            }

            val iconSize = Size(AppUiUtils.dpToPx(40.0f), AppUiUtils.dpToPx(40.0f))

            // 根据类型设置不同的 UI
            when (data.type) {
                // Map tiles get the mind-map icon with 6 dp corners. In batch mode the avatar
                // container gets a stroked rounded background with a 6 dp radius; otherwise it
                // gets a zero-radius one.
                MindHistoryCellType.Map -> {
                    cellView.layout.findViewById<ShapeImageView>(R.id.iv_mind_icon)
                        .setImageResource(R.mipmap.mind_map_icon)

                    if (MainTabActivity.getBatchOperationFlag()) {
                        // 批量模式下显示选择边框
                        cellView.layout.findViewById<FrameLayout>(R.id.userAvatarContainer).background =
                            AppUiUtils.createStrokedRoundRect(
                                AppUiUtils.dpToPx(6.0f),
                                1,
                                AppUiUtils.getColor(R.color.text_color_FD5436),
                                ThemeColors.STROKE_COLOR
                            )
                    } else {
                        // 普通模式下根据颜色模式设置样式
                        if (AppUiUtils.isDarkColorMode()) {
                            cellView.layout.findViewById<FrameLayout>(R.id.userAvatarContainer).background =
                                AppUiUtils.createStrokedRoundRect(
                                    0,
                                    1,
                                    0,
                                    0
                                )
                        } else {
                            cellView.layout.findViewById<FrameLayout>(R.id.userAvatarContainer).background =
                                AppUiUtils.createStrokedRoundRect(
                                    0,
                                    1,
                                    0,
                                    0
                                )
                        }
                    }

                    // Only the icon view that matches this cell type stays shown; the other is
                    // hidden.
                    AppUiUtils.invisibleView(cellView.layout.findViewById<ShapeImageView>(R.id.iv_file_icon))
                    AppUiUtils.showView(cellView.layout.findViewById<ShapeImageView>(R.id.iv_mind_icon))
                    cellView.layout.findViewById<ShapeImageView>(R.id.iv_mind_icon).setRadius(AppUiUtils.dpToPx(6.0f))
                }
                // File tiles use the parent's iconId and clear the container background, which
                // removes any border set by an earlier Map binding. Other types leave the icons
                // and background as they were.
                MindHistoryCellType.File -> {
                    cellView.layout.findViewById<ShapeImageView>(R.id.iv_file_icon)
                        .setImageResource(cellView.iconId)

                    cellView.layout.findViewById<FrameLayout>(R.id.userAvatarContainer).background = null

                    AppUiUtils.invisibleView(cellView.layout.findViewById<ShapeImageView>(R.id.iv_mind_icon))
                    AppUiUtils.showView(cellView.layout.findViewById<ShapeImageView>(R.id.iv_file_icon))
                    cellView.layout.findViewById<ShapeImageView>(R.id.iv_file_icon).setRadius(AppUiUtils.dpToPx(6.0f))
                }
                else -> {}
            }
        }

}
