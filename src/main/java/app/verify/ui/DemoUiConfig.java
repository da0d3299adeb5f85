/*
 * Supplies the look of the one-tap phone-number login screens from the com.mob.secverify library:
 * one custom header view plus two settings objects, a LandUiSettings and a UiSettings. Every
 * method is static and keeps no state, so each call builds fresh views or settings and the calls
 * can come in any order. Both builders share the same checkbox, agreement link, background and
 * dialog resources, and differ mainly in offsets, sizes and where the agreement text comes from.
 */
package app.verify.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;

import app.ui2.AppUiUtils;

public class DemoUiConfig {


    /**
     * Returns a new one-element list holding a bold, centered TextView with the app name and
     * launcher icon; the Context supplies resources and the dp conversion.
     */
    public static List<View> createCustomizedView(Context context) {

        Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
        // setCompoundDrawables draws with the bounds already set on the drawable, so this 30dp
        // square is required; without bounds the icon would have zero size.
        rightDrawable.setBounds(0, 0, ResHelper.dipToPx(context, 30), ResHelper.dipToPx(context, 30));

        TextView customizedView = new TextView(context);
        customizedView.setId(R.id.customized_view_id);
        customizedView.setText(R.string.app_name);
        // The one-argument setTextSize uses sp, so 20 here scales with the user's font setting.
        customizedView.setTextSize(20);
        customizedView.setTextColor(context.getResources().getColor(R.color.sec_verify_demo_main_color));
        customizedView.setTypeface(Typeface.DEFAULT_BOLD);
        customizedView.setGravity(Gravity.CENTER);
        // The icon fills the first (left) slot, ahead of the text, with 15dp between them.
        customizedView.setCompoundDrawables(rightDrawable, null, null, null);
        customizedView.setCompoundDrawablePadding(ResHelper.dipToPx(context, 15));

        // These rules only apply when the view sits in a RelativeLayout: centered horizontally
        // with a 5dp top margin, which dipToPx turns into 10px on a density-2.0 screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ResHelper.dipToPx(context, 5);
        customizedView.setLayoutParams(layoutParams);

        List<View> list = new ArrayList<>();
        list.add(customizedView);
        return list;
    }

    /**
     * Builds a new LandUiSettings on each call. The logo is configured and then hidden, the
     * switch-account link is hidden, and the agreement checkbox is shown but starts unchecked.
     * Agreement phrases come from string resources through AppUiUtils.getString, so they follow
     * the app language, while the button label is a fixed literal. The dialog is 300 by 250,
     * smaller than the 350 by 300 of buildUiSettings.
     */
    public static LandUiSettings buildLandUiSettings(){
        return new LandUiSettings.Builder()
                //设置导航条
                .setNavCloseImgOffsetRightX(R.dimen.sec_verify_demo_common_5)
                .setNavColorId(R.color.sec_verify_demo_main_color)
                // 设置 logo
                .setLogoImgId(R.mipmap.ic_launcher)
                .setLogoHeight(30)
                .setLogoWidth(30)
                .setLogoOffsetY(1)
                .setLogoOffsetX(110)
                .setLogoHidden(true)
                //设置手机号码
                .setNumberOffsetY(45)
                .setNumberOffsetX(95)
                //设置标语
                .setSloganOffsetY(75)
                //设置登录按钮
                .setLoginBtnOffsetY(100)
                .setLoginBtnWidth(200)
                .setLoginBtnImgId(R.drawable.sec_verify_demo_shape_rectangle)
                .setLoginBtnTextId("一键登录")
                //设置切换到其他登录方式
                .setSwitchAccHidden(true)
                //设置多协议
                .setCheckboxHidden(false)
                //设置隐私协议颜色-即协议书名称颜色
                .setCusAgreementColor2(R.color.sec_verify_demo_main_color)
                .setCusAgreementColor3(R.color.sec_verify_demo_main_color)
                //设置checkBox
                .setCheckboxDefaultState(false)
                .setCheckboxImgId(R.drawable.sec_verify_demo_customized_checkbox_selector)
                //设置协议
                .setAgreementOffsetY(150)
                .setAgreementOffsetX(60)
                .setAgreementOffsetRightX(60)
                .setAgreementColorId(R.color.sec_verify_demo_main_color)
                //设置第一个协议名称
                .setCusAgreementNameId1(R.string.sec_verify_demo_mob_service)
                .setCusAgreementUrl1(Config.privacyProtocolUrl)
                .setAgreementTextStart(AppUiUtils.getString(R.string.Global_Agree))
                .setAgreementTextEnd(AppUiUtils.getString(R.string.Authorize_and_obtain_mobile_phone_number))
                .setAgreementCmccText(AppUiUtils.getString(R.string.Mobile_unified_authentication_service_terms))
                .setAgreementCuccText(AppUiUtils.getString(R.string.Unicom_unified_certification_service_terms))
                .setAgreementCtccText(AppUiUtils.getString(R.string.Telecommunication_unified_certification_service_terms))
                //设置底部动画
                .setBottomTranslateAnim(true)
                //设置弹窗
                .setDialogMaskBackgroundClickClose(true)
                .setBackgroundImgId(R.drawable.sec_verify_background_demo_dialog)
                .setDialogTheme(true)
                .setDialogAlignBottom(false)
                .setDialogWidth(300)
                .setDialogHeight(250)
                .setDialogOffsetX(60)
                .setDialogOffsetY(R.dimen.sec_verify_demo_common_30)
                .build();

    }


    /**
     * Same scheme as buildLandUiSettings with wider spacing: slogan at 80, login button at 120 and
     * 250 wide, agreement at 180. Here the button label comes from a resource while the agreement
     * phrases are fixed literals, and no number X offset or extra agreement colors are set.
     */
    public static UiSettings buildUiSettings() {

        // Config.privacyProtocolUrl is read when this runs, so settings already built keep the
        // value from that moment.
        UiSettings uiSettings = new UiSettings.Builder()

                //设置导航条
                .setNavCloseImgOffsetRightX(R.dimen.sec_verify_demo_common_5)
                .setNavColorId(R.color.text_color_EC705A)
                // 设置 logo
                .setLogoImgId(R.mipmap.ic_launcher)
                .setLogoHeight(30)
                .setLogoWidth(30)
                .setLogoOffsetX(110)
                .setLogoOffsetY(1)

                //设置手机号码
                .setNumberOffsetY(45)
                //设置标语
                .setSloganOffsetY(80)
                //设置登录按钮
                .setLoginBtnOffsetY(120)
                .setLoginBtnWidth(250)
                .setLoginBtnImgId(R.drawable.sec_verify_demo_shape_rectangle)
                .setLoginBtnTextId(AppUiUtils.getString(R.string.one_click_login))

                .setLogoHidden(true)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckboxDefaultState(false)
                //设置checkBox
                .setCheckboxImgId(R.drawable.sec_verify_demo_customized_checkbox_selector)
                //设置协议
                .setAgreementOffsetY(180)
                .setAgreementOffsetX(60)
                .setAgreementOffsetRightX(60)
                .setAgreementColorId(R.color.sec_verify_demo_main_color)
                .setAgreementTextStart("同意")
                .setAgreementTextEnd("并授权秒验获取本机号码")
                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")
                .setCusAgreementNameId1(R.string.sec_verify_demo_mob_service)
                .setCusAgreementUrl1(Config.privacyProtocolUrl)

                //设置底部动画
                .setBottomTranslateAnim(true)
                //设置弹窗
                .setDialogMaskBackgroundClickClose(true)
                .setBackgroundImgId(R.drawable.sec_verify_background_demo_dialog)
                .setDialogTheme(true)
                .setDialogAlignBottom(false)
                .setDialogWidth(350)
                .setDialogHeight(300)
                .setDialogOffsetX(60)
                .setDialogOffsetY(R.dimen.sec_verify_demo_common_30)
                .build();

        return uiSettings;

    }
}
