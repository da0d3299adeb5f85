/*
 * Swaps in the template title bar, which is always built without the more button whatever showMore
 * is passed here.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.content.Context;

public class TemplateOutlineDisplayView extends OutlineDisplayView {
    public TemplateOutlineDisplayView(Context context, boolean showMore) {
        super(context, showMore);
    }

    @Override
    protected void initTitleView() {
        titleView = new TemplateOutlineTitleView(getContext(), false);
        titleView.callback = this;
    }
}
