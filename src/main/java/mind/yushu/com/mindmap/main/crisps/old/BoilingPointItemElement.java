/*
 * Builds one fixed-height list row for a boiling-point crisps item. The row holds a rounded cover
 * with a randomly picked card colour, an optional audio badge, an optional first public tag, a
 * one-line title, a two-line subtitle, a view count and a bottom divider, all placed by fixed dp
 * margins inside this FrameLayout. The data is passed once to the constructor, cast to
 * BoilingCrispsData and read by buildLayout, which also makes the whole row clickable. A click
 * queues a background task that requests the item's content through MindFacade. On a successful
 * reply it stores that reply in static fields of ShareCrispsMindMapShowActivity and starts that
 * activity with extras copied from the reply.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Random;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.BoilingCrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class BoilingPointItemElement extends FrameLayout {
    /**
     * Assigned once in the constructor. It is read while the views are built and again later when
     * a click sends its request, so the item id it carries must still be valid at click time.
     */
    private BoilingCrispsData boilingData;

    public BoilingPointItemElement(@NonNull Context context, CrispsData data) {
        super(context);
        // The cast throws ClassCastException for any other CrispsData subtype. The assignment must
        // come before buildLayout because buildLayout reads boilingData straight away.
        boilingData = (BoilingCrispsData) data;
        buildLayout();
    }

    private void buildLayout() {
        setBackgroundResource(R.drawable.style_item_ripple_bg_white);
        FrameLayout copyFrameLayout = new FrameLayout(getContext());
        // This empty child is the only one with a fixed height, so it fixes the row at 115dp tall.
        // The cover is centred in that height, and the audio badge, count text and divider are
        // placed against its bottom.
        LayoutParams copyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(115));
        addView(copyFrameLayout, copyLayoutParams);

        ShapeImageView shapeImageView = new ShapeImageView(getContext());
        shapeImageView.setRadius(AppUiUtils.dpToPx(5));
        int radius = AppUiUtils.dpToPx(5);
        // nextInt(8) returns an index from 0 to 7, so cardColors needs at least eight entries. The
        // colour is chosen again each time a row is constructed, so a rebuilt row can change
        // colour.
        int mainColor = ThemeColors.cardColors[new Random().nextInt(8)];
        shapeImageView.setBackground(AppUiUtils.createStrokedRoundRect(radius, 0, 0, mainColor));

        shapeImageView.setElevation(AppUiUtils.dpToPx(3));
        LayoutParams shapeImageViewLayoutParams = new LayoutParams(AppUiUtils.dpToPx(108), AppUiUtils.dpToPx(85));

        shapeImageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        shapeImageViewLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
        addView(shapeImageView, shapeImageViewLayoutParams);

        shapeImageView.setImageUrl(boilingData.getCover());
        if (boilingData.isAudio()) {
            ImageView coverVoiceView = new ImageView(getContext());
            coverVoiceView.setElevation(AppUiUtils.dpToPx(5));
            coverVoiceView.setScaleType(ImageView.ScaleType.CENTER);
            coverVoiceView.setImageResource(R.mipmap.mind_storm_mascot);

            LayoutParams coverVoiceViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The cover runs from 15dp to 123dp (a 15dp margin plus 108dp width), so a 93dp left
            // margin places the badge over the cover's lower right corner. Its 5dp elevation is
            // above the cover's 3dp, so the badge draws on top.
            coverVoiceViewLayoutParams.leftMargin = AppUiUtils.dpToPx(93);
            coverVoiceViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(12);
            coverVoiceViewLayoutParams.gravity = Gravity.BOTTOM;
            addView(coverVoiceView, coverVoiceViewLayoutParams);
        }
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // 138dp is the 15dp cover margin plus the 108dp cover plus a 15dp gap. The subtitle and
        // count text use the same offset, so the text column lines up.
        titleLayoutLp.leftMargin = AppUiUtils.dpToPx(138);
        titleLayoutLp.topMargin = AppUiUtils.dpToPx(15);
        addView(titleLayout, titleLayoutLp);

        // The chip appears only when the list is non-null and non-empty and its first entry is not
        // blank after trimming. Only that first tag is shown, and its text is set untrimmed.
        if (boilingData.getPublicTags() != null && boilingData.getPublicTags().size() > 0 && !TextUtils.isEmpty(boilingData.getPublicTags().get(0).trim())) {
            TextView publicText = new TextView(getContext());
            publicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            publicText.setGravity(Gravity.CENTER);
            publicText.setLines(1);
            publicText.setText(boilingData.getPublicTags().get(0));
            publicText.setTextColor(Color.WHITE);
            publicText.setBackgroundResource(R.drawable.shape_public_tag_bg);
            LinearLayout.LayoutParams publicLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            publicLp.setMarginEnd(AppUiUtils.dpToPx(5));
            publicLp.bottomMargin = AppUiUtils.dpToPx(1);
            titleLayout.addView(publicText, publicLp);
        }
        //标题
        TextView titleView = new TextView(getContext());
        // Line breaks are stripped so the single-line, end-ellipsized title shows the whole title
        // run together rather than only its first line.
        titleView.setText(StringUtils.removeLineBreaks(boilingData.getTitle()));
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ThemeColors.titleTextColor);

        LayoutParams titleViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        titleViewLp.rightMargin = AppUiUtils.dpToPx(15);
        titleLayout.addView(titleView, titleViewLp);

        TextView subTitle = new TextView(getContext());
        subTitle.setMaxLines(2);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
        subTitle.setText(StringUtils.removeLineBreaks(boilingData.getSubtitle()));
        subTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        subTitle.setTextColor(ThemeColors.subtitleTextColor);

        LayoutParams subTitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        subTitleLp.leftMargin = AppUiUtils.dpToPx(138);
        // The title row starts 15dp from the top. A 43dp top margin puts the subtitle below it,
        // and at most two lines are shown.
        subTitleLp.topMargin = AppUiUtils.dpToPx(43);
        subTitleLp.rightMargin = AppUiUtils.dpToPx(15);
        addView(subTitle, subTitleLp);

        //观看人数文本
        TextView countText = new TextView(getContext());
        // The formatted count and the localized suffix are joined with no separator between them.
        String countStr = AppUiUtils.formatCount(boilingData.getViewCount()) + AppUiUtils.getString(R.string.crisps_item_show_view);
        countText.setText(countStr);
        countText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        countText.setTextColor(ThemeColors.countTextColor);

        LayoutParams countTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        countTextLp.gravity = Gravity.BOTTOM;
        countTextLp.leftMargin = AppUiUtils.dpToPx(138);
        countTextLp.bottomMargin = AppUiUtils.dpToPx(15);
        addView(countText, countTextLp);

        View divView = new View(getContext());
        int divColor = ThemeColors.dividerColor;
        divView.setBackgroundColor(divColor);
        LayoutParams divViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        divViewLp.gravity = Gravity.BOTTOM;
        divViewLp.leftMargin = AppUiUtils.dpToPx(15);
        divViewLp.rightMargin = AppUiUtils.dpToPx(15);
        addView(divView, divViewLp);
        // The whole row is the click target; the ripple background set at the start gives touch
        // feedback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareActivity();
            }
        });

    }
    /**
     * Runs the network work on IOController's queue instead of the click thread, and opens the
     * detail screen only after a successful reply.
     */
    private void openShareActivity() {
        //跳转到分享mindmap详情
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The request carries the item id and an empty string as its second argument.
                HttpOutboundUploadGetCrispsValuePacketData outboundUploadGetCrispsValuePacketData = new HttpOutboundUploadGetCrispsValuePacketData(boilingData.getId(), "");
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        // When the operation is not successful the callback does nothing, so the
                        // click has no visible effect.
                        if (responseData.isOperationSuccessful()) {
                            UploadViewCrispsResponseData uploadViewCrispsData = (UploadViewCrispsResponseData) responseData;
                            // These are static fields, so the reply is handed to the activity
                            // through shared global state. Each later successful click overwrites
                            // what an earlier one stored.
                            ShareCrispsMindMapShowActivity.crispsData = uploadViewCrispsData;
                            Intent intent = new Intent(BoilingPointItemElement.this.getContext(), ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", boilingData.getId());
                            // pendingItemId gets the reply's content, not the item id; the item id
                            // travels in the intent extra above.
                            ShareCrispsMindMapShowActivity.pendingItemId=ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", uploadViewCrispsData.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", uploadViewCrispsData.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", uploadViewCrispsData.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", uploadViewCrispsData.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", uploadViewCrispsData.getViewCount());
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", uploadViewCrispsData.getAudioSeconds());
                            // Started from this view's context, which still holds this row's item
                            // id through the captured boilingData.
                            BoilingPointItemElement.this.getContext().startActivity(intent);
                        }
                    }
                };
                // The callback is registered with the request here; everything inside execute runs
                // only when MindFacade delivers a reply.
                MindFacade.get().sendUploadLoadCrispsRequest(callback, outboundUploadGetCrispsValuePacketData);
            }
        });

    }
}
