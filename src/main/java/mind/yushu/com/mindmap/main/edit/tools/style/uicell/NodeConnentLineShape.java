/*
 * Overlays a connection-line type picker with a back button. It hosts a ConnectLineShapeView and
 * acts as its delegate. Each element type the picker reports is mapped to a ConnectLineType, and
 * that type's value is broadcast. The back button asks the delegate to close the panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ChangeNodeConnectLineShapeDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ConnectLineShapeViewDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

public class NodeConnentLineShape extends FrameLayout implements ConnectLineShapeViewDelegate {

    public ChangeNodeConnectLineShapeDelegate delegate;

    MindButton closeButton;

    private ConnectLineShapeView shapeView;

    /**
     * The 85 default is always replaced by the constructor argument; the owning edit view passes
     * 0.
     */
    public int  topOffset=85;
    private boolean topInset=false;
    public NodeConnentLineShape(@NonNull Context context, int topOffset, boolean topInset) {
        super(context);
        this.topOffset = topOffset;
        this.topInset=topInset;
        initViews();
    }

    private void initViews() {

        FrameLayout.LayoutParams shapeLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // With topInset the picker sits 50dp lower; e.g. with topOffset 0 the margin is 50dp,
        // otherwise it is 0.
        shapeLP.topMargin = topInset ? topOffset+AppUiUtils.dpToPx(50) : topOffset;
                shapeView = new ConnectLineShapeView(getContext(),0,true);
        addView(shapeView, shapeLP);
        shapeView.delegate = this;


        closeButton = new MindButton(getContext());
        closeButton.setImageResource(R.mipmap.theme_btn_back);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(AppUiUtils.dpToPx(1));
        closeButton.applyBackground(Color.TRANSPARENT,Color.TRANSPARENT,0,ThemeColors.surfaceColor);
        FrameLayout.LayoutParams closeLP = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(30),
                AppUiUtils.dpToPx(30)
        );
        // With topInset the close button rises 2dp above the top edge; otherwise it sits 1dp below
        // it.
        if (this.topInset) {
            closeLP.topMargin = -AppUiUtils.dpToPx(2);
        } else {
            closeLP.topMargin = AppUiUtils.dpToPx(1);
        }
        closeLP.leftMargin = AppUiUtils.dpToPx(10);
        addView(closeButton, closeLP);

        if (ThemeColors.isDarkColor(EditMindmapActivity.darkColor)) {
            closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryColor)));

        } else {
            closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.secondaryColor)));
        }
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });


    }


    /**
     * Leave this panel and return to the Tab panel.
     * */
    public void closePanel() {
        // A panel already removed by its owner has a null delegate, so its back button does
        // nothing.
        if(delegate==null){
            return;
        }
        delegate.onCloseChangeNodeConnectLineShape();
    }

    @Override
    public void selectedConnectLineType(MindElementType shape) {

        // Curve is the fallback: LAYOUT_TREE_LEFT and every type not listed both map to
        // CURVE_LINE.
        ConnectLineType lineType= ConnectLineType.CURVE_LINE;

        switch (shape){
            case LAYOUT_TREE_LEFT:
                lineType =ConnectLineType.CURVE_LINE;
                break;
            case NODE_CONNECT_LINE_ARROW:
                lineType=ConnectLineType.STRAIGHT_ARROW_LINE;
                break;
            case NODE_CONNECT_LINE_RIGHT_ANGLE:
                lineType=ConnectLineType.RIGHT_ANGLE_LINE;
                break;
            case NODE_CONNECT_LINE_CIRCULAR:
                lineType=ConnectLineType.STRAIGHT_CIRCULAR_LINE;

                break;
            default:
             lineType=ConnectLineType.CURVE_LINE;

                break;
        }
        // Broadcasts on every selection, even when the same type is picked again.
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE",lineType.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }
}
