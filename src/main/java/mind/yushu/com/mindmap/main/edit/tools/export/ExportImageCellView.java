/*
 * A rounded, raised tile for adding an image: a centered add icon, a label below it, and a corner
 * check mark that setSelected shows or hides. initView builds the child views once, and the public
 * selected field mirrors the selection state.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * 添加图片的填充块
 */
public class ExportImageCellView extends FrameLayout {
    private String text = "";
    private ImageView addIcon;
    private TextView label;
    public boolean selected = false;
    private ImageView checkIcon;
    /**
     * The url argument becomes the label text shown under the icon.
     */
    public ExportImageCellView(@NonNull Context context, String position, String url) {
        super(context);
        this.text = url;
        initView();
    }

    private void initView() {

        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2),0,0,ThemeColors.lightColor));
        setElevation(AppUiUtils.dpToPx(3));
        LayoutParams addIconParams = new LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        addIconParams.gravity = Gravity.CENTER;
        // The negative top margin lifts the icon above center while the label's positive margin
        // pushes it below, so the two stack around the middle.
        addIconParams.topMargin= -AppUiUtils.dpToPx(10);
        addIcon = new ImageView(getContext());
        addIcon.setImageResource(R.mipmap.add_image_icon);
        addIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.secondaryTextColor)));
        addView(addIcon,addIconParams);


        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        labelParams.topMargin= AppUiUtils.dpToPx(8);
        label = new TextView(getContext());
        label.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        label.setTextColor(ThemeColors.secondaryTextColor);
        label.setText(this.text);
        addView(label,labelParams);


        LayoutParams checkParams = new LayoutParams(AppUiUtils.dpToPx(14),AppUiUtils.dpToPx(14));
        checkParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        checkParams.bottomMargin= AppUiUtils.dpToPx(5);
        checkParams.rightMargin= AppUiUtils.dpToPx(5);
        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.mipmap.choose_icon);
        addView(checkIcon,checkParams);
        // Hidden at creation, so a new cell starts unselected, matching the selected field.
        checkIcon.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        checkIcon.setVisibility(selected ? VISIBLE :GONE);
    }
}
