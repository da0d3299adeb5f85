/*
 * Hosts the editor for an encircle line as a two-tab pager: a border panel (EncircleLinePanel) and
 * a text panel (TextStylePanel). Both fragments are initialised with the same MindElementData2 and
 * call back into this view as their delegate. Shape and title-layout choices leave as app
 * broadcasts carrying the enum value, color requests go to lineEditDelegate, and the other
 * delegate methods do nothing. The shape and title-layout pickers are overlay views created on
 * first request, laid over the whole view and reused afterwards. setDarkColor and setData pass a
 * backdrop color or new data on to every panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleShapePanelDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleStyleViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleTitleLayoutPanelDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.LineEditViewDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextEditViewDelegate;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.editor.textstyle.EncircleLinePanel;
import app.editor.textstyle.TextStylePanel;
import app.mindmap.style.IdGenerator2;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * 编辑包围线条,TABVIEW
 */
public class EncircleLineEditView extends FrameLayout implements EncircleShapePanelDeletage, OnTabSelectListener,
        EncircleStyleViewDelegate, TextEditViewDelegate, EncircleTitleLayoutPanelDeletage {

    ViewPager viewPager;
    FrameLayout tabContainer;
    SlidingTabLayout tabLayout;

    private EncircleShapePanel shapePanel;
    private EncircleTitlePanel titlePanel;

    public LineEditViewDeletage lineEditDelegate;

    /**
     * Replaced by the constructor argument before setupViews reads it.
     */
    private MindElementData2 mindData = new MindElementData2();

    ArrayList<BaseStyleFragment> panels = new ArrayList<>();
    /**
     * The adapter reads its page count and titles from this, so it stays empty (zero pages) until
     * setupViews assigns tabTitles.
     */
    String[] pageTitles = {};

    /**
     * Title order must match the order in which panels are added: border first, then text.
     */
    String[] tabTitles = {AppUiUtils.getString(R.string.Mind_Style_Text_Border), AppUiUtils.getString(R.string.Mind_Style_Text)};
    private Rect bounds;

    public EncircleLineEditView(@NonNull Context context, MindElementData2 mindData, Rect bounds) {
        super(context);
        this.mindData = mindData;
        this.bounds = bounds;
        setupViews();
    }

    private void setupViews() {
        // Must run before the adapter is attached, since getCount reads pageTitles.length.
        this.pageTitles = tabTitles;

        FrameLayout.LayoutParams params;
        // The tab strip is 26dp tall; params.height is reused below to size the pages beneath it.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(26));
        params.topMargin = 0;
        tabContainer = new FrameLayout(getContext());
        addView(tabContainer, params);

        tabLayout = new SlidingTabLayout(getContext());
        tabLayout.setPadding(AppUiUtils.dpToPx(0), 0, AppUiUtils.dpToPx(0), 0);
        tabLayout.setTextsize(12f);
        tabLayout.setIndicatorWidth(24);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        tabLayout.setTabPadding(8);
        tabLayout.setIndicatorMargin(0, 0, 0,0);
        tabLayout.setTabSpaceEqual(true);
        // panels is still empty here, so this call only colors the tab layout; the panels are
        // themed by later calls.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);

        FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabParams.gravity = Gravity.CENTER;
        tabContainer.addView(tabLayout, tabParams);

        EncircleLinePanel encircleLinePanel = new EncircleLinePanel();
        panels.add(encircleLinePanel);
        TextStylePanel textStylePanel = new TextStylePanel();
        panels.add(textStylePanel);

        for (BaseStyleFragment fragment : this.panels) {
            // Each panel gets the area below the tab strip: the full width and the height minus
            // 26dp.
            fragment.initialize(getContext(), this.mindData, new Rect(0, 0, this.bounds.width(), this.bounds.height() - params.height), 0, false);

            // The border panel reports to this view as its delegate; the text panel gets this view
            // as both its text delegate and its encircle delegate.
            if (fragment instanceof EncircleLinePanel) {
                EncircleLinePanel stylePanel = (EncircleLinePanel) fragment;
                stylePanel.delegate = this;
            } else if (fragment instanceof TextStylePanel) {
                TextStylePanel stylePanel = (TextStylePanel) fragment;

                stylePanel.textEditDelegate = this;
                stylePanel.encircleDelegate = this;
            }
        }

        viewPager = new ViewPager(getContext());
        // FragmentPagerAdapter places its fragments by the pager's view id, so the pager is given
        // a freshly generated id.
        viewPager.setId(IdGenerator2.shared.next());

        Activity activity = MindMapApplication.getCurrentActivity();
        // Requires the current activity to be a non-null AppCompatActivity; otherwise the cast or
        // the call throws.
        TabPagerAdapter adapter = new TabPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(this.bounds.width(), this.bounds.height() - params.height);
        // Places the pager directly below the tab strip.
        pagerParams.topMargin = params.height;
        pagerParams.leftMargin = 0;
        this.addView(viewPager, pagerParams);

        // Runs after setAdapter so the tab strip can build one tab per page title.
        tabLayout.setViewPager(viewPager);
        // A limit of 4 is above the two pages, so neither fragment is torn down when off screen.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setOnTabSelectListener(this);
        viewPager.setCurrentItem(0);
    }

    protected void hideMenu() {
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }

    @Override
    public void onSelected(EncircleShapeType encircleShapeType) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE");
        // Sends the shape's enum value so the receiver can apply it to the selected element.
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE", encircleShapeType.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onCloseEncircleShapePanel() {

    }

    @Override
    public void onCloseEncircleTitlePanel() {

    }


    @Override
    public void onTabSelect(int position) {
        // A tab tap switches the page and then broadcasts a request to hide the menu.
        viewPager.setCurrentItem(position);
        hideMenu();
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void openColorPanel(ColorTargetType colorTarget) {
        // lineEditDelegate must be set before a panel asks for a color, or this call throws.
        lineEditDelegate.openColorPanel(colorTarget);
    }

    @Override
    public void openLineLayout() {
    }

    @Override
    public void openFontFamilyPanel() {

    }

    @Override
    public void openShapePanel(MindElementShapeType shape) {

    }

    @Override
    public void openFullShapePanel(MindElementFullType fullType) {

    }

    @Override
    public void openLayout(NodeLayoutType type) {

    }

    @Override
    public void openShapePanel(EncircleShapeType shape) {

        // Built only once; it covers the full bounds, tabs included, and since it is added after
        // the pager it draws on top of it.
        if (shapePanel == null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.bounds.width(), this.bounds.height());
            shapePanel = new EncircleShapePanel(getContext(), new Rect(0, 0, this.bounds.width(), this.bounds.height()));
            this.addView(shapePanel, params);
            shapePanel.delegate = this;
        }
        // Both a new panel and a reused one are shown through the same call.
        AppUiUtils.showView(shapePanel);
    }

    @Override
    public void openTitleLayoutPanel(EncircleTitleLayoutType type) {
        // Same lazy, full-size overlay pattern as the shape panel, but its listener field is named
        // callback.
        if (titlePanel == null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.bounds.width(), this.bounds.height());
            titlePanel = new EncircleTitlePanel(getContext(), new Rect(0, 0, this.bounds.width(), this.bounds.height()));
            this.addView(titlePanel, params);
            titlePanel.callback = this;
        }

        AppUiUtils.showView(titlePanel);
    }

    public void setDarkColor(int darkColor) {
        // 设置所有
        for (BaseStyleFragment p : this.panels) {
            // Reaches only the panels already added; see the call in setupViews.
            p.applyDarkMode(darkColor);
        }

        if (ThemeColors.isDarkColor(darkColor)) {
            tabLayout.setIndicatorColor(ThemeColors.lightText);
            tabLayout.setTextUnselectColor(ThemeColors.lightText);
            tabLayout.setTextSelectColor(ThemeColors.lightText);
            tabLayout.setBackgroundColor(ThemeColors.panelBackground);
        } else {
            tabLayout.setIndicatorColor(ThemeColors.borderColorDim);
            tabLayout.setTextUnselectColor(ThemeColors.borderColorDim);
            tabLayout.setTextSelectColor(ThemeColors.borderColorDim);
            tabLayout.setBackgroundColor(ThemeColors.panelBackground);
        }
    }

    /**
     * Only the pager fragments receive the new data; the overlay panels are not given it.
     */
    public void setData(MindElementData2 newData) {
        this.mindData = newData;
        for (BaseStyleFragment p : this.panels) {
            p.setMindData(newData);
        }
    }

    @Override
    public void onSelected(EncircleTitleLayoutType layout) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT");
        // Broadcasts the chosen title layout's value, in the same way as the shape choice.
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE", layout.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }


    /**
     * Returns the fragment instances held in panels instead of creating new ones, so panels and
     * pageTitles must have the same length (two).
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return panels.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
