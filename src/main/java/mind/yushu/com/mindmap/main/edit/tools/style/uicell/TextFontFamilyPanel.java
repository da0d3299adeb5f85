/*
 * Shows a vertically scrolling list with one row per font family from the font manager; each row
 * has a check icon, the font name and an underline. Taps are not handled on the rows themselves.
 * Instead, the scroll view's touch listener treats an up event close to its down point as a tap
 * and hit-tests it against each row's screen rectangle. A matching row broadcasts its className,
 * becomes the selected name and refreshes the check marks through updateSelection. setData takes
 * the font family from the selected element's text or generalization content, and updateSelection
 * falls back to checking the first row when no row matches.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.font.FontData;
import mind.yushu.com.mindmap.core.common.font.MindFontManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;

public class TextFontFamilyPanel extends FrameLayout{
    /**
     * Read once when the class is initialized and shared by every panel. Its order is the order of
     * the rows.
     */
    static FontData[]fontFamilies = MindFontManager.get().getFontFamilys();
    private ScrollView scrollView;
    private LinearLayout itemContainer;
    List<FontItemView> itemViews = new ArrayList<>();
    private final Rect bounds;
    /**
     * Holds the className of the chosen font. Each row's className is compared against it to
     * decide which rows show the check icon.
     */
    String selectedFontName = "";
    /**
     * The down position in scroll view coordinates, kept to tell a tap from a scroll.
     */
    private float touchDownX = 0, touchDownY = 0;

    public TextFontFamilyPanel(@NonNull Context context, Rect bounds) {
        super(context);
        this.bounds = bounds;
        initViews();
        updateSelection();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        scrollView = new ScrollView(getContext());
        // The scroll view is 15dp shorter than the panel, which leaves space at the bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bounds.height() - AppUiUtils.dpToPx(15));
        layoutParams.topMargin = 0;
        addView(scrollView, layoutParams);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The request travels up through the ancestors, so containers such as the pager do
                // not take over drags that start in this list.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x;
                    touchDownY = y;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float dx = Math.abs(x - touchDownX);
                    float dy = Math.abs(y - touchDownY);
                    // A tap is movement under 6px on both axes. Example: a down at (100,200) and
                    // an up at (104,203) is a tap, while an up at (100,215) counts as a scroll and
                    // is ignored.
                    if (dx < 6 && dy < 6) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // The hit test uses raw screen coordinates against each row's on-screen
                        // position plus its layout size. The comparisons are strict, so a point
                        // exactly on the border between two abutting rows matches neither.
                        for (FontItemView item : itemViews) {
                            int[]xy = new int[2];
                            item.getLocationOnScreen(xy);
                            LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                            Rect bounds2 = new Rect(xy[0], xy[1], xy[0] + buttonLayoutParams.width, xy[1] + buttonLayoutParams.height);
                            if (rawX > bounds2.left && rawX < bounds2.right && rawY > bounds2.top && rawY < bounds2.bottom) {
                                Intent intent = new Intent();
                                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY");
                                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE", item.fontData.className);
                                AppBroadcastManager.getInstance().sendBroadcast(intent);
                                selectedFontName = item.fontData.className;
                                updateSelection();
                            }
                        }
                    }
                }
                // Returning false lets the ScrollView still handle scrolling and flinging for the
                // same events.
                return false;
            }
        });

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.topMargin = AppUiUtils.dpToPx(2);
        scrollView.addView(itemContainer, layoutParams2);
        // With a single column, col is always 0, so every row starts at hPadding. Row width is the
        // bounds width minus two paddings; for example, 1080px at density 3 gives 1080 minus 90,
        // which is 990px.
        int cols = 1;
        int rows = fontFamilies.length;
        int hPadding = AppUiUtils.dpToPx(15);
        int fontItemWidth = (bounds.width() - hPadding * 2) / cols;
        int fontItemHeight = AppUiUtils.dpToPx(32);
        int radius = AppUiUtils.dpToPx(10);
        for (int i = 0; i < rows; i++) {
            FontData df = fontFamilies[i];
            LinearLayout.LayoutParams fontItemBtnLayoutParams = new LinearLayout.LayoutParams(fontItemWidth, fontItemHeight);
            int col = i % cols;
            double row = Math.floor((double) (i / cols));
            fontItemBtnLayoutParams.leftMargin = hPadding + col * (fontItemWidth + hPadding);
            fontItemBtnLayoutParams.topMargin = 0;
            // Only the last row gets a 30dp bottom margin, so it can scroll clear of the bottom
            // edge.
            if (i == rows - 1) {
                fontItemBtnLayoutParams.bottomMargin = AppUiUtils.dpToPx(30);
            }
            FontItemView item = new FontItemView(getContext(), df);
            itemContainer.addView(item, fontItemBtnLayoutParams);
            itemViews.add(item);
        }

        setBackgroundColor(ThemeColors.backgroundColor);
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    private void updateSelection() {
        FontItemView sel = null;
        // Every row whose className equals selectedFontName is checked, and every other row is
        // unchecked. When nothing matches, the first row is checked so that one row always shows
        // as chosen.
        for (FontItemView item : itemViews) {
            if (StringUtils.equalsNullSafe(item.fontData.className, selectedFontName)) {
                item.setSelected(true);
                sel = item;
            } else {
                item.setSelected(false);
            }
        }
        if (sel == null && !itemViews.isEmpty()) {
            itemViews.get(0).setSelected(true);
        }
    }

    public void setDarkColor(int darkColor) {
        for (FontItemView item : itemViews) {
            item.applyDarkColor(darkColor);
        }
    }

    public void setData(MindElementData2 mindElementData2){
        // The text content's font takes priority over the generalization content's font. When both
        // are null, the previous selection stays. The selected element itself must not be null.
        MindElementData md = mindElementData2.selectedElement;
        if(md.textContent!=null){
            selectedFontName = md.textContent.fontFamily;
        }else if(md.generalizationContent!=null){
            selectedFontName = md.generalizationContent.fontFamily;
        }
        updateSelection();
    }

    class FontItemView extends FrameLayout {
        private FontData fontData;
        private FrameLayout underline;
        private ImageView checkIcon;
        private TextView nameLabel;

        public FontItemView(@NonNull Context context, FontData data) {
            super(context);
            this.fontData = data;
            this.initViews();
        }

        private void initViews() {
            FrameLayout.LayoutParams iconLayoutParams = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12));
            iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            iconLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            checkIcon = new ImageView(getContext());
            checkIcon.setImageResource(R.mipmap.choose_icon);
            checkIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(checkIcon, iconLayoutParams);

            nameLabel = new TextView(getContext());
            nameLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The label starts after the icon: 10dp of margin plus 12dp of icon plus 10dp of gap.
            // At density 3 that is 30 + 36 + 30 = 96px.
            labelLayoutParams.leftMargin = iconLayoutParams.leftMargin + iconLayoutParams.width + AppUiUtils.dpToPx(10);
            addView(nameLabel, labelLayoutParams);
            nameLabel.setText(fontData.name);

            underline = new FrameLayout(getContext());
            // A 1px divider placed 1px above the bottom edge of the row.
            FrameLayout.LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineLayoutParams.gravity = Gravity.BOTTOM;
            lineLayoutParams.bottomMargin = 1;
            addView(underline, lineLayoutParams);

            setSelected(false);
        }

        public void applyDarkColor(int darkColor) {
            // Dark backgrounds get the dark divider and accent-coloured text. Light backgrounds
            // get the light divider and light text colour.
            if (ThemeColors.isDarkColor(darkColor)) {
                underline.setBackgroundColor(ThemeColors.darkDividerColor);
                nameLabel.setTextColor(ThemeColors.darkAccentColor);
            } else {
                underline.setBackgroundColor(ThemeColors.lightDividerColor);
                nameLabel.setTextColor(ThemeColors.lightTextColor);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            checkIcon.setVisibility(selected ? VISIBLE : GONE);
        }
    }
}
