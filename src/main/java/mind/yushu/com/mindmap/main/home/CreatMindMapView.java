/*
 * A full-screen picker where the user chooses the kind of mind map to create. It has a title, a
 * close button, and a vertical scroll list with one horizontal row per non-empty group from
 * MindItemSource. A choice made in any row returns through onSelected and goes on to the public
 * callback. The scan button asks for storage and camera permission, opens ScannerImportActivity,
 * and imports the returned JSON. If groupId is empty the import is ungrouped; otherwise it goes
 * into groupId and parentId. After either import the picker hides itself. hide notifies the
 * CloseListen and sets the view to GONE, while show only makes it visible again.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.dataformat.GroupScanPictureImportMap;
import mind.yushu.com.mindmap.core.dataformat.ScanPictureImportMap;
import mind.yushu.com.mindmap.core.dataformat.ScanPictureListen;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.helper.Permission;
import mind.yushu.com.mindmap.main.helper.PermissionCallBack;
import mind.yushu.com.mindmap.main.home.createmap.CreateMapRecyclerView;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.scanner.ScannerImportActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItemSource;

// 创建脑图类型选择
public class CreatMindMapView extends FrameLayout implements CreatMindItemSelectCallback {

    private final List<MindItem> itemlist = new ArrayList<>();
    /**
     * Rows are kept in the order they were added; only the first one is scrolled to its guide
     * item.
     */
    private final List<CreateMapRecyclerView> rows = new ArrayList<>();

    // close
    private TextView titleLabel;
    private MindButton closeButton;


    private ScrollView scrollView;
    private LinearLayout itemContainer;
    /**
     * This receives the item chosen in any row; while it is null, selections are dropped.
     */
    public CreatMindItemSelectCallback callback;
    // 扫描导入
    private LinearLayout scanRow;
    private TextView scanLabel;
    private ImageView scanIcon;

    // 分组 所属：分组
    private String groupId;
    /**
     * This is read only by the grouped scan import, together with groupId.
     */
    private String parentId;

    // 关闭的记录
    private CloseListen closeListen = null;
    /**
     * This is called at the start of hide, before the view's visibility changes.
     */
    public interface CloseListen {
        void close();
    }

    public CreatMindMapView(@NonNull Context context) {
        super(context);
        // Empty strings mean the view belongs to no group, so a scan import takes the ungrouped
        // path until setGroupId supplies a value.
        this.groupId = "";
        this.parentId = "";
        setupViews();
    }


    /**
     * The default card width is 140dp, and 150dp on tablets. On a phone whose full-screen height
     * exceeds the screen width, the width is (screen width − 45dp) / 5 * 2, using integer division
     * before the multiply. For example, at density 3 with a 1080px screen: (1080 − 135) / 5 = 189,
     * and 189 * 2 = 378px. The height is the width divided by aspectRatio, truncated, so 1.5 gives
     * 252px. aspectRatio must be positive for the height to make sense.
     */
    private Size createItemSize(double aspectRatio) {
        int width = AppUiUtils.dpToPx(140);
        if (AppUiUtils.isTablet()) {
            width = AppUiUtils.dpToPx(150);
        } else {
            int containerWidth = AppUiUtils.getFullScreenHeight();
            int maxHeight = AppUiUtils.getScreenWidth();
            if (containerWidth > maxHeight) {
                width = (AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(45)) / 5 * 2;
            }
        }
        int height = (int) (width / aspectRatio);
        return new Size(width, height);
    }

    private void populateRows() {
        // Groups are fetched fresh each time, and empty groups are skipped, so they never produce
        // a row.
        MindItem[][] groups = new MindItemSource().getGroups();

        final int topMargin = AppUiUtils.dpToPx(10);

        for (int i = 0; i < groups.length; i++) {
            MindItem[] group = groups[i];
            if (group.length == 0) continue;
            // 创建组
            MindItem item = group[0];
            // Every item in the group shares one size, derived from the first item's aspect ratio.
            Size itemSize = createItemSize(item.aspectRatio);
            // Each row is 45dp taller than its cards.
            int rowHeight = itemSize.getHeight() + AppUiUtils.dpToPx(45);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = topMargin;

            // The row's frame spans the full screen width and the computed row height.
            CreateMapRecyclerView layout = new CreateMapRecyclerView(getContext(),
                new CGRect(0, 0, AppUiUtils.getScreenWidth(), rowHeight),
                group,
                itemSize
            );
            // Choices in the row come back to onSelected here, and are then forwarded to the outer
            // callback.
            layout.selectCallback = this;
            rows.add(layout);
            itemContainer.addView(layout, layoutParams);
        }

        // 滚动到首位置
        if (rows != null && rows.size()>=1) {
            // Only the first row is scrolled to its guide item; the other rows keep their starting
            // position.
            CreateMapRecyclerView list = rows.get(0);
            list.scrollToGuideItem();
        }
    }

    /**
     * The order matters: populateRows fills itemContainer, which createScrollArea builds. The scan
     * button is added last and brought to the front, so it draws over the scroll area.
     */
    private void setupViews() {
        // 背景
        setBackgroundColor(ThemeColors.backgroundColor);

        createTitleBar();
        createScrollArea();
        populateRows();

        // 创建扫描按钮
        createScanButton();
    }

    /**
     * The button is pinned top-right, 50dp down. That overlaps the scroll area, which starts at
     * 40dp, so it is raised above it at the end.
     */
    private void createScanButton() {
        scanRow = new LinearLayout(getContext());
        scanRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams backParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        backParams.gravity = Gravity.RIGHT;
        backParams.rightMargin = AppUiUtils.dpToPx(15);
        backParams.topMargin = AppUiUtils.dpToPx(50);
        addView(scanRow, backParams);
        scanRow.setGravity(Gravity.CENTER);

        // 文字
        scanLabel = new TextView(getContext());
        scanLabel.setText(R.string.Scanner);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        scanRow.addView(scanLabel, layoutParams);

        // 图片
        scanIcon = new ImageView(getContext());
        scanIcon.setBackgroundResource(R.mipmap.scan_import);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = AppUiUtils.dpToPx(5);
        scanRow.addView(scanIcon, layoutParams);

        scanRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否有权限
                Permission.request(v.getContext(), Permission.storageAndCameraPermissions, new PermissionCallBack() {
                    @Override
                    public void callBack() {
                        // The scanner is started in "CREATE" mode, and the imported content comes
                        // back as a JSON string.
                        ScannerImportActivity.start(v.getContext(), "CREATE", new ScannerImportActivity.DataListen() {
                            @Override
                            public void listen(String json) {
                                // With an empty groupId the JSON is imported as an ungrouped map,
                                // and a refresh broadcast follows. Otherwise it goes into groupId
                                // and parentId, and the picker only hides.
                                if (StringUtils.isEmpty(groupId)) {
                                    new ScanPictureImportMap(json, true).setListen(new ScanPictureListen() {
                                        @Override
                                        public void finishWork() {
                                            // finishWork switches to the current activity's UI
                                            // thread before hiding and sending the broadcast.
                                            MindMapApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 隐藏
                                                    hide();
                                                    // 刷新 当前 fragment
                                                    Intent refreshIntent = new Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA");
                                                    // The broadcast tells listeners to reload the user's
                                                    // map list; the grouped branch sends none.
                                                    MindMapApplication.getCurrentActivity().sendBroadcast(refreshIntent);
                                                }
                                            });
                                        }
                                    }).format();
                                } else {
                                    // 所属
                                    new GroupScanPictureImportMap(groupId, parentId, json, true).setListen(new ScanPictureListen() {
                                        @Override
                                        public void finishWork() {
                                            MindMapApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 隐藏
                                                    hide();
                                                }
                                            });
                                        }
                                    }).format();
                                }
                            }
                        });
                    }
                });
            }
        });

        // 上浮
        scanRow.bringToFront();
    }

    /**
     * The 40dp top margin leaves room for the title bar. FILL_PARENT behaves the same as
     * MATCH_PARENT.
     */
    private void createScrollArea() {
        scrollView = new ScrollView(getContext());
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.topMargin = AppUiUtils.dpToPx(40);
        addView(scrollView, layoutParams);

        // The container wraps its content, so it grows with each added row and the ScrollView can
        // scroll it.
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        scrollView.addView(itemContainer, layoutParams);
    }

    private void createTitleBar() {
        // 从中间开始显示
        titleLabel = new TextView(getContext());
        // The paint size is in raw pixels, so 18dp is converted first.
        titleLabel.getPaint().setTextSize(AppUiUtils.dpToPx(18));
        titleLabel.setTextColor(ThemeColors.primaryTextColor);
        titleLabel.setText(AppUiUtils.getString(R.string.Creat_Mind_Type_Title));
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.topMargin = AppUiUtils.dpToPx(15);
        ((FrameLayout)this).addView(titleLabel, labelParams);

        // 大小
        int btnSize = AppUiUtils.dpToPx(24);
        // The close button is a 24dp square, placed 10dp from the top and right edges.
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(btnSize, btnSize);
        // 方式
        btnLayoutParams.gravity = Gravity.RIGHT;
        btnLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        btnLayoutParams.topMargin = AppUiUtils.dpToPx(10);

        // close
        closeButton = new MindButton(getContext());
        closeButton.setImageResource(R.mipmap.creat_map_close_icon);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(AppUiUtils.dpToPx(8));
        // The icon tint is chosen to contrast with the background colour.
        closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.contrastColor(ThemeColors.backgroundColor)));
        closeButton.applyBackground(btnLayoutParams.width / 2, 0,
                ThemeColors.highlightColor, ThemeColors.controlColor);
        // A corner radius of half the 24dp height, 12dp, makes this background a circle.
        closeButton.setBackground(AppUiUtils.createStrokedRoundRect(
            btnLayoutParams.height/2,0,
                ThemeColors.backgroundColor, ThemeColors.hintColor
        ));
        ((FrameLayout)this).addView(closeButton, btnLayoutParams);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    private PopupWindow popup;
    /**
     * The listener is notified first, then the view is set to GONE if it is not already. Any popup
     * is dismissed and the reference cleared, so repeated calls are harmless.
     */
    public void hide() {
        if (closeListen != null) closeListen.close();
        if (getVisibility() != View.GONE) setVisibility(View.GONE);
        if (popup != null) popup.dismiss();
        popup = null;
    }

    public CloseListen getCloseListen() {
        return closeListen;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * This only restores visibility; rows and state built earlier are kept.
     */
    public void show(Context context) {
        if (getVisibility() != VISIBLE) setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelected(MindItem filePath) {
        if (callback != null) callback.onSelected(filePath);
    }

    public void setCloseListen(CloseListen closeListen) {
        this.closeListen = closeListen;
    }

    /**
     * A non-empty value sends scan imports through the grouped path.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
