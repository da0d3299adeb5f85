/*
 * Builds a full-size overlay painted in the mask color, with a centered card that asks the user to
 * accept the privacy terms. setupContainer sizes the card and puts a scroll view inside it.
 * setupContent then adds the title and both buttons straight to the card, and the description with
 * its links to the scroll view's vertical layout. Whichever button is tapped first calls the
 * delegate and then clears it, so later taps do nothing. Agreeing also detaches the overlay from
 * its parent; rejecting leaves it in place.
 */
package mind.yushu.com.mindmap.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.main.uidefer.PrivacyTipsPanelDelegate;

public class PrivacyTipsPanel extends FrameLayout {
    private ScrollView scrollView;
    private TextView titleView;
    private TextView descriptionView;
    private Button rejectButton;
    private Button agreeButton;
    private FrameLayout container;
    private LinearLayout contentLayout;
    private int panelWidth;
    private int panelHeight;
    /**
     * Set by the host before the panel is shown, and cleared after the first button tap.
     */
    public PrivacyTipsPanelDelegate delegate;
    public PrivacyTipsPanel(@NonNull Context context) {
        super(context);
        AppUiUtils.dpToPx(6);
        panelHeight=AppUiUtils.dpToPx(320);
        panelWidth=AppUiUtils.getScreenWidth()-AppUiUtils.dpToPx(70);
        setupContent();
    }

    private void setupContent() {
        // The outer layer only paints the mask over the whole area; the card inside gets its own
        // rounded background.
        setBackground(AppUiUtils.createStrokedRoundRect(0,0,0, ThemeColors.maskColor));
        setClipChildren(false);
       // Must run first, because it creates container and contentLayout, which the views below are
       // added to.
       setupContainer();

        titleView=new TextView(getContext());
        LayoutParams titleLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.topMargin= AppUiUtils.dpToPx(20);
        titleView.setText(R.string.Mind_Privacy_Title);
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(ThemeColors.titleColor);
        container.addView(titleView,titleLayoutParams);

        descriptionView=new TextView(getContext());
        // Text past 20 lines is cut off with an ellipsis, so scrolling only matters when those 20
        // lines are taller than the scroll view.
        descriptionView.setMaxLines(20);
        descriptionView.setLineSpacing(AppUiUtils.dpToPx(4),1);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descriptionLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.gravity= Gravity.LEFT;
        descriptionLayoutParams.leftMargin=AppUiUtils.dpToPx(25);
        descriptionLayoutParams.rightMargin=AppUiUtils.dpToPx(25);
        descriptionLayoutParams.topMargin=AppUiUtils.dpToPx(4);
        descriptionLayoutParams.bottomMargin=AppUiUtils.dpToPx(15);

        // Turn the terms, privacy and MobTech phrases inside the description into links
        String description=AppUiUtils.getString(R.string.Mind_Describe_Title);
        SpannableString spannableString=new SpannableString(description);
        String termsOfService=AppUiUtils.getString(R.string.Mind_Privacy_Terms_Of_Service);
        String privacyProtocol=AppUiUtils.getString(R.string.Mind_Privacy_Privacy_Protocol);
        String mobTech=AppUiUtils.getString(R.string.Mind_Privacy_MobTech);
        // indexOf gives -1 when a phrase is missing from the description, and only the first
        // occurrence of each phrase gets a link.
        int termsStart=description.indexOf(termsOfService);
        int protocolStart=description.indexOf(privacyProtocol);
        int mobStart=description.indexOf(mobTech);

        MyURLSpan mySpan1 = new MyURLSpan(Config.termsOfServiceUrl);
        MyURLSpan mySpan2 = new MyURLSpan(Config.privacyProtocolUrl);
        MyURLSpan mySpan3 = new MyURLSpan(Config.mobtechProtocolUrl);
        // Each span covers exactly its phrase; for example, a phrase found at 12 with length 6
        // covers characters 12 to 17.
        if(termsStart>=0)
            spannableString.setSpan(mySpan1,termsStart,termsStart+termsOfService.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if(protocolStart>=0)
            spannableString.setSpan(mySpan2,protocolStart,protocolStart+privacyProtocol.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if(mobStart>=0)
            spannableString.setSpan(mySpan3,mobStart,mobStart+mobTech.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        descriptionView.setText(spannableString);
        // Without a link movement method the spans would still be drawn, but tapping them would do
        // nothing.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        contentLayout.addView(descriptionView,descriptionLayoutParams);

        // The agree button is 40dp high with a 40dp bottom margin, so it fills the band 40 to 80dp
        // above the card's bottom. The scroll view's 102dp bottom margin keeps the text clear of
        // both buttons.
        LayoutParams buttonParams1=new LayoutParams(LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(40));
        buttonParams1.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        buttonParams1.leftMargin= AppUiUtils.dpToPx(20);
        buttonParams1.rightMargin=AppUiUtils.dpToPx(20);
        buttonParams1.bottomMargin=AppUiUtils.dpToPx(40);
        agreeButton=new Button(getContext());
        agreeButton.setText(R.string.Mind_Privacy_Agree);
        agreeButton.setTextColor(ThemeColors.backgroundColor);
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // Half the height gives fully rounded ends; a 40dp button gets a 20dp corner radius.
        int radius=buttonParams1.height/2;
        agreeButton.setBackground(AppUiUtils.createStrokedRoundRect(radius,0,0,ThemeColors.accentColor));

        container.addView(agreeButton,buttonParams1);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is cast to FrameLayout, and both places SplashActivity attaches the
                // panel to are FrameLayouts.
                if(PrivacyTipsPanel.this.getParent()!=null){
                    ((FrameLayout)PrivacyTipsPanel.this.getParent()).removeView(PrivacyTipsPanel.this);
                }
                if(delegate!=null){
                    delegate.gotoPage();
                    // Cleared so that a second tap, or a later reject tap, cannot reach the
                    // delegate again.
                    delegate=null;
                }
            }
        });

        rejectButton=new Button(getContext());
        // The reject button is 100 by 38dp and sits 2dp above the card's bottom, below the agree
        // button.
        LayoutParams layoutParams3=new LayoutParams(AppUiUtils.dpToPx(100),AppUiUtils.dpToPx(38));
        layoutParams3.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        layoutParams3.bottomMargin=AppUiUtils.dpToPx(2);
        rejectButton.setGravity(Gravity.CENTER);
        rejectButton.setText(R.string.Mind_Reject_Privacy_Agree);
        rejectButton.setTextColor(ThemeColors.hintTextColor);
        rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        rejectButton.setBackground(AppUiUtils.createStrokedRoundRect(0,0,0,ThemeColors.secondaryBackground));
        container.addView(rejectButton,layoutParams3);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike agree, this keeps the panel attached and leaves the next step to the
                // delegate.
                if(delegate!=null){
                    delegate.reject();
                    delegate=null;
                }
            }
        });
    }

    /**
     * Tablets get a fixed 360 by 450dp card. Phones get the screen width minus 70dp, with a height
     * 1.3 times that; a 1080px screen at 3x density gives 870px by 1131px.
     */
    private void setupContainer() {
        if(AppUiUtils.isTablet()){
            panelWidth=AppUiUtils.dpToPx(360);
            panelHeight=AppUiUtils.dpToPx(450);
        }else {
            panelWidth=AppUiUtils.getScreenWidth()-AppUiUtils.dpToPx(70);
            panelHeight=(int)(panelWidth*1.3);
        }
        // Both sizes are clamped so the card never exceeds the screen.
        if(panelWidth>AppUiUtils.getScreenWidth()){
            panelWidth=AppUiUtils.getScreenWidth();
        }
        if(panelHeight>AppUiUtils.getFullScreenHeight()){
            panelHeight=AppUiUtils.getFullScreenHeight();
        }
        container=new FrameLayout(getContext());
        LayoutParams layoutParams=new LayoutParams(panelWidth,panelHeight);
        layoutParams.gravity=Gravity.CENTER;
        addView(container,layoutParams);
        container.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6),0,0,ThemeColors.backgroundColor));
        scrollView=new ScrollView(getContext());
        contentLayout=new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.setVerticalScrollBarEnabled(false);
        LayoutParams layoutParams1=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The 55dp top margin leaves room for the title, which sits 20dp from the card's top.
        layoutParams1.topMargin=AppUiUtils.dpToPx(55);
        layoutParams1.bottomMargin=AppUiUtils.dpToPx(102);
        container.addView(scrollView,layoutParams1);
        LayoutParams layoutParams2=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin=0;
        layoutParams2.leftMargin=0;
        scrollView.addView(contentLayout,layoutParams2);
    }


    /**
     * Link span that keeps URLSpan's underline and tap handling but recolors the text with the
     * theme link color.
     */
    class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ThemeColors.linkColor);
        }
    }
}
