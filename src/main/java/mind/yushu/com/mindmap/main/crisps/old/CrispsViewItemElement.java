/*
 * A container whose single child is rebuilt on every setData call. The child is chosen by the type
 * fixed in the constructor: type 0 builds a recommend item that also gets the fragment listener
 * and a 5dp bottom gap, type 1 builds a boiling point item, and any other type leaves the
 * container empty.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedFragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;

import app.ui2.AppUiUtils;

public class CrispsViewItemElement extends FrameLayout {
    private CrispsData data;
    private final int type;
    private CrispsFeedFragment listener;
    public CrispsViewItemElement(@NonNull Context context,int type,CrispsFeedFragment listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    private void addItemView(){
        // The item view is created here from the current data, so setData must assign data before
        // calling this method.
        switch (type){
            case 0:{
                RecommendItemElement itemElement = new RecommendItemElement(getContext(), data, listener);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = AppUiUtils.dpToPx(5);
                addView(itemElement,layoutParams);
            }
            break;
            case 1:{
                BoilingPointItemElement boilingPointItemElement = new BoilingPointItemElement(getContext(),data);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(boilingPointItemElement,layoutParams);

            }
            break;

        }
    }

    public void setData(CrispsData crispsData){
        this.data = crispsData;
        // The old child is removed first, so rebinding replaces the item instead of stacking a
        // second one.
        removeAllViews();
        addItemView();
    }
}
