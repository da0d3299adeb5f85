/*
 * Renders one history-list row from a UseHistoryCell: a 42 dp thumbnail with a map or colored file
 * icon and a selection check, a title, a subtitle, a relative modified time and a cloud marker for
 * unsynced maps. initViews builds the fixed layout once, and setValue rebinds all texts, icons and
 * visibilities for a cell. setValue must run before any tap, because onClick and onLongClick read
 * cell. While MainTabActivity's batch flag is on, a tap toggles the cell in BatchSelection;
 * otherwise taps and long presses go to delegate. Subclasses can override the protected hooks
 * initViews, getIconId, getTitle and toLocalTime.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.uidefer.MindListCellViewDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import app.ui2.TimeUtils;

public class MindListCellView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    protected ShapeImageView mapIconView;
    protected ShapeImageView fileIconView;
    protected FrameLayout thumbContainer;
    protected TextView titleView;
    protected TextView timeView;
    protected TextView subtitleView;
    /**
     * Receives normal taps and long presses; it is not null-checked.
     */
    public MindListCellViewDelegate delegate;
    /**
     * Cell bound by the last setValue call; the click handlers and icon/title helpers depend on
     * it.
     */
    protected UseHistoryCell cell;
    protected View divider;
    /**
     * A hidden 70 dp wide, full-height button on the right edge, passed to delegate.onClickMore as
     * the anchor for the more menu.
     */
    protected MindButton anchorView;
    /**
     * Selection mark in the thumbnail's top-right corner, shown only in batch mode for selected
     * cells.
     */
    private ImageView checkIcon;
    /**
     * Marker for maps that are unsynced or locally changed; setValue decides whether it shows.
     */
    protected MindButton cloudSyncButton;
    protected MindButton moreButton;

    public MindListCellView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Both modifyTime and serverModifyTime go through this conversion before setValue compares
     * them, so the difference is measured on the same clock.
     */
    protected long toLocalTime(long serverTime) {
        return Config.getTimeByServerToLocal(serverTime);
    }

    /**
     * Builds every child view once; setValue later changes only content and visibility, never
     * layout.
     */
    protected void initViews() {
        setBackgroundResource(R.drawable.style_item_ripple_bg_white);

        // icon
        FrameLayout.LayoutParams layoutParamsIcon = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(42),
                AppUiUtils.dpToPx(42));
        layoutParamsIcon.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParamsIcon.leftMargin = AppUiUtils.dpToPx(15);
        thumbContainer = new FrameLayout(getContext());
        // Thumbnail column: a 42 dp square, vertically centered, 15 dp from the left edge.
        addView(thumbContainer, layoutParamsIcon);

        // The map icon is 2 px smaller than the container, with 1 px margins, so the container's
        // stroked background shows as a border around it.
        FrameLayout.LayoutParams layoutParamsMapIcon = new FrameLayout.LayoutParams(
                layoutParamsIcon.width - 2,
                layoutParamsIcon.height - 2);

        layoutParamsMapIcon.gravity = Gravity.CENTER;
        layoutParamsMapIcon.leftMargin = 1;
        layoutParamsMapIcon.topMargin = 1;
        layoutParamsMapIcon.rightMargin = 1;
        layoutParamsMapIcon.bottomMargin = 1;
        mapIconView = new ShapeImageView(getContext());
        mapIconView.setRadius(AppUiUtils.dpToPx(6));
        thumbContainer.addView(mapIconView, layoutParamsMapIcon);

        FrameLayout.LayoutParams layoutParamsCheck = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(14),
                AppUiUtils.dpToPx(14));
        layoutParamsCheck.gravity = Gravity.TOP | Gravity.RIGHT;
        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.mipmap.share_group_mbmber_check);
        thumbContainer.addView(checkIcon, layoutParamsCheck);

        // The file icon shrinks by 1 dp rather than 2 px, so at higher densities it covers more of
        // the container than the map icon does.
        FrameLayout.LayoutParams layoutParamsFileIcon = new FrameLayout.LayoutParams(
                layoutParamsIcon.width - AppUiUtils.dpToPx(1),
                layoutParamsIcon.height - AppUiUtils.dpToPx(1));
        layoutParamsFileIcon.gravity = Gravity.CENTER;
        layoutParamsFileIcon.leftMargin = 1;
        layoutParamsFileIcon.topMargin = 1;
        layoutParamsFileIcon.rightMargin = 1;
        layoutParamsFileIcon.bottomMargin = 1;
        fileIconView = new ShapeImageView(getContext());
        fileIconView.setRadius(AppUiUtils.dpToPx(6));
        thumbContainer.addView(fileIconView, layoutParamsFileIcon);

        // title
        FrameLayout.LayoutParams layoutParamsTitle = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTitle.gravity = Gravity.LEFT;
        layoutParamsTitle.topMargin = AppUiUtils.dpToPx(9);
        // 15 + 42 + 10 = 67 dp, so the text starts 10 dp right of the thumbnail; the subtitle and
        // divider reuse this edge.
        layoutParamsTitle.leftMargin = layoutParamsIcon.leftMargin
                + layoutParamsIcon.width + AppUiUtils.dpToPx(10);
        // The 115 dp right margin keeps the title clear of the time label and the right-side
        // buttons.
        layoutParamsTitle.rightMargin = AppUiUtils.dpToPx(115);

        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setTextColor(ThemeColors.primaryTextColor);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        // Middle ellipsis keeps both the start and the end of long names visible.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        addView(titleView, layoutParamsTitle);

        // subtitle
        FrameLayout.LayoutParams layoutParamsSubTitle = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsSubTitle.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Sits at the bottom, aligned with the title's left edge; the 50 dp right margin leaves
        // room for the cloud marker.
        layoutParamsSubTitle.bottomMargin = AppUiUtils.dpToPx(9);
        layoutParamsSubTitle.leftMargin = layoutParamsTitle.leftMargin;
        layoutParamsSubTitle.rightMargin = AppUiUtils.dpToPx(50);
        subtitleView = new TextView(getContext());
        subtitleView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        subtitleView.setTextColor(ThemeColors.secondaryTextColor);
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        addView(subtitleView, layoutParamsSubTitle);

        // time
        FrameLayout.LayoutParams layoutParamsTime = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The time label is at the top right, on the same 9 dp top line as the title.
        layoutParamsTime.gravity = Gravity.RIGHT;
        layoutParamsTime.topMargin = AppUiUtils.dpToPx(9);
        layoutParamsTime.rightMargin = AppUiUtils.dpToPx(12);
        timeView = new TextView(getContext());
        timeView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        timeView.setTextColor(ThemeColors.secondaryTextColor);
        addView(timeView, layoutParamsTime);

        // anchor
        FrameLayout.LayoutParams layoutParamsAnchor = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(70), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsAnchor.gravity = Gravity.RIGHT;
        anchorView = new MindButton(getContext());
        anchorView.setVisibility(GONE);

        // more
        FrameLayout.LayoutParams layoutParamsMore = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(30));
        layoutParamsMore.gravity = Gravity.RIGHT;
        layoutParamsMore.topMargin = AppUiUtils.dpToPx(4);
        layoutParamsMore.rightMargin = AppUiUtils.dpToPx(10);
        moreButton = new MindButton(getContext());
        moreButton.setImageResource(R.mipmap.mind_more);
        moreButton.setScaleType(ImageView.ScaleType.FIT_XY);
        moreButton.setPadding(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(8));
        moreButton.applyBackground(0, 0, 0, ThemeColors.backgroundColor);
        addView(moreButton, layoutParamsMore);
        moreButton.setVisibility(GONE);

        // The anchor is added after moreButton, so it is above it in z-order.
        addView(anchorView, layoutParamsAnchor);

        // cloud
        cloudSyncButton = new MindButton(getContext());
        cloudSyncButton.setImageResource(R.mipmap.cloud_unsave_flag);
        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(14),
                AppUiUtils.dpToPx(14));
        imageLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageLayout.bottomMargin = AppUiUtils.dpToPx(9);
        // The cloud marker is 14 dp square at the bottom right, 20 dp in from the edge and on the
        // subtitle's 9 dp bottom line.
        imageLayout.rightMargin = AppUiUtils.dpToPx(20);

        addView(cloudSyncButton, imageLayout);
        // divider
        divider = new View(getContext());
        FrameLayout.LayoutParams layoutDivider = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutDivider.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The divider starts at the title's 67 dp edge, so it does not run under the thumbnail
        // column.
        layoutDivider.leftMargin = layoutParamsTitle.leftMargin;
        layoutDivider.bottomMargin = 1;
        divider.setBackgroundColor(ThemeColors.dividerColor);
        addView(divider, layoutDivider);
        divider.setVisibility(View.VISIBLE);

        // The row itself handles both gestures; no child button is set up for taps here.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Returns the cached bitmap for the same drawable that getIconId picks.
     */
    protected Bitmap getFileIcon() {
        return AppUiUtils.getCachedBitmap(getIconId());
    }

    /**
     * Requires cell and cell.fileType to be non-null, because a switch on a null enum throws
     * NullPointerException; any fileType other than Normal, Red, Green or Gray gets the blue icon.
     */
    protected int getIconId() {
        int iconId = R.mipmap.file_blue_icon;
        switch (cell.fileType) {
            case Normal:
                iconId = R.mipmap.file_normal_icon;
                break;
            case Red:
                iconId = R.mipmap.file_red_icon;
                break;
            case Green:
                iconId = R.mipmap.file_green_icon;
                break;
            case Gray:
                iconId = R.mipmap.file_gray_icon;
                break;
            default:
                iconId = R.mipmap.file_blue_icon;
                break;
        }
        return iconId;
    }

    /**
     * Requires cell.name to be non-null; an empty name falls back to the localized default map
     * title.
     */
    protected String getTitle() {
        if (cell.name.length() > 0) {
            return cell.name;
        } else {
            return AppUiUtils.getString(R.string.Mind_Mindmap_Default_Title);
        }
    }

    @Override
    public void onClick(View v) {
        // In batch mode, file cells cannot be selected and only show a toast. For other cells,
        // each tap flips membership, and REFRESH tells listeners to redraw the selection state.
        if (MainTabActivity.getBatchOperationFlag()) {
            if (cell.type == MindHistoryCellType.File) {
                ToastUtils.showToast(R.string.Cannot_Operate);
                return;
            }
            if (BatchSelection.isSelected(cell)) {
                BatchSelection.removeCell(cell);
            } else {
                BatchSelection.addCell(cell);
            }
            BatchSelection.sendOption(BatchSelection.BatchOption.REFRESH);
        } else {
            delegate.onClick(cell);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In batch mode a long press is consumed and does nothing. Returning true in both branches
        // keeps a click from also firing after the long press.
        if (MainTabActivity.getBatchOperationFlag()) {

        } else {
            delegate.onClickMore(cell, this, anchorView);
        }
        return true;
    }

    public void setGrid(boolean isGrid) {

    }


    /**
     * Rebinds every visible part of the row for the given cell. The alias, when present, replaces
     * only the shown title; the subtitle fallback still uses getTitle (the name or the default
     * title).
     */
    public void setValue(UseHistoryCell cell) {
        try {
            this.cell = cell;
            String title = this.getTitle();

            if (!TextUtils.isEmpty(cell.alias)) {
                titleView.setText(cell.alias.trim());
            } else {
                titleView.setText(title.trim());
            }

            String titleLast = "";
            if (title.length() > 0) {
                titleLast = title.substring(0, 1);
            }

            // For maps in batch mode, the thumbnail gets a 1-width stroke in the accent color with
            // the selected fill; outside batch mode, both fill and stroke use the background
            // color.
            if (cell.type == MindHistoryCellType.Map) {
                mapIconView.setImageResource(R.mipmap.mind_map_icon);
                if(MainTabActivity.getBatchOperationFlag()) {
                    thumbContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6),
                            1, AppUiUtils.getColor(R.color.text_color_FD5436),ThemeColors.selectedFillColor));
                } else if (AppUiUtils.isDarkColorMode()) {
                    thumbContainer.setBackground(AppUiUtils.createStrokedRoundRect(
                            0,1,ThemeColors.backgroundColor, ThemeColors.backgroundColor));
                } else {
                    thumbContainer.setBackground(AppUiUtils.createStrokedRoundRect(
                            0,1,ThemeColors.backgroundColor, ThemeColors.backgroundColor));
                }

                AppUiUtils.hideView(fileIconView);
                AppUiUtils.showView(mapIconView);
            } else if (cell.type == MindHistoryCellType.File) {
                fileIconView.setImageResource(this.getIconId());
                thumbContainer.setBackground(null);
                AppUiUtils.hideView(mapIconView);
                AppUiUtils.showView(fileIconView);
            }

            // With no subtitle, the title is repeated with its line breaks removed, so the
            // single-line subtitle never wraps.
            if (cell.subtitle == null || cell.subtitle.length() == 0) {
                subtitleView.setText(StringUtils.removeLineBreaks(title).trim());
            } else {
                subtitleView.setText(StringUtils.removeLineBreaks(cell.subtitle).trim());
            }

            timeView.setText(TimeUtils.formatRelativeTime(cell.modifyTime));

            // The cloud icon tint is chosen per bind, so it follows the current dark or light mode
            // each time the row is rebound.
            cloudSyncButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(AppUiUtils.isDarkColorMode() ? ThemeColors.darkModeIconColor : ThemeColors.primaryTextColor)));
            // update cloudSyncButton visibility
            if (cell.type == MindHistoryCellType.Map) {
                if (StringUtils.isEmpty(cell.mindMapId)) { // not uploaded to the server yet
                    cloudSyncButton.setVisibility(VISIBLE);
                } else if (Math.abs(toLocalTime(cell.modifyTime) - toLocalTime(cell.serverModifyTime)) > 2000) {
                    // uploaded to the server, but modified locally since then
                    cloudSyncButton.setVisibility(VISIBLE);
                } else {
                    cloudSyncButton.setVisibility(GONE);
                }
            } else {
                cloudSyncButton.setVisibility(GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        /**
         * show checked icon when in editing mode
         */
        if(MainTabActivity.getBatchOperationFlag()) {
            if(cell.type == MindHistoryCellType.File) {
                checkIcon.setVisibility(GONE);
            }

            // In batch mode, the check follows BatchSelection membership for this exact cell.
            if(BatchSelection.isSelected(cell)) {
                checkIcon.setVisibility(VISIBLE);
            } else {
                checkIcon.setVisibility(GONE);
            }
        } else {
            // Outside batch mode, the check is hidden, so rows reused after leaving batch mode
            // lose their marks.
            checkIcon.setVisibility(GONE);
        }
    }
}
