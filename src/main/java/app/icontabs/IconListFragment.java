package app.icontabs;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

/**
 * An icon-picker page showing the icons of one icon type.
 */
public class IconListFragment extends IconTabFragment {

    @Override
    protected List<IconElementContent> icons() {
        return typeData == null ? new ArrayList<IconElementContent>() : typeData.cells;
    }
}
