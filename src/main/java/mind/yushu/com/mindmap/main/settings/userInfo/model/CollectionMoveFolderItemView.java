/*
 * Builds one selectable folder row for the move-to-folder screen: an icon, the folder name, its
 * creation time and a round check box. The row stays empty until setData supplies a
 * CollectionValueData and builds the children. Each row adds itself to the static
 * MoveCollectionFileActivity.folderItems list. Clicking the check box or the row applies
 * single-choice logic across the shared MoveCollectionFileActivity.radioCheckBoxes list, then
 * writes the chosen folder's id, or an empty string, into the static
 * MoveCollectionFileActivity.selectedFolderId.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.settings.userInfo.MoveCollectionFileActivity;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;

public class CollectionMoveFolderItemView extends FrameLayout {
    /**
     * Null until setData is called. setupViews and both click listeners dereference it.
     */
    private CollectionValueData data;

    /**
     * The constructor builds no children. Callers must call setData before the row shows anything.
     */
    public CollectionMoveFolderItemView(@NonNull Context context) {
        super(context);
    }


    private void setupViews() {
        FrameLayout layout = new FrameLayout(getContext());

        // The inner frame is 52dp tall, the same as the icon. The 22dp bottom margin spaces this
        // row from the next one.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(52));
        layoutParams.leftMargin = AppUiUtils.dpToPx(10.5F);
        layoutParams.rightMargin = AppUiUtils.dpToPx(15);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(22);
        addView(layout, layoutParams);

        // 第一步：图标
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.collection_folder);
        layout.addView(imageView, new LayoutParams(AppUiUtils.dpToPx(52), AppUiUtils.dpToPx(52)));

        // 第二步：标题（文件夹名字）
        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(data.getName());
        titleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleTextView.setTextColor(ThemeColors.folderNameColor);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = AppUiUtils.dpToPx(5.5f) + imageView.getLayoutParams().width;
        textLayoutParams.topMargin = AppUiUtils.dpToPx(4.5f);
        layout.addView(titleTextView, textLayoutParams);

        // 第三步：创建时间
        TextView createTimeTextView = new TextView(getContext());
        createTimeTextView.setText(AppUiUtils.formatTime(data.getCreateTime()));
        createTimeTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        createTimeTextView.setTextColor(ThemeColors.folderTimeColor);
        LayoutParams timeTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextViewLayoutParams.gravity = Gravity.BOTTOM;
        timeTextViewLayoutParams.leftMargin = AppUiUtils.dpToPx(5.5f) + imageView.getLayoutParams().width;
        timeTextViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(8f);
        layout.addView(createTimeTextView, timeTextViewLayoutParams);

        // 第四步：选择框
        RadioCheckBox checkBox = new RadioCheckBox(getContext());
        // The 7.5dp corner radius is half of the check box's 15dp size, which makes the box a
        // circle.
        checkBox.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(7.5f), 0, 0, ThemeColors.checkBoxBackgroundColor));
        LayoutParams imageButtonLayoutParams = new LayoutParams(AppUiUtils.dpToPx(15f), AppUiUtils.dpToPx(15f));
        // Combined gravity pins the box to the right edge and centres it vertically within the
        // 52dp frame.
        imageButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layout.addView(checkBox, imageButtonLayoutParams);

        /**
         * 选择框事件
         */
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives radio-button behaviour across every registered box. The clicked box
                // toggles and every other box is cleared. Example: with three boxes and the second
                // one checked, clicking the first checks it and clears the second. Clicking the
                // first again unchecks it, leaving nothing selected.
                for (RadioCheckBox radioCheckBox : MoveCollectionFileActivity.radioCheckBoxes) {
                    if (radioCheckBox == checkBox) {
                        radioCheckBox.setChecked(!checkBox.isChecked());
                    } else {
                        radioCheckBox.setChecked(false);
                    }
                    radioCheckBox.updateVisibility();
                }
                // This runs after the loop, so it reads the box's new state. Reading it before the
                // loop would record the opposite of what is shown.
                if (checkBox.isChecked()) {
                    // 选中了
                    MoveCollectionFileActivity.selectedFolderId = data.getId();
                } else {
                    // Deselecting clears the shared selection, so the screen no longer holds the
                    // id of a folder that is unchecked.
                    MoveCollectionFileActivity.selectedFolderId = "";
                }
            }
        });

        // Registers the row in the activity-wide static list that the activity can use to reach
        // every row.
        MoveCollectionFileActivity.folderItems.add(this);

        /**
         * 文件夹点击事件，与选择框相同
         */
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row click repeats the check-box logic exactly. Tapping anywhere on the row
                // therefore selects or deselects the folder in the same way.
                for (RadioCheckBox radioCheckBox : MoveCollectionFileActivity.radioCheckBoxes) {
                    if (radioCheckBox == checkBox) {
                        radioCheckBox.setChecked(!checkBox.isChecked());
                    } else {
                        radioCheckBox.setChecked(false);
                    }
                    radioCheckBox.updateVisibility();
                }
                if (checkBox.isChecked()) {
                    // 选中了
                    MoveCollectionFileActivity.selectedFolderId = data.getId();
                } else {
                    MoveCollectionFileActivity.selectedFolderId = "";
                }
            }
        });

    }


    public CollectionValueData getData() {
        return data;
    }

    /**
     * Stores the data and then builds the children. Each call creates a fresh set of children and
     * registers this row again.
     */
    public void setData(CollectionValueData data) {
        this.data = data;
        setupViews();
    }
}
