/*
 * The viewer has to be opened in a fixed order: the opener sets crispsData and pendingItemId
 * first, then starts the screen. initData merges the intent extras over the values in crispsData.
 * initViews lays the viewer's own views over the parent's rootLayout. loadData builds a
 * CrispsMindVM on the stored content. Each background change from the editor goes through
 * changMindBackgroundColor into updateStateColors, which recolours the overlay to match. Like and
 * collect change the shared crispsData at once and send their request afterwards; a failed reply
 * undoes the change.
 */
package mind.yushu.com.mindmap.main.crisps;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;

import app.crisps.CrispsCommentDialog;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.util.LoginNavigator;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapAudioPatternActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapMenuHandler;
import mind.yushu.com.mindmap.main.edit.NodeDragHelper;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.vm.CrispsMindVM;

/**
 * Read-only viewer of a map published to the community (crisps). Like the shared-link viewer it
 * reuses the editor with the editing tools hidden, and adds the author, the view count, and like,
 * collect, comment and use buttons. The crisps record and its map content come from the static
 * fields, which the opener sets before starting this screen.
 */
public class ShareCrispsMindMapShowActivity extends EditMindmapActivity {
    /** The crisps/view response of the crisp to show. */
    public static UploadViewCrispsResponseData crispsData;
    /** The map content of that response. */
    public static String pendingItemId;

    /**
     * These fields are filled in initData. They keep Java defaults (null, 0, false) when the
     * intent has no extras or crispsData is unset.
     */
    private String crispsId;
    /**
     * This is the raw map type value; loadData turns it into a MindType with MindType.from.
     */
    private int mindType3;
    private String userAvatar;
    private String userName;
    private String userId;
    private int viewCount;
    /**
     * Only when this is true does initViews add the use button.
     */
    private boolean usable;
    private float mbeansRequired;
    /**
     * It holds the last map background passed to changMindBackgroundColor and is 0 until the first
     * call. It picks the light or dark text colours and is also handed to the audio screen.
     */
    private int backgroundColor;

    private MindButton likeButton;
    private MindButton collectButton;
    private MindButton commentButton;
    private Button useButton;
    private TextView userNameView;
    private TextView viewCountView;
    /**
     * The icon is kept so that updateStateColors can retint it after later background changes.
     */
    private Drawable viewCountIcon;

    @Override
    protected String getTitleText() {
        // Until the opener sets crispsData, the title is empty.
        return crispsData == null ? "" : crispsData.getTitle();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        // Both the extras and crispsData are needed. If either one is missing, every field keeps
        // its default, so no use button appears and the view model gets type value 0.
        if (extras == null || crispsData == null) {
            return;
        }
        // An extra that is present wins; otherwise the value comes from the matching getter of
        // crispsData.
        crispsId = extras.getString("APP_Definition_CRISPS_ITEM_ID", crispsData.getCrispsId());
        mindType3 = extras.getInt("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", crispsData.getMindMapType());
        userAvatar = extras.getString("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", crispsData.getUserAvatar());
        userId = extras.getString("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", crispsData.getUserId());
        userName = extras.getString("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", crispsData.getUsername());
        viewCount = extras.getInt("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", crispsData.getViewCount());
        usable = extras.getBoolean("APP_Definition_CRISPS_MIND_MAP_IS_USER_USABLE", crispsData.isUsable());
        mbeansRequired = extras.getFloat("APP_Definition_CRISPS_MIND_MAP_mbeansRequired", crispsData.getMbeansRequired());
    }

    /**
     * These are the parent editor's controls. Hiding them leaves the map visible with only this
     * screen's overlay on top.
     */
    private void hideOptionViews() {
        tabLayout.setVisibility(View.GONE);
        outlineAndMoreButton.setVisibility(View.GONE);
        addNodeView.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
    }

    /**
     * The button is a buttonSize square anchored to the right edge, 10dp from the top and
     * rightMargin from the right. A corner radius of half its size makes it round. The caller
     * attaches the listener.
     */
    private MindButton addRoundButton(int iconRes, int rightMargin) {
        MindButton button = new MindButton(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = rightMargin;
        params.topMargin = AppUiUtils.dpToPx(10);
        button.setBackgroundColor(ThemeColors.buttonBackgroundColor);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setPadding(AppUiUtils.dpToPx(6));
        button.applyBackground(buttonSize / 2, 0, ThemeColors.darkFillColor, ThemeColors.lightFillColor);
        button.setShadow(AppUiUtils.dpToPx(5));
        rootLayout.addView(button, params);
        return button;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This runs after super.initViews because the views it hides, and rootLayout, are only
        // created there.
        hideOptionViews();

        // The author: avatar and name open the author's public profile.
        ShapeImageView userAvatarView = new ShapeImageView(this);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        // 26 / 2 is evaluated as the integer 13 before conversion, which gives a circle on the
        // 26dp square.
        userAvatarView.setRadius(AppUiUtils.dpToPx(26 / 2));
        avatarParams.topMargin = AppUiUtils.dpToPx(15);
        avatarParams.leftMargin = AppUiUtils.dpToPx(50);
        rootLayout.addView(userAvatarView, avatarParams);
        userAvatarView.setImageUrl(ResourceUrls.resolveResourceUrl(userAvatar));
        userAvatarView.setOnClickListener(v -> openUserProfile());

        userNameView = new TextView(this);
        userNameView.setText(userName);
        // Paint.setTextSize takes pixels, so the dp value is converted first, and the text does
        // not follow the user's font scale.
        userNameView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        userNameView.setTextColor(ThemeColors.darkTextColor);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = AppUiUtils.dpToPx(20);
        nameParams.leftMargin = AppUiUtils.dpToPx(80);
        rootLayout.addView(userNameView, nameParams);
        userNameView.setOnClickListener(v -> openUserProfile());

        // Buttons from the right edge leftwards, 42dp apart: use (only when the author allows
        // it), collect, like, comment, then the view count.
        int rightMargin = AppUiUtils.dpToPx(20);
        // Worked margins in dp: with use, use sits at 20, collect at 110, like at 152, comment at
        // 194 and the count at 236. Without use, collect sits at 20, like at 62, comment at 104
        // and the count at 146.
        if (usable) {
            useButton = new Button(this);
            useButton.setPadding(AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15), 0);
            useButton.setText(AppUiUtils.getString(R.string.Template_Mind_Quote_Title));
            useButton.setTextColor(ThemeColors.lightTextColor);
            useButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            useButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0, ThemeColors.accentColor));
            FrameLayout.LayoutParams useParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);
            useParams.gravity = Gravity.RIGHT;
            useParams.rightMargin = rightMargin;
            useParams.topMargin = AppUiUtils.dpToPx(10);
            rootLayout.addView(useButton, useParams);
            useButton.setOnClickListener(v -> useCrisps());
            // 90dp is set aside for the use button, which is wrap-content wide.
            rightMargin += AppUiUtils.dpToPx(90);
        }

        collectButton = addRoundButton(R.mipmap.collectioned_cion, rightMargin);
        collectButton.setOnClickListener(v -> toggleCollect());
        rightMargin += AppUiUtils.dpToPx(42);

        likeButton = addRoundButton(R.mipmap.vote_cion, rightMargin);
        likeButton.setOnClickListener(v -> toggleLike());
        rightMargin += AppUiUtils.dpToPx(42);

        commentButton = addRoundButton(R.mipmap.comment_icon, rightMargin);
        // The dialog keeps the crisp under its "userId" and the author under its "crispsId".
        commentButton.setOnClickListener(v -> new CrispsCommentDialog(this, crispsId, userId));
        rightMargin += AppUiUtils.dpToPx(42);

        viewCountView = new TextView(this);
        viewCountView.setGravity(Gravity.CENTER_VERTICAL);
        viewCountView.setText(AppUiUtils.formatCount(viewCount));
        viewCountView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon would not appear.
        viewCountIcon = getResources().getDrawable(R.mipmap.view_count);
        viewCountIcon.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        viewCountView.setCompoundDrawablePadding(AppUiUtils.dpToPx(8));
        viewCountView.setCompoundDrawables(viewCountIcon, null, null, null);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        countParams.gravity = Gravity.RIGHT;
        countParams.rightMargin = rightMargin;
        countParams.topMargin = AppUiUtils.dpToPx(15);
        rootLayout.addView(viewCountView, countParams);
    }

    @Override
    public void changMindBackgroundColor(int backgroundColor) {
        super.changMindBackgroundColor(backgroundColor);
        // The colour is stored before the recolour because updateStateColors reads this field.
        this.backgroundColor = backgroundColor;
        updateStateColors();
    }

    /**
     * Collected and liked buttons take their "on" colours; the texts follow the map background.
     */
    private void updateStateColors() {
        // This can run before initViews has made the buttons, or with no crisp loaded, and it then
        // does nothing. userNameView, likeButton and the rest are assumed to exist once
        // collectButton does.
        if (crispsData == null || collectButton == null) {
            return;
        }
        // On a dark background the texts and idle icons turn light. On a light one the texts turn
        // dark and idle icons use uncollectedColor.
        boolean dark = ThemeColors.isDarkColor(backgroundColor);
        int foreColor = dark ? ThemeColors.lightTextColor : ThemeColors.darkTextColor;
        int idleColor = dark ? foreColor : ThemeColors.uncollectedColor;
        collectButton.setDarkColor(backgroundColor);
        likeButton.setDarkColor(backgroundColor);
        commentButton.setDarkColor(backgroundColor);
        collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(crispsData.isCollected() ? ThemeColors.collectedColor : idleColor)));
        // The like state swaps the image rather than tinting it.
        likeButton.setImageResource(crispsData.isVoted() ? R.mipmap.vote_like_icon : R.mipmap.vote_cion);
        commentButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(idleColor)));
        userNameView.setTextColor(foreColor);
        viewCountView.setTextColor(foreColor);
        DrawableCompat.setTintList(viewCountIcon, ColorStateList.valueOf(ThemeColors.resolveColor(foreColor)));
    }

    private void openUserProfile() {
        Intent intent = new Intent(this, ShowMyUserInfoActivity.class);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", userId);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_CRISPS);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", crispsId);
        startActivity(intent);
    }

    /**
     * The state flips at once and the request follows; a failed request flips it back.
     */
    private void toggleLike() {
        // Signed-out users go to login and nothing changes.
        if (!MindMe.get().isLogin()) {
            LoginNavigator.INSTANCE.openLogin(this);
            return;
        }
        // Example: not voted with 10 votes shows voted with 11 at once. A failed reply sets it
        // back to not voted with 10.
        final boolean vote = !crispsData.isVoted();
        crispsData.setVoted(vote);
        crispsData.setVoteCount(crispsData.getVoteCount() + (vote ? 1 : -1));
        updateStateColors();
        // The request goes out through IOController's queue, so it is sent after the screen has
        // already changed.
        IOController.get().queueExecutTask(() -> {
            HttpCallback callback = packet -> {
                if (!packet.isOperationSuccessful()) {
                    crispsData.setVoted(!vote);
                    // This undoes exactly the step taken above: -1 after a vote, +1 after a
                    // cancel.
                    crispsData.setVoteCount(crispsData.getVoteCount() + (vote ? -1 : 1));
                    updateStateColors();
                    AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                }
            };
            HttpOutboundUploadVoteCrispsPacketData data = new HttpOutboundUploadVoteCrispsPacketData(crispsId);
            // The new state decides the call: voting sends the vote request, un-voting sends the
            // cancel request.
            if (vote) {
                MindFacade.get().sendUploadVoteCrispsRequest(callback, data);
            } else {
                MindFacade.get().sendUploadCancelVoteCrispsRequest(callback, data);
            }
        });
    }

    private void toggleCollect() {
        if (!MindMe.get().isLogin()) {
            LoginNavigator.INSTANCE.openLogin(this);
            return;
        }
        // Same pattern as toggleLike, but without a count: flip first, and flip back with a toast
        // if the reply fails.
        final boolean collect = !crispsData.isCollected();
        crispsData.setCollected(collect);
        updateStateColors();
        IOController.get().queueExecutTask(() -> {
            HttpCallback callback = packet -> {
                if (!packet.isOperationSuccessful()) {
                    crispsData.setCollected(!collect);
                    updateStateColors();
                    AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                }
            };
            HttpOutboundUploadCollectionCrispsPacketData data = new HttpOutboundUploadCollectionCrispsPacketData(crispsId, "");
            if (collect) {
                MindFacade.get().sendUploadCollectionCrispsRequest(callback, data);
            } else {
                MindFacade.get().sendUploadUnCollectionCrispsRequest(callback, data);
            }
        });
    }

    /**
     * Copies the crisp into my maps and opens it (see CrispsMindVM.quote); the author may ask
     * M-beans for it, which the server takes.
     */
    private void useCrisps() {
        // Copying needs a signed-in user; otherwise login opens instead.
        if (!MindMe.get().isLogin()) {
            LoginNavigator.INSTANCE.openLogin(this);
            return;
        }
        ((CrispsMindVM) viewModel).quote(crispsId);
    }

    /**
     * Opens a copied crisp in the editor and closes this viewer (the view model calls this once
     * the copy is stored).
     */
    public void openEditMindmap(long detailsId, long previewId, MindType mindType, NodeLayoutType nodeLayoutType) {
        // The copy opens in the plain editor with a fixed curve line layout, style index 3 and
        // file id -1. Only the ids, type and layout come from the caller.
        Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", detailsId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", previewId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", nodeLayoutType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L);
        startActivity(intent);
        // Closing the viewer means Back from the copy does not return here.
        finish();
    }

    /**
     * The audio button of a crisp with audio: listens to it with the map's picture, the author and
     * the comments.
     */
    @Override
    public void goToAudioPattern() {
        // If the preview cannot be made or saved, Uri.EMPTY is passed and the audio screen still
        // opens.
        Uri imageUri = Uri.EMPTY;
        try {
            // The preview is rendered at 800×800 and written as PNG into the cache directory. The
            // file is named by crisp id, so reopening the same crisp overwrites it.
            Bitmap image = viewModel.getPreviewImage(new Size(800, 800), false);
            File file = new File(getCacheDir(), "crisps_" + crispsId + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            imageUri = Uri.fromFile(file);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        MindMapAudioPatternActivity.Companion.start(this, crispsId, userId, userName, crispsData.getUserMotto(),
                crispsData.isUserIsMember(), userAvatar, crispsData.getTitle(), crispsData.getSubtitle(), crispsData.getLink(),
                crispsData.isCollected(), crispsData.isVoted(), crispsData.getVoteCount(), imageUri,
                Uri.parse(ResourceUrls.resolveResourceUrl(crispsData.getAudio())), backgroundColor);
    }

    /**
     * This replaces the editor's double-tap handling, so a double tap has no effect in the viewer.
     */
    @Override
    public void onDoubleClick(MotionEvent event) {
        // nothing
    }

    @Override
    protected void loadData() {
        // The view model is always laid out to the right. The type comes from the value read in
        // initData, and lastSelectedId2 and mapId come from the parent editor.
        viewModel = new CrispsMindVM(lastSelectedId2, mapId, MindType.from(mindType3), NodeLayoutType.LAYOUT_RIGHT);
        ((CrispsMindVM) viewModel).setTemplateId(crispsId);
        ((CrispsMindVM) viewModel).setContentValues(pendingItemId);
        // The delegate and both helpers are attached before viewDidLoad, so the view model has its
        // screen and handlers when loading starts.
        viewModel.delegate = this;
        bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);
        drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);
        viewModel.viewDidLoad();
    }
}
