/*
 * Renders one shared item as a 140dp card laid out in a single FrameLayout by fixed margins. The
 * card holds a timeline strip, cover image, time, title, subtitle, an optional reject reason,
 * view, comment and vote counts, and a menu button. Building a card writes its id into
 * BaseCollectionFragment.currentFolderId, so the most recently built card sets that value. Tapping
 * the menu button shows the item menu through CollectionConstants and records the mind map id.
 * Tapping the card opens a screen chosen by item type. Type 2 first fetches its data with a queued
 * request and starts the screen only if that request succeeds.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.collection.BaseCollectionFragment;

import java.util.Random;

import app.collectionlist.CollectionConstants;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.SharedValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ShareFileItemView extends FrameLayout {
    private FrameLayout container;
    /**
     * Set once in the constructor. The constructor casts the passed value, so the caller must pass
     * a SharedValueData.
     */
    private SharedValueData sharedValue;

    public ShareFileItemView(@NonNull Context context, ShareAndCollectValueData value) {
        super(context);
        this.sharedValue = (SharedValueData) value;
        // This is static shared state that each new card overwrites. After a list is built, it
        // holds the id of the last card constructed.
        BaseCollectionFragment.currentFolderId = this.sharedValue.getId();
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.style_item_ripple_bg_white);
        container = new FrameLayout(getContext());
        // The card height is fixed at 140dp. The divider and the row below the image are placed by
        // margins inside this height.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(140));
        containerParams.leftMargin = AppUiUtils.dpToPx(15);
        containerParams.rightMargin = AppUiUtils.dpToPx(15);
        addView(container, containerParams);

        //add timeline
        TimeLine timeLine = new TimeLine(getContext());
        LayoutParams lineParams = new LayoutParams(AppUiUtils.dpToPx(6), LayoutParams.MATCH_PARENT);
        container.addView(timeLine, lineParams);

        //add image view
        ShapeImageView image = new ShapeImageView(getContext());
        image.setRadius(AppUiUtils.dpToPx(5));
        // Picks a random index from 0 to 7 for the cover background. coverBackgroundColors
        // therefore needs at least 8 entries, and the colour may change whenever the card is
        // rebuilt.
        int colorId = new Random().nextInt(8);
        Drawable imageBg = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.coverBackgroundColors[colorId]);
        image.setBackground(imageBg);
        image.setElevation(AppUiUtils.dpToPx(3));
        LayoutParams imageParams = new LayoutParams(AppUiUtils.dpToPx(108), AppUiUtils.dpToPx(85));
        imageParams.leftMargin = AppUiUtils.dpToPx(20);
        imageParams.topMargin = AppUiUtils.dpToPx(3);
        container.addView(image, imageParams);
        image.setScaleType(ImageView.ScaleType.CENTER);
        // Type 1 items show a fixed link icon. Any other type loads its cover from the URL.
        if (sharedValue.getType() == 1) {
            image.setImageResource(R.mipmap.mind_image_link_icon);
        } else {
            image.setImageUrl(sharedValue.getCover());
        }

        //add time text
        TextView timeText = new TextView(getContext());
        timeText.setText(AppUiUtils.formatTime(sharedValue.getCreateTime()));
        timeText.setMaxLines(1);
        timeText.getPaint().setTextSize(AppUiUtils.dpToPx(10));
        timeText.setTextColor(ThemeColors.timeTextColor);
        LayoutParams timeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextParams.leftMargin = AppUiUtils.dpToPx(23);
        // Places the time under the image at 10dp plus the 85dp image height, which is 95dp.
        // image.getLayoutParams() returns the params given to addView above, so this offset and
        // the later ones depend on the image being added first.
        timeTextParams.topMargin = AppUiUtils.dpToPx(10) + image.getLayoutParams().height;
        container.addView(timeText, timeTextParams);

        //add title text
        TextView title = new TextView(getContext());
        title.setMaxLines(1);
        title.setText(sharedValue.getTitle());
        title.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        title.setTextColor(ThemeColors.titleTextColor);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 146dp left margin starts the text past the image, whose 20dp margin plus 108dp width
        // ends at 128dp, leaving an 18dp gap.
        titleParams.leftMargin = AppUiUtils.dpToPx(146);
        titleParams.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(title, titleParams);

        //add message text
        TextView message = new TextView(getContext());
        message.setMaxLines(2);
        message.setText(sharedValue.getSubtitle());
        message.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        message.setTextColor(ThemeColors.subtitleTextColor);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.leftMargin = AppUiUtils.dpToPx(146);
        messageParams.rightMargin = AppUiUtils.dpToPx(15);
        // A 28dp top margin keeps the two-line subtitle below the one-line title.
        messageParams.topMargin = AppUiUtils.dpToPx(28);
        container.addView(message, messageParams);


        //add reject message
        String rejectReason = sharedValue.getReason();
        // The row is added only for a non-empty reason; both null and empty skip it.
        if (!TextUtils.isEmpty(rejectReason)) {
            TextView rejectMessage = new TextView(getContext());
            rejectMessage.setLines(1);
            rejectMessage.setTextColor(AppUiUtils.getColor(R.color.reject_reason_color));
            // Unlike the other labels, which set the paint size in pixels, this one passes 12 in
            // dip units and lets the view convert it.
            rejectMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LayoutParams rejectParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rejectParam.leftMargin = AppUiUtils.dpToPx(146);
            rejectParam.rightMargin = AppUiUtils.dpToPx(15);
            // The 85dp image height minus 14dp gives 71dp, so the reason line sits near the bottom
            // of the image column.
            rejectParam.topMargin = image.getLayoutParams().height - AppUiUtils.dpToPx(14);
            rejectMessage.setText(AppUiUtils.getFormattedString(R.string.reject_reason, rejectReason));
            container.addView(rejectMessage, rejectParam);
        }

        //add view count
        TextView viewCount = new TextView(getContext());
        viewCount.setText(AppUiUtils.formatCount(sharedValue.getViewCount()));
        viewCount.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        viewCount.setTextColor(ThemeColors.countTextColor);
        Drawable drawable = getResources().getDrawable(R.mipmap.my_share_view_count_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first, here to a 16dp square.
        drawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        viewCount.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        viewCount.setCompoundDrawables(drawable, null, null, null);
        LayoutParams viewCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sets the row 9.5dp below the image, 94.5dp from the top. All three count labels share
        // this row.
        viewCountParams.topMargin = AppUiUtils.dpToPx(9.5f) + image.getLayoutParams().height;
        viewCountParams.gravity = Gravity.RIGHT;
        // The counts are right-aligned and spaced by right margins of 170, 113 and 51dp. From left
        // to right they read view, comment and vote.
        viewCountParams.rightMargin = AppUiUtils.dpToPx(170);
        container.addView(viewCount, viewCountParams);


        //add comment count
        TextView commentCount = new TextView(getContext());
        commentCount.setText(AppUiUtils.formatCount(sharedValue.getCommentCount()));
        commentCount.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        commentCount.setTextColor(ThemeColors.countTextColor);
        drawable = getResources().getDrawable(R.mipmap.my_share_comment_icon);
        drawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        commentCount.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        commentCount.setCompoundDrawables(drawable, null, null, null);
        LayoutParams commentCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentCountParams.gravity = Gravity.RIGHT;
        commentCountParams.topMargin = AppUiUtils.dpToPx(9.5f) + image.getLayoutParams().height;
        commentCountParams.rightMargin = AppUiUtils.dpToPx(113);
        container.addView(commentCount, commentCountParams);

        //add vote count
        TextView voteCount = new TextView(getContext());
        voteCount.setText(AppUiUtils.formatCount(sharedValue.getVoteCount()));
        voteCount.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        voteCount.setTextColor(ThemeColors.countTextColor);
        drawable = getResources().getDrawable(R.mipmap.my_share_vote_icon);
        drawable.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        voteCount.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        voteCount.setCompoundDrawables(drawable, null, null, null);
        LayoutParams voteCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        voteCountParams.topMargin = AppUiUtils.dpToPx(9.5f) + image.getLayoutParams().height;
        voteCountParams.gravity = Gravity.RIGHT;
        voteCountParams.rightMargin = AppUiUtils.dpToPx(51);
        container.addView(voteCount, voteCountParams);

        //add create folder button
        MindButton createFolderButton = new MindButton(getContext());
        LayoutParams btnParams = new LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        btnParams.gravity = Gravity.RIGHT;
        // 5dp plus 85dp puts the 26dp button at 90dp, at the right end of the count row.
        btnParams.topMargin = AppUiUtils.dpToPx(5) + image.getLayoutParams().height;
        createFolderButton.setImageResource(R.mipmap.file_create_icon);
        createFolderButton.setScaleType(ImageView.ScaleType.FIT_XY);
        createFolderButton.setPadding(AppUiUtils.dpToPx(5));
        createFolderButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        container.addView(createFolderButton, btnParams);

        //add divider
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeColors.dividerColor);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        dividerParams.gravity = Gravity.BOTTOM;
        dividerParams.leftMargin = AppUiUtils.dpToPx(23);
        // The divider sits 15dp above the card's bottom edge and starts at 23dp, in line with the
        // time text.
        dividerParams.bottomMargin = AppUiUtils.dpToPx(15);
        container.addView(divider, dividerParams);

        //judge my collect , must to show the create folder button ,
        if (BaseCollectionFragment.isSelfCollection) {
            createFolderButton.setVisibility(VISIBLE);
        } else {
            createFolderButton.setVisibility(GONE);
        }

        //bind event
        createFolderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0, the item type and the item id to the shared menu helper. It then
                // overwrites the static CollectionConstants.mindMapId with this card's mind map
                // id.
                CollectionConstants.showItemMenu(v,
                        0,
                        ShareFileItemView.this.sharedValue.getType(),
                        ShareFileItemView.this.sharedValue.getId());
                CollectionConstants.mindMapId=ShareFileItemView.this.sharedValue.getMindMapId();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = ShareFileItemView.this.sharedValue.getType();
                // Types 0 and 1 start their screen straight away, and type 2 goes through
                // requestCrispsAndOpen. Any other type does nothing.
                switch (type) {
                    case 0://模板
                        Intent intent = new Intent(getContext(), TemplateNewMindActivity.class);
                        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", ShareFileItemView.this.sharedValue.getId());
                        getContext().startActivity(intent);
                        break;
                    case 1: {//分享的脑图
                        Intent mindInfoIntent = new Intent(getContext(), ShareMindMapCheckActivity.class);
                        // The URL is the server's share base with the item id appended directly,
                        // with nothing inserted between them.
                        mindInfoIntent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", HttpServerConfig.getShareUrl() + ShareFileItemView.this.sharedValue.getId());
                        getContext().startActivity(mindInfoIntent);
                        break;
                    }
                    case 2: {//微脑图
                        requestCrispsAndOpen(ShareFileItemView.this.sharedValue.getId());
                        break;
                    }
                }
            }
        });
    }

    private void requestCrispsAndOpen(String itemId) {
        // The request is queued on IOController rather than sent inside the click handler. The
        // packet's second argument is an empty string.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadGetCrispsValuePacketData packet = new HttpOutboundUploadGetCrispsValuePacketData(itemId, "");
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        // On failure no screen opens, and a toast shows the error message derived
                        // from the response.
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            UploadViewCrispsResponseData data = (UploadViewCrispsResponseData) httpInboundPacketData;
                            // Both static fields are set before startActivity, so they hold this
                            // response when the screen starts. pendingItemId receives the response
                            // content, not the item id.
                            ShareCrispsMindMapShowActivity.crispsData=data;
                            Intent intent = new Intent(getContext(), ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", itemId);
                            ShareCrispsMindMapShowActivity.pendingItemId=ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE",data.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR",data.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID",data.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME",data.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT",data.getViewCount());
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND",data.getAudioSeconds());

                            getContext().startActivity(intent);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(httpInboundPacketData));
                        }
                    }
                }, packet);
            }
        });
    }
}
