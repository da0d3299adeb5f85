/*
 * Builds one entry in a collection list from a CollectionItemData: a cover with a random theme
 * background, a relative creation time, a title, an optional subtitle, a "more" button and a
 * divider. setData binds the item and rebuilds every child view, so the element can be rebound to
 * a new item. The item's type decides both the cover and what a row tap does. Type 0 opens the
 * template screen, and type 1 opens the share viewer at a URL built from the item id. Type 2
 * queues a request on IOController, stores the response in static fields of
 * ShareCrispsMindMapShowActivity and then starts that activity.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Random;

import app.collection.BaseCollectionFragment;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

import app.collectionlist.CollectionConstants;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionItemData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;

public class CollectionViewItemElement extends FrameLayout {

    /**
     * Null until setData is called. It is read while building the views and again in the click
     * handlers.
     */
    private CollectionItemData item;
    /**
     * Holds the current inner frame. It is replaced on each rebuild.
     */
    private FrameLayout layout;

    /**
     * The constructor builds no children. setData must be called before the element shows content.
     */
    public CollectionViewItemElement(@NonNull Context context) {
        super(context);
    }

    private void setupViews() {

        setBackgroundResource(R.drawable.style_item_ripple_bg_white);

        // Clears the children from any previous setData call, so rebinding replaces the content
        // instead of stacking a second copy on top of it.
        removeAllViewsInLayout();
        layout = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(65));
        layoutParams.leftMargin = AppUiUtils.dpToPx(15);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(20);
        layoutParams.rightMargin = AppUiUtils.dpToPx(15);
        addView(layout, layoutParams);

        // 第一步：图片（封面）
        ShapeImageView imageView = new ShapeImageView(getContext());
        imageView.setRadius(AppUiUtils.dpToPx(5));
        // Picks one of indices 0 to 7, so coverColors must hold at least eight entries. A new
        // color is drawn on every rebuild, so the same item can change color when it is rebound.
        imageView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0,
                ThemeColors.coverColors[new Random().nextInt(8)]));
        imageView.setElevation(AppUiUtils.dpToPx(3));
        LayoutParams cardViewLayoutParams = new LayoutParams(AppUiUtils.dpToPx(52), AppUiUtils.dpToPx(52));
        cardViewLayoutParams.leftMargin = AppUiUtils.dpToPx(3);
        // The 3dp offsets keep the 52dp cover inside the frame's left and top edges. Text views
        // use a 62dp left margin to clear the cover.
        cardViewLayoutParams.topMargin = AppUiUtils.dpToPx(3);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        layout.addView(imageView, cardViewLayoutParams);

        // Type 1 items show a fixed link icon. Every other type loads its cover from the item's
        // cover URL.
        if (item.getType() == 1) {
            imageView.setImageResource(R.mipmap.mind_image_link_icon);
        } else {
            imageView.setImageUrl(item.getCover());
        }

        // 第四步：创建时间
        TextView createTimeTextView = new TextView(getContext());
        // The time is built before the title because the title's right margin depends on the
        // measured width of this time text.
        String timeText = TimeUtils.formatRelativeTime(item.getCreateTime());
        createTimeTextView.setText(timeText);
        createTimeTextView.setMaxLines(1);
        createTimeTextView.getPaint().setTextSize(AppUiUtils.dpToPx(10));
        createTimeTextView.setTextColor(ThemeColors.itemTimeColor);
        LayoutParams timeTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextViewLayoutParams.gravity = Gravity.RIGHT;
        timeTextViewLayoutParams.topMargin = AppUiUtils.dpToPx(3);
        timeTextViewLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        layout.addView(createTimeTextView, timeTextViewLayoutParams);

        // The text is measured at size 10, the same size used for the time text above, so the
        // width matches what is drawn.
        Size textSize = MindElementCalculation.caluleText(timeText, 10, false);

        // 第二步：标题
        TextView titleTextView = new TextView(getContext());
        titleTextView.setMaxLines(1);
        titleTextView.setText(item.getTitle());
        titleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleTextView.setTextColor(ThemeColors.itemTitleColor);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = AppUiUtils.dpToPx(62f);
        // Reserves room for the time text plus 10dp on each side, so an ellipsized title stops
        // short of the time. Example: at 2 px per dp with a 40 px-wide time text, this gives 40 +
        // 20 + 20 = 80 px.
        textLayoutParams.rightMargin = textSize.getWidth() + timeTextViewLayoutParams.rightMargin + AppUiUtils.dpToPx(10);
        // With no subtitle, the single title line is centred vertically. The 10dp bottom margin
        // lifts it slightly above the exact centre.
        if (TextUtils.isEmpty(item.getSubtitle())) {
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.bottomMargin = AppUiUtils.dpToPx(10f);
        }
        layout.addView(titleTextView, textLayoutParams);

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            // 第三步：内容
            TextView contentTextView = new TextView(getContext());
            contentTextView.setMaxLines(2);
            contentTextView.setText(item.getSubtitle());
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
            contentTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            contentTextView.setTextColor(ThemeColors.itemSubtitleColor);
            LayoutParams textLayoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams1.leftMargin = AppUiUtils.dpToPx(62f);
            textLayoutParams1.topMargin = AppUiUtils.dpToPx(28f);
            // The 30dp right margin keeps the subtitle clear of the 26dp more button in the
            // bottom-right corner.
            textLayoutParams1.rightMargin = AppUiUtils.dpToPx(30f);
            layout.addView(contentTextView, textLayoutParams1);

        }

        // 第五步：三点显示（是我创建的，才显示三点）
        MindButton imageButton = new MindButton(getContext());
        LayoutParams imageButtonLayoutParams = new LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        imageButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The 8dp bottom margin lifts the button above the 1dp divider, which also sits on the
        // bottom edge.
        imageButtonLayoutParams.bottomMargin = AppUiUtils.dpToPx(8f);
        imageButton.setImageResource(R.mipmap.mind_more);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setPadding(AppUiUtils.dpToPx(5));
        imageButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.moreIconColor)));
        imageButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        layout.addView(imageButton, imageButtonLayoutParams);

        // 第六步：分割线
        View view = new View(getContext());
        view.setBackgroundColor(ThemeColors.dividerColor);
        LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        viewLayoutParams.gravity = Gravity.BOTTOM;
        viewLayoutParams.leftMargin = AppUiUtils.dpToPx(5);
        viewLayoutParams.rightMargin = AppUiUtils.dpToPx(5);
        layout.addView(view, viewLayoutParams);

        // The static flag is read only while the views are built. Changing it later has no effect
        // until setData rebuilds the element.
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
                // Passes the item's type and id, read at click time, to the shared item menu.
                CollectionConstants.showItemMenu(view, 1,
                        item.getType(), item.getId());
            }
        });

        /**
         * 点击item，不去判断是不是自己的
         */
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types other than 0, 1 and 2 match no case, so tapping such an item does nothing.
                switch (item.getType()) {
                    case 0:
                        // 模板
                        Intent intent = new Intent(getContext(), TemplateNewMindActivity.class);
                        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", item.getItemId());
                        getContext().startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(getContext(), ShareMindMapCheckActivity.class);
                        // The share URL is the configured share prefix with the item id appended
                        // directly, with no separator added here.
                        intent2.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL",
                                HttpServerConfig.getShareUrl() + item.getItemId());
                        getContext().startActivity(intent2);
                        break;
                    case 2:
                        openCrispsMindMap(item.getItemId());
                        break;
                }
            }
        });

    }

    /**
     * The request is queued on IOController's task queue instead of being sent inline from the
     * click handler. The callback either opens the viewer or shows an error toast.
     */
    private void openCrispsMindMap(String itemId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Builds the request packet from the item id and an empty second argument.
                HttpOutboundUploadGetCrispsValuePacketData data = new HttpOutboundUploadGetCrispsValuePacketData(itemId, "");

                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            // The cast assumes that a successful response to this request is
                            // always an UploadViewCrispsResponseData.
                            UploadViewCrispsResponseData crispsdata = (UploadViewCrispsResponseData) data;
                            // The response is stored in a static field on the activity class
                            // before startActivity is called, rather than being passed as an
                            // extra.
                            ShareCrispsMindMapShowActivity.crispsData = crispsdata;

                            Intent intent = new Intent(getContext(), ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", itemId);
                            // pendingItemId is taken from the response's content, not from itemId.
                            // The item id travels separately in the extra above.
                            ShareCrispsMindMapShowActivity.pendingItemId = ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", crispsdata.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", crispsdata.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", crispsdata.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", crispsdata.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", crispsdata.getViewCount());
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", crispsdata.getAudioSeconds());
                            getContext().startActivity(intent);
                        } else {
                            // On failure no activity is started, and the error message is derived
                            // from the response.
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(data));
                        }
                    }
                }, data);
            }
        });
    }

    /**
     * Binds a new item and rebuilds the whole element from it. The item must be non-null, because
     * setupViews reads it at once.
     */
    public void setData(CollectionItemData item) {
        this.item = item;
        setupViews();
    }
}
