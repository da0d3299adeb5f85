/*
 * Shows a shared mind map read-only, on top of the editing screen it extends, with the sharer's
 * avatar and name, a view count, collect and optional save buttons. initData copies the intent
 * extras into fields, and initViews and loadData read those fields, so initData has to run first.
 * initViews takes the share response left in a static field by ShareMindMapCheckActivity and lays
 * out the overlay controls. loadData builds a TemplateShowShareMindVM from the stored content,
 * type and layout. Collecting is toggled locally at once and then sent to the server on the IO
 * queue, and changMindBackgroundColor recolors every overlay control for the current background.
 */
package mind.yushu.com.mindmap.main.message.template;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import ui.dialog.WaitDialog;
import app.util.LoginNavigator;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapMenuHandler;
import mind.yushu.com.mindmap.main.edit.NodeDragHelper;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.edit.tools.playmind.CellLabelData;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMindMapViewResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSaveShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateShowShareMindVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ShareMindMapShowActivity extends EditMindmapActivity {
    private MindButton collectButton;
    private MindButton saveButton;
    private Button quoteButton;
    private TextView userNameView;
    private TextView viewCountView;
    /**
     * Kept in a field so changMindBackgroundColor can retint the icon drawn beside the view count.
     */
    private Drawable viewCountIcon;
    /**
     * Last color passed to changMindBackgroundColor; the collect click and the failed-sync
     * callbacks pass it back in to refresh the collect tint after the collected flag changes.
     */
    private int backgroundColor;
    private String shareUrl;
    private String sharePassword;
    /**
     * Serialized map content handed to the view model in loadData; taken from the password cache
     * for this share URL when present, otherwise from the intent.
     */
    private String contentValue2;
    /**
     * Defaults to -1 when the extra is missing, and is converted with MindType.from in loadData.
     */
    private int mindType3;
    /**
     * Defaults to -1 when the extra is missing, and is converted with NodeLayoutType.from in
     * loadData.
     */
    private int lineLayout2;
    private String userAvatar;
    private String userName;
    private String userId;
    private int viewCount;
    /**
     * Defaults to 0 when the extra is missing, and is converted with MindDisplayType.from in
     * loadData.
     */
    private int displayType3;
    /**
     * Supplies the share id, the canBeSave flag and the collected flag; the collected flag is
     * changed locally before the server confirms it.
     */
    private UploadLoadMindMapViewResponseData shareData;
    // 模板根节点ID
    private String rootId;

    /**
     * Runs after the click handler has already flipped the flag, so a flag that is now true means
     * collect and a flag that is now false means uncollect. Success changes nothing because the
     * screen already shows the new state. On failure the flag is flipped back, the tint is redrawn
     * and the server's error is shown.
     */
    private void syncCollectState() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The same packet, holding only the share id, serves both the collect and the
                // uncollect request.
                HttpOutboundUploadCollectionShareUrlPacketData packetData = new HttpOutboundUploadCollectionShareUrlPacketData(shareData.getShareId());
                if (shareData.isCollected()) {
                    MindFacade.get().sendUploadCollectShareUrlRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData packet) {
                            if (!packet.isOperationSuccessful()) {
                                // The collect request failed, so the item goes back to
                                // uncollected.
                                shareData.setCollected(false);
                                changMindBackgroundColor(backgroundColor);
                                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            }
                        }
                    }, packetData);
                } else {
                    MindFacade.get().sendUploadUnCollectShareUrlRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData packet) {
                            if (!packet.isOperationSuccessful()) {
                                // The uncollect request failed, so the item goes back to
                                // collected.
                                shareData.setCollected(true);
                                changMindBackgroundColor(backgroundColor);
                                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            }
                        }
                    }, packetData);
                }
            }
        });
    }

    private void onQuoteClick() {
    }

    /**
     * Called from initViews after super.initViews, so the inherited editing views already exist.
     */
    private void hideOptionViews() {
        // 隐藏一些工具栏
        tabLayout.setVisibility(View.GONE);
        outlineAndMoreButton.setVisibility(View.GONE);
        addNodeView.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        outlineAndMoreButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Both the avatar and the user name open this screen; it passes the sharer's id, the
     * MINDMAP_SHARELINK source type and the share URL as the source id.
     */
    private void openUserProfile() {
        Intent intent = new Intent(this, ShowMyUserInfoActivity.class);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", userId);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_SHARELINK);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", shareUrl);
        startActivity(intent);
    }

    /**
     * The request is filled before the login check, but a user who is not logged in is sent to the
     * login screen and no dialog or request follows. Once logged in, the wait dialog is dismissed
     * on both outcomes. Success disables the save button, swaps its icon, then opens the main tab
     * screen at index 0 and closes this one.
     */
    private void saveSharedMindMap() {
        HttpOutboundUploadSaveShareUrlPacketData packetData = new HttpOutboundUploadSaveShareUrlPacketData();
        packetData.setPassword(sharePassword);
        packetData.setShareId(shareData.getShareId());
        if (!MindMe.get().isLogin()) {
            LoginNavigator.INSTANCE.openLogin(this);
            return;
        }
        // Shown before queuing the task, so the dialog is up while the request is pending.
        WaitDialog.show(this);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendSaveShareUrlRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        if (packet.isOperationSuccessful()) {
                            AppUiUtils.showToastResource(R.string.Global_Save_Successfully);
                            saveButton.setEnabled(false);
                            saveButton.setImageResource(R.mipmap.finish_sound_recording);
                            saveButton.setColorFilter(AppUiUtils.getColor(R.color.audio_finish_color));
                            WaitDialog.dismiss();
                            Intent intent = new Intent(ShareMindMapShowActivity.this, MainTabActivity.class);
                            intent.putExtra("APP_Definition_ACTION_MAIN_TAB_CURRENT_INDEX", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            WaitDialog.dismiss();
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Hides every overlay, including the share-specific collect, quote, save and view-count
     * controls this class adds.
     */
    @Override
    public void hideToolbarViews() {
        AppUiUtils.hideView(outlineAndMoreButton);
        AppUiUtils.hideView(backButton);
        AppUiUtils.hideView(tabLayout);
        AppUiUtils.hideView(themePanel);
        AppUiUtils.hideView(addNodeView);
        AppUiUtils.hideView(backwardButton);
        AppUiUtils.hideView(forwardButton);
        AppUiUtils.hideView(addNoteButton);
        AppUiUtils.hideView(leftButton);
        AppUiUtils.hideView(collectButton);
        AppUiUtils.hideView(quoteButton);
        AppUiUtils.hideView(saveButton);
        AppUiUtils.hideView(viewCountView);
    }

    /**
     * Unlike the base editor, this keeps all editing tools and the quote button hidden and shows
     * only back, note, collect, save and view count.
     */
    @Override
    public void showEditControls() {
        AppUiUtils.hideView(outlineAndMoreButton);
        AppUiUtils.hideView(tabLayout);
        AppUiUtils.hideView(themePanel);
        AppUiUtils.hideView(addNodeView);
        AppUiUtils.hideView(backwardButton);
        AppUiUtils.hideView(forwardButton);
        AppUiUtils.hideView(leftButton);
        AppUiUtils.showView(backButton);
        AppUiUtils.showView(addNoteButton);
        AppUiUtils.hideView(quoteButton);
        AppUiUtils.showView(collectButton);
        AppUiUtils.showView(saveButton);
        AppUiUtils.showView(viewCountView);
    }

    @Override
    protected boolean isPreviewMode() {
        return true;
    }

    /**
     * Left empty, so a double tap on this read-only map does nothing.
     */
    @Override
    public void onDoubleClick(MotionEvent event) {
        // nothing
    }

    /**
     * Picks colors from ThemeColors.isDarkColor. On a dark background the labels use the light
     * text color and an uncollected icon uses it as well. On a light background the labels use the
     * dark text color and an uncollected icon uses uncollectedColor. A collected icon uses
     * collectedColor on both. collectButton, quoteButton and the text views are used without null
     * checks, so initViews must have built them first.
     */
    @Override
    public void changMindBackgroundColor(int backgroundColor) {
        super.changMindBackgroundColor(backgroundColor);

        this.backgroundColor = backgroundColor;

        collectButton.setDarkColor(backgroundColor);
        // saveButton exists only when the share response allows saving.
        if (saveButton != null) {
            saveButton.setDarkColor(backgroundColor);
        }

        if (ThemeColors.isDarkColor(backgroundColor)) {
            int foreColor = ThemeColors.lightTextColor;
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0,
                    0, ThemeColors.darkFillColor));
            quoteButton.setTextColor(foreColor);
            userNameView.setTextColor(foreColor);
            viewCountView.setTextColor(foreColor);

            if (shareData.isCollected()) {
                collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.collectedColor)));
            } else {
                collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(foreColor)));
            }

            DrawableCompat.setTintList(viewCountIcon, ColorStateList.valueOf(ThemeColors.resolveColor(foreColor)));
        } else {
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0,
                    0, ThemeColors.accentColor));
            quoteButton.setTextColor(ThemeColors.lightTextColor);

            userNameView.setTextColor(ThemeColors.darkTextColor);
            viewCountView.setTextColor(ThemeColors.darkTextColor);

            if (shareData.isCollected()) {
                collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.collectedColor)));
            } else {
                collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.uncollectedColor)));
            }
            DrawableCompat.setTintList(viewCountIcon, ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkTextColor)));
        }
    }

    /**
     * Left empty, so node content views are not updated in this preview.
     */
    @Override
    protected void updateMindContentView(final MindElementData nodeData, Point currentPoint) {

    }

    /**
     * The title comes from a static field that ShareMindMapCheckActivity sets, not from the
     * intent.
     */
    @Override
    protected String getTitleText() {
        return ShareMindMapCheckActivity.shareName;
    }

    @Override
    protected void initData() {
        super.initData();

        // With no intent or no extras, every field keeps its Java default (null strings, 0 ints),
        // not the defaults given to the getters below; mindType3 would then be 0 rather than -1.
        if (getIntent() == null) {
            return;
        }

        Bundle byNewIntent = getIntent().getExtras();
        if (byNewIntent == null) {
            return;
        }

        shareUrl = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", "");
        // Content already cached for this share URL takes priority over the content sent in the
        // intent.
        if (ShareMindMapCheckActivity.passwordCache.containsKey(shareUrl)) {
            // 从本地缓存获取内容
            contentValue2 = ShareMindMapCheckActivity.passwordCache.get(shareUrl);
        } else {
            contentValue2 = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_VALUE", "");
        }
        mindType3 = byNewIntent.getInt("APP_Definition_SHARE_MIND_MAP_CONTENT_VALUE_MIND_TYPE", -1);
        lineLayout2 = byNewIntent.getInt("APP_Definition_SHARE_MIND_MAP_CONTENT_VALUE_LINE_LAYOUT", -1);
        this.userAvatar = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_AVATAR", "");
        this.userName = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_NAME", "");
        this.userId = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_ID", "");
        this.viewCount = byNewIntent.getInt("APP_Definition_SHARE_MIND_MAP_CONTENT_VIEW_COUNT", 0);

        this.displayType3 = byNewIntent.getInt("APP_Definition_SHARE_MIND_MAP_DISPLAY_TYPE", 0);
        this.sharePassword = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_PASSWORD", "");
        this.rootId = byNewIntent.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_ROOT_ID", "");
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Taken from a static field of ShareMindMapCheckActivity, so that screen must have stored
        // a response before this one opens. A screen recreated in a new process finds none and
        // closes, on an empty response so that the views below are still built.
        shareData = ShareMindMapCheckActivity.lastResponse;
        if (shareData == null) {
            shareData = new UploadLoadMindMapViewResponseData(null);
            finish();
        }

        // Runs after shareData is set, and even when finish() was just called, so the views used
        // later are still built.
        hideOptionViews();

        // Top-right placement for the quote button. The button is created hidden and only
        // showEditControls or hideToolbarViews change its visibility again, both keeping it
        // hidden.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = AppUiUtils.dpToPx(10);
        params.rightMargin = AppUiUtils.dpToPx(15);

        quoteButton = new Button(this);
        quoteButton.setPadding(AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(0),
                AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(0));
        quoteButton.setText(AppUiUtils.getString(R.string.Template_Mind_Quote_Title));

        quoteButton.setTextColor(ThemeColors.lightTextColor);
        quoteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0,
                0, ThemeColors.accentColor));

        quoteButton.setVisibility(View.GONE);

        rootLayout.addView(quoteButton, params);
        quoteButton.setElevation(AppUiUtils.dpToPx(5));
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuoteClick();
            }
        });

        // A 26dp square with a 13dp radius makes a circle. The name below sits 80dp from the left,
        // which is 4dp past the avatar's right edge (50 + 26).
        ShapeImageView userAvatarView = new ShapeImageView(this);
        FrameLayout.LayoutParams avarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(26),
                AppUiUtils.dpToPx(26));
        userAvatarView.setRadius(AppUiUtils.dpToPx(26 / 2));

        avarParams.topMargin = AppUiUtils.dpToPx(15);
        avarParams.leftMargin = AppUiUtils.dpToPx(50);
        rootLayout.addView(userAvatarView, avarParams);
        userAvatarView.setImageUrl(ResourceUrls.resolveResourceUrl(userAvatar));
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });

        userNameView = new TextView(this);
        userNameView.setText(userName);
        userNameView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        userNameView.setTextColor(ThemeColors.darkTextColor);
        FrameLayout.LayoutParams nameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayoutParams.topMargin = AppUiUtils.dpToPx(20);
        nameLayoutParams.leftMargin = AppUiUtils.dpToPx(80);
        rootLayout.addView(userNameView, nameLayoutParams);
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });

        // Running right margin: each control placed from the right pushes the next one 42dp
        // further left. With saving allowed: save at 20dp, collect at 62, view count at 104, note
        // button at 146. Without saving everything moves one step right: collect at 20, view count
        // at 62, note button at 104.
        int rightMargin = AppUiUtils.dpToPx(20);

        // Only a share whose response allows saving gets a save button; otherwise saveButton stays
        // null.
        if (shareData.isCanBeSave()) {
            saveButton = new MindButton(this);
            FrameLayout.LayoutParams saveParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            saveParams.gravity = Gravity.RIGHT;
            saveParams.rightMargin = rightMargin;
            saveParams.topMargin = AppUiUtils.dpToPx(10);
            saveButton.setBackgroundColor(ThemeColors.buttonBackgroundColor);
            saveButton.setImageResource(R.mipmap.save_mind_map_icon);
            saveButton.setScaleType(ImageView.ScaleType.FIT_XY);
            saveButton.setPadding(AppUiUtils.dpToPx(6));
            saveButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.buttonIconColor)));
            saveButton.applyBackground(buttonSize / 2, 0, ThemeColors.darkFillColor, ThemeColors.lightFillColor);
            saveButton.setShadow(AppUiUtils.dpToPx(5));
            rootLayout.addView(saveButton, saveParams);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSharedMindMap();
                }
            });

            // Makes room for the save button so the collect button sits to its left.
            rightMargin += AppUiUtils.dpToPx(42);
        }

        collectButton = new MindButton(this);
        FrameLayout.LayoutParams collectParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        collectParams.gravity = Gravity.RIGHT;
        collectParams.rightMargin = rightMargin;
        collectParams.topMargin = AppUiUtils.dpToPx(10);
        collectButton.setBackgroundColor(ThemeColors.buttonBackgroundColor);
        collectButton.setImageResource(R.mipmap.collectioned_cion);
        collectButton.setScaleType(ImageView.ScaleType.FIT_XY);
        collectButton.setPadding(AppUiUtils.dpToPx(6));
        collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.buttonIconColor)));
        collectButton.applyBackground(buttonSize / 2, 0, ThemeColors.darkFillColor, ThemeColors.lightFillColor);
        collectButton.setShadow(AppUiUtils.dpToPx(5));
        rootLayout.addView(collectButton, collectParams);

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first so the tint changes right away; syncCollectState then sends
                // the request and undoes the flip if the server rejects it.
                shareData.setCollected(!shareData.isCollected());
                changMindBackgroundColor(backgroundColor);
                syncCollectState();
            }
        });

        rightMargin += AppUiUtils.dpToPx(42);

        // view count
        viewCountView = new TextView(this);
        viewCountView.setGravity(Gravity.CENTER_VERTICAL);
        viewCountView.setText(AppUiUtils.formatCount(viewCount));
        viewCountView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 16dp
        // square; without them the icon would not be sized.
        viewCountIcon = getResources().getDrawable(R.mipmap.view_count);
        viewCountIcon.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        viewCountView.setCompoundDrawablePadding(AppUiUtils.dpToPx(8));
        viewCountView.setCompoundDrawables(viewCountIcon, null, null, null);

        FrameLayout.LayoutParams countViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        countViewParams.gravity = Gravity.RIGHT;
        countViewParams.rightMargin = rightMargin;
        countViewParams.topMargin = AppUiUtils.dpToPx(15);

        rootLayout.addView(viewCountView, countViewParams);

        // addNoteButton
        rightMargin += AppUiUtils.dpToPx(42);

        // Assumes the base class gave addNoteButton CopyableLayoutParams; the cast would throw
        // otherwise. Its top margin is copied from the collect button so both sit on the same row.
        CopyableLayoutParams addNoteButtonLayoutParams = (CopyableLayoutParams) addNoteButton.getLayoutParams();
        addNoteButtonLayoutParams.gravity = Gravity.RIGHT;
        addNoteButtonLayoutParams.rightMargin = rightMargin;
        addNoteButtonLayoutParams.topMargin = collectParams.topMargin;
        addNoteButton.setLayoutParams(addNoteButtonLayoutParams);
    }

    @Override
    protected CellLabelData createCellLabelData() {
        CellLabelData currentLabelData = new CellLabelData();

        // shareData is null until initViews runs, and then the label is left without the share id.
        if (shareData != null) {
            currentLabelData.setSecondary(shareData.getShareId());
        }

        return currentLabelData;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSelected(MindElementData nodeData, Point point) {
        // Selecting a node is ignored in outline display; otherwise the single-argument overload
        // handles it without using the touch point.
        if (displayType == MindDisplayType.Outline) {
            return;
        }

        onSelected(nodeData);
    }

    @Override
    public void selectedRectInDrawingBoard(Rect rect) {

    }

    /**
     * Centers the panel vertically by adding half the spare height to its top margin. For example,
     * on a 2000px screen with a 1200px panel the spare half is 400px. In portrait, when that half
     * is at least 60dp, the margin starts at -20dp, so the panel ends 20dp above center. The theme
     * panel is hidden afterwards.
     */
    @Override
    public void showAddLinkPanel(LineMindTypeNode nodeData) {
        boolean landscape = isLandscape();
        Size panelSize = calculateEditSize();
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(panelSize.getWidth(), panelSize.getHeight());
        if (!landscape && (AppUiUtils.getScreenHeight() - panelSize.getHeight()) / 2 >= AppUiUtils.dpToPx(60)) {
            panelParams.topMargin = -AppUiUtils.dpToPx(20);
        }
        panelParams.gravity = Gravity.CENTER_HORIZONTAL;
        panelParams.topMargin += (AppUiUtils.getScreenHeight() - panelSize.getHeight()) / 2;
        LinkPanel linkPanel = new LinkPanel(this, nodeData, panelSize, false);
        rootLayout.addView(linkPanel, panelParams);
        hideThemePanel();
    }

    @Override
    protected void loadData() {
        // Uses lastSelectedId2 and mapId from the base class along with the type, layout, root id
        // and content that initData stored.
        viewModel = new TemplateShowShareMindVM(lastSelectedId2, mapId,
                MindType.from(mindType3), NodeLayoutType.from(lineLayout2));
        ((TemplateShowShareMindVM) viewModel).setTemplateId(rootId);
        ((TemplateShowShareMindVM) viewModel).setContentValues(contentValue2);
        // The delegate is set before the handlers are created and before viewDidLoad, so this
        // activity is already the delegate when loading starts.
        viewModel.delegate = this;

        bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);
        drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);

        // Applies the display type from the intent before viewDidLoad and before the sheet page is
        // shown for the template root.
        setMindDisplayType(MindDisplayType.from(displayType3));
        viewModel.setSheetPageMode(true);
        viewModel.viewDidLoad();
        showSheetPageMode(rootId, "", BottomSheetPageView.Companion.getMODE_0(), viewModel, true);
    }

    @Override
    public void onSelected(int nodeId, IconElementContent iconContent, MindElementIconCell view) {
        // A selection without an icon view is ignored.
        if (view == null) {
            return;
        }
        // 在模板分享 链接和备注应该展开详情
        LineMindTypeNode mindNode = viewModel.getNodeById(nodeId);
        // getNodeById is checked with isEmpty instead of a null check, so an unknown id stops
        // here.
        if (mindNode.isEmpty()) {
            return;
        }
        ElementCellType display = view.displayMode;
        // Link and remark icons open the link editor or the remarks panel; any other icon type
        // goes to the base handling.
        if (display == ElementCellType.LINK) {
            viewModel.editLink(nodeId);
        } else if (display == ElementCellType.REMARKS) {
            showRemarksPanel(mindNode);
        } else {
            super.onSelected(nodeId, iconContent, view);
        }
    }

}
