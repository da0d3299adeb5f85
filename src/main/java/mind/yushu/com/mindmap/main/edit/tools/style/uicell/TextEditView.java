/*
 * Builds a style-editing area for the selected mind map element: a 26dp tab strip on top and a
 * ViewPager below it that pages through six style fragments, each given the shared element data
 * and a rect the size of the area under the strip. The view is the fragments' textEditDelegate, so
 * their requests for a font, shape, full-shape, layout or line-layout panel land in the open*
 * methods here. Each of those hides the strip and pager, creates the matching sub-panel on first
 * use or shows it again, and then forwards the request to the outer delegate. hideSubPanels brings
 * the tabbed view back. setData pushes new element data into every fragment and into whichever
 * sub-panel is visible.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.editor.textstyle.IconStylePanel;
import app.editor.textstyle.ImageStyleTool;
import app.editor.textstyle.LineStylePanel;
import app.editor.textstyle.NodeStylePanel;
import app.editor.textstyle.TaskStyleEditor;
import app.editor.textstyle.TextStylePanel3;
import app.mindmap.style.IdGenerator2;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextEditViewDelegate;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

public class TextEditView extends FrameLayout implements OnTabSelectListener, TextEditViewDelegate {
    /**
     * Outer receiver for forwarded requests. openColorPanel checks it for null, but the other
     * open* methods call it directly, so it must be set before any of them runs.
     */
    public TextEditViewDelegate delegate;

    FrameLayout contentContainer;
    SlidingTabLayout tabLayout;
    BaseStyleFragment subjectTextTool;
    BaseStyleFragment textTool;
    BaseStyleFragment lineTool;
    BaseStyleFragment taskLabelTool;
    BaseStyleFragment pictureTool;
    BaseStyleFragment iconTool;
    /**
     * Holds the six fragments in tab order, so index i matches tabTitleArray[i] and the page
     * numbers used by showTaskTab (3), showPictureTab (4) and showIconTab (5). Initialization,
     * dark mode and setData loop over this list.
     */
    ArrayList<BaseStyleFragment> toolPanels = new ArrayList<>();
    /**
     * Holds the same six fragments in the same order. The pager adapter reads from this list, so
     * its order decides which fragment each tab shows.
     */
    ArrayList<BaseStyleFragment> pagerFragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    {
        AppUiUtils.getString(R.string.Mind_Style_Subject_Text);
        AppUiUtils.getString(R.string.Mind_Style_Text);
        AppUiUtils.getString(R.string.Mind_Tools_Line_Title);
        AppUiUtils.getString(R.string.Mind_Style_Subject_Text);
        AppUiUtils.getString(R.string.Mind_Style_Text);
        AppUiUtils.getString(R.string.Mind_Tools_Line_Title);
        AppUiUtils.getString(R.string.Mind_Style_Icon_Title);
        AppUiUtils.getString(R.string.Mind_Style_Subject_Text);
        AppUiUtils.getString(R.string.Mind_Style_Text);
        AppUiUtils.getString(R.string.Mind_Tools_Line_Title);
        AppUiUtils.getString(R.string.Mind_Style_Picture_Title);
    }

    /**
     * Field initializers run before the constructor body, so this array is already filled when
     * initViews copies it. Its order must stay in step with toolPanels.
     */
    String[] tabTitleArray = new String[]{
            AppUiUtils.getString(R.string.Mind_Style_Subject_Text),
            AppUiUtils.getString(R.string.Mind_Style_Text),
            AppUiUtils.getString(R.string.Mind_Tools_Line_Title),
            AppUiUtils.getString(R.string.Mind_Style_Task_Label),
            AppUiUtils.getString(R.string.Mind_Style_Picture_Title),
            AppUiUtils.getString(R.string.Mind_Style_Icon_Title)
    };
    private MindElementData2 editData = new MindElementData2();
    private Rect bounds;

    /**
     * The width of bounds sizes the pager and the sub-panels. Its height is split between the 26dp
     * strip and the content. Example at density 3 with an 800px-tall bounds: the strip takes 78px
     * and the fragments get a 722px-tall rect.
     */
    public TextEditView(@NonNull Context context, MindElementData2 data, Rect bounds) {
        super(context);
        this.editData = data;
        this.bounds = bounds;
        initViews();
    }

    private void initViews() {
        // The adapter's getCount returns tabTitles.size(), so these six titles fix the page count
        // at six.
        for (String l : tabTitleArray) {
            tabTitles.add(l);
        }
        // This 26dp height is reused further down to push the pager below the strip and to shrink
        // the fragments' rect.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(26));
        layoutParams.topMargin = 0;
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, layoutParams);

        tabLayout = new SlidingTabLayout(getContext());
        tabLayout.setPadding(AppUiUtils.dpToPx(0), 0, AppUiUtils.dpToPx(0), 0);
        tabLayout.setTextsize(12);
        tabLayout.setIndicatorWidth(24);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        tabLayout.setTabPadding(8);
        tabLayout.setIndicatorMargin(0, 0, 0, 0);
        tabLayout.setTabSpaceEqual(true);
        // This runs before any fragment is created, so the fragment loop inside setDarkColor has
        // nothing to visit yet. Only the strip colours take effect here.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);

        // The strip wraps its content width and is centred inside the full-width 26dp container.
        FrameLayout.LayoutParams tabLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.gravity = Gravity.CENTER;
        contentContainer.addView(tabLayout, tabLayoutParams);

        subjectTextTool = new NodeStylePanel();
        textTool = new TextStylePanel3();
        lineTool = new LineStylePanel();
        taskLabelTool = new TaskStyleEditor();
        pictureTool = new ImageStyleTool();
        iconTool = new IconStylePanel();
        toolPanels.add(subjectTextTool);
        toolPanels.add(textTool);
        toolPanels.add(lineTool);
        toolPanels.add(taskLabelTool);
        toolPanels.add(pictureTool);
        toolPanels.add(iconTool);
        pagerFragments.add(toolPanels.get(0));
        pagerFragments.add(toolPanels.get(1));
        pagerFragments.add(toolPanels.get(2));
        pagerFragments.add(toolPanels.get(3));
        pagerFragments.add(toolPanels.get(4));
        pagerFragments.add(toolPanels.get(5));

        for (BaseStyleFragment tool : toolPanels) {
            // Each fragment gets the bounds width and the height left below the strip. Setting
            // textEditDelegate to this routes the fragments' panel requests back into the open*
            // methods of this view.
            tool.initialize(getContext(), editData, new Rect(0, 0, bounds.width(), bounds.height() - layoutParams.height), 0, false);
            tool.textEditDelegate = this;
        }

        viewPager = new ViewPager(getContext());
        // FragmentPagerAdapter tags its fragments with the container's view id, so the pager needs
        // a unique id before the adapter attaches fragments to it.
        viewPager.setId(IdGenerator2.shared.next());
        Activity activity = MindMapApplication.getCurrentActivity();
        // The cast assumes the current activity is an AppCompatActivity, because the pager's
        // fragments live in that activity's support FragmentManager.
        pagerAdapter = new TabPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The pager matches the fragments' rect in size and sits directly under the strip because
        // its top margin equals the strip height.
        FrameLayout.LayoutParams viewPagerLayoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - layoutParams.height);
        viewPagerLayoutParams.topMargin = layoutParams.height;
        viewPagerLayoutParams.leftMargin = 0;
        addView(viewPager, viewPagerLayoutParams);

        // The strip builds its tabs from the adapter's page titles, so the adapter has to be set
        // on the pager before this call.
        tabLayout.setViewPager(viewPager);
        // Pages up to three away from the current one stay alive. From page 0, pages 0 to 3 are
        // kept, and pages 4 and 5 are created when they are approached.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * Each sub-panel stays null until its open* method first runs. After that it is only shown or
     * hidden, never rebuilt.
     */
    ChangeShapeView shapePanel;
    TextFontFamilyPanel fontPanel;
    ChangeLayoutView layoutPanel;
    NodeFullShapePanel fullShapePanel;
    ChangeLineLayoutView linePanel;

    public void showIconTab() {
        // Page indexes follow tabTitleArray order. hideSubPanels closes any open sub-panel so the
        // chosen page is actually visible.
        this.viewPager.setCurrentItem(5);
        this.hideSubPanels();
    }

    public void showPictureTab() {
        this.viewPager.setCurrentItem(4);
        this.hideSubPanels();
    }

    public void showTaskTab() {
        this.viewPager.setCurrentItem(3);
        this.hideSubPanels();
    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager to the tapped tab, then broadcasts an action for receivers registered
        // elsewhere in the app.
        viewPager.setCurrentItem(position);
        this.broadcastHiddenMenu();
    }

    protected void broadcastHiddenMenu() {
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void openColorPanel(ColorTargetType type) {
        if (this.delegate != null) {
            this.delegate.openColorPanel(type);
        }
    }

    @Override
    public void openFontFamilyPanel() {
        // Sub-panels sit 20dp from the top and are bounds height minus 20dp tall, which overlaps
        // where the 26dp strip was. Example at density 3 with an 800px-tall bounds: 60px offset
        // and a 740px-tall panel. setData runs on every open, so the checked font follows the
        // current element.
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        int buttonHeight = AppUiUtils.dpToPx(20);
        if (fontPanel == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - buttonHeight);
            fontPanel = new TextFontFamilyPanel(getContext(), new Rect(0, 0, layoutParams.width, layoutParams.height));
            layoutParams.topMargin = buttonHeight;
            layoutParams.leftMargin = 0;
            addView(fontPanel, layoutParams);
        } else {
            fontPanel.setVisibility(VISIBLE);
        }
        fontPanel.setData(this.editData);
        delegate.openFontFamilyPanel();
    }

    @Override
    public void openFullShapePanel(MindElementFullType type) {
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        int buttonHeight = AppUiUtils.dpToPx(20);
        if (fullShapePanel == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - buttonHeight);
            fullShapePanel = new NodeFullShapePanel(getContext(), new Rect(0, 0, layoutParams.width, layoutParams.height), type);
            layoutParams.topMargin = buttonHeight;
            layoutParams.leftMargin = 0;
            addView(fullShapePanel, layoutParams);
            fullShapePanel.setData(this.editData);
        } else {
            fullShapePanel.setVisibility(VISIBLE);
            fullShapePanel.setData(this.editData);
        }
        delegate.openFullShapePanel(type);
    }

    @Override
    public void openLayout(NodeLayoutType type) {
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        int buttonHeight = AppUiUtils.dpToPx(20);
        if (layoutPanel == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - buttonHeight);
            layoutPanel = new ChangeLayoutView(getContext(), new Rect(0, 0, layoutParams.width, layoutParams.height));
            layoutParams.topMargin = buttonHeight;
            layoutParams.leftMargin = 0;
            addView(layoutPanel, layoutParams);
            layoutPanel.populate(this.editData.selectedElement, this.editData.parentElement);
        } else {
            layoutPanel.populate(this.editData.selectedElement, this.editData.parentElement);
            layoutPanel.setVisibility(VISIBLE);
        }
        delegate.openLayout(type);
    }

    @Override
    public void openLineLayout() {
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        int buttonHeight = AppUiUtils.dpToPx(20);
        if (linePanel == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - buttonHeight);
            linePanel = new ChangeLineLayoutView(getContext(), new Rect(0, 0, layoutParams.width, layoutParams.height));
            layoutParams.topMargin = buttonHeight;
            layoutParams.leftMargin = 0;
            addView(linePanel, layoutParams);
            linePanel.populate();
        } else {
            linePanel.populate();
            linePanel.setVisibility(VISIBLE);
        }
        delegate.openLineLayout();
    }

    @Override
    public void openShapePanel(MindElementShapeType type) {
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        int buttonHeight = AppUiUtils.dpToPx(20);
        if (shapePanel == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - buttonHeight);
            shapePanel = new ChangeShapeView(getContext(), new Rect(0, 0, layoutParams.width, layoutParams.height), this.editData);
            layoutParams.topMargin = buttonHeight;
            layoutParams.leftMargin = 0;
            addView(shapePanel, layoutParams);
        } else {
            shapePanel.setVisibility(VISIBLE);
            shapePanel.setData(this.editData);

        }
        delegate.openShapePanel(type);
    }

    /**
     * The null checks let this run before any sub-panel exists. It hides every visible sub-panel
     * at once, then shows the strip and pager again.
     */
    public void hideSubPanels() {
        if (shapePanel != null && shapePanel.getVisibility() == VISIBLE) {
            shapePanel.setVisibility(GONE);
        }
        if (fontPanel != null && fontPanel.getVisibility() == VISIBLE) {
            fontPanel.setVisibility(GONE);
        }
        if (layoutPanel != null && layoutPanel.getVisibility() == VISIBLE) {
            layoutPanel.setVisibility(GONE);
        }
        if (linePanel != null && linePanel.getVisibility() == VISIBLE) {
            linePanel.setVisibility(GONE);
        }
        if (fullShapePanel != null && fullShapePanel.getVisibility() == VISIBLE) {
            fullShapePanel.setVisibility(GONE);
        }
        tabLayout.setVisibility(VISIBLE);
        viewPager.setVisibility(VISIBLE);
    }

    /**
     * Dark and light only change the accent used for the indicator and the tab text. The strip
     * background is the same in both cases. Of the sub-panels, only the shape and font panels are
     * recoloured here.
     */
    public void setDarkColor(int darkColor) {
        for (BaseStyleFragment tool : toolPanels) {
            tool.applyDarkMode(darkColor);
        }
        if (ThemeColors.isDarkColor(darkColor)) {
            tabLayout.setIndicatorColor(ThemeColors.darkAccentColor);
            tabLayout.setTextUnselectColor(ThemeColors.darkAccentColor);
            tabLayout.setTextSelectColor(ThemeColors.darkAccentColor);
            tabLayout.setBackgroundColor(ThemeColors.backgroundColor);
        } else {
            tabLayout.setIndicatorColor(ThemeColors.lightAccentColor);
            tabLayout.setTextUnselectColor(ThemeColors.lightAccentColor);
            tabLayout.setTextSelectColor(ThemeColors.lightAccentColor);
            tabLayout.setBackgroundColor(ThemeColors.backgroundColor);
        }

        if (this.shapePanel != null) {
            this.shapePanel.setDarkColor(darkColor);
        }
        if (this.fontPanel != null) {
            this.fontPanel.setDarkColor(darkColor);
        }
    }


    /**
     * FragmentPagerAdapter finds an existing fragment through a tag built from the pager id and
     * getItemId. It calls getItem only when no fragment carries that tag yet.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Clamps the index to the last fragment. For example, position 7 gives index 5.
            // getCount is six, the same as the list size, so normal positions map one to one.
            int index = Math.min(position, pagerFragments.size() - 1);
            return pagerFragments.get(index);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int index = Math.min(position, getCount() - 1);
            return tabTitles.get(index);
        }

        /**
         * Never changed in this class, so item ids equal positions. A different offset would
         * change the tags, and the adapter would ask getItem for fresh fragments.
         */
        private long idOffset = 0;

        @Override
        public long getItemId(int position) {
            return idOffset + (long) position;
        }
    }

    /**
     * A fragment that throws is logged and skipped, so the remaining fragments still get the data.
     */
    public void setData(MindElementData2 mindElementData) {
        this.editData = mindElementData;
        for (BaseStyleFragment tool : toolPanels) {
            try {
                tool.setMindData(mindElementData);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        // A visible layout panel is refilled only if the data carries changeNodeLayout. Otherwise
        // hideSubPanels closes every sub-panel, so the later visibility checks in this method see
        // none of them visible.
        if (layoutPanel != null && layoutPanel.getVisibility() == View.VISIBLE) {
            if (mindElementData.changeNodeLayout) {
                layoutPanel.populate(this.editData.selectedElement, this.editData.parentElement);
            } else {
                this.hideSubPanels();
            }
        }
        if (fullShapePanel != null && fullShapePanel.getVisibility() == View.VISIBLE) {
            fullShapePanel.setData(mindElementData);
        }
        // Works the same way as the layout panel, using the changeNodeLineLayout flag.
        if (linePanel != null && linePanel.getVisibility() == View.VISIBLE) {
            if (mindElementData.changeNodeLineLayout) {
                linePanel.populate();
            } else {
                this.hideSubPanels();
            }
        }
        if (shapePanel != null && shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.setData(mindElementData);
        }
        if (fontPanel != null && fontPanel.getVisibility() == View.VISIBLE) {
            fontPanel.setData(mindElementData);
        }
    }
}
