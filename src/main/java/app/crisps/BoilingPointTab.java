/*
 * Loads the boiling-point crisps feed on top of the caching and paging state of
 * CrispsFeedFragment. On a first empty load, loadData shows the cached page and then queues a
 * request keyed by tag and by the last shown item's id. The callback stores fetchedItems and
 * refreshes the adapter; it saves to cache only when the load is not a load-more. serializeItems
 * and parseItems turn the feed into JSON and back.
 */
package app.crisps;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.crisps.old.CrispsTabViewActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.BoilingCrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadBoilingHomePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsBoilingPointListResponseDataParser;

import app.ui2.AppUiUtils;

/**
 * Boiling-point tab: the most viewed crisps. It uses cache slot tabType 1, pages by the id of the
 * last item shown, and caches only page 0.
 */
public class BoilingPointTab extends CrispsFeedFragment {

    /**
     * Android recreates fragments through a public no-argument constructor. This one passes nulls
     * for the tab name and activity.
     */
    public BoilingPointTab() {
        this(null, null);
    }

    public BoilingPointTab(String tabName, CrispsTabViewActivity tabActivity) {
        super(tabName, tabActivity);
        // tabType 1 selects the boiling-point card in CrispsAdapter.
        this.tabType = 1;
        loadMoreEnabled = true;
    }

    @Override
    protected String serializeItems() {
        JsonObject jsonObject = new JsonObject();
        // Items are written as a JSON array under "crisps", with the type given to Gson as
        // List<BoilingCrispsData>.
        jsonObject.add("crisps", new Gson().toJsonTree(items, new TypeToken<List<BoilingCrispsData>>() {}.getType()).getAsJsonArray());
        return jsonObject.toString();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // On a first load with nothing shown, the cached page 0 is displayed while the request runs.
        if (!loadingMore && (items == null || items.isEmpty())) {
            loadCachedPage(0);
        }
        // Read before queuing, so the request pages on from the last item shown when loadData ran.
        final String lastId = getLastItemId();
        // A null tag is sent as an empty string.
        final String tag = tagId == null ? "" : tagId;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadGetBoilingHomeCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        // Cleared first, so another load-more can start whatever the result.
                        loadMoreRunning = false;
                        if (packet.isOperationSuccessful()) {
                            fetchedItems = ((UploadGetCrispsValueResponseData) packet).getCrispsFeedDataList();
                            refreshAdapter();
                            // Only a fresh load is saved, as cache page 0. Load-more results are
                            // never cached.
                            if (!loadingMore) {
                                saveToStorage(0);
                            }
                        } else {
                            // A failed load-more shows no toast; only a failed fresh load does.
                            if (!loadingMore) {
                                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            }
                            finishRefreshing();
                        }
                        // Runs on both outcomes, so the empty view matches the final list.
                        updateEmptyView();
                    }
                }, new HttpOutboundUploadBoilingHomePacketData(tag, lastId));
            }
        });
    }

    /**
     * Returns an empty list, never null, when the JSON cannot be parsed.
     */
    @Override
    protected List<CrispsData> parseItems(String json) {
        // Starts empty and stays empty when parsing throws. The exception is only printed.
        List<CrispsData> list = new ArrayList<>();
        try {
            UploadGetCrispsValueResponseData data = new UploadGetCrispsValueResponseData();
            LoadGetCrispsBoilingPointListResponseDataParser.parse(json, data);
            if (data.getCrispsFeedDataList() != null) {
                list.addAll(data.getCrispsFeedDataList());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
