/*
 * Stand-in for Mob SecVerify (not served by any registry): the portrait layout of the
 * authorization page. The stand-in opens no page, so the settings are only kept.
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {
    /**
     * Nothing reads this map, because the class has no getter, so every value the Builder records
     * goes unused. The SDK applies these settings to its portrait authorization page.
     */
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setAgreementColorId(int value) {
            values.put("AgreementColorId", value);
            return this;
        }

        public Builder setAgreementOffsetRightX(int value) {
            values.put("AgreementOffsetRightX", value);
            return this;
        }

        public Builder setAgreementOffsetX(int value) {
            values.put("AgreementOffsetX", value);
            return this;
        }

        public Builder setAgreementOffsetY(int value) {
            values.put("AgreementOffsetY", value);
            return this;
        }

        public Builder setBackgroundImgId(int value) {
            values.put("BackgroundImgId", value);
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            values.put("CheckboxImgId", value);
            return this;
        }

        public Builder setCusAgreementColor2(int value) {
            values.put("CusAgreementColor2", value);
            return this;
        }

        public Builder setCusAgreementColor3(int value) {
            values.put("CusAgreementColor3", value);
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            values.put("CusAgreementNameId1", value);
            return this;
        }

        public Builder setDialogHeight(int value) {
            values.put("DialogHeight", value);
            return this;
        }

        public Builder setDialogOffsetX(int value) {
            values.put("DialogOffsetX", value);
            return this;
        }

        public Builder setDialogOffsetY(int value) {
            values.put("DialogOffsetY", value);
            return this;
        }

        public Builder setDialogWidth(int value) {
            values.put("DialogWidth", value);
            return this;
        }

        public Builder setLoginBtnImgId(int value) {
            values.put("LoginBtnImgId", value);
            return this;
        }

        public Builder setLoginBtnOffsetY(int value) {
            values.put("LoginBtnOffsetY", value);
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            values.put("LoginBtnWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("LogoHeight", value);
            return this;
        }

        public Builder setLogoImgId(int value) {
            values.put("LogoImgId", value);
            return this;
        }

        public Builder setLogoOffsetX(int value) {
            values.put("LogoOffsetX", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("LogoOffsetY", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("LogoWidth", value);
            return this;
        }

        public Builder setNavCloseImgOffsetRightX(int value) {
            values.put("NavCloseImgOffsetRightX", value);
            return this;
        }

        public Builder setNavColorId(int value) {
            values.put("NavColorId", value);
            return this;
        }

        public Builder setNumberOffsetX(int value) {
            values.put("NumberOffsetX", value);
            return this;
        }

        public Builder setNumberOffsetY(int value) {
            values.put("NumberOffsetY", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("SloganOffsetY", value);
            return this;
        }

        public Builder setAgreementCmccText(String value) {
            values.put("AgreementCmccText", value);
            return this;
        }

        public Builder setAgreementCtccText(String value) {
            values.put("AgreementCtccText", value);
            return this;
        }

        public Builder setAgreementCuccText(String value) {
            values.put("AgreementCuccText", value);
            return this;
        }

        public Builder setAgreementTextEnd(String value) {
            values.put("AgreementTextEnd", value);
            return this;
        }

        public Builder setAgreementTextStart(String value) {
            values.put("AgreementTextStart", value);
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            values.put("CusAgreementUrl1", value);
            return this;
        }

        public Builder setLoginBtnTextId(String value) {
            values.put("LoginBtnTextId", value);
            return this;
        }

        public Builder setBottomTranslateAnim(boolean value) {
            values.put("BottomTranslateAnim", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("CheckboxDefaultState", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("CheckboxHidden", value);
            return this;
        }

        public Builder setDialogAlignBottom(boolean value) {
            values.put("DialogAlignBottom", value);
            return this;
        }

        public Builder setDialogMaskBackgroundClickClose(boolean value) {
            values.put("DialogMaskBackgroundClickClose", value);
            return this;
        }

        public Builder setDialogTheme(boolean value) {
            values.put("DialogTheme", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("LogoHidden", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("SwitchAccHidden", value);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(values);
        }
    }
}
