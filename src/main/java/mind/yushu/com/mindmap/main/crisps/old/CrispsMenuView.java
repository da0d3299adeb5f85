/*
 * Builds a horizontal tab strip for a ViewPager, one tab per adapter page, and keeps the highlight
 * in step with the selected page. Each tab except the one at position 1 has a more button that
 * queues a CrispsTabLoadTask to fetch tag data; its CrispsTabLoadCallback then opens a
 * CrispsClassPopWindow anchored on that button. The moreMenuOpen and popupDismissed flags, shared
 * by all tabs, decide whether a click opens the menu or only resets its state. When the popup
 * closes with changes, the selected tags are uploaded and the selected feed is scrolled to the top
 * and refreshed.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedFragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadModifyDropDownTagsPacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.util.LoginNavigator;

public class CrispsMenuView extends LinearLayout{
    private ViewPager viewPager;
    private List<CrispsTab> tabs;
    /**
     * Feeds in page order; loadTags reads this list by tab index, so it must line up one to one
     * with the adapter's pages.
     */
    private List<CrispsFeedFragment> kinds;
    /**
     * True from the click that starts a tag load; cleared by the callback on a failed or stale
     * load, or by a second click while no dismissed popup is pending.
     */
    private boolean moreMenuOpen = false;
    /**
     * Set true shortly after a popup closes and false when one opens, so the next more click
     * reopens even though moreMenuOpen is still true.
     */
    private boolean popupDismissed = false;
    /**
     * Feed of the tab whose menu was last opened; the load callback checks it is still showing,
     * and a successful upload refreshes it.
     */
    private CrispsFeedFragment selectedKind;
    /**
     * Tag limit taken from the last successful tag load, read by onAddAction when the user adds a
     * tag in the popup.
     */
    public int maxSelection;

    public CrispsMenuView(Context context) {
        super(context);
    }

    /**
     * Set to this view by rebuildTabs, so it is null until setup has run; the popup's add listener
     * reads maxSelection through it.
     */
    public CrispsMenuView self;

    private void rebuildTabs(){
        self = this;
        // Clears tabs from any earlier build; the addView calls below request the new layout.
        removeAllViewsInLayout();
        if(tabs == null) tabs = new ArrayList<>();
        else tabs.clear();

        // One tab per adapter page, titled by getPageTitle, and only index 0 starts highlighted:
        // with three pages, tabs 0, 1, 2 start as true, false, false.
        for(int i=0; i<viewPager.getAdapter().getCount(); i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            CrispsTab tab = new CrispsTab(getContext(), viewPager.getAdapter().getPageTitle(i).toString(), i, i==0);
            params.rightMargin = AppUiUtils.dpToPx(20);
            addView(tab, params);
            tabs.add(tab);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Exactly the tab whose index equals the new page is highlighted; all others go
                // back to the idle colours.
                for(int i=0; i<tabs.size(); i++){
                    tabs.get(i).setHighlighted(tabs.get(i).index == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
    /**
     * Must be called before any tab is used, since rebuildTabs and every click handler read the
     * pager and feed list stored here.
     */
    public void setup(ViewPager viewPager, List<CrispsFeedFragment> kinds){
        this.viewPager = viewPager;
        this.kinds = kinds;
        rebuildTabs();
    }

    CrispsFeedFragment getSelectedKind(){
        return selectedKind;
    }

    /**
     * Lets CrispsTabLoadCallback clear the open state when a load fails or its feed is no longer
     * showing.
     */
    void setMoreMenuOpen(boolean moreMenuOpen){
        this.moreMenuOpen = moreMenuOpen;
    }

    /**
     * A title with an underline indicator beside an optional more button; a click on the title or
     * on the tab itself moves the pager to this tab's index.
     */
    class CrispsTab extends FrameLayout{
        final CrispsMenuView menuView = CrispsMenuView.this;
        private TextView titleView;
        private MindButton moreButton;
        private View indicator;
        private String title;
        public int index;
        private boolean selected;

        public CrispsTab(@NonNull Context context, String title, int index, boolean selected) {
            super(context);
            this.title = title;
            this.index = index;
            this.selected = selected;
            // buildLayout runs first because openMoreOnFirstRun's posted click needs moreButton to
            // exist.
            buildLayout();
            openMoreOnFirstRun(index);
        }

        // On the first launch the tag menu of the first tab opens by itself
        private void openMoreOnFirstRun(int index){
            // post defers the click until after construction, once the tab sits in the view
            // hierarchy; the first-run flag is cleared in showClassPopup, so this repeats on each
            // build until a popup has been shown.
            if(index == 0 && StorageManager.get().isFirstOpenStorm())post(new Runnable() {
                @Override
                public void run() {
                    moreButton.performClick();
                }
            });
        }

        private void buildLayout(){
            LinearLayout layout = new LinearLayout(getContext());
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout titleLayout = new LinearLayout(getContext());
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            titleLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.addView(titleLayout);
            addView(layout, params);

            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(15));
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.gravity = Gravity.CENTER;
            titleLayout.addView(titleView, params3);

            indicator = new View(getContext());
            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(2));
            params4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params4.topMargin = AppUiUtils.dpToPx(5);
            params4.bottomMargin = AppUiUtils.dpToPx(5);
            titleLayout.addView(indicator, params4);

            moreButton = new MindButton(getContext());
            moreButton.setImageResource(R.mipmap.crisps_more_icon);
            moreButton.setPadding(AppUiUtils.dpToPx(8));
            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(22), LayoutParams.MATCH_PARENT);
            buttonParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            moreButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
            moreButton.applyBackground(buttonParam.width/2, 0, ThemeColors.buttonNormalBackground, ThemeColors.buttonPressedBackground);
            layout.addView(moreButton, buttonParam);

            // The page at position 1 gets no tag menu, so its button is removed from the layout
            // entirely.
            if(index == 1) moreButton.setVisibility(GONE);
            setHighlighted(selected);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });

            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First click: both flags are false, so the menu opens. After a popup closes,
                    // popupDismissed is true and moreMenuOpen is still true, so the next click
                    // opens again instead of falling into the else branch.
                    if(!moreMenuOpen || popupDismissed){
                        moreMenuOpen = true;
                        moreButton.setImageResource(R.mipmap.crisps_less_icon);
                        loadTags(v, index);
                    }else{
                        moreMenuOpen = false;
                        moreButton.setImageResource(R.mipmap.crisps_more_icon);
                    }
                }
            });
        }

        private void loadTags(View anchor, int index){
            // Recorded before the request is queued so the callback can check this feed is still
            // showing when the response arrives.
            selectedKind = kinds.get(index);
            IOController.get().queueExecutTask(new CrispsTabLoadTask(this, anchor, index));
        }

        private void showClassPopup(View anchor, int index, List<CrispsListTagData> tagData, List<CrispsListData> hotTags){
            // Moves to this tab's page so the popup and the later refresh apply to the visible
            // feed.
            viewPager.setCurrentItem(index);
            popupDismissed = false;
            CrispsClassPopWindow popWindow = new CrispsClassPopWindow(getContext());
            popWindow.setOnActionListener(new CrispsClassPopWindow.OnActionListener() {
                @Override
                public void onEditAction(boolean hasChanges) {

                }

                @Override
                public boolean onAddAction(View v, CrispsListTagData data) {
                    // Checked before login: with maxSelection 3 and three tags already selected, 3
                    // <= 3 holds, so the toast shows and the add is refused.
                    if(self.maxSelection <= popWindow.getSelectedTags().size()){
                        // The %b placeholder in the resource string is replaced by the limit as
                        // text.
                        AppUiUtils.showToast(AppUiUtils.getString(R.string.my_share_crisps_max_select_tag).replace("%b","" +self.maxSelection));
                    }else{
                        // Below the limit, true is returned only for a logged-in user; otherwise
                        // the login screen opens and the add is refused.
                        if(!MindMe.get().isLogin()){
                            LoginNavigator.INSTANCE.openLogin(getContext());
                        }else return true;
                    }
                    return false;
                }

                @Override
                public boolean onDelAction(View v, CrispsListTagData data) {
                    // Deleting needs only a login; there is no lower limit on selected tags.
                    if (!MindMe.get().isLogin()) {
                        LoginNavigator.INSTANCE.openLogin(getContext());
                        return false;
                    }
                    return true;
                }
            });
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // popupDismissed is set by a task queued on IOController with the argument
                    // 100, not in this handler itself.
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            popupDismissed = true;
                        }
                    }, 100);
                    moreButton.setImageResource(R.mipmap.crisps_more_icon);
                    // Nothing is sent if the popup reports no changes; otherwise its current
                    // selection replaces the upload payload as a whole.
                    if(popWindow.hasChanges()) uploadTags(popWindow.getSelectedTags());
                }
            });
            popWindow.setData(tagData, hotTags);
            popWindow.showAsDropDown(anchor);
            // Clears the first-run flag once a popup has actually been shown, which stops
            // openMoreOnFirstRun from clicking again.
            if(StorageManager.get().isFirstOpenStorm()) StorageManager.get().setNoFirstOpenStorm();
        }

        public void setHighlighted(boolean selected){
            // Same flag drives both the title colour and the indicator colour, so they always
            // switch together.
            titleView.setTextColor(selected==true?ThemeColors.highlightColor:ThemeColors.textColor);
            indicator.setBackgroundColor(selected==true?ThemeColors.highlightColor:ThemeColors.idleIndicatorColor);
        }

        MindButton getMoreButton(){
            return moreButton;
        }

        /**
         * Gives CrispsTabLoadCallback, which sits outside this class, a way to open the private
         * popup once tags arrive.
         */
        void startShowClassPopup(View anchor, int index, List<CrispsListTagData> tagData, List<CrispsListData> hotTags){
            showClassPopup(anchor, index, tagData, hotTags);
        }
    }

    /**
     * Copies each tag's id and name into a JSON array on the calling thread, then sends it from an
     * IOController task; an empty selection sends an empty array. On success the selected feed
     * scrolls to the top and reloads, on failure the server's tip message is toasted.
     */
    private void uploadTags(List<CrispsListTagData> selectedTagData){
        JsonArray ary = JSONUtil.createJsonArray();
        for(CrispsListTagData tagData : selectedTagData){
            JsonObject jsonObject = JSONUtil.createJsonObject();
            jsonObject.put("id", tagData.getId());
            jsonObject.put("name",tagData.getName());
            ary.put(jsonObject);
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadModifyDropDownTagsPacketData packetData = new HttpOutboundUploadModifyDropDownTagsPacketData(ary);
                MindFacade.get().sendUploadModifyDropDownTagsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        if(packetData.isOperationSuccessful()){
                            selectedKind.scrollToTopAndRefresh();
                        }else{
                            AppUiUtils.showToast(packetData.getTipMsg());
                        }
                    }
                }, packetData);
            }
        });

    }
}
