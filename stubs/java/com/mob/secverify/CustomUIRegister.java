/*
 * Stand-in for Mob SecVerify (not served by any registry): extra views for the authorization
 * page. The stand-in opens no page, so it only keeps what it is given.
 */
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    private static final List<View> customizedViews = new ArrayList<>();

    public interface OnBindViewListener {
        void onClick(View view);
    }

    public static void addCustomizedUi(List<View> views, OnBindViewListener listener) {
        customizedViews.clear();
        if (views != null) {
            customizedViews.addAll(views);
        }
    }

    public static void addTitleBarCustomizedUi(List<View> views, OnBindViewListener listener) {
    }
}
