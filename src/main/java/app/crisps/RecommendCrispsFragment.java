/*
 * Feed tab for recommended crisps that caches under tabType 0 and can append more items while
 * scrolling. loadData first shows the cached page 0 when the list is empty, then sends a network
 * request from the IO queue. A refresh uses one request and stores its results as cache page 0. An
 * append uses another request, keyed by the last item's id. parseItems turns the cached JSON back
 * into items, and serializeItems writes it.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundQueryRecommendCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsListResponseDataParser;

import app.ui2.AppUiUtils;

public class RecommendCrispsFragment extends CrispsFeedFragment {

    public RecommendCrispsFragment() {
        this(null, null);
    }

    public RecommendCrispsFragment(String tabName, CrispsTabViewActivity tabActivity) {
        super(tabName, tabActivity);
        this.tabType = 0;
        // Set here so that the flag is in place before setupViews installs the scroll listener.
        loadMoreEnabled = true;
    }

    @Override
    protected String serializeItems() {
        JsonObject jsonObject = new JsonObject();
        // The current items are written under the key "crispsFeeds", serialized with the
        // BoilingCrispsData list type.
        jsonObject.add(
                "crispsFeeds",
                new Gson().toJsonTree(items, new TypeToken<List<BoilingCrispsData>>() {}.getType()).getAsJsonArray()
        );
        return jsonObject.toString();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The cache is read only for a first replace-mode load with nothing shown, so stored items
        // appear while the network request is pending. Both results then pass through
        // refreshAdapter.
        if(!loadingMore && (items == null || items.isEmpty())) {
            loadCachedPage(0);
        }

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
            // loadingMore is read when the task runs on the IO queue, not when loadData was
            // called.
            if(loadingMore) {
                CrispsData data = getLastItem();
                String lastId = "";
                // The last item's id serves as the cursor only if that item is a CrispsFeedData.
                // Otherwise "" is sent.
                if(data instanceof CrispsFeedData) {
                    lastId = ((CrispsFeedData) data).getId();
                }
                MindFacade.get().sendQueryRecommendCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        // Cleared on success and on failure, so the scroll listener can start
                        // another append either way.
                        loadMoreRunning = false;
                        if (packet.isOperationSuccessful()) {
                            UploadGetCrispsValueResponseData getCrispsValueResponseData = (UploadGetCrispsValueResponseData) packet;
                            fetchedItems = getCrispsValueResponseData.getCrispsFeedDataList();
                            refreshAdapter();

                        } else {
                            // A failed append stops the footer spinner and leaves items unchanged,
                            // without a toast.
                            finishRefreshing();
                        }
                        updateEmptyView();
                    }
                }, new HttpOutboundQueryRecommendCrispsPacketData(lastId));
            } else {
                MindFacade.get().sendUploadGetRecommendCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        loadMoreRunning = false;
                        if (packet.isOperationSuccessful()) {
                            UploadGetCrispsValueResponseData getCrispsValueResponseData = (UploadGetCrispsValueResponseData) packet;
                            fetchedItems = getCrispsValueResponseData.getCrispsFeedDataList();
                            refreshAdapter();
                            // Only refresh results are cached, always as page 0, so the next cold
                            // start shows the latest first page.
                            saveToStorage(0);
                        } else {
                            // Only refresh failures show the server error message.
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            finishRefreshing();
                        }
                        // Runs after either outcome, so a failed first load with no cache still
                        // shows the empty page and its retry button.
                        updateEmptyView();
                    }
                });
            }
            }
        });
    }

    @Override
    protected List<CrispsData> parseItems(final String json) {
        // Parse errors are printed and give whatever was collected, and a missing feed list gives
        // an empty list, so the caller never receives null.
        List<CrispsData> crispsList = new ArrayList<>();
        try {
            UploadGetCrispsValueResponseData data = new UploadGetCrispsValueResponseData();
            LoadGetCrispsListResponseDataParser.parse(json, data);
            if(data.getCrispsFeedDataList() != null) {
                crispsList.addAll(data.getCrispsFeedDataList());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return crispsList;
    }
}
