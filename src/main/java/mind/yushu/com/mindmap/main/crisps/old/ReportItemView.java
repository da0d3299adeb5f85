/*
 * A row with a tag name on the left and a check icon on the right, 15dp in from each edge. The
 * icon shows the selected flag of the SelectableTag the row wraps. setSelectImage writes the new
 * state into that same object before swapping the icon, so callers reading getData see the current
 * selection.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.SelectableTag;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class ReportItemView extends FrameLayout {

    private SelectableTag data;

    private ImageView checkIcon;
    public ReportItemView(@NonNull Context context,SelectableTag data) {
        super(context);
        this.data = data;
        initView();
    }

    private void initView() {
        TextView tagName = new TextView(getContext());
        tagName.setText(data.getName());
        tagName.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        tagName.setTextColor(ThemeColors.reportTextColor);
        LayoutParams textViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        textViewLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
        addView(tagName,textViewLayoutParams);
        checkIcon = new ImageView(getContext());
        // The first icon comes from the tag's selection state when the view is built.
        checkIcon.setImageResource(data.isSelected()?R.mipmap.mind_seleted_icon:R.mipmap.mind_seleted_normal_icon);
        LayoutParams imageLayoutParams = new LayoutParams(AppUiUtils.dpToPx(20),AppUiUtils.dpToPx(20));
        imageLayoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        imageLayoutParams.rightMargin = AppUiUtils.dpToPx(15);
        addView(checkIcon,imageLayoutParams);
    }

    /**
     * This returns the same instance passed to the constructor, which holds the selection state.
     */
    public SelectableTag getData(){
        return data;
    }

    public void setSelectImage(boolean isSelect){
        // The flag is stored first and then read back, so the icon always matches the stored
        // value.
        data.setSelected(isSelect);
        if (data!=null&&data.isSelected()){
            checkIcon.setImageResource(R.mipmap.mind_seleted_icon);
        }else {
            checkIcon.setImageResource(R.mipmap.mind_seleted_normal_icon);
        }
    }
}
