/*
 * Builds one feed card on a tag page from a single feed record: setData stores the record and then
 * rebuilds the whole view tree from it, so the card shows nothing until setData has been called.
 * The layout stacks an author bar, a cover with an optional audio badge, the title with the first
 * public tag, the subtitle, tag chips, a row of counts and buttons, and the top comments. Taps
 * open the author's profile, a tag search, the mind-map viewer or a bottom dialog with "not
 * interested" and report options. Every network call is queued through
 * IOController.get().queueExecutTask and sent with MindFacade. A vote tap changes the shared
 * record and the counter on screen first, and only then queues its request.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Random;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MyFlowLayout;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;

import app.util.LoginNavigator;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

/**
 * 标签页项目元素。
 * 用于显示标签页下的内容卡片。
 */
public class TagPageItemElement extends FrameLayout {

    /**
     * Tag id of the page that hosts this card. A tag chip whose id equals this value does not open
     * the search page again. While it is null or empty, every chip opens the search.
     */
    private String currentTagId;
    /**
     * Record that the card shows. buildLayout reads it, and so do the click handlers and the
     * queued tasks, which read this field when they run rather than a copy taken earlier. The vote
     * handler changes its voted flag and vote count in place.
     */
    private CrispsFeedData feedData;

    /**
     * 创建标签页项目元素。
     * 
     * @param context 上下文
     */
    public TagPageItemElement(@NonNull Context context) {
        // The card only gets its padding and background here; its children are created in
        // buildLayout, which setData triggers.
        super(context);

        // A 5dp bottom padding leaves a gap under each card. The ripple background gives visible
        // feedback when the card is tapped, because the whole card is clickable.
        this.setPadding(0, 0, 0, AppUiUtils.dpToPx(5));
        this.setBackgroundResource(R.drawable.style_item_ripple_bg_white);
    }

    /**
     * 设置当前标签ID。
     * 点击与当前标签相同的标签时不再打开标签搜索页。
     * 
     * @param tagId 标签ID
     */
    public void setCurrentTagId(String tagId) {
        // Only stores the id and does not rebuild the layout. Each chip listener reads the field
        // at tap time, so a value set after setData still takes effect.
        this.currentTagId = tagId;
    }

    /**
     * 发送投票切换请求。
     * 根据当前状态发送投票或取消投票请求。
     */
    private void sendVoteToggle() {
        // The id and the flag are copied into finals on the calling thread before queuing. The
        // background task then sends the state as it was at this tap, even if the record changes
        // before the task runs.
        final String crispsId = feedData.getId();
        final boolean voted = feedData.isVoted();
        // The request is built and sent off the UI thread through the shared IO queue.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The vote request and the cancel request use the same packet type, which carries
                // only the feed id. The endpoint chosen below is what tells them apart.
                HttpOutboundUploadVoteCrispsPacketData voteCrispsPacketData = new HttpOutboundUploadVoteCrispsPacketData(crispsId);
                // voted is captured after the click handler has already flipped it, so
                // true means the user has just voted and the vote request goes out, while false
                // sends the cancel request.
                if (voted)
                    MindFacade.get().sendUploadVoteCrispsRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData httpPacket) {
                            httpPacket.isOperationSuccessful();
                        }
                    }, voteCrispsPacketData);
                else {
                    MindFacade.get().sendUploadCancelVoteCrispsRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData httpPacket) {
                            httpPacket.isOperationSuccessful();
                        }
                    }, voteCrispsPacketData);
                }
            }
        });
    }

    /**
     * 构建布局。
     * 创建并配置标签页项目元素的UI布局。
     */
    private void buildLayout() {
        // Clears any earlier children so that calling setData again replaces the card instead of
        // stacking a second copy under the first.
        this.removeAllViews();
        LinearLayout containerVLayout = new LinearLayout(getContext());
        containerVLayout.setOrientation(LinearLayout.VERTICAL);

        // Holds every section of the card in a single vertical column, with 15dp margins on the
        // sides and 5dp on top.
        LayoutParams containerVLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerVLp.leftMargin = AppUiUtils.dpToPx(15);
        containerVLp.topMargin = AppUiUtils.dpToPx(5);
        containerVLp.rightMargin = AppUiUtils.dpToPx(15);
        this.addView(containerVLayout, containerVLp);

        // 用户信息栏。
        FrameLayout accountLayout = new FrameLayout(getContext());
        LayoutParams accountLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(37));
        accountLayoutLp.topMargin = AppUiUtils.dpToPx(15);
        containerVLayout.addView(accountLayout, accountLayoutLp);

        // Members get an extra frame image behind the avatar: 32dp wide and as tall as the 37dp
        // author bar.
        if (feedData.isMember()) {
            // 用户头像外边框。
            ImageView accountAvatarOutBoder = new ImageView(getContext());
            accountAvatarOutBoder.setImageResource(R.mipmap.head_out_boder);

            FrameLayout.LayoutParams accountAvatarOutBoderLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(32), FrameLayout.LayoutParams.MATCH_PARENT);
            accountLayout.addView(accountAvatarOutBoder, accountAvatarOutBoderLp);
        }

        // 用户头像容器。
        ShapeImageView accountAvatarContainer = new ShapeImageView(getContext());
        // The avatar size depends on membership. A member avatar is 26dp with a 13dp radius, so it
        // is round, set 3dp in from the left and 1dp up from the bottom to sit inside the frame. A
        // non-member avatar is 32dp with a 16dp radius.
        if (feedData.isMember()) {
            accountAvatarContainer.setRadius(AppUiUtils.dpToPx(13));

            FrameLayout.LayoutParams accountAvatarContainerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
            accountAvatarContainerLp.leftMargin = AppUiUtils.dpToPx(3);
            accountAvatarContainerLp.bottomMargin = AppUiUtils.dpToPx(1);
            accountAvatarContainerLp.gravity = Gravity.BOTTOM;
            accountLayout.addView(accountAvatarContainer, accountAvatarContainerLp);
        } else {
            accountAvatarContainer.setRadius(AppUiUtils.dpToPx(16));

            FrameLayout.LayoutParams accountAvatarContainerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(32), AppUiUtils.dpToPx(32));
            accountLayout.addView(accountAvatarContainer, accountAvatarContainerLp);
        }


        // The stored avatar value goes through ResourceUrls.resolveResourceUrl before loading, so
        // the record does not need to hold a full address.
        accountAvatarContainer.setImageUrl(ResourceUrls.resolveResourceUrl(feedData.getUserAvatar()));
        // A tap on the avatar or on the name opens the author's profile and passes this feed id
        // along as the origin.
        accountAvatarContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		openUserProfile(feedData.getUserId(), feedData.getId());
            }
        });

        // 用户名称容器。
        TextView accountNameContainer = new TextView(getContext());
        // Line breaks are removed so the one-line name ellipsizes cleanly instead of being cut at
        // a newline.
        accountNameContainer.setText(StringUtils.removeLineBreaks(feedData.getUsername()));
        // The size is set directly on the Paint in pixels converted from dp, rather than through
        // TextView.setTextSize. Most labels on this card are sized this way; the tag chips use
        // setTextSize with dip units instead.
        accountNameContainer.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        accountNameContainer.setLines(1);
        accountNameContainer.setEllipsize(TextUtils.TruncateAt.END);
        accountNameContainer.setTextColor(ThemeColors.userNameTextColor);

        FrameLayout.LayoutParams accountNameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The name's left offset reads the avatar's width from its layout params, which exist only
        // after the avatar was added above. Example: a member avatar is 26dp, giving a 36dp
        // offset; a non-member avatar is 32dp, giving 42dp.
        accountNameLp.leftMargin = AppUiUtils.dpToPx(10) + accountAvatarContainer.getLayoutParams().width;
        accountLayout.addView(accountNameContainer, accountNameLp);
        accountNameContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	openUserProfile(feedData.getUserId(), feedData.getId());
            }
        });

        // 发布时间容器。
        TextView publishTimeContainer = new TextView(getContext());
        // The creation time is shown as a relative phrase. It sits at the bottom of the 37dp bar,
        // under the name, with the same left offset.
        publishTimeContainer.setText(TimeUtils.formatRelativeTime(feedData.getCreateTime()));
        publishTimeContainer.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        publishTimeContainer.setTextColor(ThemeColors.timeTextColor);

        FrameLayout.LayoutParams publishTimeContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        publishTimeContainerLp.leftMargin = AppUiUtils.dpToPx(10) + accountAvatarContainer.getLayoutParams().width;
        publishTimeContainerLp.gravity = Gravity.BOTTOM;
        accountLayout.addView(publishTimeContainer, publishTimeContainerLp);

        // 创建一个内容容器，用于存放封面和内容。
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutLp.topMargin = AppUiUtils.dpToPx(10);
        containerVLayout.addView(contentLayout, contentLayoutLp);


        // 创建一个框架布局，用于封装封面图，以方便叠加标识。
        FrameLayout shapeImageViewLayout = new FrameLayout(getContext());
        // The cover column is a fixed 120dp wide. It is a FrameLayout so the audio badge can be
        // stacked on top of the cover.
        contentLayout.addView(shapeImageViewLayout, new LinearLayout.LayoutParams(AppUiUtils.dpToPx(120), LinearLayout.LayoutParams.WRAP_CONTENT));

        ShapeImageView shapeImageView = new ShapeImageView(getContext());
        shapeImageView.setElevation(AppUiUtils.dpToPx(3));
        // The background color is picked at random from indexes 0 through 7 of
        // ThemeColors.coverBackgroundColors. It is picked again on every rebuild, so the same
        // record may show a different color after setData is called again.
        shapeImageView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.coverBackgroundColors[new Random().nextInt(8)]));
        shapeImageView.setRadius(AppUiUtils.dpToPx(5));

        // The cover is 108dp by 85dp with 3dp margins on all sides, aligned right inside its 120dp
        // column. The margins leave room for the 3dp elevation shadow.
        FrameLayout.LayoutParams shapeImageViewLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(108), AppUiUtils.dpToPx(85));
        shapeImageViewLp.topMargin = AppUiUtils.dpToPx(3);
        shapeImageViewLp.rightMargin = AppUiUtils.dpToPx(3);
        shapeImageViewLp.leftMargin = AppUiUtils.dpToPx(3);
        shapeImageViewLp.bottomMargin = AppUiUtils.dpToPx(3);
        shapeImageViewLp.gravity = Gravity.RIGHT;
        shapeImageViewLayout.addView(shapeImageView, shapeImageViewLp);
        shapeImageView.setImageUrl(ResourceUrls.resolveResourceUrl(feedData.getCover()));


        // 判断是否为语音方案。
        if (feedData.isAudio()) {
            ImageView markImageView = new ImageView(getContext());
            markImageView.setElevation(AppUiUtils.dpToPx(5));
            markImageView.setScaleType(ImageView.ScaleType.CENTER);
            markImageView.setImageResource(R.mipmap.mind_storm_mascot);

            FrameLayout.LayoutParams markImageViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            markImageViewLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            shapeImageViewLayout.addView(markImageView, markImageViewLp);

        }


        // 创建一个内容容器，用于存放标题、描述和标签。
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainerLp.leftMargin = AppUiUtils.dpToPx(15);
        contentLayout.addView(contentContainer, contentContainerLp);

        // 创建标题栏。
        LinearLayout titleBarLayout = new LinearLayout(getContext());
        titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams titleBarLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBarLayoutLp.rightMargin = AppUiUtils.dpToPx(15);
        titleBarLayoutLp.topMargin = AppUiUtils.dpToPx(10);
        contentContainer.addView(titleBarLayout, titleBarLayoutLp);

        // 判断数据是否存在公开标签。
        if (feedData.getPublicTags() != null && feedData.getPublicTags().size() > 0 && !TextUtils.isEmpty(feedData.getPublicTags().get(0).trim())) {
            // 创建标签元素容器。
            TextView publicTagContainer = new TextView(getContext());
            publicTagContainer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            publicTagContainer.setGravity(Gravity.CENTER);
            publicTagContainer.setLines(1);
            publicTagContainer.setText(feedData.getPublicTags().get(0));
            publicTagContainer.setTextColor(Color.WHITE);
            publicTagContainer.setBackgroundResource(R.drawable.shape_public_tag_bg);

            LinearLayout.LayoutParams publicTagContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            publicTagContainerLp.setMarginEnd(AppUiUtils.dpToPx(5));
            publicTagContainerLp.bottomMargin = AppUiUtils.dpToPx(1);
            titleBarLayout.addView(publicTagContainer, publicTagContainerLp);
        }

        // 标题容器。
        TextView titleContainer = new TextView(getContext());
        // The title sits on the same row as the public tag badge, to its right, limited to one
        // line and ellipsized at the end.
        titleContainer.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleContainer.setTextColor(ThemeColors.titleTextColor);
        titleContainer.setLines(1);
        titleContainer.setEllipsize(TextUtils.TruncateAt.END);
        titleContainer.setText(StringUtils.removeLineBreaks(feedData.getTitle()));

        LinearLayout.LayoutParams titleContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBarLayout.addView(titleContainer, titleContainerLp);

        // 描述容器。
        FrameLayout subtitleLayout = new FrameLayout(getContext());

        LinearLayout.LayoutParams subtitleLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleLayoutLp.topMargin = AppUiUtils.dpToPx(10);
        contentContainer.addView(subtitleLayout, subtitleLayoutLp);

        TextView subtitleTextView = new TextView(getContext());
        subtitleTextView.setText(StringUtils.removeLineBreaks(feedData.getSubtitle()));
        subtitleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        subtitleTextView.setTextColor(ThemeColors.subtitleTextColor);
        // The subtitle shows at most three lines and ends with an ellipsis when the text is
        // longer.
        subtitleTextView.setMaxLines(3);
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams subtitleTextViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        subtitleLayout.addView(subtitleTextView, subtitleTextViewLp);


        // 标签芯片容器。
        MyFlowLayout tagFlowContainer = new MyFlowLayout(getContext());

        // The chip area has a fixed width of 224dp, so the chips wrap to new rows inside
        // MyFlowLayout within that width.
        LinearLayout.LayoutParams tagFlowContainerLp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(224), LinearLayout.LayoutParams.WRAP_CONTENT);
        tagFlowContainerLp.topMargin = AppUiUtils.dpToPx(10);
        contentContainer.addView(tagFlowContainer, tagFlowContainerLp);

        // Each tag becomes a "#name" chip with a 7.5dp gap on its right. Its click listener
        // captures that tag's name and id.
        for (CrispsListTagData tag : feedData.getTags()) {
            // 创建标签元素。
            TextView tagElement = new TextView(getContext());
            tagElement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tagElement.setText("#" + tag.getName());
            tagElement.setGravity(Gravity.CENTER);
            tagElement.setTextColor(ThemeColors.tagTextColor);

            LinearLayout.LayoutParams tagElementLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagElementLp.rightMargin = AppUiUtils.dpToPx(7.5f);
            tagFlowContainer.addView(tagElement, tagElementLp);

            tagElement.setBackgroundResource(R.drawable.ripple_tag_bg);
            tagElement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tagElement) {
                    // The search opens unless this chip's id equals currentTagId. Example: with
                    // currentTagId "a", a tap on tag "a" does nothing and a tap on tag "b" opens
                    // the search. With no current tag set, every tap opens it.
                    if (TextUtils.isEmpty(currentTagId) || !TextUtils.equals(currentTagId, tag.getId())) {
                        Intent intent = new Intent(getContext(), CrispsTagsSearchActivity.class);
                        intent.putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", tag.getName());
                        intent.putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", tag.getId());
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        // 创建一个状态栏容器，用于存放底部的状态栏元素。
        FrameLayout stateBarLayout = new FrameLayout(getContext());

        // The status bar is a fixed 16.5dp high. The view count is on its left and a 200dp icon
        // strip is on its right.
        LayoutParams stateBarLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(16.5f));
        stateBarLayoutLp.topMargin = AppUiUtils.dpToPx(10);
        containerVLayout.addView(stateBarLayout, stateBarLayoutLp);

        // 创建浏览次数容器。
        TextView viewCountContainer = new TextView(getContext());
        viewCountContainer.setText(AppUiUtils.formatCount(feedData.getViewCount()) + AppUiUtils.getString(R.string.crisps_item_show_view));
        viewCountContainer.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        viewCountContainer.setTextColor(ThemeColors.countTextColor);

        FrameLayout.LayoutParams viewCountContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewCountContainerLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        stateBarLayout.addView(viewCountContainer, viewCountContainerLp);

        LinearLayout iconsStateBarLayout = new LinearLayout(getContext());

        // Inside the 200dp strip, the comment and vote labels each get weight 1 and share the
        // space left after the fixed 16dp more button.
        FrameLayout.LayoutParams iconsStateBarLayoutLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(200), FrameLayout.LayoutParams.MATCH_PARENT);
        iconsStateBarLayoutLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        stateBarLayout.addView(iconsStateBarLayout, iconsStateBarLayoutLp);

        // 评论数量文本和图标容器。
        TextView commentCountContainer = new TextView(getContext());
        commentCountContainer.setTextColor(ThemeColors.countTextColor);
        // A count of zero shows only the icon, with no "0" next to it. Other counts go through
        // AppUiUtils.formatCount.
        commentCountContainer.setText(feedData.getCommentCount() == 0 ? "" : AppUiUtils.formatCount(feedData.getCommentCount()));
        commentCountContainer.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        Drawable commentCountContainerDrawable = getResources().getDrawable(R.mipmap.comment_icon);
        commentCountContainerDrawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        commentCountContainer.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        commentCountContainer.setCompoundDrawables(commentCountContainerDrawable, null, null, null);

        LinearLayout.LayoutParams commentCountContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentCountContainerLp.weight = 1;
        iconsStateBarLayout.addView(commentCountContainer, commentCountContainerLp);

        // 投票数量文本和图标容器。
        TextView voteCountContainer = new TextView(getContext());
        voteCountContainer.setTextColor(ThemeColors.countTextColor);
        voteCountContainer.setText(feedData.getVoteCount() == 0 ? "" : AppUiUtils.formatCount(feedData.getVoteCount()));
        voteCountContainer.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        // The vote icon reflects the current voted flag. The click handler below rebuilds the icon
        // with the same bounds and padding after each toggle.
        Drawable voteCountContainerDrawable = getResources().getDrawable(feedData.isVoted() ? R.mipmap.vote_like_icon : R.mipmap.vote_cion);
        voteCountContainerDrawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        voteCountContainer.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        voteCountContainer.setCompoundDrawables(voteCountContainerDrawable, null, null, null);

        LinearLayout.LayoutParams voteCountContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        voteCountContainerLp.weight = 1;
        iconsStateBarLayout.addView(voteCountContainer, voteCountContainerLp);


        // The more button is added last, so it sits at the right end of the strip.
        MindButton moreDoBtn = new MindButton(getContext());
        moreDoBtn.setImageResource(R.mipmap.crisps_do_more_icon);
        moreDoBtn.applyBackground(0, 0, ThemeColors.moreButtonColor, ThemeColors.moreButtonHighlightColor);
        iconsStateBarLayout.addView(moreDoBtn, new FrameLayout.LayoutParams(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16)));


        // 创建分割线。
        View splitView = new View(getContext());
        splitView.setBackgroundColor(ThemeColors.dividerColor);

        LinearLayout.LayoutParams splitViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        splitViewLp.topMargin = AppUiUtils.dpToPx(10);
        splitViewLp.bottomMargin = AppUiUtils.dpToPx(2);
        containerVLayout.addView(splitView, splitViewLp);

        // The divider is hidden only when the top-comment list is null. An empty list keeps it
        // visible, with no comment rows under it.
        if (feedData.getTopComments() == null) {
            splitView.setVisibility(GONE);
        }

        // 创建热门评论容器。
        if (feedData.getTopComments() != null) {
        	// Each top comment becomes its own row below the divider, with an 8dp top margin.
        	for(CrispsCommentData data:feedData.getTopComments()) {
        		LinearLayout commentContainer = new LinearLayout(getContext());
        		
        		LinearLayout.LayoutParams commentContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		commentContainerLp.topMargin=AppUiUtils.dpToPx(8);
        		containerVLayout.addView(commentContainer, commentContainerLp);
        		
        		//用户名称栏目。
        		TextView userNameContainer=new TextView(getContext());
        		userNameContainer.setText(data.getUsername());
        		userNameContainer.setTextColor(ThemeColors.commentUserNameColor);
        		userNameContainer.getPaint().setTextSize(AppUiUtils.dpToPx(12));
                commentContainer.addView(userNameContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                
                //评论内容栏目。
                TextView commentTextView=new TextView(getContext());
                // The colon is put in front of the content, so the row reads as the name followed
                // by ":" and the text.
                commentTextView.setText(":"+data.getContent());
                commentTextView.setTextColor(ThemeColors.commentContentColor);
                commentTextView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
                commentContainer.addView(commentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                
        	}

        }

        // A tap anywhere else on the card opens the viewer. Child views with their own listeners
        // (avatar, name, chips, vote, more button) handle their own taps instead.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	openCrispsMindMap();
            }
        });

        // The more button opens the bottom action dialog.
        moreDoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMoreDialog();
            }
        });

        // Voting needs a login. A logged-out tap goes to the login screen and leaves the record
        // and the counter unchanged.
        voteCountContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判定是否为登录状态。
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openLogin(getContext());
                    return;
                }
                //切换投票状态。
                feedData.setVoted(!feedData.isVoted());
                if (feedData.isVoted()) {
                    feedData.setVoteCount(feedData.getVoteCount() + 1);
                } else {
                    // This guard keeps the count from going negative, since the shown text treats
                    // zero as "no label".
                    if (feedData.getVoteCount() > 0) {
                        feedData.setVoteCount(feedData.getVoteCount() - 1);
                    }
                }

                //重新设置投票图标。
                Drawable drawable = getResources().getDrawable(feedData.isVoted() ? R.mipmap.vote_like_icon : R.mipmap.vote_cion);
                drawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
                voteCountContainer.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
                voteCountContainer.setCompoundDrawables(drawable, null, null, null);

                //重新设置文本显示。
                voteCountContainer.setText(feedData.getVoteCount() == 0 ? "" : AppUiUtils.formatCount(feedData.getVoteCount()));
                //发送更新请求。
                sendVoteToggle();
            }
        });
    }

    /**
     * 打开用户资料页面。
     * 
     * @param userId 用户ID
     * @param crispsId 方案ID
     */
    private void openUserProfile(String userId, String crispsId) {
        // The profile screen receives the user id, the origin type MINDMAP_CRISPS and the id of
        // the feed entry the tap came from.
        Intent intent = new Intent(getContext(), ShowMyUserInfoActivity.class);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", userId);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_CRISPS);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", crispsId);
        getContext().startActivity(intent);
    }

    /**
     * 打开方案思维导图。
     * 加载方案数据并跳转到方案展示页面。
     */
    private void openCrispsMindMap() {
        // Loading the full entry happens on the IO queue. feedData is read inside the task and
        // again inside the callback, so both reads use the field as it is at that moment.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The second constructor argument is sent as an empty string.
                HttpOutboundUploadGetCrispsValuePacketData packetData = new HttpOutboundUploadGetCrispsValuePacketData(feedData.getId(), "");
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpPacket) {
                        // The viewer opens only if the load succeeds. A failed response produces
                        // no navigation and no message on this card.
                        if (httpPacket.isOperationSuccessful()) {
                            // A successful response is cast to UploadViewCrispsResponseData, the
                            // response type this request returns.
                            UploadViewCrispsResponseData data = (UploadViewCrispsResponseData) httpPacket;
                            // The full response goes into static fields of the viewer activity
                            // rather than into the intent. These fields are filled before
                            // startActivity, so they are already set when the activity starts.
                            ShareCrispsMindMapShowActivity.crispsData = data;
                            Intent intent = new Intent(getContext(), ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", feedData.getId());
                            // pendingItemId is filled from the response's content, read back
                            // through the static crispsData that was just assigned.
                            ShareCrispsMindMapShowActivity.pendingItemId = ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", data.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", data.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", data.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", data.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", data.getViewCount());
                            // The remaining fields (map type, author, view count, audio length)
                            // travel as intent extras under their string keys.
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", data.getAudioSeconds());
                            getContext().startActivity(intent);
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * 发送不感兴趣请求。
     * 通知服务器该方案不感兴趣。
     */
    private void sendNoInterested() {
        // "Not interested" is queued like the other requests and sent fire-and-forget. The card
        // itself stays on the list.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The id is read from feedData when the queued task runs, not when the option is
                // tapped.
                HttpOutboundUploadCrispsMoreDoPacketData packetData = new HttpOutboundUploadCrispsMoreDoPacketData(feedData.getId());
                MindFacade.get().sendUploadNoInterestedCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpPacket) {
                        httpPacket.isOperationSuccessful();
                    }
                }, packetData);
            }
        });
    }


    /**
     * 显示更多操作对话框。
     * 创建并显示包含"不感兴趣"、"举报"和"取消"选项的对话框。
     */
    private void showMoreDialog() {
        // The dialog is built by hand: a rounded panel holding three 54dp rows, namely not
        // interested, report and cancel.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        RelativeLayout alertLayout = new RelativeLayout(getContext());
        // The helper gets eight equal 8dp values, one x/y pair per corner, so all four corners of
        // the panel round the same.
        alertLayout.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8)}, 0, 0, ThemeColors.dialogBackgroundColor));

        LinearLayout containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        alertLayout.addView(containerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


        TextView noLikeBtn = new TextView(getContext());
        noLikeBtn.setGravity(Gravity.CENTER);
        noLikeBtn.setText(AppUiUtils.getString(R.string.crisps_no_like));
        noLikeBtn.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        noLikeBtn.setTextColor(ThemeColors.dialogOptionTextColor);

        LinearLayout.LayoutParams noLikeBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        containerLayout.addView(noLikeBtn, noLikeBtnLp);

        TextView reportBtn = new TextView(getContext());
        reportBtn.setGravity(Gravity.CENTER);
        reportBtn.setText(AppUiUtils.getString(R.string.crisps_report));
        reportBtn.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        reportBtn.setTextColor(ThemeColors.dialogOptionTextColor);

        LinearLayout.LayoutParams reportBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        containerLayout.addView(reportBtn, reportBtnLp);

        TextView cancelBtn = new TextView(getContext());
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelBtn.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        cancelBtn.setTextColor(ThemeColors.dialogCancelTextColor);

        LinearLayout.LayoutParams cancelBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        containerLayout.addView(cancelBtn, cancelBtnLp);

        // The dialog is created before the listeners are set, because each listener must call
        // dismiss on this instance.
        AlertDialog dialog = alertDialog.create();
        // setView adds 12dp of bottom spacing, so the panel sits a little above the screen's
        // bottom edge.
        dialog.setView(alertLayout, 0, 0, 0, AppUiUtils.dpToPx(12));

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The request is queued first and then the dialog is dismissed. The request does not
        // depend on the dialog staying open.
        noLikeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	sendNoInterested();
                dialog.dismiss();
            }
        });

        reportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs a login. When logged in, the report screen gets the feed id and
                // the numeric value of MINDMAP_CRISPS, and the dialog closes.
                if (MindMe.get().isLogin()) {
                    Intent intent = new Intent(getContext(), ReportCrispsActivity.class);
                    intent.putExtra("APP_Definition_CRISPS_ID", feedData.getId());
                    intent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_CRISPS.getValue());
                    getContext().startActivity(intent);
                    dialog.dismiss();
                } else {
                    // When logged out, only the login screen opens and the dialog stays up behind
                    // it.
                    LoginNavigator.INSTANCE.openLogin(getContext());
                }
            }
        });

        // The window changes below run after show().
        dialog.show();

        // The window background is replaced with a zero-radius rect whose color value is 0, which
        // is fully transparent as an ARGB int, so only the rounded panel is visible.
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        WindowManager.LayoutParams windowLp = dialog.getWindow().getAttributes();
        windowLp.gravity = Gravity.BOTTOM;
        windowLp.width = AppUiUtils.dpToPx(348);
        // A height of -2 is WRAP_CONTENT, so the window fits the three rows. The window is
        // anchored to the bottom at a width of 348dp.
        windowLp.height = -2;
        dialog.getWindow().setAttributes(windowLp);

    }

    /**
     * 设置数据。
     * 绑定方案数据并构建UI。
     * 
     * @param feedData 方案数据
     */
    public void setData(CrispsFeedData feedData) {
        // The record must be assigned before buildLayout, because every step of the build and
        // every listener reads this field.
        this.feedData = feedData;
        // Each call rebuilds every view from scratch, so a new record fully replaces what was
        // shown before.
        buildLayout();
    }
}
