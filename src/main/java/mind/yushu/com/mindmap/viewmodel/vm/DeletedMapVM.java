/*
 * Drives the list of deleted mind maps, combining maps deleted locally with pages fetched from the
 * server. loadData reads the local deleted store and keeps only the local cells that have no
 * server id, then requests server page 1. A reply for page 1 rebuilds the list, and later pages
 * append to it. refreshUI sorts by time, newest first, and passes the list to the delegate.
 * Restore and permanent delete act on the selected cells, going to the server for cells with a
 * server id and to local storage otherwise, then reload the list and leave edit mode.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.DeletedMapDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.defer.DeletedMapVMInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.DeletedMapVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetDeleteMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MindMapContentData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMindMapCompletelyPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetDeleteMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRestoreDeleteMindMapPacketData;

public class DeletedMapVM implements DeletedMapVMInterface {

    /**
     * Receives the sorted list and edit-mode changes; refreshUI and the delayed edit reset call it
     * without a null check, so it must be set before they run.
     */
    public DeletedMapVMDeleagte delegate;
    /**
     * Cells rebuilt from the local deleted store on every loadData.
     */
    private List<SelectMindMapCell> localDeletedMindDatas = new ArrayList<>();//本地记录的删除
    /**
     * The list handed to the delegate: local-only cells plus the server pages received so far.
     */
    private List<SelectMindMapCell> deletedMindDatas = new ArrayList<>();//列表展示的删除
    /**
     * Next server page to request; page 1 also means the reply rebuilds the list.
     */
    private int page = 1;

    public void loadData() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO queue. The UI is refreshed with local data first, then the server
                // page is requested. The lists, which the list view shows, change only on the UI
                // thread.
                final List<DeletedMapDocument> cells = StorageManager.get().getDeletedMapList();
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        localDeletedMindDatas.clear();
                        SelectMindMapCell cell;
                        for (DeletedMapDocument deletedMapDocument : cells) {
                            cell = new SelectMindMapCell(deletedMapDocument.id, deletedMapDocument.name, deletedMapDocument.subtitle, deletedMapDocument.imageurl, deletedMapDocument.createTime, deletedMapDocument.mindType, deletedMapDocument.nodes, deletedMapDocument.serverId);
                            localDeletedMindDatas.add(cell);
                        }
                        deletedMindDatas.clear();
                        mergeData();
                        refreshUI();
                    }
                });
                // page is reset before the request reads it, so every load starts from the first
                // server page.
                page = 1;
                sendGetDeleteMindMapListRequest();
            }
        });

    }

    /**
     * Adds only local cells without a server id, since cells that have one also come back in the
     * server pages; callers clear deletedMindDatas first, so nothing is added twice.
     */
    private void mergeData() {
        if (localDeletedMindDatas.isEmpty()) {
            return;
        }
        for (SelectMindMapCell item : localDeletedMindDatas) {
            if (StringUtils.isEmpty(item.serverId)) {
                deletedMindDatas.add(item);
            }
        }
    }

    private void sendGetDeleteMindMapListRequest() {
        // The page is captured at send time so the reply knows which page it answers even if
        // loadMore changes page meanwhile. For example, a page 1 reply clears the list, re-merges
        // the local cells and adds the server cells, while a page 2 reply only appends.
        final int requestPage = page;
        HttpOutboundGetDeleteMindMapPacketData data = new HttpOutboundGetDeleteMindMapPacketData(requestPage);
        MindFacade.get().sendGetDeleteMindMapListRequest(new HttpCallback() {

            @Override
            public void execute(HttpInboundPacketData httpInboundPacketData) {
                if (httpInboundPacketData.isOperationSuccessful()) {

                    if (requestPage == 1) {
                        deletedMindDatas.clear();
                        mergeData();
                    }
                    GetDeleteMindMapResponseData response = (GetDeleteMindMapResponseData) httpInboundPacketData;
                    SelectMindMapCell cell;
                    for (MindMapContentData content : response.getMindMaps()) {
                        // Server cells get id -1, an empty subtitle and mind type 1, and keep the
                        // server id, which later routes restore and delete to the server.
                        cell = new SelectMindMapCell(-1, content.getName(), "", content.getImageUrl(), content.getModifyTime(), 1, content.getContent(), content.getId());
                        deletedMindDatas.add(cell);
                    }
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI();
                        }
                    });
                }

            }
        }, data);
    }

    /**
     * Orders cells newest first by createTime. For times 5 and 9, compare(5, 9) returns 1, so 9
     * comes first; equal times return 0 and keep their order.
     */
    private void sorted() {
        Collections.sort(deletedMindDatas, new Comparator<SelectMindMapCell>() {
            @Override
            public int compare(SelectMindMapCell a, SelectMindMapCell b) {
                if (a.createTime == b.createTime) {
                    return 0;
                }
                return a.createTime > b.createTime ? -1 : 1;
            }
        });
    }

    /**
     * true requests the next page and appends it (page 2 becomes 3); false resets to page 1, which
     * rebuilds the list.
     */
    public void loadMore(boolean upOrDown) { //true 加载更多，false 刷新
        if (upOrDown) {
            page++;
            sendGetDeleteMindMapListRequest();
        } else {
            page = 1;
            sendGetDeleteMindMapListRequest();
        }
    }

    @Override
    public void openMind(UseHistoryCell cell) {

    }

    @Override
    public void viewDidLoad() {
        loadData();
    }

    /**
     * Reloads every time the view appears, so maps deleted or restored elsewhere show up.
     */
    @Override
    public void viewWill() {
        loadData();
    }

    @Override
    public void onRecovered() {
        // The list is copied before the IO task, so the loop walks a fixed snapshot while reloads
        // may rebuild the shown list.
        final List<SelectMindMapCell> items = new ArrayList<>(deletedMindDatas);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                for (SelectMindMapCell item : items) {
                    if (item.isSelected) {
                        if (!StringUtils.isEmpty(item.serverId)) {
                            HttpOutboundRestoreDeleteMindMapPacketData data = new HttpOutboundRestoreDeleteMindMapPacketData(item.serverId);
                            MindFacade.get().sendRestoreDeleteMindMapRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData httpInboundPacketData) {
                                    if (httpInboundPacketData.isOperationSuccessful()) {
                                        loadData();
                                    }
                                }
                            }, data);
                        } else {
                            // A local restore needs stored content and a non-negative mind type.
                            // It recreates the details and preview records, saving a null image or
                            // subtitle as an empty string, writes the nodes and then drops the
                            // deleted record. Selected cells that fail these checks stay where
                            // they are.
                            String json = StorageManager.get().getDeletedMapById(item.id);
                            if (json.length() != 0 && item.mindType >= 0) {
                                long mindDetailsID = StorageManager.get().createMindDetails(item.name);
                                long mindPreviewID = StorageManager.get().createMindPreview(item.name, item.imageurl == null ? "" : item.imageurl, mindDetailsID, item.mindType);
                                StorageManager.get().saveMyMindSubtitle(mindPreviewID, item.subtitle != null ? item.subtitle : "");
                                StorageManager.get().saveMindNodes(mindDetailsID, json);
                                StorageManager.get().removeDeletedMap(item.id);
                                loadData();
                            }
                        }
                    }
                }
                // Edit mode ends 100 ms later on the UI thread, whether or not each restore
                // succeeded.
                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.setEdit(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onDeleted() {
        final List<SelectMindMapCell> items = new ArrayList<>(deletedMindDatas);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                for (SelectMindMapCell item : items) {
                    if (item.isSelected) {
                        // Local removal needs a real id, since server cells carry -1; a selected
                        // cell with neither an id nor a server id is skipped.
                        if (StringUtils.isEmpty(item.serverId) && item.id > -1) {
                            StorageManager.get().removeDeletedMap(item.id);
                        } else if (!StringUtils.isEmpty(item.serverId)) {

                            HttpOutboundDeleteMindMapCompletelyPacketData data = new HttpOutboundDeleteMindMapCompletelyPacketData(item.serverId);
                            MindFacade.get().sendDeleteMindMapCompletelyRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData httpInboundPacketData) {
                                    if (httpInboundPacketData.isOperationSuccessful()) {
                                        UiHandlers.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadData();
                                            }
                                        });
                                    }
                                }
                            }, data);
                        }
                    }

                }

                // The reload runs right after the local removals. Server deletions reload the
                // list from their own callbacks, and only on success.
                loadData();
                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.setEdit(false);
                    }
                }, 100);
            }
        });
    }


    /**
     * Deletes one cell permanently, through the server when it has a server id and from local
     * storage otherwise; the server path reloads only on success.
     */
    @Override
    public void deletedMapById(final SelectMindMapCell data) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(data.serverId)) {

                    HttpOutboundDeleteMindMapCompletelyPacketData deletePacket = new HttpOutboundDeleteMindMapCompletelyPacketData(data.serverId);
                    MindFacade.get().sendDeleteMindMapCompletelyRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData httpInboundPacketData) {
                            if (httpInboundPacketData.isOperationSuccessful()) {
                                loadData();
                            }

                        }
                    }, deletePacket);

                } else {
                    StorageManager.get().removeDeletedMap(data.id);
                    loadData();
                }

            }
        });
    }

    /**
     * Returns a fixed 0, not the list size.
     */
    @Override
    public int getMindNumber() {
        return 0;
    }

    /**
     * Sorts in place before handing the same list to the delegate, so the delegate sees it newest
     * first.
     */
    @Override
    public void refreshUI() {
        sorted();
        delegate.refreshHistoryUI(deletedMindDatas);
    }

    @Override
    public void onBack() {

    }
}
