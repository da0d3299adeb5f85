/*
 * Builds an info page for the web platform entirely in code under rootLayout. The page is a
 * vertical column of four parts: a banner image with caption, a description card, a URL card and a
 * copy button. In the URL line, the span from the first "web" to the end of the last "com" is
 * drawn in the highlight color. Tapping that line or the button runs copyUrl, which cuts the same
 * span out of the same string resource, puts it on the clipboard and shows a toast. initViews
 * calls super.initViews() before buildLayout adds anything to rootLayout.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;

import app.ui2.ThemeColors;
import app.ui2.PreferenceUtils;
import app.ui2.AppUiUtils;

public class MindWebActivity extends BaseActivity {


    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.MainTab_Setting_Web_1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Records that this page was opened under its own key; the Windows page writes a different
        // key.
        PreferenceUtils.markViewed("lately_web_item");

        // The action bar is set up before buildLayout adds content, and the status bar color is
        // applied last.
        setupCustomActionBar();
        buildLayout();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.lightColor);
    }

    /**
     * Everything is built in code and added to rootLayout, which must exist before this runs.
     */
    private void buildLayout(){
        // The outer column wraps its height, so its children appear top to bottom in the order
        // they are added: banner, description card, URL card, then button.
        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(linearLayout1, linearParams1);
        FrameLayout frameLayout1 = new FrameLayout(this);
        // The banner is a fixed 200dp FrameLayout in which the image and caption overlap and are
        // placed by gravity rather than stacked.
        LinearLayout.LayoutParams flayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(200));
        linearLayout1.addView(frameLayout1, flayoutParams1);
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.plat_from_web);
        FrameLayout.LayoutParams imageParams1 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(175), AppUiUtils.dpToPx(137));
        // With CENTER gravity, a bottom margin moves the image up rather than shrinking it. For
        // example, top = (200 - 137) / 2 - 15 = 16.5dp, which keeps it clear of the caption pinned
        // 15dp above the bottom.
        imageParams1.bottomMargin = AppUiUtils.dpToPx(15);
        imageParams1.gravity = Gravity.CENTER;
        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        frameLayout1.addView(imageView1, imageParams1);
        TextView textView1 = new TextView(this);
        textView1.setText(AppUiUtils.getString(R.string.MainTab_Setting_Web_1));
        // Kept in a local because the URL highlight span below reuses it.
        int color = ThemeColors.highlightColor;;
        textView1.setTextColor(color);
        Paint paint = textView1.getPaint();
        // Size is set on the Paint in pixels from dpToPx, not through TextView.setTextSize in sp
        // units.
        paint.setTextSize(AppUiUtils.dpToPx(14)); // 文字大小
        FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flayoutParams.bottomMargin = AppUiUtils.dpToPx(15);
        flayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 设置重力,水平居中和底部对齐
        frameLayout1.addView(textView1, flayoutParams);
        FrameLayout frameLayout2 = new FrameLayout(this);
        // The description card is a fixed 121dp. The text column starts at 53dp, which is the
        // icon's 15dp margin plus its 26dp width plus a 12dp gap.
        LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(121));
        llParams1.topMargin = AppUiUtils.dpToPx(10);
        linearLayout1.addView(frameLayout2, llParams1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.platfrom_web_icon);
        FrameLayout.LayoutParams imageParams2 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        imageParams2.leftMargin = AppUiUtils.dpToPx(15);
        imageParams2.topMargin = AppUiUtils.dpToPx(15);
        frameLayout2.addView(imageView2, imageParams2);
        TextView textView2 = new TextView(this);
        textView2.setText(AppUiUtils.getString(R.string.MainTab_Setting_Web_1));
        int color1 = ThemeColors.titleColor;
        textView2.setTextColor(color1);
        Paint paint1 = textView2.getPaint();
        paint1.setTextSize(AppUiUtils.dpToPx(14)); // 文字大小
        FrameLayout.LayoutParams flayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flayoutParams2.leftMargin = AppUiUtils.dpToPx(53);
        flayoutParams2.topMargin = AppUiUtils.dpToPx(18);
        frameLayout2.addView(textView2, flayoutParams2);

        TextView textView3 = new TextView(this);
        textView3.setText(AppUiUtils.getString(R.string.web_plat_from_describe));
        int color2 = ThemeColors.descriptionColor; 
        textView3.setTextColor(color2);
        Paint paint2 = textView3.getPaint();
        paint2.setTextSize(AppUiUtils.dpToPx(12)); // 文字大小
        FrameLayout.LayoutParams flayoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flayoutParams3.leftMargin = AppUiUtils.dpToPx(53);
        // The 22dp right margin makes the wrapping description break before the card's right edge.
        flayoutParams3.rightMargin = AppUiUtils.dpToPx(22);
        flayoutParams3.topMargin = AppUiUtils.dpToPx(48);
        frameLayout2.addView(textView3, flayoutParams3);

        FrameLayout frameLayout3 = new FrameLayout(this);
        // Unlike the fixed 121dp card, this one wraps its content, so a longer URL line makes it
        // taller.
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams2.topMargin = AppUiUtils.dpToPx(10);
        linearLayout1.addView(frameLayout3,llParams2);
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.url_icon);
        FrameLayout.LayoutParams imageParams3 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
        imageParams3.leftMargin = AppUiUtils.dpToPx(15);
        imageParams3.topMargin = AppUiUtils.dpToPx(15);
        frameLayout3.addView(imageView3, imageParams3);
        TextView textView4 = new TextView(this);
        textView4.setText(AppUiUtils.getString(R.string.MainTab_Setting_Web_Url_title));
        // Reuses the title color so both card headings match.
        textView4.setTextColor(color1);
        Paint paint3 = textView4.getPaint();
        paint3.setTextSize(AppUiUtils.dpToPx(14)); // 文字大小
        FrameLayout.LayoutParams flayoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flayoutParams4.leftMargin = AppUiUtils.dpToPx(53);
        flayoutParams4.topMargin = AppUiUtils.dpToPx(18);
        frameLayout3.addView(textView4, flayoutParams4);
        TextView textView5 = new TextView(this);
        String fullText = AppUiUtils.getString(R.string.web_plat_from_url);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(fullText);
        // For a text like "Visit web.x.com now", start is 6 and end is 12 + 3 = 15, so the span is
        // "web.x.com". The resource must contain "web" before a later "com", or these indices are
        // not a valid range. copyUrl repeats this exact search so the copied text equals the
        // highlighted text.
        int startIndex = fullText.indexOf("web"); // 找到"web"的起始索引
        int endIndex = fullText.lastIndexOf("com") + 3; // 找到"com"的结束索引
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView5.setText(spannableString);
        // Sets the base color for the whole line; the span overrides it only inside the
        // highlighted range.
        textView5.setTextColor(color2);
        Paint paint4 = textView5.getPaint();
        paint4.setTextSize(AppUiUtils.dpToPx(12)); // 文字大小
        FrameLayout.LayoutParams flayoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flayoutParams5.leftMargin = AppUiUtils.dpToPx(53);
        flayoutParams5.rightMargin = AppUiUtils.dpToPx(22);
        flayoutParams5.topMargin = AppUiUtils.dpToPx(48);
        // Tapping the URL text does the same as pressing the copy button.
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl();
            }
        });
        frameLayout3.addView(textView5, flayoutParams5);

        Button button = new Button(this);
        // A 20dp corner radius on a 40dp-tall button gives fully rounded ends.
        button.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.buttonColor));
        button.setText(AppUiUtils.getString(R.string.share_url_copy));
        button.setTextColor(ThemeColors.lightColor);
        button.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        // Full width minus 53dp on each side, lining the button up with the cards' text column.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        buttonParams.leftMargin = AppUiUtils.dpToPx(53);
        buttonParams.rightMargin = AppUiUtils.dpToPx(53);
        buttonParams.topMargin = AppUiUtils.dpToPx(20);
        linearLayout1.addView(button, buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl();
            }
        });


    }

    private void copyUrl(){
        // Re-reads the resource rather than the TextView, using the same "web"…"com" bounds as the
        // highlight in buildLayout.
        String fullText = AppUiUtils.getString(R.string.web_plat_from_url);
        int startIndex = fullText.indexOf("web"); // 找到"web"的起始索引
        int endIndex = fullText.lastIndexOf("com") + 3; // 找到"com"的结束索引
        String highlightedText = fullText.substring(startIndex, endIndex);

        // Uses the android.content ClipboardManager and its plain-text setText.
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将网址复制到剪贴板
        copy.setText(highlightedText);
        // The toast is shown after setText returns.
        AppUiUtils.showToast(AppUiUtils.getString(R.string.copy_succeeded));
    }
}
