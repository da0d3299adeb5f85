/*
 * Shows a full-width popup for managing a user's "my class" tags. The top area is a flow of
 * selected tags with an edit toggle; below it a tab strip and pager give one page per server
 * class, each listing that class's tags that are not yet selected. setData loads both lists, marks
 * server tags whose ids match the selection and rebuilds both areas. Adding a tag on a page or
 * deleting one from the top flow first asks OnActionListener for approval. It then updates
 * selectedTags, copies the selected flag onto every same-id tag in any class, and refreshes the
 * affected page views and the top flow. hasChanges compares the selection with ids captured at the
 * last setData, and tapping the shaded area below the content dismisses the popup.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.mindmap.main.MyFlowLayout;
import mind.yushu.com.mindmap.main.widget.CustomViewPager;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CrispsClassPopWindow extends PopupWindow {
    private Context context;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MyFlowLayout tagFlowLayout;
    private PagerAdapter pagerAdapter;
    /**
     * The current selection in display order; it drives the top flow. getSelectedTags returns this
     * same list, so callers see later changes to it.
     */
    private List<CrispsListTagData> selectedTags = new ArrayList<>();
    /**
     * Snapshot of the selection keyed by tag id, taken in setData and used only by hasChanges.
     */
    private Map<String, CrispsListTagData> initialTags = new HashMap<>();
    private OnActionListener actionListener;
    /**
     * Edit mode, passed to each MyTagView whenever refreshTagFlow rebuilds the top flow.
     */
    private boolean editing = false;
    /**
     * Server classes. Index i here must match page i in classPages, because the adapter reads page
     * titles from this list.
     */
    private List<CrispsListData> classes = new ArrayList<>();
    /**
     * Cleared and refilled in place by refreshPages. The adapter keeps this same list reference,
     * so notifyDataSetChanged sees the new pages.
     */
    private List<ClassPage> classPages = new ArrayList<>();

    /**
     * All views are built immediately with empty lists; the popup shows the empty hint and no
     * pages until setData is called.
     */
    public CrispsClassPopWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        FrameLayout root = new FrameLayout(context);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mainLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ScrollView scrollView = new ScrollView(context);
        int bg = ThemeColors.pageBackground;
        scrollView.setBackgroundColor(bg);
        // The scroll area has a fixed height of 300dp; the weighted mask added at the end fills
        // whatever height remains below it.
        mainLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(300)));

        LinearLayout scrollLayout = new LinearLayout(context);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = AppUiUtils.dpToPx(15);
        scrollLayout.setLayoutParams(lp);
        scrollView.addView(scrollLayout);

        FrameLayout myLayout = new FrameLayout(context);
        scrollLayout.addView(myLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40)));

        {
            TextView text = new TextView(context);
            text.setText(AppUiUtils.getString(R.string.crisps_my_class));
            text.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            int textColor = ThemeColors.textPrimaryColor;
            text.setTextColor(textColor);

            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            llp.leftMargin = AppUiUtils.dpToPx(15);
            myLayout.addView(text, llp);
        }

        TextView editBtn = new TextView(context);
        int textColor = ThemeColors.accentColor;
        editBtn.setGravity(Gravity.CENTER);
        editBtn.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(1), textColor, bg));
        editBtn.setText(AppUiUtils.getString(R.string.Global_Edit));
        editBtn.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        editBtn.setTextColor(textColor);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(43), AppUiUtils.dpToPx(24));
        llp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        llp.rightMargin = AppUiUtils.dpToPx(15);
        myLayout.addView(editBtn, llp);

        // tag list
        tagFlowLayout = new MyFlowLayout(context);
        LinearLayout.LayoutParams tagLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutLp.leftMargin = AppUiUtils.dpToPx(15);
        tagLayoutLp.rightMargin = AppUiUtils.dpToPx(15);
        scrollLayout.addView(tagFlowLayout, tagLayoutLp);
        // At construction selectedTags is still empty, so this first call shows only the "add my
        // class" hint.
        refreshTagFlow();

        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutLp.topMargin = AppUiUtils.dpToPx(20);
            linearLayoutLp.bottomMargin = AppUiUtils.dpToPx(15);
            scrollLayout.addView(linearLayout, linearLayoutLp);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams nLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nLlp.leftMargin = AppUiUtils.dpToPx(15);
            linearLayout.addView(layout, nLlp);

            TextView text = new TextView(context);
            text.setText(AppUiUtils.getString(R.string.crisps_server_class));
            text.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            text.setTextColor(ThemeColors.textPrimaryColor);

            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp2.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(text, llp2);

            TextView tipText = new TextView(context);
            tipText.setText(R.string.click_to_add_tag_reminder);
            tipText.setTextColor(AppUiUtils.getColor(R.color.black45));
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            int marginLeft = AppUiUtils.dpToPx(10);
            LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipLp.gravity = Gravity.CENTER_VERTICAL;
            tipLp.leftMargin = marginLeft;
            layout.addView(tipText, tipLp);

            tabLayout = new SlidingTabLayout(context);
            tabLayout.setPadding(AppUiUtils.dpToPx(0), 0, AppUiUtils.dpToPx(0), 0);
            tabLayout.setTextsize(14);
            float indicatorWidth = 24f;
            tabLayout.setIndicatorWidth(indicatorWidth);
            float indicatorHeight = 2f;
            tabLayout.setIndicatorHeight(indicatorHeight);
            float indicatorCornerRadius = 1f;
            tabLayout.setIndicatorCornerRadius(indicatorCornerRadius);
            tabLayout.setIndicatorGravity(Gravity.BOTTOM);
            float tabWidth = 8f;
            tabLayout.setTabPadding(tabWidth);
            float divideLineWidth = 0f;
            tabLayout.setIndicatorMargin(divideLineWidth, 0, divideLineWidth, 0);
            tabLayout.setIndicatorColor(ThemeColors.indicatorColor);
            tabLayout.setTextUnselectColor(ThemeColors.unselectTextColor);
            tabLayout.setTextSelectColor(ThemeColors.selectTextColor);
            tabLayout.setBackgroundColor(bg);

            LinearLayout.LayoutParams tabLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(30));
            tabLayoutLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            tabLayoutLp.topMargin = AppUiUtils.dpToPx(15);
            tabLayoutLp.leftMargin = AppUiUtils.dpToPx(15);
            tabLayoutLp.rightMargin = AppUiUtils.dpToPx(15);
            linearLayout.addView(tabLayout, tabLayoutLp);

            // The pager and tab strip must exist before refreshPages runs further down, because
            // that method binds the adapter to them.
            viewPager = new CustomViewPager(context);
            LinearLayout.LayoutParams viewPagerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewPagerLp.topMargin = AppUiUtils.dpToPx(12);
            viewPagerLp.rightMargin = AppUiUtils.dpToPx(15);
            viewPagerLp.leftMargin = AppUiUtils.dpToPx(15);
            linearLayout.addView(viewPager, viewPagerLp);
        }

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling edit mode swaps the button label, rebuilds the top tags so they show or
                // hide their delete control, and reports the new mode.
                editing = !editing;
                editBtn.setText(AppUiUtils.getString(editing ? R.string.Global_Complete : R.string.Global_Edit));
                refreshTagFlow();
                if (actionListener != null) {
                    actionListener.onEditAction(editing);
                }
            }
        });
        //分页器
        refreshPages();
        //遮罩层
        View view = new View(context);
        {
            // A height of 0 with weight 1 makes the mask take all remaining height of mainLayout
            // below the 300dp scroll area.
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            flp.weight = 1;
            view.setBackgroundResource(R.color.crisps_class_pop_window_bg_color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mainLayout.addView(view, flp);
        }

        setContentView(root);
        setElevation(AppUiUtils.dpToPx(3));
        int windowBackgroundColor = ThemeColors.popupBackground;
        setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(0, 0, 0, windowBackgroundColor));
        setWidth(AppUiUtils.getScreenWidth());
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup height follows its content.
        setHeight(-2);
        setOutsideTouchable(true);
    }

    /**
     * Scans every tag of every class and sets the flag on each whose id equals tagData's id
     * (TextUtils.equals also treats two null ids as equal). tagData's own flag is set only if at
     * least one match is found. For example, id "a" present in classes X and Y marks both copies;
     * an id found in no class leaves tagData unchanged.
     */
    private void syncSelection(CrispsListTagData tagData, boolean selected) {
        for (CrispsListData crispsListData : classes) {
            if (crispsListData.getTags() == null) {
                continue;
            }
            for (CrispsListTagData item : crispsListData.getTags()) {
                if (TextUtils.equals(tagData.getId(), item.getId())) {
                    item.setSelected(selected);
                    tagData.setSelected(selected);
                }
            }
        }
    }

    /**
     * Called by setData so that server tags matching the user's existing classes start out
     * selected and are left off the pages.
     */
    private void selectAllTags() {
        for (CrispsListTagData tagData : selectedTags) {
            syncSelection(tagData, true);
        }
    }

    /**
     * Rebuilds the top flow from scratch. An empty selection shows a single 40dp hint row;
     * otherwise there is one MyTagView per selected tag, built with the current editing flag.
     */
    private void refreshTagFlow() {
        tagFlowLayout.removeAllViewsInLayout();

        if (selectedTags.isEmpty()) {
            TextView tipsText = new TextView(context);
            LinearLayout.LayoutParams nLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , AppUiUtils.dpToPx(40));
            tipsText.setText(R.string.add_my_class_reminder);
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            int tipColor = AppUiUtils.getColor(R.color.font_color_other);
            tipsText.setTextColor(tipColor);
            tipsText.setGravity(Gravity.CENTER);
            tagFlowLayout.addView(tipsText, nLayoutLp);
        } else {
            for (CrispsListTagData item : selectedTags) {
                MyTagView tagView = new MyTagView(context, item, editing, true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
                layoutParams.rightMargin = AppUiUtils.dpToPx(5);
                tagView.setDelButtonClickListener(new MyTagView.onDelActionListener() {
                    @Override
                    public void onDel(View v, CrispsListTagData tagData) {
                        // A delete is applied only when a listener exists and returns true; with
                        // no listener, pressing delete changes nothing.
                        if (actionListener != null && actionListener.onDelAction(v, tagData)) {
                            removeTag(tagData);
                            updateTagViews(v, tagData);
                        }
                    }
                });
                tagFlowLayout.addView(tagView, layoutParams);
            }
        }
    }

    /**
     * Makes a new ClassPage, and so a new flow layout, for every class each time. The first call
     * creates the adapter and binds the tab strip; later calls only notify both, and
     * getItemPosition then reports the old page views as gone.
     */
    private void refreshPages() {
        classPages.clear();
        for (CrispsListData data : classes) {
            classPages.add(new ClassPage(data));
        }

        if (pagerAdapter == null) {
            pagerAdapter = new ClassPagerAdapter(classPages);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Does not check for duplicates, so adding the same tag twice lists it twice in the top flow.
     */
    public void addTag(CrispsListTagData tagData) {
        selectedTags.add(tagData);
        syncSelection(tagData, true);
    }

    /**
     * List.remove drops only the first element that equals tagData by its equals method; the
     * selected flag is cleared on every same-id tag across classes.
     */
    public void removeTag(CrispsListTagData tagData) {
        selectedTags.remove(tagData);
        syncSelection(tagData, false);
    }

    public List<CrispsListTagData> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Returns true if the sizes differ or any selected id is missing from the snapshot. For
     * example, snapshot {a, b} with selection [a, c] has equal sizes but c is missing, so the
     * result is true. Reordering alone gives false.
     */
    public boolean hasChanges() {
        if (initialTags.size() != selectedTags.size()) {
            return true;
        }
        for (CrispsListTagData tagData : selectedTags) {
            if (!initialTags.containsKey(tagData.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sender is the tag view just acted on. A server tag's parent is a page flow layout, so
     * that page is rebuilt first. A top-flow tag's parent is tagFlowLayout, which matches no page,
     * so only the scan below applies.
     */
    public void updateTagViews(View sender, CrispsListTagData tagData) {
        if (viewPager == null || tagFlowLayout == null) {
            return;
        }

        ViewParent parent = sender.getParent();
        if (parent instanceof MyFlowLayout) {
            for (ClassPage classPage : classPages) {
                if (classPage.getTagLayout() == parent) {
                    classPage.refreshTags();
                    break;
                }
            }
        }

        // every page containing the tag is refreshed
        pages:
        for (ClassPage classPage : classPages) {
            // Classes with a null tag list cannot contain the tag and are skipped.
            if (classPage.classData.getTags() == null) {
                continue;
            }
            for (CrispsListTagData item : classPage.classData.getTags()) {
                if (TextUtils.equals(item.getId(), tagData.getId())) {
                    classPage.refreshTags();
                    // One match is enough to rebuild a page, so the rest of that class's tags are
                    // not scanned.
                    continue pages;
                }
            }
        }

        // refreshTags keeps each page's layout instance, so getItemPosition still finds those
        // pages and the pager keeps them. The top flow is rebuilt last so it shows the updated
        // selection.
        pagerAdapter.notifyDataSetChanged();
        refreshTagFlow();
    }

    /**
     * Null arguments count as empty lists. selectedTags takes the same objects as myClasses, while
     * initialTags is keyed by id, so duplicate ids collapse. For example, myClasses [a, a] gives a
     * snapshot of size 1 and a selection of size 2, so hasChanges is true at once.
     */
    public void setData(List<CrispsListTagData> myClasses, List<CrispsListData> serverClassList) {
        selectedTags.clear();
        classes.clear();
        initialTags.clear();

        if (myClasses != null) {
            for (CrispsListTagData item : myClasses) {
                initialTags.put(item.getId(), item);
            }
            selectedTags.addAll(myClasses);
        }

        if (serverClassList != null) {
            classes.addAll(serverClassList);
        }

        // selectAllTags must run before refreshPages, because each ClassPage leaves out tags that
        // are already flagged selected.
        selectAllTags();
        refreshTagFlow();
        refreshPages();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Uses ClassPage layouts as both page views and key objects. Page titles come from the outer
     * classes list by the same index.
     */
    public class ClassPagerAdapter extends PagerAdapter {
        private List<ClassPage> pages;

        public ClassPagerAdapter(List<ClassPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Compares by reference. A layout still held by a page keeps its index; a layout
            // replaced by refreshPages gets POSITION_NONE, so the pager destroys it and creates
            // the new one.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getTagLayout() == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer classes list rather than pages, so it relies on both lists having
            // the same order and length.
            return classes.get(position).getName();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ClassPage classPage = pages.get(position);
            // The page's flow layout is added and returned as the key, which is why
            // isViewFromObject is a plain reference check.
            container.addView(classPage.getTagLayout());
            return classPage.getTagLayout();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Returning true from onAddAction or onDelAction lets the popup apply the change to its own
     * state; returning false leaves everything as it was. onEditAction only reports the new edit
     * mode.
     */
    public interface OnActionListener {
        boolean onAddAction(View sender, CrispsListTagData tagData);

        boolean onDelAction(View sender, CrispsListTagData tagData);

        void onEditAction(boolean editing);
    }

    /**
     * One page per server class. It owns a flow layout that lists only that class's tags that are
     * not selected.
     */
    public class ClassPage {
        private CrispsListData classData;
        private MyFlowLayout tagLayout;

        public ClassPage(CrispsListData classData) {
            this.classData = classData;
            tagLayout = buildTagLayout(classData);
        }

        private void addTagView(MyFlowLayout flowLayout, CrispsListTagData tagData) {
            ServerTagView tagView = new ServerTagView(context, tagData);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(32));
            layoutParams.rightMargin = AppUiUtils.dpToPx(11f);
            layoutParams.bottomMargin = AppUiUtils.dpToPx(15f);
            // Each view is tagged with its tag's id.
            tagView.setTag(tagData.getId());
            tagView.setOnAddActionListener(new ServerTagView.OnAddActionListener() {
                @Override
                public void onAdd(View v, CrispsListTagData tagData) {
                    // After approval, addTag flags the tag selected, so the refresh in
                    // updateTagViews drops this view from every page that holds the same id.
                    if (actionListener != null && actionListener.onAddAction(v, tagData)) {
                        addTag(tagData);
                        updateTagViews(v, tagData);
                    }
                }
            });
            flowLayout.addView(tagView, layoutParams);
        }

        /**
         * A null or empty tag list gives an empty layout; otherwise only unselected tags get
         * views, in list order.
         */
        private MyFlowLayout buildTagLayout(CrispsListData classData) {
            MyFlowLayout tagLayout = new MyFlowLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AppUiUtils.dpToPx(15);
            layoutParams.rightMargin = AppUiUtils.dpToPx(15);

            if (classData.getTags() != null && !classData.getTags().isEmpty()) {
                for (CrispsListTagData tagData : classData.getTags()) {
                    if (!tagData.isSelected()) {
                        addTagView(tagLayout, tagData);
                    }
                }
            }
            return tagLayout;
        }

        public MyFlowLayout getTagLayout() {
            return tagLayout;
        }

        /**
         * Rebuilds the existing layout rather than replacing it, so the adapter keeps this page's
         * position; tags selected since the last build disappear.
         */
        public void refreshTags() {
            tagLayout.removeAllViewsInLayout();
            for (CrispsListTagData item : classData.getTags()) {
                if (!item.isSelected()) {
                    addTagView(tagLayout, item);
                }
            }
        }
    }
}
