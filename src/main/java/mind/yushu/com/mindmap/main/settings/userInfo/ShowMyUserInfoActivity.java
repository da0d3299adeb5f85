/*
 * Shows a user's profile page: avatar, name, motto, and two horizontal strips of cards, one for
 * shared items and one for collected items. initData decides whose profile it is. For the
 * signed-in user, it builds the profile from MindMe and fetches the shared and collected cards
 * separately. For anyone else, it fetches the whole profile in one request. Each successful
 * response is written into userProfile and then pushed to the views through updateViews. The
 * static column count and card size are shared by every instance; the orientation listener
 * recomputes them and redraws both strips.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.TemplateTabViewNewAcitivity;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UserProfileCardData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUserProfilePacketData;

import model.PlayOrderListView;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ShowMyUserInfoActivity extends BaseActivity {
    private ImageView avatarBorderView;
    private ShapeImageView avatarView;
    private OrientationEventListener orientationListener;
    private ProfileSectionView sharedSection;
    private ProfileSectionView collectSection;
    private TextView mottoView;
    /**
     * Profile currently on screen. It stays null when the intent has no extras, and while another
     * user's profile is still loading; the click handler in the title bar checks for that case.
     */
    private UploadUserProfileResponseData userProfile;
    private TextView usernameView;

    /**
     * Together with sourceFrom, read only when the profile belongs to another user, and sent with
     * that user's profile request; for the signed-in user both stay null.
     */
    private String sourceId;
    /**
     * Orientation the static card sizes were last computed for. It starts false, so the first
     * sensor event in portrait differs from it and triggers one recompute.
     */
    private boolean portrait;

    /**
     * Defaults to "" so the equality checks in initData never run on null when the extra is
     * absent.
     */
    private String userId = "";
    private String sourceFrom;

    /**
     * Upper bound on how many cards each strip renders. Because it is static, a recompute in one
     * instance changes every instance.
     */
    public static int columnCount = 3;

    /**
     * Pixel width of one card, shared by all instances and rewritten by the orientation listener.
     */
    public static int cardWidth;

    public static int cardHeight;

    // Initial card size, derived from the template tab's column count
    static {
        // Uses the template tab's column count rather than this class's columnCount until the
        // first orientation recompute. Example, assuming dpToPx(20) is 60 and dpToPx(10) is 30 on
        // a 1080 px wide screen with 3 columns: usable = 1020, and cardWidth = (1020 - 30*3)/3 =
        // 310.
        int usableWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(20.0f);
        int spacing = AppUiUtils.dpToPx(10.0f);
        int templateColumns = TemplateTabViewNewAcitivity.columnCount;
        cardWidth = (usableWidth - spacing * templateColumns) / templateColumns;
        // Integer division comes first, so the 7:6 ratio is approximate: 310/6 = 51, then 51*7 =
        // 357. The division also makes the height a multiple of 7, which lets renderCards split it
        // into exact 5/7 and 2/7 parts.
        cardHeight = (cardWidth / 6) * 7;
    }

    /**
     * One titled section (shared or collected): a clickable title bar with a count and a "more"
     * link, above a fixed-height area where either an empty placeholder or the card strip is
     * visible.
     */
    private class ProfileSectionView extends LinearLayout {
        private FrameLayout titleBar;
        private FrameLayout contentArea;
        private PlayOrderListView sectionData;
        private TextView countView;
        private LinearLayout emptyView;
        private CardListView cardList;

        /**
         * 0 for the shared section and 1 for the collected one, as passed in initViews. It is
         * forwarded unchanged as the show type to the full list screen.
         */
        private int sectionType;

        public ProfileSectionView(@NonNull Context context, PlayOrderListView sectionData, int sectionType) {
            super(context);
            this.sectionData = sectionData;
            this.sectionType = sectionType;
            // The title bar sits above the content area.
            setOrientation(LinearLayout.VERTICAL);
            buildViews();
        }

        /**
         * Builds every child view once. Later data changes go through updateSection, which only
         * toggles visibility, updates the count text and rebuilds cards.
         */
        private void buildViews() {
            titleBar = new FrameLayout(getContext());
            LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0f));
            addView(titleBar, titleBarParams);
            
            TextView titleView = new TextView(getContext());
            titleView.setText(sectionData.getTitle());
            
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14.0f));
            titleView.setTextColor(ThemeColors.sectionTitleColor);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            titleParams.leftMargin = AppUiUtils.dpToPx(15.0f);
            titleBar.addView(titleView, titleParams);
            
            countView = new TextView(getContext());
            
            countView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0f));
            countView.setTextColor(ThemeColors.sectionHintColor);
            FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            countParams.gravity = Gravity.CENTER_VERTICAL;
            // The count uses a fixed 48dp left offset, whatever the length of the title text.
            countParams.leftMargin = AppUiUtils.dpToPx(48.0f);
            titleBar.addView(countView, countParams);
            
            TextView moreView = new TextView(getContext());
            
            moreView.setText(AppUiUtils.getString(R.string.show_more));
            moreView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0f));
            moreView.setTextColor(ThemeColors.sectionHintColor);
            FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            moreParams.gravity = 21;
            
            Drawable drawable = getResources().getDrawable(R.mipmap.indecator_right_gray);
            // Bounds must be set here because setCompoundDrawables draws the drawable at its own
            // bounds. Without them the arrow would have zero size.
            drawable.setBounds(0, 0, AppUiUtils.dpToPx(7.0f), AppUiUtils.dpToPx(12.0f));
            moreView.setCompoundDrawablePadding(AppUiUtils.dpToPx(10.0f));
            moreView.setCompoundDrawables(null, null, drawable, null);
            moreParams.rightMargin = AppUiUtils.dpToPx(15.0f);
            
            titleBar.addView(moreView, moreParams);
            
            contentArea = new FrameLayout(getContext());
            // The height is fixed from cardHeight at build time: one card plus 10dp, which covers
            // the card's 5dp top margin with room below.
            LinearLayout.LayoutParams contentAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardHeight + AppUiUtils.dpToPx(10.0f));
            addView(contentArea, contentAreaParams);
            
            // The placeholder and the card list are stacked in the same FrameLayout; updateSection
            // keeps exactly one of them visible.
            emptyView = new LinearLayout(getContext());
            emptyView.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams emptyViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            emptyViewParams.gravity = Gravity.CENTER;
            contentArea.addView(emptyView, emptyViewParams);
            
            ImageView biImageView = new ImageView(getContext());
            biImageView.setImageResource(sectionData.getIconRes());
            LinearLayout.LayoutParams biParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(106.5f), AppUiUtils.dpToPx(57.0f));
            emptyView.addView(biImageView, biParams);
            
            TextView emptyTextView = new TextView(getContext());
            emptyTextView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0f));
            emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The message is a localized prefix followed by the section title, so each section
            // gets its own wording.
            emptyTextView.setText(AppUiUtils.getString(R.string.show_user_info_no_value) + sectionData.getTitle());
            emptyTextView.setTextColor(ThemeColors.emptyHintColor);
            LinearLayout.LayoutParams emptyTextParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(106.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyTextParams.topMargin = AppUiUtils.dpToPx(15.0f);
            emptyView.addView(emptyTextView, emptyTextParams);
            
            // If the section has no cards yet, renderCards returns at once and the strip stays
            // empty until updateSection supplies a list.
            cardList = new CardListView(getContext(), sectionData.getCards());
            FrameLayout.LayoutParams cardListParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cardListParams.leftMargin = AppUiUtils.dpToPx(10.0f);
            cardListParams.rightMargin = AppUiUtils.dpToPx(10.0f);
            contentArea.addView(cardList, cardListParams);
            
            // Tapping anywhere on the title bar opens the full shared/collected list for the
            // profile's user, not only the "more" label.
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before a profile has loaded there is no user id or name to pass, so the tap
                    // is ignored.
                    if (ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this) == null) {
                        return;
                    }
                    ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).getUserId();
                    Intent intent = new Intent(ShowMyUserInfoActivity.this, UserSharedAndCollectionActivity.class);
                    intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).getUserId());
                    intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_NAME", ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).getUsername());
                    intent.putExtra("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", ProfileSectionView.this.sectionType);
                    ShowMyUserInfoActivity.this.startActivity(intent);
                }
            });
        }

        /**
         * Stores the new count and cards on the section data and then picks which child to show.
         * It is called from updateViews every time a response arrives.
         */
        public void updateSection(int count, List<UserProfileCardData> list) {
            this.sectionData.setCount(count);
            this.sectionData.setCards(list);
            // The count comes from the server's total, not from the list size. For example, 12
            // shares with 3 cards returned shows "(12)".
            this.countView.setText("(" + this.sectionData.getCount() + ")");
            // A null or empty list shows the placeholder and hides the strip. The count text is
            // still updated in that case, so "(0)" appears next to the title.
            if (this.sectionData.getCards() != null && this.sectionData.getCards().size() != 0) {
                this.emptyView.setVisibility(View.GONE);
                this.cardList.setVisibility(View.VISIBLE);
                this.cardList.setCards(list);
                return;
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.cardList.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal strip of fixed-size cards, rebuilt from scratch whenever its list is replaced.
     */
    private class CardListView extends LinearLayout {
        private List<UserProfileCardData> cards;

        public CardListView(Context context, List<UserProfileCardData> list) {
            super(context);
            this.cards = list;
            setOrientation(LinearLayout.HORIZONTAL);
            renderCards();
        }

        /**
         * Adds one card view per list entry, up to columnCount, using the current static cardWidth
         * and cardHeight. A null list adds nothing.
         */
        private void renderCards() {
            List<UserProfileCardData> list = this.cards;
            if (list == null) {
                return;
            }
            // The loop stops at whichever limit comes first. With 5 cards and columnCount 3 only
            // the first three are drawn; with 2 cards only two.
            for (int i = 0; i < this.cards.size() && i != ShowMyUserInfoActivity.columnCount; i++) {
                // The id and type are captured as finals so that each card's click listener keeps
                // its own values after the loop moves on.
                final String id = this.cards.get(i).getId();
                final int type = this.cards.get(i).getType();
                LinearLayout linearLayout = new LinearLayout(getContext());
                // The background color is chosen by position and wraps every 8 cards; with at most
                // 6 columns, indices 0 to 5 are used.
                linearLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5.0f), 0, 0, ThemeColors.cardColors[i % 8]));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setElevation(AppUiUtils.dpToPx(3.0f));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ShowMyUserInfoActivity.cardWidth, ShowMyUserInfoActivity.cardHeight);
                layoutParams.topMargin = AppUiUtils.dpToPx(5.0f);
                // The first card gets a smaller left margin because the strip itself is already
                // inset 10dp inside the content area.
                if (i == 0) {
                    layoutParams.leftMargin = AppUiUtils.dpToPx(5.0f);
                } else {
                    layoutParams.leftMargin = AppUiUtils.dpToPx(10.5f);
                }
                addView(linearLayout, layoutParams);
                ShapeImageView shapeImageView = new ShapeImageView(getContext());
                shapeImageView.setShapeType(ImageShapeType.Custom);
                shapeImageView.setRadius(AppUiUtils.dpToPx(5.0f));
                // The image takes 5/7 of the card height; with cardHeight 357 that is 51*5 = 255
                // px.
                linearLayout.addView(shapeImageView, new LinearLayout.LayoutParams(ShowMyUserInfoActivity.cardWidth, (ShowMyUserInfoActivity.cardHeight / 7) * 5));
                shapeImageView.setImageUrl(this.cards.get(i).getCover());
                TextView textView = new TextView(getContext());
                textView.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(0.0f), AppUiUtils.dpToPx(0.0f), AppUiUtils.dpToPx(0.0f), AppUiUtils.dpToPx(0.0f), AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f)}, 0, 0, ThemeColors.pageBackground));
                textView.setText(this.cards.get(i).getTitle());
                textView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0f));
                textView.setTextColor(ThemeColors.cardTitleColor);
                textView.setGravity(Gravity.CENTER);
                // The title takes the remaining 2/7, 51*2 = 102 px, so image and title together
                // exactly fill 357. Only the bottom corners are rounded, matching the card's lower
                // edge.
                linearLayout.addView(textView, new LinearLayout.LayoutParams(ShowMyUserInfoActivity.cardWidth, (ShowMyUserInfoActivity.cardHeight / 7) * 2));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the item according to its type: 0 opens a template by id, 1 opens
                        // a share check page at the share base URL plus the id, 2 loads crisps
                        // content first, and any other type does nothing.
                        if (type != 0) {
                            if (type != 1) {
                                if (type != 2) {
                                    return;
                                }
                                ShowMyUserInfoActivity.openCrispsItem(ShowMyUserInfoActivity.this, id);
                                return;
                            }
                            Intent intent = new Intent(ShowMyUserInfoActivity.this, ShareMindMapCheckActivity.class);
                            // The share base URL from HttpServerConfig is joined directly to the
                            // id, with no separator added here.
                            intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", HttpServerConfig.getShareUrl() + id);
                            ShowMyUserInfoActivity.this.startActivity(intent);
                            return;
                        }
                        Intent intent2 = new Intent(ShowMyUserInfoActivity.this, TemplateNewMindActivity.class);
                        intent2.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", id);
                        ShowMyUserInfoActivity.this.startActivity(intent2);
                    }
                });
            }
        }

        /**
         * Replaces the list and redraws it. Subsequent addView calls request layout, so the layout
         * is refreshed once the cards are rebuilt.
         */
        public void setCards(List<UserProfileCardData> list) {
            removeAllViewsInLayout();
            this.cards = list;
            renderCards();
        }
    }

    /**
     * Fetches a crisps item on the IO queue and, only on success, opens its viewer. On failure no
     * screen opens and nothing is shown to the user.
     */
    private void openSharedCrisps(String itemId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            UploadViewCrispsResponseData uploadViewCrispsResponseData = (UploadViewCrispsResponseData) httpInboundPacketData;
                            // The response is handed over through static fields on the viewer
                            // activity, so these must be set before startActivity.
                            ShareCrispsMindMapShowActivity.crispsData = uploadViewCrispsResponseData;
                            Intent intent = new Intent(ShowMyUserInfoActivity.this, ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", itemId);
                            // The viewer's pendingItemId is set to the response content, not to
                            // the item id; the item id travels separately as an intent extra.
                            ShareCrispsMindMapShowActivity.pendingItemId = ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", uploadViewCrispsResponseData.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", uploadViewCrispsResponseData.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", uploadViewCrispsResponseData.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", uploadViewCrispsResponseData.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", uploadViewCrispsResponseData.getViewCount());
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", uploadViewCrispsResponseData.getAudioSeconds());
                            ShowMyUserInfoActivity.this.startActivity(intent);
                        }
                    }
                }, new HttpOutboundUploadGetCrispsValuePacketData(itemId, ""));
            }
        });
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.show_user_info_title);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        try {
            this.userId = extras.getString("APP_Definition_SHOW_USER_PROFILE_USER_ID", "");
            // Source information is read only for another user's profile, since only
            // loadUserProfile sends it.
            if (!this.userId.equals(MindMe.get().getUserId())) {
                this.sourceFrom = extras.getString("APP_Definition_SHOW_USER_PROFILE_X_FROM", "");
                this.sourceId = extras.getString("APP_Definition_SHOW_USER_PROFILE_FROM_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any id other than the signed-in user's, including "", takes the remote path.
        if (!MindMe.get().getUserId().equals(this.userId)) {
            loadUserProfile();
            return;
        }
        // For the signed-in user, header fields come from MindMe locally. This object must exist
        // before loadMyProfileCards, whose callbacks write into it without a null check.
        this.userProfile = new UploadUserProfileResponseData();
        this.userProfile.setUserId(MindMe.get().getUserId());
        this.userProfile.setUsername(MindMe.get().getUsername());
        this.userProfile.setUserAvatar(MindMe.get().getAvatar());
        this.userProfile.setMotto(MindMe.get().getMotto());
        loadMyProfileCards();
    }

    /**
     * Sends two independent requests in one queued task. Each success fills only its half of
     * userProfile and redraws the whole page, so the two may finish in either order.
     */
    private void loadMyProfileCards() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadLoadMyShareProfileRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            UploadUserProfileResponseData uploadUserProfileResponseData = (UploadUserProfileResponseData) httpInboundPacketData;
                            // A successful response with a null list is ignored, leaving the
                            // section as it was.
                            if (uploadUserProfileResponseData.getSharedCards() != null) {
                                ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).setSharedCount(uploadUserProfileResponseData.getSharedCount());
                                ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).setSharedCards(uploadUserProfileResponseData.getSharedCards());
                                // Redraws both sections from userProfile, so the collected section
                                // still shows its previous data until its own response arrives.
                                ShowMyUserInfoActivity.refreshProfileViews(ShowMyUserInfoActivity.this);
                            }
                        }
                    }
                });
                // Same pattern as the shared request, writing the collect count and cards.
                MindFacade.get().sendUploadLoadMyCollectProfileRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            UploadUserProfileResponseData uploadUserProfileResponseData = (UploadUserProfileResponseData) httpInboundPacketData;
                            if (uploadUserProfileResponseData.getCollectCards() != null) {
                                ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).setCollectCount(uploadUserProfileResponseData.getCollectCount());
                                ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).setCollectCards(uploadUserProfileResponseData.getCollectCards());
                                ShowMyUserInfoActivity.refreshProfileViews(ShowMyUserInfoActivity.this);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches another user's full profile on the IO queue, identified by userId plus the source
     * kind and id read in initData.
     */
    private void loadUserProfile() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadLoadUserProfileRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            // The response replaces userProfile wholesale, so name, avatar, motto
                            // and both card lists all come from this one reply. A failed reply
                            // leaves userProfile null.
                            ShowMyUserInfoActivity.setUserProfile(ShowMyUserInfoActivity.this, (UploadUserProfileResponseData) httpInboundPacketData);
                            ShowMyUserInfoActivity.refreshProfileViews(ShowMyUserInfoActivity.this);
                        }
                    }
                }, new HttpOutboundUploadUserProfilePacketData(ShowMyUserInfoActivity.getUserId(ShowMyUserInfoActivity.this), ShowMyUserInfoActivity.getSourceFrom(ShowMyUserInfoActivity.this), ShowMyUserInfoActivity.getSourceId(ShowMyUserInfoActivity.this)));
            }
        });
    }

    /**
     * Copies every userProfile field onto the header views and both sections. It requires
     * initViews to have run and userProfile to be non-null.
     */
    private void updateViews() {
        this.usernameView.setText(this.userProfile.getUsername());
        this.avatarView.setImageUrl(this.userProfile.getUserAvatar());
        this.mottoView.setText(this.userProfile.getMotto());
        this.sharedSection.updateSection(this.userProfile.getSharedCount(), this.userProfile.getSharedCards());
        this.collectSection.updateSection(this.userProfile.getCollectCount(), this.userProfile.getCollectCards());
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.rootLayout.setBackgroundColor(ThemeColors.pageBackground);
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.pageBackground);
        setupCustomActionBar();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.pageBackground);
        this.avatarBorderView = new ImageView(this);
        this.avatarBorderView.setImageResource(R.mipmap.head_out_boder);
        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(69.0f), AppUiUtils.dpToPx(91.0f));
        borderParams.topMargin = AppUiUtils.dpToPx(56.0f);
        borderParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.rootLayout.addView(this.avatarBorderView, borderParams);
        this.avatarView = new ShapeImageView(this);
        // A radius of 32dp on a 64dp square makes the avatar a circle.
        this.avatarView.setRadius(AppUiUtils.dpToPx(32.0f));
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(64.0f), AppUiUtils.dpToPx(64.0f));
        // The 80.5dp top margin places the avatar inside the 69x91dp frame drawn from 56dp.
        avatarParams.topMargin = AppUiUtils.dpToPx(80.5f);
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.rootLayout.addView(this.avatarView, avatarParams);
        this.usernameView = new TextView(this);
        this.usernameView.getPaint().setTextSize(AppUiUtils.dpToPx(19.0f));
        this.usernameView.setTextColor(ThemeColors.usernameColor);
        FrameLayout.LayoutParams usernameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        usernameParams.topMargin = AppUiUtils.dpToPx(162.0f);
        usernameParams.rightMargin = AppUiUtils.dpToPx(15.0f);
        usernameParams.leftMargin = AppUiUtils.dpToPx(15.0f);
        usernameParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.usernameView.setGravity(Gravity.CENTER);
        // The name is kept to one line and ellipsized at the end so that it cannot push into the
        // motto below.
        this.usernameView.setMaxLines(1);
        this.usernameView.setEllipsize(TextUtils.TruncateAt.END);
        this.rootLayout.addView(this.usernameView, usernameParams);
        this.mottoView = new TextView(this);
        this.mottoView.getPaint().setTextSize(AppUiUtils.dpToPx(14.0f));
        this.mottoView.setTextColor(ThemeColors.mottoColor);
        FrameLayout.LayoutParams mottoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mottoParams.topMargin = AppUiUtils.dpToPx(198.5f);
        mottoParams.rightMargin = AppUiUtils.dpToPx(15.0f);
        mottoParams.leftMargin = AppUiUtils.dpToPx(15.0f);
        mottoParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.mottoView.setGravity(Gravity.CENTER);
        // The motto may wrap to two lines, which fits the space between its 198.5dp top and the
        // scroll area's 247.5dp start.
        this.mottoView.setMaxLines(2);
        this.mottoView.setEllipsize(TextUtils.TruncateAt.END);
        this.rootLayout.addView(this.mottoView, mottoParams);
        ScrollView scrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Only the sections scroll; the header above stays fixed.
        scrollParams.topMargin = AppUiUtils.dpToPx(247.5f);
        scrollParams.bottomMargin = AppUiUtils.dpToPx(10.0f);
        this.rootLayout.addView(scrollView, scrollParams);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View view = new View(this);
        view.setBackgroundColor(ThemeColors.dividerColor);
        linearLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(5.0f)));
        // The shared section is type 0; the collected section below is type 1. These values select
        // the list shown by the "more" screen.
        this.sharedSection = new ProfileSectionView(this, new PlayOrderListView(AppUiUtils.getString(R.string.Global_Shared), R.mipmap.no_share_icon), 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.sharedSection, layoutParams);
        View view2 = new View(this);
        view2.setBackgroundColor(ThemeColors.dividerColor);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(5.0f));
        layoutParams2.topMargin = AppUiUtils.dpToPx(20.0f);
        linearLayout.addView(view2, layoutParams2);
        this.collectSection = new ProfileSectionView(this, new PlayOrderListView(AppUiUtils.getString(R.string.Global_collection), R.mipmap.no_collection_icon), 1);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.collectSection, layoutParams3);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                // Skips every sensor event except the ones where isPortrait has changed since the
                // last recompute.
                if (ShowMyUserInfoActivity.this.portrait == AppUiUtils.isPortrait(ShowMyUserInfoActivity.this)) {
                    return;
                }
                // Recompute the column count and card size for the new orientation
                ShowMyUserInfoActivity.columnCount = AppUiUtils.isTablet() ? AppUiUtils.isPortrait(ShowMyUserInfoActivity.this) ? 4 : 6 : 3;
                int screenWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(20.0f);
                int spacing = AppUiUtils.dpToPx(10.0f);
                int columns = ShowMyUserInfoActivity.columnCount;
                // Example, assuming a landscape tablet 1920 px wide where dpToPx(20) is 40 and
                // dpToPx(10) is 20: (1880 - 120)/6 = 293, and cardHeight = (293/6)*7 = 48*7 = 336.
                ShowMyUserInfoActivity.cardWidth = (screenWidth - spacing * columns) / columns;
                ShowMyUserInfoActivity.cardHeight = (ShowMyUserInfoActivity.cardWidth / 6) * 7;
                ShowMyUserInfoActivity showMyUserInfoActivity = ShowMyUserInfoActivity.this;
                // The orientation is recorded after the sizes change, so later events with the
                // same orientation return early.
                showMyUserInfoActivity.portrait = AppUiUtils.isPortrait(showMyUserInfoActivity);
                try {
                    // Only the strips are rebuilt, not the placeholder or count. If userProfile is
                    // still null, the call throws, the exception is printed, and the strips are
                    // left as they were.
                    ShowMyUserInfoActivity.getSharedSection(ShowMyUserInfoActivity.this).cardList.setCards(ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).getSharedCards());
                    ShowMyUserInfoActivity.getCollectSection(ShowMyUserInfoActivity.this).cardList.setCards(ShowMyUserInfoActivity.getUserProfile(ShowMyUserInfoActivity.this).getCollectCards());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // On devices without an orientation sensor the listener stays off, and card sizes keep
        // their initial values.
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        } else {
            this.orientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        super.onDestroy();
    }

    /**
     * Static accessors used by the inner views and callbacks to reach this instance's private
     * state.
     */
    static ProfileSectionView getCollectSection(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.collectSection;
    }

    static ProfileSectionView getSharedSection(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.sharedSection;
    }

    static UploadUserProfileResponseData getUserProfile(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.userProfile;
    }

    static String getUserId(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.userId;
    }

    static String getSourceFrom(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.sourceFrom;
    }

    static String getSourceId(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.sourceId;
    }

    static boolean isPortrait(ShowMyUserInfoActivity showMyUserInfoActivity) {
        return showMyUserInfoActivity.portrait;
    }

    static void setPortrait(ShowMyUserInfoActivity showMyUserInfoActivity, boolean portrait) {
        showMyUserInfoActivity.portrait = portrait;
    }

    /**
     * Used by loadUserProfile to install a fetched profile before redrawing.
     */
    static void setUserProfile(ShowMyUserInfoActivity showMyUserInfoActivity, UploadUserProfileResponseData uploadUserProfileResponseData) {
        showMyUserInfoActivity.userProfile = uploadUserProfileResponseData;
    }

    /**
     * Lets card click handlers start the crisps fetch in openSharedCrisps.
     */
    static void openCrispsItem(ShowMyUserInfoActivity showMyUserInfoActivity, String itemId) {
        showMyUserInfoActivity.openSharedCrisps(itemId);
    }

    /**
     * Shared entry point that every successful response uses to push userProfile onto the screen.
     */
    static void refreshProfileViews(ShowMyUserInfoActivity activity) {
        activity.updateViews();
    }
}
