/*
 * Shows a "recent updates" screen. A bold title, a scrolling list and a completion button are all
 * placed directly in rootLayout. setupScrollView inserts the ScrollView with top and bottom insets
 * so the title and the bottom-anchored button sit outside the scrolling area. initViews then adds
 * one row per entry of the fixed updates array, in array order, each with a tinted icon, a title
 * and a wrapped description. Pressing the button leaves the screen through onBackPressed.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class RecentUpdatesOldActivity extends BaseActivity {


    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView titleView5;
    private Button completeButton;
    /**
     * The array order is the on-screen order, top to bottom. Icons may repeat between entries.
     * Strings are resolved when the activity object is created, before initViews runs.
     */
    private UpdateItem[] updates = {
            new UpdateItem(R.mipmap.update_group_icon,
                    AppUiUtils.getString(R.string.Global_Share_Group),
                    AppUiUtils.getString(R.string.update_desc_share_group)),
            new UpdateItem(R.mipmap.update_mind_review,
                    AppUiUtils.getString(R.string.Mind_Play_Title_Label),
                    AppUiUtils.getString(R.string.update_desc_mind_review)),
            new UpdateItem(R.mipmap.update_icon_bracket,
                    AppUiUtils.getString(R.string.update_title_bracket),
                    AppUiUtils.getString(R.string.update_subtitle_bracket)),
            new UpdateItem(R.mipmap.update_icon_association,
                    AppUiUtils.getString(R.string.update_title_association),
                    AppUiUtils.getString(R.string.update_subtitle_association)),
            new UpdateItem(R.mipmap.update_icon_node,
                    AppUiUtils.getString(R.string.update_title_img_youhua),
                    AppUiUtils.getString(R.string.update_title_img_youh_info)),
            new UpdateItem(R.mipmap.update_icon_batch,
                    AppUiUtils.getString(R.string.update_title_add_batch),
                    AppUiUtils.getString(R.string.update_title_add_batch_info)),
            new UpdateItem(R.mipmap.update_icon_exquisite,
                    AppUiUtils.getString(R.string.update_title_add_exquisite),
                    AppUiUtils.getString(R.string.update_title_add_exquisite_info)),
            new UpdateItem(R.mipmap.update_icon_block,
                    AppUiUtils.getString(R.string.update_title_add_block),
                    AppUiUtils.getString(R.string.update_title_add_block_info)),
            new UpdateItem(R.mipmap.update_icon_node,
                    AppUiUtils.getString(R.string.update_title_add_node),
                    AppUiUtils.getString(R.string.update_title_add_node_info))
    };

    private void setupScrollView() {
        scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);


        // The 130dp top inset clears the title placed 80dp from the top. The 110dp bottom inset
        // clears the button, which ends 60dp + 40dp = 100dp from the bottom, leaving a 10dp gap.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.topMargin = AppUiUtils.dpToPx(130);
        scrollParams.bottomMargin = AppUiUtils.dpToPx(110);

        rootLayout.addView(scrollView, scrollParams);


        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = 0;
        contentParams.leftMargin = 0;
        // The single vertical LinearLayout is the ScrollView's only child; every update row goes
        // into it.
        scrollView.addView(contentLayout, contentParams);
    }

    @Override
    protected void initViews() {
        // The same page color is used for the status bar and the root background so they read as
        // one surface.
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.pageBackgroundColor);
        rootLayout.setBackgroundColor(ThemeColors.pageBackgroundColor);

        // The scroll container must exist before the loop below adds rows to contentLayout.
        setupScrollView();



        FrameLayout.LayoutParams titleView5Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView5Params.gravity = Gravity.CENTER_HORIZONTAL;
        titleView5Params.topMargin = AppUiUtils.dpToPx(80);
        titleView5 = new TextView(this);
        titleView5.getPaint().setTextSize(AppUiUtils.dpToPx(24));
        titleView5.setTypeface(null, Typeface.BOLD);
        titleView5.setTextColor(ThemeColors.primaryTextColor);
        titleView5.setText(AppUiUtils.getString(R.string.Mind_Recent_Updates_Title));
        // Added to rootLayout after the ScrollView, so it is drawn above it where they overlap.
        rootLayout.addView(titleView5, titleView5Params);

        for (UpdateItem update : updates) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.leftMargin = 0;
            itemParams.bottomMargin = AppUiUtils.dpToPx(15);


            FrameLayout itemLayout = new FrameLayout(this);
            // Each row is a FrameLayout whose height wraps its tallest child; 15dp below each row
            // separates entries.
            contentLayout.addView(itemLayout, itemParams);

            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
            iconLayoutParams.leftMargin = AppUiUtils.dpToPx(45);
            iconLayoutParams.topMargin = AppUiUtils.dpToPx(2);
            ImageView iconView1 = new ImageView(this);

            iconView1.setImageResource(update.iconRes);
            // The icon is tinted to the accent color, so its own colors are replaced.
            iconView1.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.accentColor)));
            itemLayout.addView(iconView1, iconLayoutParams);

            FrameLayout.LayoutParams tvParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Text starts 45 + 20 + 15 = 80dp from the left, just past the icon. The right margin
            // mirrors the icon's 45dp left inset.
            tvParams1.leftMargin = iconLayoutParams.leftMargin + iconLayoutParams.width + AppUiUtils.dpToPx(15);
            tvParams1.topMargin = AppUiUtils.dpToPx(0);
            tvParams1.rightMargin = iconLayoutParams.leftMargin;
            TextView titleView1 = new TextView(this);

            titleView1.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleView1.setTextColor(ThemeColors.primaryTextColor);

            titleView1.setText(update.title);

            itemLayout.addView(titleView1, tvParams1);

            FrameLayout.LayoutParams desLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            desLayoutParams.leftMargin = tvParams1.leftMargin;
            // 21dp down places the description under the 14px-sized title line, sharing the
            // title's left and right edges.
            desLayoutParams.topMargin = AppUiUtils.dpToPx(21);
            desLayoutParams.rightMargin = tvParams1.rightMargin;
            TextView titleView2 = new TextView(this);

            titleView2.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleView2.setTextColor(ThemeColors.secondaryTextColor);
            titleView2.setText(update.description);
            // Adds 4dp between wrapped lines on top of normal spacing (multiplier 1).
            titleView2.setLineSpacing(AppUiUtils.dpToPx(4), 1f);


            itemLayout.addView(titleView2, desLayoutParams);
        }

        // Width is 78% of the screen, truncated to int; for a 1080px screen that is (int) 842.4 =
        // 842px.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams((int) (AppUiUtils.getScreenWidth() * 0.78), AppUiUtils.dpToPx(40));
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        buttonParams.bottomMargin = AppUiUtils.dpToPx(60); // 距离父容器底部的距离
        completeButton = new Button(this);
        completeButton.setText(AppUiUtils.getString(R.string.Mind_Guider_Complete));
        completeButton.setTextColor(ThemeColors.lightColor);
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Radius is half the button height, so the ends are semicircles whatever dpToPx returns.
        completeButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonParams.height / 2, 0, 0, ThemeColors.accentColor));


        rootLayout.addView(completeButton, buttonParams);

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the normal back path rather than starting another screen.
                onBackPressed();
            }
        });

    }

    /**
     * Holds one row's data. Only the icon resource, title and description are kept.
     */
    class UpdateItem {


        String title;
        String description;
        int iconRes;

        public UpdateItem(int iconRes, String title, String description) {
            // The three-argument form delegates with an empty string and an empty array for the
            // last two parameters.
            this(iconRes, title, description, "", new int[0]);
        }

        public UpdateItem(int iconRes, String title, String description, String time, int[] labelBackgroundColor) {
            this.iconRes = iconRes;
            this.title = title;
            this.description = description;
        }
    }

}
