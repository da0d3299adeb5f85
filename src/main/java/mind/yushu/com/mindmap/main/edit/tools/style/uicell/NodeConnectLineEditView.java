/*
 * Builds the style editor for a selected connection line: a tab strip above a ViewPager that holds
 * two style fragments, one for the line and one for its text. Both fragments get the element data
 * and a rect the size of the pager, and they call back into this view as their delegate. When the
 * line fragment asks for the line shape or an end-point shape, this view lays a full-size
 * sub-panel over everything and hides the tabs and pager. The sub-panel's close callback removes
 * it and shows them again. Color requests are passed on to the outer delegate.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.editor.textstyle.ConnectLineStylePanel;
import app.editor.textstyle.TextStylePanel2;
import app.mindmap.style.IdGenerator2;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ChangeNodeConnectLinePointShapeDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ChangeNodeConnectLineShapeDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.NodeConnectLineDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.NodeConnectLineEditViewDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextEditViewDelegate;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

public class NodeConnectLineEditView extends FrameLayout implements NodeConnectLineDelegate, TextEditViewDelegate, OnTabSelectListener , ChangeNodeConnectLineShapeDelegate ,ChangeNodeConnectLinePointShapeDelegate {

    /**
     * Receives the color-panel requests passed on by openColorPanel; that method does not
     * null-check it, so it must be assigned before the line panel can ask for a color.
     */
    public NodeConnectLineEditViewDeletage delegate;

    private final MindElementData2 elementData;

    /** Container for the tab strip. */
    FrameLayout tabContainer;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Area this view fills; the pager size and the fragments' rect are both this minus the 26dp
     * tab strip.
     */
    private final Rect bounds;
    private boolean topInset=false;
    ArrayList<BaseStyleFragment> fragments = new ArrayList<>();

    /**
     * Drives the adapter's page count and titles; its order must match the order fragments are
     * added, index by index.
     */
    String[] tabTitles = new String[]{};
    String[] defaultTabTitles = new String[]{
            AppUiUtils.getString(R.string.Mind_Style_Add_Relationship),
            AppUiUtils.getString(R.string.Mind_Style_Text)
    };

    public NodeConnectLineEditView(Context context, MindElementData2 elementData, Rect bounds, boolean topInset) {
        super(context);
        this.elementData = elementData;
        this.bounds = bounds;
        this.topInset=topInset;
        initViews();
    }

    private void initViews() {

        // Index 0 pairs with the line panel and index 1 with the text panel, matching the add
        // order below.
        tabTitles = this.defaultTabTitles;


        FrameLayout.LayoutParams tabContainerLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(26)
        );
        // Both branches give zero, so the tab strip sits at the very top whether or not topInset
        // is set.
        tabContainerLP.topMargin = topInset ? 0 : 0;
        tabContainer = new FrameLayout(getContext());
        addView(tabContainer, tabContainerLP);

        // Tab page, dividers, interval, indicator color parameters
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
        // Runs before any fragment is added, so the loop over fragments inside it does nothing yet
        // and only the tab-strip colors are applied here.
        setDarkColor(EditMindmapActivity.darkColor);
        FrameLayout.LayoutParams tabLayoutLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        tabLayoutLp.gravity = Gravity.CENTER;
        tabContainer.addView(tabLayout, tabLayoutLp);

        /**
         *
         * Tab panels; add a new panel.
         * */
        ConnectLineStylePanel connectLineStylePanel =  new ConnectLineStylePanel();
        TextStylePanel2 textStylePanel =new TextStylePanel2();
        fragments.add(connectLineStylePanel);
        fragments.add(textStylePanel);


        // Each fragment gets a rect the size of the pager; e.g. bounds of 360x300 px with a 52 px
        // strip give the rect 0,0,360,248.
        for (BaseStyleFragment styleFragment:fragments){
           // 按区域 留顶部 给Tab 菜单
            styleFragment.initialize(getContext(),elementData,new Rect(0,0,bounds.width(),bounds.height()-tabContainerLP.height ),0,false);
            // Only the line panel reports to this view through delegate, so every open*ShapePanel
            // and openColorPanel call comes from it; the text panel reports through
            // textEditDelegate.
            if(styleFragment instanceof ConnectLineStylePanel) {
                ((ConnectLineStylePanel)styleFragment).delegate=this;
            }
            else if(styleFragment instanceof TextStylePanel2){
                styleFragment.textEditDelegate=this;
            }
        }

        // Paging container. Generate a new id for the ViewPager.
        viewPager = new ViewPager(getContext());
        // The pager needs its own view id so that its adapter can attach fragments to it; a fresh
        // id keeps two such views from sharing one.
        viewPager.setId(IdGenerator2.shared.next());

        // The current activity must be an AppCompatActivity, or the cast below throws
        // ClassCastException.
        final Activity activity = MindMapApplication.getCurrentActivity();
        viewPager.setAdapter(new TabPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager()));

        FrameLayout.LayoutParams pagerLP = new FrameLayout.LayoutParams(
                bounds.width(),
                bounds.height()-tabContainerLP.height
        );
        // Placing the pager just below the tab strip makes the two together fill the given bounds.
        pagerLP.topMargin = tabContainerLP.height;
        pagerLP.leftMargin = 0;
        addView(viewPager, pagerLP);

        tabLayout.setViewPager(viewPager);
        // A limit of 4 is more than the two pages, so once both fragments are created they stay
        // alive across tab switches.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setOnTabSelectListener(this);
        viewPager.setCurrentItem(0);
    }


    /**
     * Asks the editor to hide its menu.
     * */
    protected void hideMenu() {
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }

    /**
     * Each sub-panel kind has one reference; opening a new one replaces it after the old one has
     * been removed.
     */
    NodeConnentLineShape lineShapePanel ;
    NodeConnentLinePointShape startPointPanel;
    NodeConnentLinePointShape endPointPanel;

    public void removeEndPointPanel()
    {
        // The null and parent checks make this a no-op if the panel was never opened or is already
        // detached; clearing the delegate stops a removed panel from calling back.
        if(endPointPanel!=null && endPointPanel.getParent()!=null) {

            removeView(endPointPanel);
            endPointPanel.delegate=null;
        }
    }


    public void removeLineShapePanel()
    {
        if(lineShapePanel!=null && lineShapePanel.getParent()!=null) {

            removeView(lineShapePanel);
            lineShapePanel.delegate=null;
        }
    }

    public void removeStartPointPanel()
    {
        if(startPointPanel!=null && startPointPanel.getParent()!=null) {

            removeView(startPointPanel);
            startPointPanel.delegate=null;
        }
    }

    @Override
    public void onCloseChangeNodeConnectLinePointShape() {
        // Removes both end-point panels because the callback does not say which one closed.
        removeStartPointPanel();
        removeEndPointPanel();
        AppUiUtils.showView(tabContainer);
        AppUiUtils.showView(viewPager);
    }

    @Override
    public void onCloseChangeNodeConnectLineShape() {
        removeLineShapePanel();
        AppUiUtils.showView(tabContainer);
        AppUiUtils.showView(viewPager);
    }

    @Override
    public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
        // Every tab change also broadcasts the request to hide the editor menu.
        hideMenu();
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void openLayout(NodeLayoutType type) {

    }

    @Override
    public void openLineLayout() {

    }

    @Override
    public void openShapePanel(MindElementShapeType type) {

    }

    @Override
    public void openColorPanel(ColorTargetType colorTargetType) {
        // Throws NullPointerException if delegate has not been set.
        delegate.openColorPanel(colorTargetType);
    }

    @Override
    public void openFullShapePanel(MindElementFullType type) {
    }

    @Override
    public void openShapePanel(ConnectLineType type) {
            // Drops any earlier line-shape panel first so repeated opens never stack; the type
            // argument is not used.
            removeLineShapePanel();
            FrameLayout.LayoutParams shapeLP = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            shapeLP.topMargin = 0;
            lineShapePanel = new NodeConnentLineShape(getContext(), shapeLP.topMargin, topInset);
            addView(lineShapePanel, shapeLP);
            lineShapePanel.delegate = this;
            AppUiUtils.hideView(tabContainer);
            AppUiUtils.hideView(viewPager);
    }

    @Override
    public void openStartShapePanel() {
        // Only a line-shape panel is removed here, not an earlier start or end panel; the new
        // panel gets the full bounds so its grid spans this view's width.
        removeLineShapePanel();
        FrameLayout.LayoutParams shapeLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        shapeLP.topMargin = 0;
        // true makes it the start-point picker, which selects the start shape table and the start
        // broadcast action.
        startPointPanel = new NodeConnentLinePointShape(getContext(), bounds, 0,true);
        addView(startPointPanel, shapeLP);
        startPointPanel.delegate = this;
        AppUiUtils.hideView(tabContainer);
        AppUiUtils.hideView(viewPager);
    }

    @Override
    public void openEndShapePanel() {
        removeLineShapePanel();
        FrameLayout.LayoutParams shapeLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        shapeLP.topMargin = 0;
        endPointPanel = new NodeConnentLinePointShape(getContext(), bounds, 0,false);
        addView(endPointPanel, shapeLP);
        endPointPanel.delegate = this;
        AppUiUtils.hideView(tabContainer);
        AppUiUtils.hideView(viewPager);
    }

    @Override
    public void openFontFamilyPanel() {

    }

    /**
     * Dark and light color changes.
     * */
    public void setDarkColor(int nodeColor) {
        // Passes the node color to each fragment, then picks the tab colors: primary on dark,
        // secondary on light, with the surface color as background in both cases.
        for(BaseStyleFragment styleFragment:fragments) {
            styleFragment.applyDarkMode(nodeColor);
        }

        if (ThemeColors.isDarkColor(nodeColor)) {
            tabLayout.setIndicatorColor(ThemeColors.primaryColor);
            tabLayout.setTextUnselectColor(ThemeColors.primaryColor);
            tabLayout.setTextSelectColor(ThemeColors.primaryColor);
            tabLayout.setBackgroundColor(ThemeColors.surfaceColor);
        } else {
            tabLayout.setIndicatorColor(ThemeColors.secondaryColor);
            tabLayout.setTextUnselectColor(ThemeColors.secondaryColor);
            tabLayout.setTextSelectColor(ThemeColors.secondaryColor);
            tabLayout.setBackgroundColor(ThemeColors.surfaceColor);
        }

    }

    /**
     *
     * Set the selected MindElement data.
     * */
    public void setData(MindElementData2 elementData) {
        // Ignores data unless the selected element is a connection line, so the panels never
        // receive another element type.
        if(elementData.selectedElement.isEmpty() || elementData.selectedElement.type != MindElementType.NODE_CONNECT_LINE) {
            return;
        }
        for(BaseStyleFragment styleFragment:fragments) {
            styleFragment.setMindData(elementData);
        }
    }

    /**
     *
     * Page stack
     * */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from tabTitles, so tabTitles and fragments must be the same length
            // or getItem goes out of range.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same pre-built instance each time rather than creating a new fragment.
            return fragments.get(position);
        }
    }

}
