/*
 * Draws one template card: a cover over the upper ten fourteenths of the card, a bottom info bar,
 * and corner badges that start hidden. The info bar holds either a plain title or a tag row with
 * an icon, plus a view count. initViews builds every child once in the constructor. bindData then
 * fills them from a TemplateValueData and can run again on the same card. A tap hands the last
 * bound data to listener.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.TemplateListFragment;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewSelectecCallBack;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

public class TemplateItemNewViewElement extends FrameLayout {

    private ShapeImageView coverImage;
    private TemplateValueData data;
    /**
     * Corner radius of the card, reused for the info bar's bottom corners so both outlines line
     * up.
     */
    private int radius = AppUiUtils.dpToPx(6);
    public TemplateNewSelectecCallBack listener;
    private LinearLayout infoLayout;
    private TextView titleView;
    private TextView viewCountView;
    private ImageView vipIcon;
    private FrameLayout tagContainer;
    private TextView activeTitleView;
    private TextView subscribeView;
    private ImageView audioIcon;

    public TemplateItemNewViewElement(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutParams lp;
        setBackground(AppUiUtils.createStrokedRoundRect(radius, 0, 0, ThemeColors.surfaceColor));


        // Heights divide before multiplying: with an itemHeight of 200, 200 / 14 is 14, so the
        // cover is 140 tall and the bottom bar 56, leaving a 4-pixel remainder between them on a
        // 200-tall card.
        lp = new LayoutParams(TemplateListFragment.itemWidth, 10 * (TemplateListFragment.itemHeight / 14));
        lp.topMargin = 0;
        lp.leftMargin = 0;
        coverImage = new ShapeImageView(getContext());
        coverImage.setShapeType(ImageShapeType.Custom);
        coverImage.setRadius(AppUiUtils.dpToPx(2));
        this.addView(coverImage, lp);


        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 4 * (TemplateListFragment.itemHeight / 14));
        lp2.gravity = Gravity.BOTTOM;
        lp2.bottomMargin = 0;
        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // Only the last four radii are non-zero, which in the usual corner order rounds just the
        // bar's bottom corners, so its top edge meets the cover squarely.
        infoLayout.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius}, 0, 0, ThemeColors.infoBarColor));
        this.addView(infoLayout, lp2);

        // One weighted params object serves both the title and the tag row; bindData always hides
        // one of them, so the visible one shares the bar's spare height with the view count.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        ll.leftMargin = AppUiUtils.dpToPx(7);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.BOTTOM);
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        titleView.setTextColor(ThemeColors.titleTextColor);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoLayout.addView(titleView, ll);

        tagContainer = new FrameLayout(getContext());
        tagContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, ThemeColors.tagBarColor));
        infoLayout.addView(tagContainer, ll);

        activeTitleView = new TextView(getContext());
        activeTitleView.setMaxLines(1);
        // Caps the tag title at ten ems with an ending ellipsis, so a long title cannot push past
        // the row.
        activeTitleView.setMaxEms(10);
        activeTitleView.setEllipsize(TextUtils.TruncateAt.END);
        Drawable activeTitleIcon = getResources().getDrawable(R.mipmap.active_template_title);
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to a 12dp
        // square first; with empty bounds the icon would not appear.
        activeTitleIcon.setBounds(0, 0, AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12));
        activeTitleView.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        activeTitleView.setTextColor(ThemeColors.tagTextColor);
        activeTitleView.setCompoundDrawables(activeTitleIcon, null, null, null);
        activeTitleView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        activeTitleView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams activeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tagContainer.addView(activeTitleView, activeLayoutParams);

        ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        ll.leftMargin = AppUiUtils.dpToPx(7);
        viewCountView = new TextView(getContext());
        viewCountView.setGravity(Gravity.CENTER_VERTICAL);
        viewCountView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        viewCountView.setTextColor(ThemeColors.titleTextColor);
        viewCountView.setLines(1);
        viewCountView.setMaxLines(1);
        viewCountView.setSingleLine(true);
        viewCountView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoLayout.addView(viewCountView, ll);

        Drawable topDrawable = getResources().getDrawable(R.mipmap.view_count);
        // Gives the eye icon a 10 by 7 dp size, needed for the same reason as the tag icon's
        // bounds.
        topDrawable.setBounds(0, 0, AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(7));
        viewCountView.setCompoundDrawablePadding(AppUiUtils.dpToPx(5));
        viewCountView.setCompoundDrawables(topDrawable, null, null, null);


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is null until bindData runs, and a tap does nothing while no listener is
                // attached.
                if (listener != null) listener.callback(data);
            }
        });

        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.LEFT | Gravity.TOP;
        lp3.topMargin = AppUiUtils.dpToPx(7);
        subscribeView = new TextView(getContext());
        subscribeView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        subscribeView.setTextColor(ThemeColors.surfaceColor);
        subscribeView.setLines(1);
        subscribeView.setMaxLines(1);
        subscribeView.setSingleLine(true);
        subscribeView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subscribeView.setGravity(Gravity.CENTER);
        subscribeView.setText(R.string.Global_Subscribe);
        subscribeView.setPadding(AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(1), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(2));
        float tagHeight = AppUiUtils.dpToPx(5);
        // These radii round the top-left and bottom-right corners in the usual order, giving the
        // badge a slanted tab shape.
        subscribeView.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{tagHeight, tagHeight, 0, 0, tagHeight, tagHeight, 0, 0}, 0, 0, ThemeColors.badgeColor));
        subscribeView.setVisibility(GONE);
        this.addView(subscribeView, lp3);

        subscribeView.setVisibility(GONE);
        this.setElevation(AppUiUtils.dpToPx(3));

        audioIcon = new ImageView(getContext());
        // An elevation above the card's 3dp draws this icon over its sibling views.
        audioIcon.setElevation(AppUiUtils.dpToPx(5));
        audioIcon.setScaleType(ImageView.ScaleType.CENTER);
        audioIcon.setImageResource(R.mipmap.mind_storm_mascot);
        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp6.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.addView(audioIcon, lp6);
        audioIcon.setVisibility(GONE);

        // A 12 by 10 dp diamond icon pinned 5dp in from the bottom-right corner.
        LayoutParams lp4 = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(10));
        lp4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp4.bottomMargin = AppUiUtils.dpToPx(5);
        lp4.rightMargin = AppUiUtils.dpToPx(5);
        vipIcon = new ImageView(getContext());
        vipIcon.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{tagHeight, tagHeight, 0, 0, tagHeight, tagHeight, 0, 0}, 0, 0, ThemeColors.badgeColor));
        this.addView(vipIcon, lp4);
        vipIcon.setBackgroundResource(R.mipmap.vip_diamond);
        vipIcon.setVisibility(GONE);
    }

    /**
     * Called each time the card shows a template; index only chooses the colour behind the cover.
     */
    public void bindData(TemplateValueData data, int index) {
        this.data = data;
        titleView.setText(data.getTitle());
        viewCountView.setText(AppUiUtils.formatCount(data.getViewCount()));
        // The base is the server API address with every "api" replaced by "r": a base ending
        // "/api/" becomes "/r/", and the cover path is appended after it.
        coverImage.setImageUrl(HttpServerConfig.getServerApi().replace("api", "r") + data.getCover());

        // Tags count as absent when StringUtils finds them empty or when they hold the literal
        // text "null". In that case the plain title shows; otherwise the tag row shows the same
        // title with its icon.
        if (StringUtils.isEmpty(data.getPublicTags()) || data.getPublicTags().equals("null")) {
            tagContainer.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        } else {
            tagContainer.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
            activeTitleView.setText(data.getTitle());
        }
        if (data.isNeedMember()) {
            vipIcon.setVisibility(GONE);
            if (!MindMe.get().isUpgrade()) {

            }
        } else {
            vipIcon.setVisibility(GONE);
        }

        float tagHeight = AppUiUtils.dpToPx(2);
        // Only the first four radii are 2dp, rounding the cover's top corners to match its 2dp
        // image radius, and ThemeColors.coverColor(index) fills the area behind the image.
        coverImage.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{tagHeight, tagHeight, tagHeight, tagHeight, AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0)}, 0, 0, ThemeColors.coverColor(index)));

        // Visibility is set in both branches, so an audio icon shown by an earlier bind does not
        // carry over to the next template.
        if (data.isAudio()) {
            audioIcon.setVisibility(VISIBLE);
        } else {
            audioIcon.setVisibility(GONE);
        }
    }
}
