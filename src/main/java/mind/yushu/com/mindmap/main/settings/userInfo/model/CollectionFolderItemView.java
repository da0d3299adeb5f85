/*
 * Builds one folder row for a collection list from a CollectionValueData: a folder icon, the
 * folder name, its formatted creation time, a "more" button and a bottom divider, all inside an
 * inner frame. Everything is built once in the constructor, so the row shows the data it was
 * created with and is never rebound. The static flag BaseCollectionFragment.isSelfCollection
 * decides whether the more button is shown. Tapping the more button opens the folder menu for this
 * folder. Tapping anywhere else on the row opens CollectionFolderActivity for this folder.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.collection.BaseCollectionFragment;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import app.collectionlist.CollectionConstants;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.settings.userInfo.CollectionFolderActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;

public class CollectionFolderItemView extends FrameLayout {
    /**
     * Set once by the constructor and read both while building the views and later inside the
     * click listeners.
     */
    private CollectionValueData data;

    /**
     * setupViews reads data at once (name, creation time), so data must be non-null when the row
     * is created.
     */
    public CollectionFolderItemView(@NonNull Context context, CollectionValueData data) {
        super(context);
        this.data = data;
        setupViews();
    }

    private void setupViews() {

        // The ripple background is set on the outer frame, so the whole row, margins included,
        // gives press feedback and receives the row click.
        setBackgroundResource(R.drawable.style_item_ripple_bg_white);

        FrameLayout layout = new FrameLayout(getContext());

        // The inner frame is a fixed 65dp tall, and its 10dp bottom margin
        // adds space below the divider.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(65));
        // The left margin is a fractional dp value. It is converted to pixels like every other
        // size in this row.
        layoutParams.leftMargin = AppUiUtils.dpToPx(10.5F);
        layoutParams.rightMargin = AppUiUtils.dpToPx(15);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(10);
        addView(layout, layoutParams);

        // 第一步：图标
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.collection_folder);
        layout.addView(imageView, new LayoutParams(AppUiUtils.dpToPx(52), AppUiUtils.dpToPx(52)));

        // 第二步：标题（文件夹名字）
        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(data.getName());
        // Paint.setTextSize takes pixels, not sp, which is why the dp value is converted first.
        // The text therefore does not follow the user's font-scale setting.
        titleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleTextView.setTextColor(ThemeColors.folderNameColor);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the title just right of the icon. For example, at 2 px per dp this is 11 + 104 =
        // 115 px from the inner frame's left edge.
        textLayoutParams.leftMargin = AppUiUtils.dpToPx(5.5f) + imageView.getLayoutParams().width;
        textLayoutParams.topMargin = AppUiUtils.dpToPx(4.5f);
        layout.addView(titleTextView, textLayoutParams);

        // 第三步：创建时间
        TextView createTimeTextView = new TextView(getContext());
        createTimeTextView.setText(AppUiUtils.formatTime(data.getCreateTime()));
        createTimeTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        createTimeTextView.setTextColor(ThemeColors.folderTimeColor);
        LayoutParams timeTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity with a 15dp margin lifts the time text above the divider and the 65dp
        // frame's bottom edge.
        timeTextViewLayoutParams.gravity = Gravity.BOTTOM;
        timeTextViewLayoutParams.leftMargin = AppUiUtils.dpToPx(5.5f) + imageView.getLayoutParams().width;
        timeTextViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(15f);
        layout.addView(createTimeTextView, timeTextViewLayoutParams);

        // 第四步：三点显示（是我创建的，才显示三点）
        MindButton imageButton = new MindButton(getContext());
        LayoutParams imageButtonLayoutParams = new LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        // The button is 26dp square and right-aligned, sitting 21dp below the top of the 65dp
        // frame.
        imageButtonLayoutParams.gravity = Gravity.RIGHT;
        imageButtonLayoutParams.topMargin = AppUiUtils.dpToPx(21f);
        imageButton.setImageResource(R.mipmap.mind_more);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setPadding(AppUiUtils.dpToPx(5));
        // The theme color is resolved and applied as a tint, so the one mipmap icon can follow the
        // theme color.
        imageButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.moreIconColor)));
        imageButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        layout.addView(imageButton, imageButtonLayoutParams);

        // 第五步：分割线
        View view = new View(getContext());
        view.setBackgroundColor(ThemeColors.dividerColor);
        LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        viewLayoutParams.gravity = Gravity.BOTTOM;
        viewLayoutParams.leftMargin = AppUiUtils.dpToPx(5);
        viewLayoutParams.rightMargin = AppUiUtils.dpToPx(5);
        layout.addView(view, viewLayoutParams);

        // The flag is read only here, while the row is built. If it changes later, rows that
        // already exist keep their current visibility.
        if (BaseCollectionFragment.isSelfCollection){
            imageButton.setVisibility(VISIBLE);
        }else {
            imageButton.setVisibility(GONE);
        }

        /**
         * 点击三点事件：是自己的，才显示
         */
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type, id and name are read from data at click time, and all three are handed
                // to the shared folder menu.
                CollectionConstants.showFolderMenu(view, 2,
                        data.getType(), data.getId(), data.getName());
            }
        });

        /**
         * 文件夹点击事件，不去判断是不是自己的
         */
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder id and name go to the folder screen as string-keyed extras. Anything
                // that reads these keys must use exactly the same strings.
                Intent intent = new Intent(getContext(), CollectionFolderActivity.class);
                intent.putExtra("APP_Definition_COLLECTION_FOLDER_ID", data.getId());
                intent.putExtra("APP_Definition_COLLECTION_FOLDER_NAME", data.getName());
                getContext().startActivity(intent);
            }
        });
    }

}
