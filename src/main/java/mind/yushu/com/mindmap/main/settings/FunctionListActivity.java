/*
 * Shows a fixed, scrollable page of three feature descriptions under the custom action bar. The
 * item strings are resolved when the activity instance is built. initViews first creates the
 * scroll view and its vertical container, then adds a bold title and a body text for each item in
 * array order.
 */
package mind.yushu.com.mindmap.main.settings;

import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class FunctionListActivity extends BaseActivity {

    private ScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * Holds one title and body pair. Both fields start as empty strings and the constructor
     * overwrites them.
     */
    class FunctionItem {
        public String title = "";
        public String content = "";
        public FunctionItem(String itemTitle, String itemContent){
            title = itemTitle;
            content = itemContent;
        }
    };
    /**
     * These strings are resolved while the instance is constructed, before initViews runs. Adding
     * an entry here adds one more title and body pair on screen with no other change.
     */
    FunctionItem items[] = {
            new FunctionItem(AppUiUtils.getString(R.string.Mind_Function_1_Title), AppUiUtils.getString(R.string.Mind_Function_1_Content)),
            new FunctionItem(AppUiUtils.getString(R.string.Mind_Function_2_Title), AppUiUtils.getString(R.string.Mind_Function_2_Content)),
            new FunctionItem(AppUiUtils.getString(R.string.Mind_Function_3_Title), AppUiUtils.getString(R.string.Mind_Function_3_Content)),
    };

    /**
     * The scroll view fills the root below the status bar height. The container inside it is
     * wrap-height, so the scroll view can scroll when the text is taller than the screen.
     */
    private void initViews2(){
        scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(scrollView, layoutParams);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = 0;
        layoutParams2.leftMargin = 0;
        scrollView.addView(contentLayout, layoutParams2);
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.MainTab_Setting_Function_List);
    }

    @Override
    protected void initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.primaryColor));
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor);

        initViews2();
        for (int i=0; i<items.length; i++){
            final FunctionItem functionItem = items[i];

            TextView titleTv = new TextView(this);
            TextView textView = new TextView(this);

            titleTv.setText(functionItem.title);
            // Paint.setTextSize takes pixels, so the size goes straight onto the paint instead of
            // through TextView's unit-aware setter; the body text below is sized the same way.
            titleTv.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleTv.setTypeface(null, Typeface.BOLD);
            titleTv.setTextColor(ThemeColors.contentTextColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AppUiUtils.dpToPx(20);
            layoutParams.rightMargin = AppUiUtils.dpToPx(20);
            layoutParams.topMargin= AppUiUtils.dpToPx(20);
            contentLayout.addView(titleTv, layoutParams);

            textView.setText(functionItem.content);
            textView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            textView.setTextColor(ThemeColors.contentTextColor);
            textView.setLineSpacing(AppUiUtils.dpToPx(6), 1.0f);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = AppUiUtils.dpToPx(20);
            layoutParams2.rightMargin = AppUiUtils.dpToPx(20);
            layoutParams2.topMargin= AppUiUtils.dpToPx(8);
            // Only the last body text gets a 20dp bottom margin (with three items, only i == 2),
            // so the content does not end flush with the bottom. Earlier items are separated by
            // the next title's 20dp top margin.
            layoutParams2.bottomMargin= (i == items.length -1) ?  AppUiUtils.dpToPx(20) : 0;
            contentLayout.addView(textView, layoutParams2);
        }
    }
}
