/*
 * Home-screen view model that keeps the locally stored mind maps and folders in memory and decides
 * which of them the current folder shows. loadData reads both lists from StorageManager on the IO
 * queue, links each map to its folder through that folder's childIds, and posts the results to the
 * UI thread. There refreshUI filters them to currentId, sorts them newest first, drops repeats and
 * passes the list to the delegate. Create, rename, copy and delete write to storage, ask
 * SyncMindManager to sync, and then reload; a currentId of -1 marks the root.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import android.text.TextUtils;
import android.util.Log;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.HistoryColorManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.StyleManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.defer.HomeViewVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.SyncSingleMindMapInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncMindMapDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMapPacketData;
import mind.yushu.com.mindmap.viewmodel.sync.SyncMindManager;

import app.ui.ApiUrls;

import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import membership.MembershipGate;

/**
 * 主界面VM层
 */
public class HomeViewVM implements HomeViewVMInterface, SyncMindMapDelegate {

    /**
     * Receives refreshHistoryUI, openBlackboard, listViewToTop and copySusscess; refreshUI,
     * openMind and the copy callback call it without a null check, so it must be set before any of
     * them run.
     */
    public HomeViewVMDeleagte delegate;

    /**
     * 当前展示的数据源
     */
    protected List<UseHistoryCell> currentDisplayData = new ArrayList<>();

    /**
     * 存储文件的数据源
     */
    protected List<UseHistoryCell> filesDatas = new ArrayList<>();

    /**
     * 保存所有思维导图的数据源
     */
    protected Vector<UseHistoryCell> allMindDatas = new Vector<>();

    /**
     * Last cell passed to openMind, whether map or folder; here it is only stored and returned.
     */
    private UseHistoryCell currentDataDir;
    /**
     * Id of the folder being browsed, -1 at the root; filter, refreshUI, onBack, createFile and
     * copyAndSheet all read it.
     */
    private long currentId = -1;
    /**
     * False from the start of loadData until its UI-thread post stores the results; while false,
     * loadData returns at once, so a request made during a load is dropped rather than queued.
     */
    private boolean isLoadDataEnd = true;

    /**
     * childIds 逗号分开的字符串转化为数组
     */
    private List<Long> childFormat(String childIds) {
        List<Long> result = new ArrayList<>();
        // An empty string yields an empty list.
        if (childIds.length() == 0) {
            return result;
        }

        String[] ids = childIds.split(",");
        for (String temp : ids) {
            // Example: "3,,7,-1" gives [3, 7]; the blank entry is skipped and -1 is dropped by the
            // check below. A non-numeric entry makes Long.parseLong throw, and that is not caught
            // here.
            if (StringUtils.isEmpty(temp))
                continue;
            long id = Long.parseLong(temp);
            if (id > -1) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Runs on the IO queue (see copy). Stores a copy of the map's details, creates a preview row
     * for it, files it into the folder being browsed, then syncs it; the sync callback may call
     * the copy-sheet endpoint and then reloads. Each storage step that returns nothing or a
     * negative id stops the method, and rows written before that point remain.
     */
    private void copyAndSheet(UseHistoryCell data, final String serverId, final boolean copySheet) {
        String mindDetails = StorageManager.get().getMindDetails(data.detailsId);
        if (StringUtils.isEmpty(mindDetails)) {
            return;
        }
        String name;
        // The alias is preferred for the copy's name, e.g. alias "Plan" gives "Plan (2)".
        if (TextUtils.isEmpty(data.alias)) {
            name = data.name;
        } else {
            name = data.alias;
        }
        String tempName = name + " (2)";
        long rowId = StorageManager.get().createMindDetails(tempName, data.imageurl, mindDetails, "");
        if (rowId < 0) {
            return;
        }
        // The preview row refers to the new details row through rowId and keeps the source's
        // image, type and subtitle.
        long previewId = StorageManager.get().createMindPreview(tempName, data.imageurl, rowId, data.mindType.getValue(), data.subtitle, TimeUtils.now(), TimeUtils.now(), -1, "", "");
        if (previewId < 0) {
            return;
        }
        // Folder membership lives in the folder's childIds, so without appending the new preview
        // id here loadData would not place the copy in this folder.
        if (!isFileTop()) {//当前界面是有文件夹的
            UseHistoryCell dir = getFileById(currentId);
            if (UseHistoryCell.notEmpty(dir)) {
                dir.addChild(previewId);
                StorageManager.get().saveMindFileChilds(dir.id, dir.childsFormatString(), true);
            }
        }
        //同步复制思维导图
        SyncMindManager.get().syncMind(rowId, previewId, new SyncSingleMindMapInterface() {
            @Override
            public void onComplete(boolean syncSuccess, String message, String cellId) {
                String path = ApiUrls.INSTANCE.getCopySheetUrl();
                if (copySheet) {
                    KHttp.INSTANCE.api(path)
                            .put(new Pair<>("entityId", serverId))
                            .jarBuild(String.class, new KHttp.Listen<String>() {
                                @Override
                                public void onError(int code, String message) {
                                    super.onError(code, message);
                                    // Every error except code 24 is shown as a toast.
                                    if (code != 24) {
                                        ToastUtils.showToast(message);
                                    }
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The delegate is told only when the request succeeds.
                                    delegate.copySusscess();
                                }
                            });
                }
                // Runs even when copySheet is false; if a load is already running, this call is
                // dropped.
                loadData();
            }
        });

    }

    /**
     * @param dataDir: 传入文件夹
     * @return 文件夹以及文件夹下所有的 树
     */
    private List<UseHistoryCell> getAllFileAndMind(UseHistoryCell dataDir) {
        // The folder itself comes last; getFileIncludeAllMindNumber subtracts 1 for it.
        List<UseHistoryCell> result = getChildData(dataDir);
        result.add(dataDir);
        return result;
    }

    /**
     * @param dataDir : 文件夹数据
     * @return List<UseHistoryCell> 思维导图以及文件夹里的所有数据
     */
    private List<UseHistoryCell> getChildData(UseHistoryCell dataDir) {
        List<UseHistoryCell> results = new ArrayList<>();
        // Maps are matched by the parentId that loadData sets; folders are added and then searched
        // recursively. Example: folder A holding map m1 and folder B, where B holds m2, gives [m1,
        // B, m2].
        for (UseHistoryCell temp : allMindDatas) {
            if (temp.parentId == dataDir.id) {
                results.add(temp);
            }
        }

        for (UseHistoryCell temp : filesDatas) {
            if (temp.parentId == dataDir.id) {
                results.add(temp);
                results.addAll(getChildData(temp));
            }
        }
        return results;
    }

    /**
     * Returns only the direct child folders of parentId, not deeper ones and not maps.
     */
    private List<UseHistoryCell> getChildFiles(long parentId) {
        List<UseHistoryCell> result = new ArrayList<>();
        for (UseHistoryCell file : filesDatas) {
            if (file.parentId == parentId) {
                result.add(file);
            }
        }
        return result;
    }

    private String getChildIds(List<Long> ids, long id) {
        String childs = "";
        try {
            for (int i = 0; i < ids.size(); i++) {
                // ids holds boxed Longs; comparing with the primitive id unboxes them, so values
                // are compared, not references.
                if (ids.get(i) != id) {
                    childs += ids.get(i) + ",";
                }
            }
            if (!childs.equals("")) {
                int lastdh = childs.lastIndexOf(",");
                childs.substring(0, lastdh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childs;
    }

    private UseHistoryCell getFileById(long id) {
        return findById(filesDatas, id);
    }

    /**
     * Counts every entry in childIds plus the direct child folders; unlike loadData's count, it
     * does not check that each child id matches a loaded map.
     */
    private int getFileIncludeSize(UseHistoryCell file) {
        int num = file.childIds.size();
        for (UseHistoryCell temp : filesDatas) {
            if (temp.parentId == file.id) {
                num++;
            }
        }
        return num;
    }

    private UseHistoryCell getMindById(long id) {
        return findById(allMindDatas, id);
    }

    /**
     * Linear scan returning the first match; on a miss it returns UseHistoryCell.emptyCell()
     * rather than null, so callers test the result with isEmpty or notEmpty.
     */
    private static UseHistoryCell findById(List<UseHistoryCell> list, long id) {
        for (UseHistoryCell temp : list) {
            if (temp.id == id) {
                return temp;
            }
        }
        return UseHistoryCell.emptyCell();
    }

    private void removeLocalData(final UseHistoryCell data) {
        // Nothing is deleted while the displayed list is empty.
        if (currentDisplayData.size() == 0) {
            return;
        }

        // A folder's list holds its whole subtree plus itself (a map's holds the map), built before
        // the task is queued. Each map with a detailsId above 0 is copied into the deleted-map
        // store before it is removed. loadData is posted to the UI thread after 100 ms.
        final List<UseHistoryCell> list = data.type == MindHistoryCellType.File ? getAllFileAndMind(data) : Collections.singletonList(data);
        IOController.get().queueExecutTask(new Runnable() {

            @Override
            public void run() {
                for (UseHistoryCell temp : list) {
                    if (temp.type == MindHistoryCellType.File) {
                        StorageManager.get().removeMindFile(temp.id);
                    } else if (temp.type == MindHistoryCellType.Map) {

                        // Maps with a detailsId of 0 or less are removed without a copy in the
                        // deleted-map store.
                        if (temp.detailsId > 0) {
                            String mindDetails = StorageManager.get().getMindDetails(temp.detailsId);
                            // A null image url or subtitle is stored as "", and a null mindType as
                            // LINE_MAP.
                            StorageManager.get().createDeletedMap(temp.name, temp.imageurl == null ? "" : temp.imageurl, temp.subtitle == null ? "" : temp.subtitle
                                    , (temp.mindType == null ? MindType.LINE_MAP : temp.mindType).getValue(), mindDetails, temp.serverId);
                        }
                        // 删除思维导图
                        StorageManager.get().removeMind(temp.id);
                    }
                }

                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first cell with each id is removed from the in-memory lists on the
                        // UI thread, which is also where loadData swaps those lists, before a
                        // reload is requested.
                        for (UseHistoryCell temp : list) {
                            if (temp.type == MindHistoryCellType.File) {
                                for (int i = 0; i < filesDatas.size(); i++) {
                                    if (filesDatas.get(i).id == temp.id) {
                                        filesDatas.remove(i);
                                        break;
                                    }
                                }
                            } else if (temp.type == MindHistoryCellType.Map) {
                                for (int i = 0; i < allMindDatas.size(); i++) {
                                    if (allMindDatas.get(i).id == temp.id) {
                                        allMindDatas.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        loadData();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void changeFileName(String fileName, UseHistoryCell data, MindFileStyleType styleType) {
        // Name and style are stored before the reload so it picks them up; the sync result is
        // ignored by the empty callback.
        StorageManager.get().saveMindFileName(data.id, fileName);
        StorageManager.get().saveMindFileType(data.id, styleType.getValue());
        loadData();
        SyncMindManager.get().syncFile(data.id, new SyncSingleMindMapInterface() {

            @Override
            public void onComplete(boolean syncSuccess, String message, String cellId) {
            }
        });
    }

    public void copy(final UseHistoryCell data) {
        if (data.type != MindHistoryCellType.Map) {
            return;
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                copyAndSheet(data, "", true);
            }
        });
    }

    @Override
    public void createFile(String fileName, UseHistoryCell currentDir, MindFileStyleType styleType) {
        long rowId;
        // With currentDir given, the folder is created under it and carries its serverId.
        // Otherwise the parent is the folder currentId points to; at the root getFileById finds
        // nothing, and the empty cell's id is used.
        if (currentDir != null) {
            rowId = StorageManager.get().createMindFile(fileName, currentDir.id, styleType.getValue(), currentDir.serverId);
        } else {
            UseHistoryCell dirInfo = getFileById(currentId);
            rowId = StorageManager.get().createMindFile(fileName, dirInfo.id, styleType.getValue());
        }

        // A negative rowId means the row was not created, so there is no reload and no sync.
        if (rowId > -1) {
            loadData();
            SyncMindManager.get().syncFile(rowId, new SyncSingleMindMapInterface() {

                @Override
                public void onComplete(boolean syncSuccess, String message, String cellId) {
                }
            });
        }

    }

    /**
     * Rebuilds currentDisplayData from maps first and then folders. At the root it takes cells
     * whose parentId is -1 and also any cell whose parent folder is not loaded. Example: a map
     * with parentId 9 and no folder 9 appears at the root. Inside a folder, only its direct
     * children appear.
     */
    protected void filter() {
        currentDisplayData.clear();
        int rootDirId = -1;
        for (UseHistoryCell temp : allMindDatas) {
            if (currentId == rootDirId) {
                if (temp.parentId == rootDirId) {
                    currentDisplayData.add(temp);
                } else {
                    // 父文件夹不存在时显示在根目录
                    if (UseHistoryCell.isEmpty(getFileById(temp.parentId))) {
                        currentDisplayData.add(temp);
                    }
                }
            } else {
                if (temp.parentId == currentId) {
                    currentDisplayData.add(temp);
                }
            }
        }

        for (UseHistoryCell file : filesDatas) {
            if (currentId == rootDirId) {
                if (file.parentId == rootDirId) {
                    currentDisplayData.add(file);
                } else {
                    // A folder whose parent folder is missing is likewise shown at the root.
                    UseHistoryCell currentDir = getFileById(file.parentId);
                    if (UseHistoryCell.isEmpty(currentDir)) {
                        currentDisplayData.add(file);
                    }
                }
            } else {
                if (file.parentId == currentId) {
                    currentDisplayData.add(file);
                }
            }
        }
    }

    /**
     * Returns the field itself, so callers see later changes made by loadData and removeLocalData.
     */
    public List<UseHistoryCell> getAllMindDatas() {
        return allMindDatas;
    }

    public UseHistoryCell getCurrentDataDir() {
        return currentDataDir;
    }

    public List<UseHistoryCell> getCurrentDisplayData() {
        return currentDisplayData;
    }

    public long getCurrentId() {
        return currentId;
    }

    public HomeViewVMDeleagte getDelegate() {
        return delegate;
    }

    @Override
    public int getFileIncludeAllMindNumber(UseHistoryCell file) {
        // Example: folder A holding m1 and folder B (which holds m2) gives [m1, B, m2, A], so 4 -
        // 1 = 3.
        int num = getAllFileAndMind(file).size();
        return num - 1;
    }

    public List<UseHistoryCell> getFilesDatas() {
        return filesDatas;
    }

    @Override
    public int getMindNumber() {
        // Counts every loaded map, whichever folder holds it.
        return allMindDatas.size();
    }

    protected boolean isExist(UseHistoryCell data, List<UseHistoryCell> list) {
        for (UseHistoryCell temp : list) {
            // Both id and detailsId must match; refreshUI uses this to drop repeated cells.
            if (temp.id == data.id && temp.detailsId == data.detailsId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFileTop() {
        return currentId == -1;
    }

    public boolean isLoadDataEnd() {
        return isLoadDataEnd;
    }

    /**
     * Map cells must be built before the folder pass, because that pass finds maps with
     * findById and sets their parentId. A map's parentId comes only from some folder's
     * childIds, so a map listed in no folder keeps the parentId that UseHistoryCell.create gives
     * it.
     */
    public void loadData() {
        // While an earlier load is still running, this request is ignored.
        if (!isLoadDataEnd) {
            return;
        }

        AccountListManager.get().checkData();

        // The flag is cleared on the calling thread before the task is queued, so a second call
        // made right away is already blocked.
        isLoadDataEnd = false;
        IOController.get().queueExecutTask(new Runnable() {

            @Override
            public void run() {
                List<MindDescribe> mindList = StorageManager.get().getMyMindList();
                List<MindFileDescribe> filesList = StorageManager.get().getMindFilelist();
                final List<UseHistoryCell> loadedMinds = new ArrayList<>();
                for (MindDescribe temp : mindList) {
                    UseHistoryCell data = UseHistoryCell.create(temp.id, temp.name, MindType.from(temp.mindType))
                            .setImageurl(temp.imageurl)
                            .setCreateTime(temp.createTime)
                            .setModifyTime(temp.modifyTime)
                            .setDetailsId(temp.detailsId)
                            .setSubtitle(temp.subtitle)
                            .setAlias(temp.alias)
                            .setType(MindHistoryCellType.Map)
                            .setServerId(temp.serverId).setServerModifyTime(temp.serverModifyTime)
                            .setAudioSecond(temp.audioSecond);

                    // Each map costs one more storage read, to fetch the server id of its details
                    // row.
                    data.setMindMapId(StorageManager.get().getMindDetailsServerId(temp.detailsId));
                    loadedMinds.add(data);
                }

                final List<UseHistoryCell> loadedFiles = new ArrayList<>();
                for (MindFileDescribe temp : filesList) {
                    UseHistoryCell data = UseHistoryCell.create(temp.id, temp.name, MindType.AROUND_CENTER).setType(MindHistoryCellType.File)
                            .setCreateTime(temp.createTime).setModifyTime(temp.modifyTime).setParentId(temp.parentId)
                            .setChilds(childFormat(temp.childIds)).setFileType(MindFileStyleType.from(temp.type))
                            .setServerId(temp.serverId).setServerModifyTime(temp.serverModifyTime);
                    loadedFiles.add(data);
                }

                // For each folder, keeps only the childIds that match a loaded map, sets those
                // maps' parentId, and counts them together with the direct child folders.
                for (UseHistoryCell temp : loadedFiles) {
                    List<Long> validIds = new ArrayList<>();
                    int includeSize = 0;
                    for (long id : temp.childIds) {
                        // Searches loadedMinds rather than allMindDatas, because the fields are
                        // not replaced until the UI-thread post.
                        UseHistoryCell cell = findById(loadedMinds, id);
                        if (UseHistoryCell.notEmpty(cell)) {
                            includeSize++;
                            cell.setParentId(temp.id);
                            validIds.add(id);
                        }
                    }
                    for (UseHistoryCell file : loadedFiles) {
                        if (file.parentId == temp.id) {
                            includeSize++;
                        }
                    }
                    // Stale ids are written back to storage. Example: childIds [3, 5] with only
                    // map 3 loaded is saved as [3].
                    if (validIds.size() < temp.childIds.size()) {
                        temp.setChilds(validIds);
                        StorageManager.get().saveMindFileChilds(temp.id, temp.childsFormatString(), false);
                    }
                    // The count replaces "d%" in the subtitle string; e.g. two maps plus one child
                    // folder gives 3.
                    temp.setSubtitle(AppUiUtils.getString(R.string.Mind_File_Subtitle).replace("d%", includeSize + ""));
                }

                // The fields are replaced on the UI thread, where refreshUI and the removal code
                // also touch them.
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        allMindDatas.clear();
                        allMindDatas.addAll(loadedMinds);
                        filesDatas.clear();
                        filesDatas.addAll(loadedFiles);
                        Log.d("test", "allMindDatas.size():" + allMindDatas.size());
                        MembershipGate.reservedCheck(allMindDatas.size());

                        // The flag is reset before refreshUI so that loads requested from there
                        // are not dropped.
                        isLoadDataEnd = true;
                        refreshUI();
                    }
                });
            }
        });
    }

    @Override
    public void onBack() {
        if (currentId == -1) {
            return;
        }
        // If the current folder is no longer loaded, the view returns to the root; otherwise it
        // moves to the parent. Example: in folder 9 whose parentId is 4, currentId becomes 4.
        UseHistoryCell currentFile = getFileById(currentId);
        if (UseHistoryCell.isEmpty(currentFile)) {
            currentId = -1;
        } else {
            currentId = currentFile.parentId;
        }
        refreshUI();
    }

    @Override
    public void onSyncMindMapComplete() {
        loadData();
    }

    @Override
    public void openMind(UseHistoryCell dataDir) {
        // The cell is stored whatever its type; a map is handed to the delegate to open, while a
        // folder becomes the browsed folder, the list is refreshed and the delegate scrolls.
        this.currentDataDir = dataDir;

        if (dataDir.type == MindHistoryCellType.Map) {
            delegate.openBlackboard(dataDir);
        } else if (dataDir.type == MindHistoryCellType.File) {
            currentId = dataDir.id;
            refreshUI();
            delegate.listViewToTop(dataDir);
        }

    }

    @Override
    public void refreshUI() {
        // Runs on every refresh: filter, then sort when something is shown, then drop repeats.
        // isExist scans the growing list, so the cost grows with the square of the displayed
        // count.
        filter();
        if (currentDisplayData.size() != 0) {
            sorted(); // sort 对currentDisplayData 进行的
        }
        List<UseHistoryCell> list = new ArrayList<>();
        if (currentDisplayData.size() > 0) {
            for (int i = 0; i < currentDisplayData.size(); i++) {
                UseHistoryCell data = currentDisplayData.get(i);
                if (!isExist(data, list)) {
                    list.add(data);
                }
            }
        }

        // At the root, or when the browsed folder is not loaded, the delegate gets no folder name.
        if (currentId == -1) {//当前目录id是-1时为根目录
            delegate.refreshHistoryUI(list);
        } else {
            UseHistoryCell dirInfo = getFileById(currentId);
            if (UseHistoryCell.isEmpty(dirInfo)) {
                delegate.refreshHistoryUI(list);
            } else {
                delegate.refreshHistoryUI(list, dirInfo.name);
            }
        }
    }

    @Override
    public void removeMind(final UseHistoryCell data) {
        if (currentDisplayData.size() == 0) {
            return;
        }

        // A cell with a serverId is deleted on the server first; local rows are removed only if
        // the server reports success. On failure a toast is shown and nothing is deleted. Cells
        // without a serverId are removed only locally.
        if (!StringUtils.isEmpty(data.serverId)) {
            final HttpOutboundDeleteMapPacketData post = new HttpOutboundDeleteMapPacketData(data.serverId);
            MindFacade.get().sendDeleteMapRequest(new HttpCallback() {
                @Override
                public void execute(HttpInboundPacketData httpResult) {
                    if (httpResult.isOperationSuccessful()) {
                        removeLocalData(data);
                    } else {
                        AppUiUtils.showToastResource(R.string.http_deleted_mindmap_failed);
                    }
                }
            }, post);
        } else {
            removeLocalData(data);
        }

    }

    /**
     * Replaces the list object itself; later loads and getters use the new one.
     */
    public void setAllMindDatas(Vector<UseHistoryCell> allMindDatas) {
        this.allMindDatas = allMindDatas;
    }

    public void setCurrentDataDir(UseHistoryCell currentDataDir) {
        this.currentDataDir = currentDataDir;
    }

    public void setCurrentDisplayData(List<UseHistoryCell> currentDisplayData) {
        this.currentDisplayData = currentDisplayData;
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }

    public void setDelegate(HomeViewVMDeleagte delegate) {
        this.delegate = delegate;
    }

    public void setFilesDatas(List<UseHistoryCell> filesDatas) {
        this.filesDatas = filesDatas;
    }

    /**
     * Setting false blocks loadData until something sets it back to true.
     */
    public void setLoadDataEnd(boolean isLoadDataEnd) {
        this.isLoadDataEnd = isLoadDataEnd;
    }

    protected void sorted() {
        // Sorts by modifyTime with the newest first, e.g. 200 before 100; Collections.sort is
        // stable, so equal times keep their filtered order.
        Collections.sort(currentDisplayData, new Comparator<UseHistoryCell>() {
            @Override
            public int compare(UseHistoryCell arg0, UseHistoryCell arg1) {
                long time1 = arg0.modifyTime;
                long time2 = arg1.modifyTime;
                if (time1 == time2) {
                    return 0;
                } else if (time1 > time2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Passes this object as the SyncMindMapDelegate, so onSyncMindMapComplete reloads the lists
     * when syncing ends.
     */
    public void sycnAllData() {
        SyncMindManager.get().sycn(this);
    }

    @Override
    public void viewDidLoad() {
        // Styles and history colours are loaded before the first data load; after that, a reload
        // is followed by a full sync whose completion reloads again.
        StyleManager.get().loadStyle();
        HistoryColorManager.get().loadData();
        loadData();
        sycnAllData();
    }

    @Override
    public void viewWill() {
        // Unlike viewDidLoad, styles and colours are not reloaded here.
        loadData();
        sycnAllData();
    }
}
