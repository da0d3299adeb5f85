/*
 * Builds a collapsible panel for one category: a header row with a round icon, a one-line title
 * and a toggle button, then a divider, then child tag buttons laid out in wrapping rows. Tapping
 * the header or the toggle flips `expanded`, and `updateExpandState` shows or hides the child area
 * and swaps the toggle image. Tapping a child button selects or deselects it in
 * `selectedChildButtons`, up to `category.getMaxSelection()`, and restyles it. `getSelectedData`
 * turns the current selection into a new `MindCategory`. Because every view sits in a
 * `FrameLayout`, each section's top margin is computed from the layout params of the one above, so
 * `initViews` must build them in order.
 */
package mind.yushu.com.mindmap.main.edit.sharetemplate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindChildCategory;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

public class MindCategoryView extends FrameLayout implements View.OnClickListener {
    private MindCategory category;
    /**
     * Starts as true, but the constructor always overwrites it with the caller's value.
     */
    private boolean expanded = true;

    private FrameLayout headerLayout;
    private ShapeImageView iconView;
    private TextView titleView;
    private MindButton toggleButton;
    private View dividerView;
    private FrameLayout childContainer;
    /**
     * Every child button in creation order; only the last one is read back, to give it a bottom
     * margin.
     */
    private List<Button> childButtons = new ArrayList<Button>();

    /**
     * Currently selected child buttons in tap order; entries are matched by child name, ignoring
     * case.
     */
    private List<ChildCategoryButton> selectedChildButtons = new ArrayList<ChildCategoryButton>();

    public MindCategoryView(@NonNull Context context, MindCategory category, boolean expanded) {
        super(context);
        this.category = category;
        this.expanded = expanded;
        // `category` must be non-null: `initViews` reads its icon, name and children at once.
        initViews();
    }

    private void initViews() {
        // Reused for each view; every block assigns a fresh instance before filling it in.
        FrameLayout.LayoutParams params = null;
        // 01. 头部
        {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(24));
            params.bottomMargin = AppUiUtils.dpToPx(0);
            this.headerLayout = new FrameLayout(getContext());
            addView(headerLayout, params);
            headerLayout.setBackgroundColor(ThemeColors.backgroundColor);
            {
                // 00. logo
                {
                    params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = AppUiUtils.dpToPx(12);
                    iconView = new ShapeImageView(getContext());
                    // Half of the 24dp height gives a circular icon.
                    iconView.setRadius(params.height / 2);
                    headerLayout.addView(iconView, params);
                    iconView.setImageWithText(category.getIcon(), new Size(AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(40)), "");
                }
                // 01. 标题
                {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // Reads the icon's attached params, so the title starts at 12dp + 24dp + 10dp
                    // = 46dp, just right of the icon.
                    params.leftMargin = ((FrameLayout.LayoutParams) iconView.getLayoutParams()).leftMargin + iconView.getLayoutParams().width + AppUiUtils.dpToPx(10);
                    titleView = new TextView(getContext());
                    titleView.setTextColor(ThemeColors.textColor);
                    titleView.setLines(1);
                    titleView.setMaxLines(1);
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    titleView.setText(category.getName());
                    headerLayout.addView(titleView, params);
                }
                // 03. 展开和收起
                {
                    toggleButton = new MindButton(getContext());
                    params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
                    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    params.rightMargin = AppUiUtils.dpToPx(12);
                    // Placeholder only; `updateExpandState` at the end of `initViews` sets the
                    // real image.
                    toggleButton.setImageResource(R.mipmap.open_icon);
                    toggleButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    toggleButton.setPadding(0);
                    toggleButton.applyBackground(0, 0, ThemeColors.buttonColor, ThemeColors.fillColor);
                    headerLayout.addView(toggleButton, params);
                    // The toggle gets its own listener as well, since taps on it go to the toggle
                    // rather than to the header; both flip the same flag.
                    headerLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            expanded = !expanded;
                            updateExpandState();
                        }
                    });
                    toggleButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            expanded = !expanded;
                            updateExpandState();
                        }
                    });
                }
            }
        }
        // 02. 分割线
        {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = AppUiUtils.dpToPx(12);
            // FrameLayout stacks children from the top, so the divider is pushed down to 8dp + 0 +
            // 24dp = 32dp, leaving 8dp under the header.
            params.topMargin = AppUiUtils.dpToPx(8) + ((FrameLayout.LayoutParams) this.headerLayout.getLayoutParams()).topMargin + this.headerLayout.getLayoutParams().height;
            params.rightMargin = AppUiUtils.dpToPx(12);
            dividerView = new View(getContext());
            dividerView.setBackgroundColor(ThemeColors.dividerColor);
            addView(dividerView, params);
        }
        // 03. 子类区域
        {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The child area starts right below the divider, at 32dp plus 1px.
            params.topMargin = ((FrameLayout.LayoutParams) this.dividerView.getLayoutParams()).topMargin + this.dividerView.getLayoutParams().height;
            this.childContainer = new FrameLayout(getContext());
            addView(this.childContainer, params);
            buildChildButtons();
        }
        // Runs after the container and toggle exist, so the constructor's `expanded` value decides
        // the first visible state.
        updateExpandState();
    }

    private void updateExpandState() {
        if (expanded) {
            childContainer.setVisibility(View.VISIBLE);
            toggleButton.setImageResource(R.mipmap.packup_icon);
        } else {
            childContainer.setVisibility(View.GONE);
            toggleButton.setImageResource(R.mipmap.open_icon);
        }
    }

    /**
     * Places buttons left to right with absolute margins, wrapping when a row is full. Example
     * with 36px spacing on a 1080px screen: a button 200px wide at startX 900 needs 900 + 200 + 36
     * = 1136 > 1080, so `topMargin` grows by the button's height plus 36 and it starts again at x
     * = 36. When the category has no children, nothing is added.
     */
    private void buildChildButtons() {
        int spacing = AppUiUtils.dpToPx(12);
        int startX = AppUiUtils.dpToPx(12);
        int rowPaddingVertical = AppUiUtils.dpToPx(5);
        int rowPaddingHorizontal = AppUiUtils.dpToPx(12);
        int topMargin = spacing;
        for (MindChildCategory item : category.getChilds()) {
            String text = item.getName();
            ChildCategoryButton btn = null;
            // Text is measured at size 12 to match the 12sp set below; the button is the text size
            // plus 12dp of padding on each side and 5dp above and below.
            Size s = MindElementCalculation.caluleText(text, 12, false);
            btn = new ChildCategoryButton(getContext(), item);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rowPaddingHorizontal * 2 + s.getWidth(), rowPaddingVertical * 2 + s.getHeight());
            // wrap to the next row when the button does not fit the screen width
            if (startX + params.width + spacing > AppUiUtils.getScreenWidth()) {
                topMargin += params.height + spacing;
                startX = spacing;
            }
            params.leftMargin = startX;
            params.topMargin = topMargin;
            // Zero view padding, because the padding is already counted in the params' width and
            // height.
            btn.setPadding(0,0,0,0);
            btn.setTextColor(ThemeColors.tagTextColor);
            btn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // Unselected style: a radius of half the height gives a pill shape with a 1px stroke.
            // `onClick` rebuilds the same drawable on deselect, so the two must stay in step.
            btn.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 1, ThemeColors.strokeColor, ThemeColors.fillColor));
            btn.setText(text);
            childContainer.addView(btn, params);
            btn.setOnClickListener(this);

            startX += params.width + spacing;
            childButtons.add(btn);
        }
        // The bottom margin on the last button (which lies on the lowest row) makes the
        // wrap-content container reach 12dp below the last row.
        if (!childButtons.isEmpty()) {
            Button btn1 = (Button) childButtons.get(childButtons.size() - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btn1.getLayoutParams();
            params.bottomMargin = spacing;
            btn1.setLayoutParams(params);
        }
    }

    /**
     * Copies the category's id and name and builds each selected child again from its name alone,
     * so every call returns a new object. With nothing selected the child list is empty, and
     * callers drop such categories.
     */
    public MindCategory getSelectedData() {
        MindCategory result = new MindCategory();
        result.setId(category.getId());
        result.setName(category.getName());
        List<MindChildCategory> items = new ArrayList<>();
        for (ChildCategoryButton i : selectedChildButtons) {
            items.add(new MindChildCategory(i.getChildCategory().getName()));
        }
        result.setChilds(items);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only child buttons register this listener; any other view is ignored.
        if(!(v instanceof ChildCategoryButton)) {
            return;
        }
        ChildCategoryButton btn = (ChildCategoryButton) v;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        ChildCategoryButton selected = null;
        // Looks up the tapped button's name among the selected ones (null-safe, case-insensitive);
        // a match means the tap deselects.
        for (ChildCategoryButton i : selectedChildButtons) {
            if(StringUtils.equalsIgnoreCaseNullSafe(i.getChildCategory().getName(), btn.getChildCategory().getName())) {
                selected = i;
                break;
            }
        }
        if(selected != null) {
            selectedChildButtons.remove(selected);
            btn.setTextColor(ThemeColors.tagTextColor);
            btn.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 1, ThemeColors.strokeColor, ThemeColors.fillColor));
        } else {
            // At the cap nothing changes. For example, with a maximum of 3 and 3 selected, a
            // fourth tap only shows a toast with the category name and the limit.
            if(selectedChildButtons.size() >= category.getMaxSelection()) {
                String message = String.format(AppUiUtils.getString(R.string.upload_template_max_select_category_tips),
                        category.getName(), "" + category.getMaxSelection());
                ToastUtils.showToast(getContext(), message);
            } else {
                selectedChildButtons.add(btn);
                btn.setTextColor(ThemeColors.backgroundColor);
                // Selected style: no stroke, a solid fill, and text in the background colour.
                btn.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 0, ThemeColors.strokeColor, ThemeColors.resolveColor(0xFF8772)));
            }
        }
    }

    /**
     * Carries its `MindChildCategory` so `onClick` and `getSelectedData` can read the child's name
     * from the tapped view.
     */
    class ChildCategoryButton extends AppCompatButton {
        private MindChildCategory childCategory;

        public MindChildCategory getChildCategory() {
            return childCategory;
        }

        public ChildCategoryButton(Context context, MindChildCategory childCategory) {
            super(context);
            this.childCategory = childCategory;
        }
    }
}
