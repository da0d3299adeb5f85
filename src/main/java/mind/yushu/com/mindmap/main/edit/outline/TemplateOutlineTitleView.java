/*
 * Extends the outline title bar with a quote label that, when tapped, broadcasts a style-change
 * action carrying the MIND_TEMPLATE_QUOTE value.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TemplateOutlineTitleView extends OutlineTitleView {
    /**
     * It is assigned while the superclass constructor runs buildLayout, and it has no initializer,
     * so that assignment is not cleared afterwards.
     */
    protected   TextView   quoteTitle;

    public TemplateOutlineTitleView(Context context, boolean showMore) {
        super(context, showMore);
    }

    @Override
    protected void buildLayout() {
        // The superclass layout is built first, so the label is added last and draws above it.
        super.buildLayout();
        addQuoteTitle();
    }

    public void addQuoteTitle() {
        quoteTitle = new TextView(getContext());
        quoteTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        quoteTitle.setTextColor(ThemeColors.quoteTextColor);
        quoteTitle.setText(R.string.Template_Mind_Quote_Title);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        // A right margin of 8dp plus one button plus 8dp puts the label just left of the map
        // button when the more button is absent, as on the template screen.
        lp.rightMargin = AppUiUtils.dpToPx(8) + buttonSize + AppUiUtils.dpToPx(8);
        lp.bottomMargin = AppUiUtils.dpToPx(10);
        addView(quoteTitle, lp);

        quoteTitle.setVisibility(View.VISIBLE);

        quoteTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", MindElementType.MIND_TEMPLATE_QUOTE.getValue());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });
    }
}
