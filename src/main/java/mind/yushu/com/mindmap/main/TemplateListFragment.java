/*
 * Shows one tag's templates in a pull-to-refresh grid that pages through a server query.
 * onCreateView builds a SmartRefreshLayout and a view model whose setData callback adds the grid;
 * onResume fills an empty list either from a day-stamped storage cache or by queueing a
 * TemplateQueryTask. Replies come back through TemplateQueryCallback, which writes
 * pendingTemplates, currentPage and totalPage on this fragment; applyPendingTemplates moves
 * pending items into the shown list and closes the spinner. A pull to refresh restarts from page 0
 * and shows its result at once, while a load-more shows the page already waiting in
 * pendingTemplates and then requests the next one, so one page is kept fetched ahead.
 */
package mind.yushu.com.mindmap.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.template.TemplateNewItemView;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewSelectecCallBack;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewVMDelegate;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateTagData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateNewVM;

import app.ui2.AppUiUtils;

public class TemplateListFragment extends Fragment implements TemplateNewVMDelegate, TemplateNewSelectecCallBack {
    protected LinearLayout rootLayout;
    /**
     * Both fields are null after the no-argument constructor; onResume then returns before
     * touching storage or the network.
     */
    final TemplateTagData tagData;

    final TemplateCategoryData categoryData;
    private TemplateNewVM templateViewModel;
    private List<TemplateValueData> templates;
    /**
     * The page received but not yet shown; the query callback sets it, and applyPendingTemplates
     * adds it to the list and sets it back to null.
     */
    List<TemplateValueData> pendingTemplates;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page number received, where 0 means nothing loaded yet; each request asks for
     * currentPage + 1.
     */
    int currentPage = 0;
    /**
     * Starts at 2 so the first request is not stopped by the last-page check in requestTemplates;
     * the server's value replaces it after each reply.
     */
    int totalPage = 2;
    /**
     * Chooses which spinner gets closed: the load-more footer when true, the refresh header when
     * false.
     */
    private boolean isLoadingMore = false;
    /**
     * Set by isCacheExpired and read by cacheTemplates to choose between saving a new cache entry
     * and updating the existing one.
     */
    private boolean isCacheEmpty=false;

    private TemplateNewItemView itemView;
    private OrientationEventListener orientationListener;
    private boolean isPortrait;
    private Context context;

    /**
     * Static, so every instance shares one cell size, and any instance's orientation listener
     * overwrites it for all.
     */
    public static int itemWidth;
    public static int itemHeight;

    static {
        // Screen width minus 20dp of outer padding and 10dp per column, split evenly; for example
        // on a 1080px screen where 10dp is 30px and there are 3 columns, (1080 - 60 - 90) / 3
        // gives 310.
        itemWidth=(AppUiUtils.getScreenWidth()-AppUiUtils.dpToPx(20)-AppUiUtils.dpToPx(10)*TemplateTabViewNewAcitivity.columnCount)/TemplateTabViewNewAcitivity.columnCount;
        // Dividing before multiplying truncates first: 310 / 6 is 51, times 7 gives 357 rather
        // than 361.
        itemHeight=itemWidth/6*7;
    }

    public TemplateListFragment() {
        this(null, null);
    }

    public TemplateListFragment(TemplateTagData tagData, TemplateCategoryData categoryData) {
        this.tagData = tagData;
        this.categoryData = categoryData;
    }

    /**
     * Header and footer setup errors are only logged, so the list still appears even without
     * custom refresh indicators.
     */
    private void initRefreshLayout() {
        refreshLayout = new SmartRefreshLayout(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setPadding(AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10));
        rootLayout.addView(refreshLayout, layoutParams);
        try {
            refreshLayout.setRefreshHeader(new MRefreshHeader(this.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshLayout.setRefreshFooter(new MRefreshFooter(this.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRefreshListener();
    }

    /**
     * Builds page one from cached JSON in the same shape the server returns; numbers are stored as
     * strings and parsed here, and needMember is true only for the exact text "true".
     */
    private void parseTemplates(String responseContent) {
        if (pendingTemplates == null)
            pendingTemplates = new ArrayList<>();
        else
            pendingTemplates.clear();

        // A JSONException on any item ends the loop, but items parsed before it stay in
        // pendingTemplates and are still shown.
        try {
            JsonObject jsonObject = JSONUtil.createJsonObject(responseContent);
            currentPage = Integer.parseInt(jsonObject.getString("currentPage"));
            totalPage = Integer.parseInt(jsonObject.getString("totalPage"));
            JsonArray jsonArray = jsonObject.getJsonArray("templates");

            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject jsonObject_one = jsonArray.getJsonObject(i);
                TemplateValueData templateValueData = new TemplateValueData();
                templateValueData.setId(jsonObject_one.getString("id"));
                templateValueData.setTitle(jsonObject_one.getString("title"));
                templateValueData.setSubtitle(jsonObject_one.getString("subtitle"));
                templateValueData.setNeedMember(jsonObject_one.getString("needMember").equals("true"));
                templateValueData.setCover(jsonObject_one.getString("cover"));
                templateValueData.setTags(jsonObject_one.getString("tags"));
                templateValueData.setUseCount(Integer.parseInt(jsonObject_one.getString("useCount")));
                templateValueData.setViewCount(Integer.parseInt(jsonObject_one.getString("viewCount")));

                try {
                    // publicTags is read only when it is present, not empty and not the text
                    // "null", and only its first element is kept.
                    if (jsonObject_one.getString("publicTags") != null && !StringUtils.isEmpty(jsonObject_one.getString("publicTags")) && !jsonObject_one.getString("publicTags").equals("null")) {
                        JsonArray jsonArray_publicTags = jsonObject_one.getJsonArray("publicTags");
                        if (jsonArray_publicTags != null && jsonArray_publicTags.length() > 0) {
                            templateValueData.setPublicTags(jsonArray_publicTags.get(0).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pendingTemplates.add(templateValueData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only page one is ever cached, since cacheTemplates returns for any other page, so the
        // counter is set to 1 so that the following request asks for page 2.
        currentPage=1;
        // Requires templates to be non-null, which onResume guarantees by calling this only once
        // setData has created the list.
        for(TemplateValueData templateValueData:pendingTemplates)
            templates.add(templateValueData);

        itemView.setTemplates(templates);
        // Passing false means the reply for page 2 is kept in pendingTemplates and shown only when
        // the user loads more.
        requestTemplates(false);
    }

    /**
     * An empty string counts as expired and marks the cache as empty; otherwise the stored year,
     * month and day are compared field by field with today's, and a parse failure returns false so
     * the content is handed to parseTemplates.
     */
    private boolean isCacheExpired(String content) {
        if(content.isEmpty()) {
            isCacheEmpty = true;
            return true;
        }

        isCacheEmpty=false;
        try {
            JsonObject jsonObject = JSONUtil.createJsonObject(content);
            int year = Integer.parseInt(jsonObject.getString("year"));
            int month = Integer.parseInt(jsonObject.getString("month"));
            int day = Integer.parseInt(jsonObject.getString("day"));
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            return year < currentYear || month < currentMonth || day < currentDay;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Once the last page has been received it only closes the spinner; otherwise it queues a query
     * task on IOController, and isNewTask becomes the task's loadMore flag, which makes the
     * callback show the reply at once.
     */
    void requestTemplates(boolean isNewTask) {
        if (currentPage == totalPage&&currentPage!=0) {
            finishRefreshing();
            return;
        }

        IOController.get().queueExecutTask(new TemplateQueryTask(TemplateListFragment.this,isNewTask));
    }

    /**
     * Stores the raw reply stamped with today's year, month and day, which isCacheExpired reads
     * back, under a key made by joining the category name and the tag name.
     */
    void cacheTemplates(String content) {
        if (currentPage != 1)
            return;

        try {
            JsonObject jsonObject = JSONUtil.createJsonObject(content);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("day", day);

            if (isCacheEmpty) StorageManager.get().saveOnePageTemplate(categoryData.getName() + tagData.getName(), jsonObject.toString());
            else StorageManager.get().updateCacheValue(categoryData.getName() + tagData.getName(),jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delegate is set before viewDidLoad so that delegate calls made from it reach this
     * fragment.
     */
    private void initViewModel() {
        templateViewModel = new TemplateNewVM();
        templateViewModel.delegate = this;
        templateViewModel.viewDidLoad();
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Shows the page fetched ahead, asks for the next one, and tells the user when the
            // last page has already been received.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = true;
                applyPendingTemplates();
                requestTemplates(false);
                if(currentPage==totalPage&&currentPage!=0) AppUiUtils.showToast(AppUiUtils.getString(R.string.no_more_template));
            }
            // Resetting the page to 0 makes the next request ask for page 1, and passing true
            // makes the callback apply that page at once, which clears the old list because
            // currentPage is then 1.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = false;
                currentPage = 0;
                requestTemplates(true);
            }
        });
    }

    /**
     * After a refresh the no-more-data flag is cleared so that the footer can load pages again.
     */
    void finishRefreshing() {
        if(!isLoadingMore) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        }
        else refreshLayout.finishLoadMore();
    }

    /**
     * Page one replaces the list and later pages are appended; the spinner is closed even when
     * nothing is pending, and clearing pendingTemplates keeps a second load-more from adding the
     * same page twice.
     */
    void applyPendingTemplates() {
        if (pendingTemplates != null) {
            if (currentPage == 1)
                templates.clear();

            for (TemplateValueData templateValueData : pendingTemplates)
                templates.add(templateValueData);

            itemView.setTemplates(templates);
        }
        if(!isLoadingMore) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        }
        else refreshLayout.finishLoadMore();

        pendingTemplates = null;
    }

    /**
     * Forwards a tapped template from the grid to the view model.
     */
    @Override
    public void callback(TemplateValueData t) {
        templateViewModel.openTemplate(t);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The refresh layout and view model are built only with a new root layout, but a new
     * orientation listener is created on every call, and onDestroyView disables it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The listener below rebuilds the grid only when isPortrait changes.
        context=getContext();
        // The orientation at view creation; onOrientationChanged compares against it and updates
        // it.
        isPortrait=AppUiUtils.isPortrait(context);
        if (rootLayout == null) {
            if (container == null) {
                Activity activity = MindMapApplication.getCurrentActivity();
                if (activity == null) rootLayout = new LinearLayout(MindMapApplication.getAppContext());
                else rootLayout = new LinearLayout(activity);
            } else
                rootLayout = new LinearLayout(container.getContext());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            initRefreshLayout();
            initViewModel();
            }

        orientationListener = new OrientationEventListener (getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                    if(isPortrait==AppUiUtils.isPortrait(context)) return;
                    // Tablets use 4 columns in portrait and 6 in landscape, phones always 3; the
                    // cell size below is then recomputed with the same formula as the static
                    // initializer.
                    TemplateTabViewNewAcitivity.columnCount = AppUiUtils.isTablet()? (AppUiUtils.isPortrait(getContext())?4:6) :3;
                    itemWidth=(AppUiUtils.getScreenWidth()-AppUiUtils.dpToPx(20)-AppUiUtils.dpToPx(10)*TemplateTabViewNewAcitivity.columnCount)/TemplateTabViewNewAcitivity.columnCount;
                    itemHeight=itemWidth/6*7;
                    isPortrait=AppUiUtils.isPortrait(context);
                    if(itemView!=null) itemView.refreshAdapter();
                }
            };

        // The listener is enabled only when the device has a sensor that can report orientation.
        if(orientationListener.canDetectOrientation()) orientationListener.enable();
        else orientationListener.disable();

        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Disabling the listener stops sensor callbacks once the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (orientationListener != null) orientationListener.disable();
        super.onDestroyView();
    }

    /**
     * Data is loaded only when the list exists and is still empty, either from a fresh cache or
     * from the server; all spinners are then closed and the no-more-data flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (categoryData == null) return;
        String cacheContent = StorageManager.get().getTemplateValue(categoryData.getName() + tagData.getName());
        if (templates != null) {
            if (templates.size() == 0) {
                if (isCacheExpired(cacheContent))
                    requestTemplates(true);
                else
                    parseTemplates(cacheContent);
            }
        }
        refreshLayout.setNoMoreData(false);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Opens the template editor, passing the template id as an intent extra.
     */
    @Override
    public void openTemplate(TemplateValueData tValue) {
        Intent intent = new Intent(this.getContext(), TemplateNewMindActivity.class);
        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", tValue.getId());
        startActivity(intent);
    }

    /**
     * Creates the list on first use and adds the grid inside the refresh layout; the grid gets the
     * same list object that the load methods later fill and pass back through setTemplates.
     */
    @Override
    public void setData(TemplateFormat mind) {
        if (templates == null)
            templates = new ArrayList<>();

        LinearLayout.LayoutParams layoutParams_container = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams_container.bottomMargin = AppUiUtils.dpToPx(10);
        itemView = new TemplateNewItemView(getContext(), templates);
        itemView.selectedCallback = this;
        refreshLayout.addView(itemView,layoutParams_container);
    }
}
