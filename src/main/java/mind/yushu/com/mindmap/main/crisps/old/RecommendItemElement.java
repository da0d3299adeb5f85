/*
 * Builds one feed card for a shared mind-map post entirely in code and keeps it in step with the
 * post's like state. The constructor stores the post and the hosting feed fragment, then
 * `initViews` builds three rows: author header, cover with text and tags, and stats with a more
 * button. The top comments follow below a divider. Liking updates the post object and the card at
 * once, then `sendVoteRequest` reports it on a queued background task; a failed reply goes through
 * `rollbackVote`, which undoes the change and rebuilds the card. Tapping the card loads the full
 * post before opening its viewer, and the more menu can drop the card through the fragment.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Random;

import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.util.LoginNavigator;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MyFlowLayout;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;

import static mind.yushu.com.mindmap.utils.ResourceUrls.resolveResourceUrl;
import static app.ui2.AppUiUtils.createStrokedRoundRadii;
import static app.ui2.AppUiUtils.createStrokedRoundRect;
import static app.ui2.AppUiUtils.dpToPx;
import static app.ui2.AppUiUtils.formatCount;
import static app.ui2.AppUiUtils.getString;

/**
 * A FrameLayout whose children are all created in `initViews`; no layout XML is inflated, so every
 * size, margin and colour below is set in code and converted from dp with `dpToPx`.
 */
public class RecommendItemElement extends FrameLayout {


    /**
     * The post this card renders. It is also the only like state: the like button, `rollbackVote`
     * and `sendVoteRequest` all read and write its voted flag and vote count, and the card is
     * rebuilt from it.
     */
    private CrispsFeedData feedData;
    /**
     * Feed fragment that owns the list; used only to remove this post from the feed when the user
     * picks the not-interested entry.
     */
    private CrispsFeedFragment callback;

    public RecommendItemElement(@NonNull Context context, CrispsData crispsData, CrispsFeedFragment callback) {
        super(context);

        // The cast throws ClassCastException unless the caller passes a `CrispsFeedData`, so this
        // card accepts feed entries only, even though the parameter is typed as the base class.
        this.feedData = (CrispsFeedData) crispsData;
        this.callback = callback;
        // Bottom padding of 10dp separates this card from the next one in the feed; the content's
        // own side and top margins are set in `initViews`.
        setPadding(0, 0, 0, dpToPx(10));
        initViews();
    }


    /**
     * Sends the current like state to the server on the IO queue. The state is read when the task
     * runs, not when it is queued, so the request matches whatever `feedData` holds by then.
     */
    private void sendVoteRequest() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadVoteCrispsPacketData httpData = new HttpOutboundUploadVoteCrispsPacketData(feedData.getId());

                // The click handler has already flipped the flag, so voted true means the user
                // just liked (send a vote) and false means they just unliked (send a cancel).
                if (feedData.isVoted()) {
                    MindFacade.get().sendUploadVoteCrispsRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData response) {
                            if (!response.isOperationSuccessful()) {
                                // The vote was refused, so undo the optimistic like; passing true
                                // tells `rollbackVote` that the failed request was a like.
                                rollbackVote(true);
                            }
                        }
                    }, httpData);
                } else {
                    MindFacade.get().sendUploadCancelVoteCrispsRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData response) {
                            if (!response.isOperationSuccessful()) {
                                // The cancel was refused, so restore the like that the user
                                // removed.
                                rollbackVote(false);
                            }
                        }
                    }, httpData);
                }
            }
        });
    }

    /**
     * Undoes a failed optimistic like or unlike. `voted` is the state that the failed request
     * tried to set. The work is posted to the view's UI thread because it changes both the data
     * and the view tree.
     */
    private void rollbackVote(final boolean voted) {
        post(new Runnable() {
            @Override
            public void run() {
                // If the flag no longer equals `voted`, the user has tapped again since the
                // request went out, so the newer state is kept and nothing is undone.
                if (feedData.isVoted() != voted) {
                    return;
                }
                feedData.setVoted(!voted);
                // Example: a like took the count from 4 to 5 and failed, so voted is true, the
                // flag becomes false and the count returns to 4. A failed unlike (false) adds the
                // one back instead. The count is never lowered below zero.
                if (voted) {
                    if (feedData.getVoteCount() > 0) {
                        feedData.setVoteCount(feedData.getVoteCount() - 1);
                    }
                } else {
                    feedData.setVoteCount(feedData.getVoteCount() + 1);
                }
                // Rebuilds the whole card so the like icon and count show the restored values.
                initViews();
            }
        });
    }

    /**
     * Builds the card from `feedData`. It is called from the constructor and again by
     * `rollbackVote`, so it must be able to run on a card that already has children.
     */
    private void initViews() {

        // Clears the previous children so a rebuild does not stack a second copy of the card on
        // top of the first.
        removeAllViewsInLayout();
        setBackgroundResource(R.drawable.style_item_ripple_bg_white);

        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.leftMargin = dpToPx(15);
        fl.topMargin = dpToPx(5);
        fl.rightMargin = dpToPx(15);
        addView(rootView, fl);


        // Header row, 37dp high: avatar on the left with the user name at the top and the relative
        // date at the bottom, both to the right of the avatar.
        FrameLayout lineView1 = new FrameLayout(getContext());
        fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(37));
        fl.topMargin = dpToPx(15);
        rootView.addView(lineView1, fl);

        //头像
        if (feedData.isMember()) {
            // Members get a 32dp-wide ring image drawn behind the avatar; the avatar then shrinks
            // to fit inside it (see below).
            final ImageView userHeadOutBoder = new ImageView(getContext());
            userHeadOutBoder.setImageResource(R.mipmap.head_out_boder);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(dpToPx(32), ViewGroup.LayoutParams.MATCH_PARENT);
            lineView1.addView(userHeadOutBoder, lp1);
        }
        final ShapeImageView userHead = new ShapeImageView(getContext());

        FrameLayout.LayoutParams lp1;

        if (feedData.isMember()) {
            // Inside the member ring the avatar is a 26dp circle, set 3dp in from the left and 1dp
            // up from the bottom. Other users get a plain 32dp circle; each radius is half the
            // width.
            userHead.setRadius(dpToPx(26 / 2f));
            lp1 = new FrameLayout.LayoutParams(dpToPx(26), dpToPx(26));
            lp1.leftMargin = dpToPx(3);
            lp1.bottomMargin = dpToPx(1);
            lp1.gravity = Gravity.BOTTOM;

        } else {
            userHead.setRadius(dpToPx(32 / 2f));
            lp1 = new FrameLayout.LayoutParams(dpToPx(32), dpToPx(32));
        }
        lineView1.addView(userHead, lp1);
        userHead.setImageUrl(resolveResourceUrl(feedData.getUserAvatar()));
        userHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile and passes this post's id as the source item.
                openUserProfile(feedData.getUserId(), feedData.getId());
            }
        });

        //用户名
        final TextView userName = new TextView(getContext());
        userName.getPaint().setTextSize(dpToPx(14));
        userName.setTextColor(ThemeColors.usernameColor);
        userName.setLines(1);
        userName.setEllipsize(TextUtils.TruncateAt.END);

        String username = StringUtils.emptyIfBlank(feedData.getUsername());
        userName.setText(username);
        lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // `userHead` was just added with `lp1`, so its layout params width is already in pixels.
        // The name starts 10dp past the avatar's edge, for example 10 + 26 dp for a member and 10
        // + 32 dp otherwise.
        lp1.leftMargin = dpToPx(10) + userHead.getLayoutParams().width;
        lineView1.addView(userName, lp1);

        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(feedData.getUserId(), feedData.getId());
            }
        });

        final TextView date = new TextView(getContext());
        //创建时间
        date.setText(TimeUtils.formatRelativeTime(feedData.getCreateTime()));
        date.getPaint().setTextSize(dpToPx(11));
        date.setTextColor(ThemeColors.timeColor);
        lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same left offset as the name, so the date lines up under it; bottom gravity keeps it at
        // the foot of the 37dp row.
        lp1.leftMargin = dpToPx(10) + userHead.getLayoutParams().width;
        lp1.gravity = Gravity.BOTTOM;
        lineView1.addView(date, lp1);

        //第二行
        LinearLayout lineView2 = new LinearLayout(getContext());
        lineView2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.topMargin = dpToPx(10);
        rootView.addView(lineView2, ll);

        // Fixed 120dp column for the cover. The 108dp cover plus 3dp margins on each side gives
        // 114dp, leaving room for the elevation shadow.
        FrameLayout contain = new FrameLayout(getContext());
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
        lineView2.addView(contain, ll1);

        //帖子封面
        final ShapeImageView cover = new ShapeImageView(getContext());
        cover.setElevation(dpToPx(3));
        // The background colour comes from a random index in 0 to 7 of `ThemeColors.tagColors`,
        // chosen again on every rebuild. A rollback can therefore change the card's placeholder
        // colour, and the array needs at least eight entries.
        cover.setBackground(createStrokedRoundRect(dpToPx(5), 0, 0, ThemeColors.tagColors[new Random().nextInt(8)]));
        cover.setRadius(dpToPx(5));

        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(dpToPx(108), dpToPx(85));
        fl1.topMargin = dpToPx(3);
        fl1.rightMargin = dpToPx(3);
        fl1.leftMargin = dpToPx(3);
        fl1.bottomMargin = dpToPx(3);

        contain.addView(cover, fl1);
        cover.setImageUrl(resolveResourceUrl(feedData.getCover()));

        // Audio posts get an extra icon in the cover's bottom-right corner, raised above the
        // cover's 3dp elevation so it draws on top.
        if (feedData.isAudio()) {
            ImageView playTag = new ImageView(getContext());
            fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl1.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            playTag.setElevation(dpToPx(5));
            playTag.setScaleType(ImageView.ScaleType.CENTER);
            playTag.setImageResource(R.mipmap.mind_storm_mascot);
            contain.addView(playTag, fl1);
        }

        // Right-hand column: a line with the public tag and title, then the subtitle, then the tag
        // flow.
        LinearLayout info = new LinearLayout(getContext());
        info.setOrientation(LinearLayout.VERTICAL);

        ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.leftMargin = dpToPx(15);
        lineView2.addView(info, ll1);

        LinearLayout infola = new LinearLayout(getContext());
        infola.setOrientation(LinearLayout.HORIZONTAL);
        ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.rightMargin = dpToPx(15);
        info.addView(infola, ll1);

        // Only the first public tag is shown, and only when the list is non-empty and that tag is
        // not blank after trimming. The badge itself shows the untrimmed text.
        if (feedData.getPublicTags() != null && feedData.getPublicTags().size() > 0 && !TextUtils.isEmpty(feedData.getPublicTags().get(0).trim())) {
            final TextView publicTag = new TextView(getContext());
            publicTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            publicTag.setGravity(Gravity.CENTER);
            publicTag.setLines(1);
            publicTag.setText(feedData.getPublicTags().get(0));
            publicTag.setTextColor(Color.WHITE);
            publicTag.setBackgroundResource(R.drawable.shape_public_tag_bg);
            LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp6.setMarginEnd(dpToPx(5));
            lp6.bottomMargin = dpToPx(1);
            infola.addView(publicTag, lp6);
        }

        final TextView cardTitle = new TextView(getContext());
        cardTitle.getPaint().setTextSize(dpToPx(14));
        cardTitle.setLines(1);
        cardTitle.setEllipsize(TextUtils.TruncateAt.END);
        cardTitle.setTextColor(ThemeColors.titleColor);

        // Blank or null titles become an empty string before trimming, so the trim cannot fail on
        // null.
        String title = StringUtils.emptyIfBlank(feedData.getTitle()).trim();
        cardTitle.setText(title);
        ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infola.addView(cardTitle, ll1);


        //简述
        FrameLayout subtitleFL = new FrameLayout(getContext());
        ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.topMargin = dpToPx(10);
        info.addView(subtitleFL, ll1);

        final TextView subtitle = new TextView(getContext());

        subtitle.setText(StringUtils.emptyIfBlank(feedData.getSubtitle()));
        subtitle.getPaint().setTextSize(dpToPx(12));
        subtitle.setTextColor(ThemeColors.subtitleColor);
        // The subtitle may wrap to at most three lines, with an ellipsis at the end; the title
        // above is limited to a single line.
        subtitle.setMaxLines(3);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleFL.addView(subtitle, fl1);


        MyFlowLayout flowLayout = new MyFlowLayout(getContext());

        // The flow layout has a fixed width of 224dp, so tags wrap onto new lines once they pass
        // that width rather than following the column width.
        ll1 = new LinearLayout.LayoutParams(dpToPx(224), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.topMargin = dpToPx(10);
        info.addView(flowLayout, ll1);


        //标签
        if (feedData.getTags() != null) {
            for (final CrispsListTagData tag : feedData.getTags()) {

                final TextView tagView = new TextView(getContext());
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tagView.setText("#" + tag.getName());

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                tagView.setGravity(Gravity.CENTER);
                tagView.setTextColor(ThemeColors.tagTextColor);

                lp2.rightMargin = dpToPx(7.5f);
                flowLayout.addView(tagView, lp2);

                tagView.setBackgroundResource(R.drawable.ripple_tag_bg);

                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens tag search with both the tag's name and its id; each chip's
                        // listener captures its own `tag` through the final loop variable.
                        Intent intent = new Intent(getContext(), CrispsTagsSearchActivity.class);
                        intent.putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", tag.getName());
                        intent.putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", tag.getId());
                        getContext().startActivity(intent);
                    }
                });
            }
        }


        //第三行
        FrameLayout lineView3 = new FrameLayout(getContext());
        fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(16.5f));
        fl.topMargin = dpToPx(10);
        rootView.addView(lineView3, fl);

        //浏览量
        final TextView lookupText = new TextView(getContext());
        // View count is formatted by `formatCount` and followed by the localized views label.
        lookupText.setText(formatCount(feedData.getViewCount()) + getString(R.string.crisps_item_show_view));
        lookupText.getPaint().setTextSize(dpToPx(12));
        lookupText.setTextColor(ThemeColors.statColor);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lineView3.addView(lookupText, lp2);

        LinearLayout bttongroup = new LinearLayout(getContext());
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(dpToPx(200), ViewGroup.LayoutParams.MATCH_PARENT);
        lp4.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lineView3.addView(bttongroup, lp4);

        //评论
        final TextView ucistext = new TextView(getContext());
        ucistext.setTextColor(ThemeColors.statColor);
        // A comment count of zero shows no number, only the icon; the like count below uses the
        // same rule.
        ucistext.setText(feedData.getCommentCount() == 0 ? "" : formatCount(feedData.getCommentCount()));
        ucistext.getPaint().setTextSize(dpToPx(12));
        // Compound drawables need explicit bounds to be drawn, so each icon is sized to 16dp
        // square before it is attached.
        Drawable uciicon = getResources().getDrawable(R.mipmap.comment_icon);
        uciicon.setBounds(0, 0, dpToPx(16), dpToPx(16));
        ucistext.setCompoundDrawablePadding(dpToPx(5));
        ucistext.setCompoundDrawables(uciicon, null, null, null);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Comment and like texts both take weight 1, so they share the group's width left over
        // after the fixed 16dp more button.
        lp6.weight = 1;

        bttongroup.addView(ucistext, lp6);

        //点赞
        final TextView likeText = new TextView(getContext());
        likeText.setTextColor(ThemeColors.statColor);

        likeText.setText(feedData.getVoteCount() == 0 ? "" : formatCount(feedData.getVoteCount()));
        likeText.getPaint().setTextSize(dpToPx(12));

        Drawable likeicon;
        // Filled icon when the current user has liked the post, outline icon otherwise; the click
        // handler below picks the icon by the same rule.
        if (feedData.isVoted()) {
            likeicon = getResources().getDrawable(R.mipmap.vote_like_icon);

        } else {
            likeicon = getResources().getDrawable(R.mipmap.vote_cion);
        }
        likeicon.setBounds(0, 0, dpToPx(16), dpToPx(16));
        likeText.setCompoundDrawablePadding(dpToPx(5));
        likeText.setCompoundDrawables(likeicon, null, null, null);


        lp6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.weight = 1;

        bttongroup.addView(likeText, lp6);


        MindButton more = new MindButton(getContext());
        more.setImageResource(R.mipmap.crisps_do_more_icon);

        more.applyBackground(0, 0, ThemeColors.rippleColor, ThemeColors.strokeColor);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(dpToPx(16), dpToPx(16));


        bttongroup.addView(more, lp3);

        //自己的帖子不显示更多按钮
        if (TextUtils.equals(feedData.getUserId(), MindMe.get().getUserId())) {
            more.setVisibility(View.INVISIBLE);
        } else {
            more.setVisibility(View.VISIBLE);
        }

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });


        // One-pixel-high (1dp) divider between the stats row and the comment preview.
        View line = new View(getContext());
        line.setBackgroundColor(ThemeColors.dividerColor);
        ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        ll.topMargin = dpToPx(10);
        ll.bottomMargin = dpToPx(2);
        rootView.addView(line, ll);

        // The divider is hidden only when the comment list is null; an empty list still shows the
        // divider with no comments under it.
        if (feedData.getTopComments() == null) {
            line.setVisibility(View.GONE);
        }

        if (feedData.getTopComments() != null) {
            //评论区域
            for (CrispsCommentData comment : feedData.getTopComments()) {

                // Each top comment becomes one line with the commenter's name followed by ":" and
                // the text, in separate colours.
                LinearLayout display = new LinearLayout(getContext());
                LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp8.topMargin = dpToPx(8);
                rootView.addView(display, lp8);

                final TextView commentUserName = new TextView(getContext());
                commentUserName.setText(comment.getUsername());
                commentUserName.setTextColor(ThemeColors.commentNameColor);
                commentUserName.getPaint().setTextSize(dpToPx(12));
                LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                display.addView(commentUserName, lp5);

                final TextView commentText = new TextView(getContext());
                commentText.setText(":" + comment.getContent());
                commentText.setTextColor(ThemeColors.commentTextColor);
                commentText.getPaint().setTextSize(dpToPx(12));
                lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                display.addView(commentText, lp5);

            }
        }

        // A tap anywhere else on the card opens the full post; child views with their own
        // listeners (avatar, name, tags, like, more) handle their taps first.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCrispsDetail();
            }
        });

        likeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a signed-in user; guests are sent to login and the post is left
                // unchanged.
                if (MindMe.get().isLogin()) {
                    // Optimistic update: the flag and count change and the icon and text are
                    // redrawn at once, without a full rebuild. `sendVoteRequest` then reports the
                    // new state, and `rollbackVote` undoes it if the server refuses. For example,
                    // unliking at count 0 leaves the count at 0, because it is only lowered when
                    // positive.
                    feedData.setVoted(!feedData.isVoted());

                    if (feedData.isVoted()) {
                        feedData.setVoteCount(feedData.getVoteCount() + 1);

                    } else if (feedData.getVoteCount() > 0) {
                        feedData.setVoteCount(feedData.getVoteCount() - 1);

                    }

                    Drawable likeic = getResources().getDrawable(feedData.isVoted() ? R.mipmap.vote_like_icon : R.mipmap.vote_cion);
                    likeic.setBounds(0, 0, dpToPx(16), dpToPx(16));
                    likeText.setCompoundDrawablePadding(dpToPx(5));
                    likeText.setCompoundDrawables(likeic, null, null, null);

                    likeText.setText(feedData.getVoteCount() == 0 ? "" : formatCount(feedData.getVoteCount()));
                    sendVoteRequest();

                } else {
                    LoginNavigator.INSTANCE.openLogin(getContext());
                }

            }
        });

    }

    /**
     * Opens the profile of `userId`, tagged as reached from a mind-map post with `CrispsId` as the
     * source item.
     */
    private void openUserProfile(String userId, String CrispsId) {
        Intent intent = new Intent(getContext(), ShowMyUserInfoActivity.class);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", userId);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_CRISPS);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", CrispsId);
        getContext().startActivity(intent);
    }

    /**
     * Loads the full post on the IO queue and opens the viewer only after a successful reply; on
     * failure the tap does nothing.
     */
    private void openCrispsDetail() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadGetCrispsValuePacketData httpData = new HttpOutboundUploadGetCrispsValuePacketData(feedData.getId(), "");
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {

                            // A successful reply to this request is expected to be
                            // `UploadViewCrispsResponseData`; any other type would throw here.
                            UploadViewCrispsResponseData data = (UploadViewCrispsResponseData) response;
                            // The response and its content are handed to the viewer through its
                            // static fields, not through the intent. They must be set before
                            // `startActivity`, and the viewer reads them when it starts.
                            ShareCrispsMindMapShowActivity.crispsData = data;
                            Intent intent = new Intent(getContext(), ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", feedData.getId());

                            ShareCrispsMindMapShowActivity.pendingItemId = ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", data.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", data.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", data.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", data.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", data.getViewCount());
                            // The remaining extras copy author, view count, map type and audio
                            // length from the loaded response, not from the feed entry.
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", data.getAudioSeconds());

                            getContext().startActivity(intent);
                        }
                    }
                }, httpData);
            }
        });


    }

    /**
     * Tells the server the user is not interested in this post. The card has already been removed
     * through `callback` when this runs, so nothing on screen waits for the reply.
     */
    private void markNotInterested() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCrispsMoreDoPacketData httpData = new HttpOutboundUploadCrispsMoreDoPacketData(feedData.getId());
                MindFacade.get().sendUploadNoInterestedCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        response.isOperationSuccessful();
                    }
                }, httpData);
            }
        });
    }


    /**
     * Builds a bottom action sheet in code on a plain AlertDialog: not interested, report (other
     * users' posts only) and cancel.
     */
    private void showMoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = builder.create();

        RelativeLayout menuLayout = new RelativeLayout(getContext());
        float[] menuBackgroundRadii = new float[8];
        // All eight radii are 8dp, which rounds the four corners of the menu background equally.
        Arrays.fill(menuBackgroundRadii, dpToPx(8));

        menuLayout.setBackground(createStrokedRoundRadii(menuBackgroundRadii, 0, 0, ThemeColors.dialogBackgroundColor));

        FrameLayout menuContainer = new FrameLayout(getContext());
        menuLayout.addView(menuContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Items are stacked in a FrameLayout by top margin, and `currentTop` tracks the next free
        // offset. For another user's post: not interested at 0, divider and report at 54dp,
        // divider and cancel at 108dp. For the user's own post, cancel moves up to 54dp.
        final int menuItemHeight = dpToPx(54);

        final TextView noInterested = new TextView(getContext());
        noInterested.setGravity(Gravity.CENTER);
        noInterested.setText(getString(R.string.crisps_no_like));
        noInterested.getPaint().setTextSize(dpToPx(14));
        noInterested.setTextColor(ThemeColors.dialogTextColor);
        FrameLayout.LayoutParams frp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuItemHeight);
        menuContainer.addView(noInterested, frp);
        int currentTop = menuItemHeight;

        //他人的帖子才可举报
        if (!TextUtils.equals(feedData.getUserId(), MindMe.get().getUserId())) {
            // Each divider shares the top offset of the item below it, so it sits along that
            // item's upper edge, inset 15dp on each side.
            final LineView line = new LineView(getContext());
            frp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            frp.topMargin = currentTop;
            frp.leftMargin = dpToPx(15);
            frp.rightMargin = dpToPx(15);
            menuContainer.addView(line, frp);

            final TextView report = new TextView(getContext());
            report.setGravity(Gravity.CENTER);
            report.setText(getString(R.string.crisps_report));
            report.getPaint().setTextSize(dpToPx(14));
            report.setTextColor(ThemeColors.dialogTextColor);
            frp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuItemHeight);
            frp.topMargin = currentTop;
            menuContainer.addView(report, frp);

            report.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Report opens the report screen with the post id and resource type, then
                    // closes the menu.
                    Intent intent = new Intent(getContext(), ReportCrispsActivity.class);
                    intent.putExtra("APP_Definition_CRISPS_ID", feedData.getId());
                    intent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_CRISPS.getValue());
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }
            });

            currentTop += menuItemHeight;

        }

        final LineView line1 = new LineView(getContext());
        frp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        frp.topMargin = currentTop;
        frp.leftMargin = dpToPx(15);
        frp.rightMargin = dpToPx(15);
        menuContainer.addView(line1, frp);


        final TextView canceltext = new TextView(getContext());
        canceltext.setGravity(Gravity.CENTER);
        canceltext.setText(getString(R.string.Global_Cancel));
        canceltext.getPaint().setTextSize(dpToPx(14));
        canceltext.setTextColor(ThemeColors.cancelTextColor);
        frp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuItemHeight);
        frp.topMargin = currentTop;
        menuContainer.addView(canceltext, frp);

        // The menu becomes the dialog's content view with 12dp of spacing below it and none on the
        // other sides.
        dialog.setView(menuLayout, 0, 0, 0, dpToPx(12));

        canceltext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noInterested.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is removed from the feed at once through the fragment, before the
                // not-interested request is even queued.
                callback.removeItem(feedData);
                markNotInterested();
                dialog.dismiss();
            }
        });

        // The window's background, gravity and size are changed on the window returned after
        // `show()`.
        dialog.show();

        Window window = dialog.getWindow();
        // A transparent window background lets the menu's rounded corners show instead of the
        // dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(createStrokedRoundRect(dpToPx(0), 0, 0, Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Places the sheet at the bottom of the screen, 348dp wide and only as tall as its items.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = dpToPx(348);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

    }

}
