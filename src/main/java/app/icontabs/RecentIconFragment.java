package app.icontabs;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

/**
 * The first icon-picker page: the icons picked most recently, newest first. It is rebuilt each
 * time it comes into view.
 */
public class RecentIconFragment extends IconTabFragment {

    @Override
    protected List<IconElementContent> icons() {
        List<IconElementContent> icons = new ArrayList<>();
        for (String key : recentKeys) {
            IconElementContent content = MindIconsManager.get().getIconData(key);
            if (content != null) {
                icons.add(content);
            }
        }
        return icons;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fillGrid();
        }
    }
}
