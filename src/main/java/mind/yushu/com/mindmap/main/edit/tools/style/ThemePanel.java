/*
 * Builds a docked style panel: a pager of four style fragments kept in step with an external
 * SegmentTabLayout, above a drag handle strip with an arrow. The constructor stores data, bounds,
 * alignment, lock flag, tab layout and activity before calling initPanels, which builds the
 * containers, hands those values to every fragment, wires the pager and applies colors, so the
 * activity must be non-null at construction. A touch down inside the handle records a start point,
 * and an upward drag moves pager and handle together. Releasing more than 60dp up, or a quick tap
 * on the handle's center, closes the panel through the delegate. The dispatch methods, setData and
 * setDarkColor each fan one call out to every fragment in panels.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.guide.GuideStore;
import app.mindmap.style.IdGenerator2;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.widget.CustomScrollViewPager;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ThemePanel extends FrameLayout implements OnTabSelectListener {
    private EditMindmapActivity activity;
    public MindElementData2 data = new MindElementData2();

    public ThemePanelDelegate delegate;

    protected Rect bounds;
    protected FrameLayout pagerContainer;
    protected CardView cardView;
    protected ImageView arrowIcon;
    protected FrameLayout bottomContainer;


    /**
     * Gap below the handle strip; the handle's card is handleHeight minus this tall, e.g. 25dp
     * minus 10dp gives 15dp.
     */
    protected int margin = AppUiUtils.dpToPx(10f);

    public SegmentTabLayout tabLayout;
    protected CustomScrollViewPager viewPager;
    /**
     * Fragments in page order; an index here is both the pager position and the tab index, and
     * every fan-out method walks this list.
     */
    protected ArrayList<BaseStyleFragment> panels = new ArrayList<>();
    /**
     * The first page, kept separately so selecting position 0 can replay its hint animation.
     */
    private LayoutStyleFragment mainPanel;

    /** Height of the docked panel; the editor raises it to 280dp on tablets. */
    public static int panelHeight = AppUiUtils.dpToPx(200f);
    public static int panelWidth = AppUiUtils.dpToPx(320f);
    /**
     * Height of the handle strip; the pager is sized to the bounds height minus this.
     */
    public static int handleHeight = AppUiUtils.dpToPx(25f);

    /**
     * Set on a down inside the handle and null otherwise; drag move and end do nothing while it is
     * null.
     */
    protected CGPoint startPoint;
    /**
     * -1 means no center tap; with -1 the elapsed time checked in onDragEnd is never under 200ms.
     */
    protected long lastTapTime = -1;
    /**
     * 当前元素样式面板是否锁定？
     */
    protected boolean locked = false;

    public ThemePanel(@NonNull Context context, MindElementData2 data,
                      Rect bounds, int alignment, boolean locked,EditMindmapActivity activity,SegmentTabLayout tabLayout) {
        super(context);
        this.data = data;
        this.bounds = bounds;
        // The BOTTOM|RIGHT initializer of the alignment field has already run by now, so this
        // assignment replaces it before initPanels passes it on.
        this.alignment = alignment;
        this.locked = locked;
        this.tabLayout = tabLayout;
        this.activity = activity;
        // Must come last: initPanels hands data, bounds, alignment, locked and activity to every
        // fragment and uses the activity's fragment manager.
        initPanels();
    }

    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null || !(object instanceof View)) {
                return;
            }

            View child = (View) object;
            if (child.getParent() == container) {
                container.removeView(child);
            }
        }




        @Override
        public int getCount() {
            return panels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance each time, so the state given to it in initPanels
            // is what the pager shows.
            return panels.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Plain string concatenation: position 2 gives "122".
            return "12" + position;
        }
    }

    /**
     * No-op when already GONE; otherwise every fragment restores its icon panel before the view is
     * hidden.
     */
    private void hidePanel() {
        if (getVisibility() == GONE) {
            return;
        }

        for (BaseStyleFragment panel : panels) {
            panel.restoreIconPanel();
        }

        setVisibility(GONE);
    }

    /*全局管理面板展示，隐藏事件*/
    public void dispatchShow() {
        for (BaseStyleFragment panel : panels) {
            panel.onShow();
        }
    }

    public void dispatchHide() {
        for (BaseStyleFragment panel : panels) {
            panel.onHide();
        }
    }

    /**
     * Drops the delegate and activity and swaps in an empty data object; fragments keep the data
     * they were given. After this, close no longer fires the callback.
     */
    public void release() {
        delegate = null;
        activity = null;
        data = new MindElementData2();
    }

    /**
     * The callback runs first and fires on every call, while hiding is skipped if the panel is
     * already GONE.
     */
    public void close() {
        if (delegate != null) {
            delegate.closeThemePanelCallback();
        }
        hidePanel();
    }



    /**
     * Coordinates are view-local. Downward deltas clamp to 0, so only upward drags move anything;
     * e.g. start y=500, now y=430 gives -70 and both containers shift up 70px.
     */
    protected void onDragMove(MotionEvent ev) {
        CGPoint point = new CGPoint(ev.getX(), ev.getY());
        if (startPoint == null) {
            return;
        }

        if (locked) {
            return;
        }

        float translationY = point.y - startPoint.y;
        if (translationY > 0) {
            translationY = 0;
        }

        pagerContainer.setTranslationY(translationY);
        bottomContainer.setTranslationY(translationY);
    }


    private int alignment = Gravity.BOTTOM | Gravity.RIGHT;

    /**
     * Forwards onLayoutChanged to every fragment in page order.
     */
    public void dispatchResume() {
        for (BaseStyleFragment panel : panels) {
            panel.onLayoutChanged();
        }
    }

    /**
     * Reached on UP, CANCEL and POINTER_UP. Example at density 1: start y=500, end y=420 is 80 >
     * 60, so the panel closes with its translation left as is until show resets it; a smaller move
     * snaps back.
     */
    protected void onDragEnd(MotionEvent ev) {
        if (startPoint == null) {
            return;
        }

        CGPoint point = new CGPoint(ev.getX(), ev.getY());
        if (locked) {
            return;
        }

        if (startPoint.y - point.y > AppUiUtils.dpToPx(60f)) {
            close();
        } else {
            pagerContainer.setTranslationY(0);
            bottomContainer.setTranslationY(0);

            // Only a down in the handle's center strip sets lastTapTime, so this closes on a
            // center tap shorter than 200ms; any other down left it at -1.
            if (System.currentTimeMillis() - lastTapTime < 200) {
                close();
            }
        }
    }

    protected void initPanels() {
        // Containers come first: the fragment loop and the pager need pagerContainer, and
        // setDarkColor needs cardView and arrowIcon.
        initContainers();

        // Insertion order fixes page indices 0 to 3, with mainPanel at position 0.
        mainPanel = new LayoutStyleFragment();
        panels.add(mainPanel);
        panels.add(new StyleGridPanel());
        panels.add(new ThemePanelThird());
        panels.add(new ToolStyleFragment());

        for (BaseStyleFragment panel : panels) {
            panel.initialize(activity, data, bounds, alignment, locked);
        }

        viewPager = new CustomScrollViewPager(pagerContainer.getContext());
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs a unique
        // id before the adapter is set.
        viewPager.setId(IdGenerator2.shared.next());
        ThemePagerAdapter adapter = new ThemePagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Pager height is the bounds height less the handle strip, e.g. 200dp bounds give a 175dp
        // pager.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (bounds.height() - handleHeight));
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        pagerContainer.addView(viewPager, layoutParams);

        // With four pages, a limit of 4 keeps every page created while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Nothing else runs when the tab layout already shows this position; otherwise the
                // tab is synced, the menu hidden and, for page 0, the hint scheduled.
                if (tabLayout.getCurrentTab() == position) {
                    return;
                }

                tabLayout.setCurrentTab(position);
                broadcastHideMenu();
                if (position == 0 && mainPanel != null){
                    // Posts to the creating thread's looper, so the hint plays one second after
                    // page 0 is selected.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainPanel.playHintAnimation();
                        }
                    },1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Initial colors follow the editor's current mind-map background. Elevation is set last,
        // so a subclass can change it after calling super.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
        cardView.setCardElevation(AppUiUtils.dpToPx(5));
        cardView.setMaxCardElevation(AppUiUtils.dpToPx(5));
    }


    /*刷新所有面板样式*/
    public void dispatchRefresh() {
        // Each fragment reopens its default sub-panel.
        for (BaseStyleFragment panel : panels) {
            panel.openDefaultPanel();
        }
    }

    public void removePager() {
        // Guarded on the pager still being inside pagerContainer, so a second call does nothing.
        // Listeners are cleared before the views and fragment content are removed.
        if (viewPager != null && viewPager.getParent() == pagerContainer) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();

            for (BaseStyleFragment panel : panels) {
                panel.clearContent();
            }
            pagerContainer.removeView(viewPager);
        }

    }


    protected void initContainers() {
        // With clipChildren off, children translated upward can draw beyond this view's bounds.
        setClipChildren(false);
        setClickable(true);
        initHandle();

        pagerContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        // The handle was added before pagerContainer, so the pager, added later, draws above the
        // handle where they overlap.
        addView(pagerContainer, layoutParams);
    }

    protected void initHandle() {
        bottomContainer = new FrameLayout(getContext());
        bottomContainer.setBackgroundColor(ThemeColors.panelBackground);
        bottomContainer.setClipChildren(true);

        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, handleHeight);
        bottomParams.gravity = Gravity.BOTTOM;
        bottomParams.leftMargin = 0;
        // The strip sits margin above this view's bottom edge.
        bottomParams.bottomMargin = margin;
        addView(bottomContainer, bottomParams);

        cardView = new CardView(getContext());
        // The card fills the strip minus margin, 15dp tall with the defaults, and aligns to the
        // strip's bottom.
        LayoutParams cardViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, handleHeight - margin);
        cardViewParams.gravity = Gravity.BOTTOM;
        cardViewParams.leftMargin = 0;
        cardViewParams.bottomMargin = 0;
        bottomContainer.addView(cardView, cardViewParams);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.mipmap.up_icon);
        arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        LayoutParams arrowIconParams = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(8));
        arrowIconParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Puts the arrow 5dp above the card's bottom: 15dp minus 8dp minus 5dp leaves a 2dp top
        // margin.
        arrowIconParams.topMargin = cardViewParams.height - arrowIconParams.height - AppUiUtils.dpToPx(5);
        cardView.addView(arrowIcon, arrowIconParams);

        GuideStore.INSTANCE.getStep9().measureAsync(arrowIcon, 30);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the parent on every event not to intercept, so an enclosing scroller does not take
        // over gestures begun in the panel.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /*tab tab切换*/
    @Override
    public void onTabSelect(int position) {
        // Moving the pager also fires onPageSelected; the broadcast and the delayed hint for page
        // 0 are issued here as well.
        viewPager.setCurrentItem(position);
        broadcastHideMenu();
        if (position == 0 && mainPanel != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainPanel.playHintAnimation();
                }
            },1000);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index so multi-touch actions match; a second finger lifting
        // also ends the drag.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
                onDragEnd(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                onDragEnd(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                onDragEnd(ev);
                break;
            }
        }

        // Because the panel is clickable, super consumes the down, which keeps MOVE and UP events
        // coming here.
        return super.onTouchEvent(ev);
    }


    /**
     * Translations are reset because a close after a long drag leaves both containers offset.
     */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }

        setVisibility(VISIBLE);
        pagerContainer.setTranslationY(0);
        bottomContainer.setTranslationY(0);
    }


    public void setDarkColor(int color) {
        // The first four radii are zero and the last four 10dp.
        float[] borderRadius = new float[]{0, 0, 0, 0,
                AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10)};
        // The dark branch picks the dark icon tint; both branches keep a transparent fill.
        if (ThemeColors.isDarkColor(color)) {//深色背景
            viewPager.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0),
                    Color.TRANSPARENT, ThemeColors.borderWidth, ThemeColors.borderWidth));
            cardView.setBackground(AppUiUtils.createStrokedRoundRadii(borderRadius, Color.TRANSPARENT,
                    ThemeColors.borderWidth, ThemeColors.borderWidth));
            arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkIconColor)));
        } else {
            viewPager.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0),
                    Color.TRANSPARENT, ThemeColors.borderWidth, ThemeColors.borderColor));
            cardView.setBackground(AppUiUtils.createStrokedRoundRadii(borderRadius, Color.TRANSPARENT,
                    ThemeColors.borderWidth, ThemeColors.borderColor));
            arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        }

        // Each fragment gets the same color to restyle itself.
        for (BaseStyleFragment panel : panels) {
            panel.applyDarkMode(color);
        }
    }


    /**
     * Fragments receive this same object, in page order.
     */
    public void setData(MindElementData2 data) {
        this.data = data;

        for (BaseStyleFragment panel : panels) {
            panel.setMindData(data);
        }
    }



    protected void setStartDrag(MotionEvent ev) {
        Rect bounds = new Rect();
        bottomContainer.getHitRect(bounds);

        // Only a down strictly inside the handle's vertical span records a start point. Any other
        // down clears startPoint and the tap time.
        if (bounds.top < ev.getY() && (bounds.top + bounds.height()) > ev.getY()) {
            startPoint = new CGPoint(ev.getX(), ev.getY());

            int dp = AppUiUtils.dpToPx(30);
            // A 30dp-wide center strip: with a 320px-wide handle and 30px, x must lie strictly
            // between 145 and 175 to count as a tap.
            if (ev.getX() > (bounds.width() - dp) / 2 && ev.getX() < (bounds.width() / 2) + dp / 2) {
                lastTapTime = System.currentTimeMillis();
            } else {
                lastTapTime = -1;
            }
        } else {
            startPoint = null;
            lastTapTime = -1;
        }
        // Every down, inside the handle or not, hides the editor menu.
        broadcastHideMenu();

    }


    public void setViewPagerScrollable(boolean scrollable){
        // Needs initPanels to have created the pager.
        viewPager.setScroll(scrollable);
    }


    /**
     * 广播消息 隐藏菜单
     */
    protected void broadcastHideMenu () {
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }
}
