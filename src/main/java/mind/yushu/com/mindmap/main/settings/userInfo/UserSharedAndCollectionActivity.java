/*
 * Shows either the shared items or the collection folders of one user, based on the user id, name
 * and show type read from the launching intent. initData fills those fields first. initViews then
 * builds a custom action bar and adds a UserShareView for type 0, or a UserCollectionView for any
 * other type. When the signed-in user views their own collections, a create button opens a
 * three-option permission dialog; picking an option opens a name dialog, and its OK queues a
 * folder-creation request. On success the request clears the shared current folder id and reloads
 * the static collectionFragment.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;

import app.collection.BaseCollectionFragment;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.settings.userInfo.view.UserCollectionView;
import mind.yushu.com.mindmap.main.settings.userInfo.view.UserShareView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCreateCollectionFolderPacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class UserSharedAndCollectionActivity extends BaseActivity {

    /**
     * Static handle to the most recent instance, assigned in initViews.
     */
    public static UserSharedAndCollectionActivity instance;

    /**
     * Read by createCollectionFolder both to build the request and to reload after success. This
     * class never assigns it, so it must be non-null before a name is confirmed in the create
     * flow.
     */
    public static BaseCollectionFragment collectionFragment;
    private String userId;
    private String userName;
    /**
     * 0 selects the shared view. Every other value, including the -1 default for a missing extra,
     * selects the collections view.
     */
    private int showType;

    /**
     * Picks one of four titles: own or another user's, shared or collected. For another user the
     * title is userName followed by the suffix string. Depends on initData having set userId and
     * showType before the action bar is built.
     */
    @Override
    protected String getTitleText() {
        if (showType == 0) {
            if (MindMe.get().getUserId().equals(userId)) {
                return AppUiUtils.getString(R.string.my_sheared_title_value);
            } else {
                return userName + AppUiUtils.getString(R.string.other_sheared_title_value);
            }
        } else {
            if (MindMe.get().getUserId().equals(userId)) {
                return AppUiUtils.getString(R.string.my_collection_title_value);
            } else {
                return userName + AppUiUtils.getString(R.string.other_collection_title_value);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing intent or extras returns early, leaving userId and userName null and showType
        // 0, which leads to the shared view.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // When a key is absent, the names fall back to empty strings and the type falls back to
        // -1.
        userId = bundle.getString("APP_Definition_SHOW_USER_PROFILE_USER_ID", "");
        userName = bundle.getString("APP_Definition_SHOW_USER_PROFILE_USER_NAME", "");
        showType = bundle.getInt("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The action bar is built before the content view. It reads the fields set by initData for
        // the title text and for the create button's visibility.
        setupCustomActionBar();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.backgroundColor);
        instance = this;
        if (showType == 0) {
            addShareView();
        } else {
            // 收藏
            addCollectionView();
        }
    }

    private void addCollectionView() {
        UserCollectionView collectionView = new UserCollectionView(this, userId, showType);
        FrameLayout.LayoutParams userCollectionViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Pushed down by the status bar height so the list starts below the status bar instead of
        // under it.
        userCollectionViewLayoutParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(collectionView, userCollectionViewLayoutParams);
    }

    private void addShareView() {
        UserShareView userShareView = new UserShareView(this, userId, showType);
        FrameLayout.LayoutParams userShareViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Same status bar offset as the collection view, so both modes start at the same height.
        userShareViewParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(userShareView, userShareViewParams);
    }

    @Override
    protected void setupCustomActionBar() {
        // If the activity has no support action bar, the whole block is skipped and no title or
        // buttons are created.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams layoutParams =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;

            FrameLayout customActionBarView = new FrameLayout(this);
            actionBar.setCustomView(customActionBarView, layoutParams);

            //返回
            MindButton backButton = new MindButton(this);
            // A 38dp square with 8dp padding on each side leaves a 22dp icon. The -8dp left margin
            // pulls the button left by exactly that padding, so the icon lines up with the bar's
            // start.
            FrameLayout.LayoutParams backButtonLayoutParams =
                    new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38f), AppUiUtils.dpToPx(38f));
            backButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            backButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(-8f);
            backButton.setImageResource(R.mipmap.navbar_btn_back);
            backButton.setScaleType(ImageView.ScaleType.FIT_XY);
            backButton.setPadding(AppUiUtils.dpToPx(8f));
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
            backButton.applyBackground(0, 0, ThemeColors.navButtonColor, ThemeColors.navBackgroundColor);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            customActionBarView.addView(backButton, backButtonLayoutParams);

            //创建
            MindButton mindButton = new MindButton(this);
            FrameLayout.LayoutParams createLayoutParams =
                    new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38f), AppUiUtils.dpToPx(38f));
            createLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            createLayoutParams.leftMargin = AppUiUtils.dpToPx(-8f);
            mindButton.setImageResource(R.mipmap.file_create_icon);
            mindButton.setScaleType(ImageView.ScaleType.FIT_XY);
            mindButton.setPadding(AppUiUtils.dpToPx(8f));
            mindButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
            mindButton.applyBackground(0, 0, ThemeColors.navButtonColor, ThemeColors.navBackgroundColor);
            customActionBarView.addView(mindButton, createLayoutParams);
            mindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //打开设置文件夹的名字和权限的弹窗
                    showPermissionDialog();
                }
            });

            // The create button stays visible only when viewing collections (showType not 0) that
            // belong to the signed-in user. For type 0 the short-circuit skips the userId
            // comparison entirely.
            if (showType == 0 || !userId.equals(MindMe.get().getUserId())) {
                //分享文件夹时
                mindButton.setVisibility(View.GONE);
            }

            //右
            rightButton = new Button(this);
            // Anchored at the right edge like the create button, but it starts GONE with empty
            // text, so at setup only the create button can occupy that edge.
            FrameLayout.LayoutParams rightButtonLayoutParams =
                    new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(38f));
            rightButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            rightButtonLayoutParams.rightMargin = AppUiUtils.dpToPx(10f);
            rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rightButton.setPadding(0, 0, 0, 0);
            rightButton.setText("");
            rightButton.setTextColor(ThemeColors.navTextColor);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.navBackgroundColor));
            customActionBarView.addView(rightButton, rightButtonLayoutParams);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightButtonClick();
                }
            });
            rightButton.setVisibility(View.GONE);
            //title
            FrameLayout.LayoutParams titleLayoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.CENTER;
            titleView = new TextView(this);
            // The size is set on the paint in pixels converted from 18dp, so it does not follow
            // the system font scale.
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(18f));
            titleView.setTextColor(ThemeColors.textColor);
            titleView.setText(getTitleText());
            customActionBarView.addView(titleView, titleLayoutParams);
            // The custom view replaces the default title and home affordance, so the back button
            // above is the only way to navigate up.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0);
        }
    }

    /**
     * Builds a 177dp card: the title sits 15dp from the top, the 45dp name field starts at 61dp
     * and ends at 106dp, and a 50dp Cancel/OK bar along the bottom starts at 127dp. The isPrivate
     * and isOpenToAll flags come from the chosen permission row and pass unchanged to
     * startCreateFolder.
     */
    private void showRenameDialog(boolean isPrivate, boolean isOpenToAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout dialogWrapLayout = new FrameLayout(this);
        dialogWrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        dialogWrapLayout.setBackgroundColor(ThemeColors.dialogMaskColor);

        FrameLayout mainLayout = new FrameLayout(this);
        Drawable bgDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.backgroundColor);
        mainLayout.setBackground(bgDrawable);
        int mainLayoutHeight = AppUiUtils.dpToPx(177);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainLayoutHeight);
        dialogWrapLayout.addView(mainLayout, params);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;

        //title
        TextView titleView = new TextView(this);
        titleView.setText(AppUiUtils.getString(R.string.Global_Rename));
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTextColor(ThemeColors.dialogTitleColor);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = AppUiUtils.dpToPx(15);
        mainLayout.addView(titleView, titleParams);

        AppCompatEditText editText = new AppCompatEditText(this);
        // Names are limited to 10 characters, whether typed or pasted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        int editTextHeight = AppUiUtils.dpToPx(45);
        editText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.inputBackgroundColor));

        SpannableString ss = new SpannableString(AppUiUtils.getString(R.string.collection_edit_folder_input_name));
        editText.setHintTextColor(ThemeColors.hintTextColor);
        editText.setHint(ss);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10), 0);
        AppUiUtils.tintEditText(editText, ThemeColors.textColor);
        FrameLayout.LayoutParams editTextParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editTextHeight);
        editTextParams.leftMargin = AppUiUtils.dpToPx(15);
        editTextParams.rightMargin = AppUiUtils.dpToPx(15);
        editTextParams.topMargin = AppUiUtils.dpToPx(61);
        mainLayout.addView(editText, editTextParams);

        //bottom
        FrameLayout bottomLayout = new FrameLayout(this);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        bottomParams.gravity = Gravity.BOTTOM;
        mainLayout.addView(bottomLayout, bottomParams);

        LinearLayout bottomWrapLayout = new LinearLayout(this);
        FrameLayout.LayoutParams bottomWrapLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        bottomLayout.addView(bottomWrapLayout, bottomWrapLayoutParams);

        Button cancelButton = new Button(this);
        cancelButton.setBackground(null);
        cancelButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        cancelButton.setTextColor(ThemeColors.cancelTextColor);
        LinearLayout.LayoutParams cancelButtonLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Cancel and OK each have weight 1, so they split the bar's width in half.
        cancelButtonLayoutParams.weight = 1;
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        bottomWrapLayout.addView(cancelButton, cancelButtonLayoutParams);


        Button okButton = new Button(this);
        okButton.setBackground(null);
        okButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        okButton.setTextColor(ThemeColors.confirmTextColor);
        LinearLayout.LayoutParams okButtonLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        okButtonLayoutParams.weight = 1;
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        bottomWrapLayout.addView(okButton, okButtonLayoutParams);

        builder.setView(dialogWrapLayout);
        // The dialog is created before the listeners are attached because both buttons dismiss it.
        AlertDialog dialog = builder.create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String folderName = editText.getText().toString();
                // An empty name keeps the dialog open and shows an error on the field. A name made
                // only of spaces is not empty and is sent.
                if (!TextUtils.isEmpty(folderName)) {
                    startCreateFolder(UserSharedAndCollectionActivity.this, folderName, isPrivate, isOpenToAll);
                    dialog.dismiss();
                } else {
                    editText.setError(AppUiUtils.getString(R.string.file_name_no_empty_reminder));
                }
            }
        });

        dialog.show();
        // Focus and the always-visible input mode are applied after show, so the keyboard opens on
        // the name field as soon as the dialog appears.
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Offers three permission choices in a 210dp vertical card, with the rows sharing its height
     * by weight. Tapping a row closes this dialog and opens the name dialog with that row's flags.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout dialogWrapLayout = new FrameLayout(this);
        dialogWrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        dialogWrapLayout.setBackgroundColor(ThemeColors.dialogMaskColor);

        LinearLayout optionLayout = new LinearLayout(this);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable bgDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.backgroundColor);
        optionLayout.setBackground(bgDrawable);
        // 210dp divided across three rows of equal weight, so each row gets roughly 70dp when
        // their content heights match.
        int mainLayoutHeight = AppUiUtils.dpToPx(210);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainLayoutHeight);
        dialogWrapLayout.addView(optionLayout, params);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;

        builder.setView(dialogWrapLayout);
        // Created before the option rows because each row holds this dialog so it can dismiss it
        // when tapped.
        AlertDialog dialog = builder.create();

        // Type codes 0, 1 and 2 become open-to-all, view-only and private inside
        // PermissionOptionView.
        PermissionOptionView allOpenPermissionView = new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_open_title), AppUiUtils.getString(R.string.permission_all_open_desc), 0, dialog);
        optionLayout.addView(allOpenPermissionView, itemLayoutParams);
        PermissionOptionView onlySeePermissionView = new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_only_see), "", 1, dialog);
        optionLayout.addView(onlySeePermissionView, itemLayoutParams);
        PermissionOptionView privatePermissionView = new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_private), "", 2, dialog);
        optionLayout.addView(privatePermissionView, itemLayoutParams);
        
        dialog.show();
    }

    /**
     * One tappable row: a centered title with an optional description below it. It carries the two
     * permission flags that it hands to the name dialog.
     */
    private class PermissionOptionView extends FrameLayout {
        private String title;
        private String description;
        private boolean isPrivate = false;
        private boolean isOpenToAll = false;
        private AlertDialog dialog;

        public PermissionOptionView(@NonNull Context context, String title, String description, int type, AlertDialog dialog) {
            super(context);
            this.title = title;
            this.description = description;
            this.dialog = dialog;
            // 0 sets open to all, 1 leaves both flags false, and 2 sets private. Any other code
            // also leaves both flags false, which behaves like 1.
            switch (type) {
                case 0:
                    isPrivate = false;
                    isOpenToAll = true;
                    break;
                case 1:
                    isPrivate = false;
                    isOpenToAll = false;
                    break;
                case 2:
                    isPrivate = true;
                    isOpenToAll = false;
                    break;
            }
            buildLayout();
        }

        private void buildLayout() {
            LinearLayout descriptionLayout = new LinearLayout(getContext());
            descriptionLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams descriptionLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            descriptionLayoutParams.gravity = Gravity.CENTER;
            addView(descriptionLayout, descriptionLayoutParams);
            TextView titleTV = new TextView(getContext());
            titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTV.setText(title);
            titleTV.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleTV.setTextColor(ThemeColors.optionTitleColor);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionLayout.addView(titleTV, titleLayoutParams);
            // An empty description adds no second line, so the view-only and private rows show
            // only their title.
            if (!description.equals("")) {
                TextView descriptionTV = new TextView(getContext());
                descriptionTV.setGravity(Gravity.CENTER_HORIZONTAL);
                descriptionTV.setText(description);
                descriptionTV.getPaint().setTextSize(AppUiUtils.dpToPx(10));
                descriptionTV.setTextColor(ThemeColors.optionDescColor);
                LinearLayout.LayoutParams descriptionTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                descriptionLayout.addView(descriptionTV, descriptionTVParams);
            }

            // The listener is on the centered text column, not the whole row, so taps above or
            // below the text do nothing.
            descriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the name dialog before dismissing this one, passing along this row's
                    // flags.
                    showRenameDialog(isPrivate, isOpenToAll);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Queued on IOController: builds the packet from collectionFragment's share type plus the name
     * and flags, then sends it. The callback either reloads the list or shows the server's tip
     * message as a toast.
     */
    private void createCollectionFolder(String name, boolean isPrivate, boolean isOpenToAll) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCreateCollectionFolderPacketData packetData =
                        new HttpOutboundUploadCreateCollectionFolderPacketData(collectionFragment.getShareType(), name, isPrivate, isOpenToAll);
                MindFacade.get().sendUploadCreateCollectionFolderRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        if (packetData.isOperationSuccessful()) {
                            // The folder id is cleared before reloadData so the reload does not
                            // use whichever folder was open before.
                            BaseCollectionFragment.currentFolderId = "";
                            collectionFragment.reloadData();
                        } else {
                            AppUiUtils.showToast(packetData.getTipMsg());
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Called by the name dialog's OK to start the request on the given activity.
     */
    static void startCreateFolder(UserSharedAndCollectionActivity activity, String name, boolean isPrivate, boolean isOpenToAll) {
        activity.createCollectionFolder(name, isPrivate, isOpenToAll);
    }

    /**
     * Package-level access to the private name dialog, with permission flags supplied by the
     * caller.
     */
    static void showRenameDialogFor(UserSharedAndCollectionActivity activity, boolean isPrivate, boolean isOpenToAll) {
        activity.showRenameDialog(isPrivate, isOpenToAll);
    }

    /**
     * Package-level access to the private permission dialog, the first step of the create flow.
     */
    static void showPermissionDialogFor(UserSharedAndCollectionActivity activity) {
        activity.showPermissionDialog();
    }
}
