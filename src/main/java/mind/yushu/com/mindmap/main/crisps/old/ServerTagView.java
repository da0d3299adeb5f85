/*
 * A tappable rounded label that shows a tag name. The whole view is the click target: a tap passes
 * the view and its tag data to the listener set through setOnAddActionListener, and the tap is
 * ignored when no listener is set. Unlike MyTagView, the background and padding are on the
 * container itself rather than on the text.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class ServerTagView extends LinearLayout {

    public CrispsListTagData tagData;
    private TextView nameView;
    private OnAddActionListener addListener;

    public ServerTagView(Context context, CrispsListTagData tagData) {
        super(context);
        this.tagData = tagData;
        initViews();
    }


    private void initViews() {
        // The 10dp horizontal padding and the 2dp right margin on the text together give the
        // text's spacing inside the background.
        setPadding(AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10), 0);
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16), 0, 0, ThemeColors.serverTagBackgroundColor));
        nameView = new TextView(getContext());
        nameView.setText(tagData.getName());
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        nameView.setTextColor(ThemeColors.serverTagTextColor);
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(26));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = AppUiUtils.dpToPx(2);
        addView(nameView, lp);
        // The listener is attached to the container, so a tap anywhere on the label counts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction; until then, taps do nothing.
                if (addListener!=null){
                    addListener.onAdd(v,tagData);
                }
            }
        });
    }


    public interface OnAddActionListener{
        void onAdd(View v,CrispsListTagData tagData);
    }

    public void setOnAddActionListener(OnAddActionListener listener){
        this.addListener = listener;
    }

}
