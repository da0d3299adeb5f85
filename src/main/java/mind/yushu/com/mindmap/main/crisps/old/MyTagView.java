/*
 * A horizontal row that shows a tag name as a rounded label, followed by a 26dp delete button
 * pulled left so it overlaps the label. The button becomes visible only when canDelete and
 * showDeleteButton are both true. Both flags are read once, in the constructor, and nothing
 * changes the visibility afterwards. Tapping the button passes the button view and this view's tag
 * data to the listener set through setDelButtonClickListener; with no listener, the tap is
 * ignored.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MyTagView extends LinearLayout {

    public CrispsListTagData tagData;

    private TextView nameView;

    /**
     * The false default is always overwritten by the constructor.
     */
    private boolean canDelete = false;

    private MindButton deleteButton;

    private onDelActionListener deleteListener;

    private boolean showDelete;

    public MyTagView(Context context, CrispsListTagData tagData, boolean canDelete, boolean showDeleteButton) {
        super(context);
        this.tagData = tagData;
        this.canDelete = canDelete;
        this.showDelete = showDeleteButton;
        initViews();
    }


    private void initViews() {

        nameView = new TextView(getContext());
        nameView.setText(tagData.getName());
        nameView.setGravity(Gravity.CENTER);
        // This sets the paint's size directly in pixels, so the size comes from a dp conversion
        // rather than from sp scaling.
        nameView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        nameView.setTextColor(ThemeColors.myTagTextColor);
        // The label is fixed at 26dp high, matching the delete button, and sits at the bottom of
        // the row.
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(26));
        lp.gravity = Gravity.BOTTOM;
        nameView.setPadding(AppUiUtils.dpToPx(11),0,AppUiUtils.dpToPx(11),0);
        addView(nameView, lp);
        nameView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13), 0, 0, ThemeColors.myTagBackgroundColor));

        deleteButton = new MindButton(getContext());
        LinearLayout.LayoutParams lp2 = new LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        // Negative margin overlaps the delete button with the tag's edge
        lp2.leftMargin = AppUiUtils.dpToPx(-15);
        deleteButton.setImageResource(R.mipmap.del_tag_cion);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteButton.setPadding(AppUiUtils.dpToPx(5));
        deleteButton.applyBackground(0, 0,
                ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        // The button starts hidden and is shown only by the check below.
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; a tap before one is set does nothing.
                if (deleteListener!=null){
                    deleteListener.onDel(v,tagData);
                }
            }
        });
        addView(deleteButton, lp2);
        // The button needs both flags. canDelete true with showDelete false leaves it hidden from
        // the earlier setVisibility call.
        if (canDelete){
            if (showDelete){
                deleteButton.setVisibility(VISIBLE);
            }
        }else {
            deleteButton.setVisibility(GONE);
        }

    }



    public void setDelButtonClickListener(onDelActionListener listener){
        this.deleteListener = listener;
    }

    /**
     * The callback receives the clicked button and the tag data this view was built with.
     */
    public interface onDelActionListener {
        void onDel(View v, CrispsListTagData data);
    }
}
