/*
 * Reconciles the locally stored mind maps and folders with the server's list of the user's items.
 * A full sync reads the local records on the IO queue and merges duplicate records. It then
 * fetches the server list, deletes local items the server no longer has, creates local records for
 * new server items and downloads their content one at a time, and re-parents items whose folder
 * differs from the server. Last, it chains upload cells over every local folder and map. All of
 * this state sits in one shared instance until onComplete sees every download and upload finished,
 * then clears it and releases isSync.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.defer.SyncMindInterface;
import mind.yushu.com.mindmap.viewmodel.defer.SyncSingleMindMapInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncMindMapDelegate;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncUploadCellDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;

/**
 * Acts as the delegate for every upload cell, so each finished cell reports to onComplete. That
 * same method is the end-of-sync check for downloads and for steps that have nothing left to do.
 */
public class SyncMindManager implements SyncUploadCellDeleagte {
    private static SyncMindManager sharedInstance;
    /**
     * Creates the single instance on first call; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized SyncMindManager get() {
        if(SyncMindManager.sharedInstance == null) {
            SyncMindManager.sharedInstance = new SyncMindManager();
        }
        return SyncMindManager.sharedInstance;
    }

    /**
     * Holds map cells first, then folder cells. mindsDatas and filesDatas hold the same cell
     * objects split by type, so a parent change made through one list shows in the others.
     */
    private final List<UseHistoryCell> allMindDatas = new ArrayList<>();
    private final List<UseHistoryCell> mindsDatas = new ArrayList<>();
    private final List<UseHistoryCell> filesDatas = new ArrayList<>();
    /**
     * Folder cells come first, depth-first from the root, then one cell per map. They run in
     * chained batches of about a hundred.
     */
    private final List<SyncMindInterface> uploadList = new ArrayList<>();
    /**
     * Keyed by server parent id. Holds the local preview ids of maps created in this sync, which
     * still have to be appended to that folder's stored child list.
     */
    private final Map<String, List<Long>> creatFileMap = new HashMap<>();
    /**
     * Server id to local id for folders created in this sync. Lets a subfolder or map created
     * later in the same pass find a parent that filesDatas does not contain.
     */
    private final Map<String, Long> creatFileServerIdMap = new HashMap<>();
    /**
     * Keyed by server mind map id. Each entry is a created map whose content still has to be
     * downloaded, and onComplete returns until every entry is complete.
     */
    private final Map<String, UpdataMindMapData> updataMindMap = new HashMap<>();
    /**
     * The full server list of folders and maps, replaced by each successful response.
     */
    private List<GetMyMindData> serverMindList = new ArrayList<>();
    /**
     * Server folders reachable from the root, each parent added before its subfolders.
     */
    private final List<GetMyMindData> serverMindFileList = new ArrayList<>();
    /**
     * Index of the last cell in the chain started so far; -1 while no upload batch is running.
     */
    private int currentUpdataIndex = -1;
    /**
     * True from the start of a full sync or single-map sync until it finishes; while set, both
     * kinds of sync return without running.
     */
    private boolean isSync = false;
    /**
     * Set when this sync deleted, created or moved a local item, so the delegate is told even if
     * nothing was uploaded.
     */
    private boolean isRefreshUi = false;
    private long currentSyncSingleMindMapId = -1;
    private SyncMindMapDelegate syncMindMapDelegate;

    public List<UseHistoryCell> getAllMindDatas() {
        return allMindDatas;
    }

    public List<UseHistoryCell> getFilesDatas() {
        return filesDatas;
    }

    public List<UseHistoryCell> getMindsDatas() {
        return mindsDatas;
    }

    /**
     * Ignored while a sync runs, so only the delegate of the sync already in progress is told, and
     * the second caller is never notified.
     */
    public void sycn(SyncMindMapDelegate syncMindMapDelegate){
        if(isSync)
            return;
        this.syncMindMapDelegate = syncMindMapDelegate;
        sycn();
    }

    /**
     * Runs outside isSync and the shared lists, so it may overlap a full sync.
     */
    public void syncFile(long fileId, SyncSingleMindMapInterface callback) {
        SyncSingleFileMap syncSingleFileMap = new SyncSingleFileMap(fileId, callback);
        syncSingleFileMap.sync();
    }

    /**
     * Returns without calling the callback when this map is already syncing or any sync runs. The
     * wrapper callback resets both flags on the UI thread before passing the result on.
     */
    public void syncMind(long mindId, long fileId, SyncSingleMindMapInterface callback) {
        if(currentSyncSingleMindMapId == mindId || isSync)
            return;
        currentSyncSingleMindMapId = mindId;
        isSync = true;
        SyncSingleMindMap syncSingleMindMap = new SyncSingleMindMap(mindId, fileId, new SyncSingleMindMapInterface() {
            @Override
            public void onComplete(boolean isSuccess, String mindServerId, String previewServerId) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        currentSyncSingleMindMapId = -1;
                        isSync = false;
                        if(callback != null)
                            callback.onComplete(isSuccess, mindServerId, previewServerId);
                    }
                });
            }
        });
        syncSingleMindMap.sync();
    }

    /**
     * Called after each upload cell, after each content download and directly by steps that end
     * early. While a batch is running and cells remain past currentUpdataIndex, the next batch
     * starts only once the last cell of the running chain is complete. Example: 250 cells with
     * index 100 wait for cell 100. Otherwise every download and every cell must be complete before
     * the sync ends.
     */
    @Override
    public void onComplete(String mindServerId , String previewId) {
        // Start the next batch of upload cells if any remain
        if(currentUpdataIndex > -1 && currentUpdataIndex < uploadList.size() - 1){
            if(uploadList.get(currentUpdataIndex).getIsComplete())
                startExecuteUpdata();
            return;
        }
        // Reaching here means no batch was running or the last batch already reaches the end of
        // uploadList.
        currentUpdataIndex = -1;
        for(String mindMapId:updataMindMap.keySet()){
            UpdataMindMapData data  = updataMindMap.get(mindMapId);
            if(!data.isComplete){
                return;
            }
        }
        for(SyncMindInterface smi:uploadList){
            if(!smi.getIsComplete())
                return;
        }
        isSync = false;
        // The delegate is told only when this sync changed local data (uploads store server ids
        // and times). A sync that changed nothing completes silently.
        if(syncMindMapDelegate != null && (isRefreshUi || !uploadList.isEmpty())){
            syncMindMapDelegate.onSyncMindMapComplete();
        }
        // Everything below resets shared state so the next sync starts from empty lists and maps.
        syncMindMapDelegate = null;
        isRefreshUi = false;
        allMindDatas.clear();
        mindsDatas.clear();
        filesDatas.clear();
        uploadList.clear();
        creatFileMap.clear();
        creatFileServerIdMap.clear();
        updataMindMap.clear();
        serverMindList.clear();
        serverMindFileList.clear();
    }

    /**
     * isSync is set before the work is queued, so a second call made while the IO task runs is
     * ignored. The task builds cells from storage, merges duplicates, links maps to their folders
     * and then asks the server for its list.
     */
    private void sycn(){
        if(isSync)
            return;
        isSync = true;
        currentUpdataIndex = -1;
        IOController.get().queueExecutTask(() ->{
            List<MindDescribe> myMindList = StorageManager.get().getMyMindList();
            List<MindFileDescribe> mindFilelist = StorageManager.get().getMindFilelist();
            allMindDatas.clear();
            List<UseHistoryCell> tempsMind = new ArrayList<>();
            for(MindDescribe md : myMindList) {
                UseHistoryCell cell = UseHistoryCell.create(md.id, md.name, MindType.from(md.mindType))
                        .setImageurl(md.imageurl)
                        .setCreateTime(md.createTime)
                        .setModifyTime(md.modifyTime)
                        .setDetailsId(md.detailsId)
                        .setSubtitle( md.subtitle)
                        .setType(MindHistoryCellType.Map)
                        .setServerId(md.serverId).setServerModifyTime(md.serverModifyTime)
                        .setAlias(md.alias);
                tempsMind.add(cell);
            }
            // removeRepeatMind may delete or detach duplicate records in storage before any cell
            // is listed.
            tempsMind = removeRepeatMind(tempsMind);
            for(UseHistoryCell cell : tempsMind) {
                allMindDatas.add(cell);
                mindsDatas.add(cell);
            }
            filesDatas.clear();
            List<UseHistoryCell> tempsfile = new ArrayList<>();
            for(MindFileDescribe md : mindFilelist) {
                UseHistoryCell cell = UseHistoryCell.create(md.id, md.name, MindType.AROUND_CENTER)
                        .setType(MindHistoryCellType.File)
                        .setCreateTime(md.createTime)
                        .setModifyTime(md.modifyTime)
                        .setParentId(md.parentId)
                        .setChilds(childFormat(md.childIds))
                        .setFileType(MindFileStyleType.from(md.type))
                        .setServerId(md.serverId).setServerModifyTime(md.serverModifyTime);
                tempsfile.add(cell);
            }
            // removeRepeatFile merges duplicate folders in storage and returns one cell per server
            // id.
            tempsfile = removeRepeatFile(tempsfile);
            for(UseHistoryCell cell : tempsfile) {
                allMindDatas.add(cell);
                filesDatas.add(cell);
            }
            List<Long> childIds;
            // Maps get their parentId only from the folders' child id lists; the map records read
            // above set none. A map listed by two folders ends up with the later folder's id.
            for(UseHistoryCell file : filesDatas){
                 childIds = file.childIds;
                for(Long childId : childIds){
                    // getMindById returns an empty cell rather than null when nothing matches,
                    // hence the notEmpty check.
                    UseHistoryCell mind = getMindById(childId);
                    if(UseHistoryCell.notEmpty(mind)){
                        mind.setParentId(file.id);
                    }
                }
            }

            loadServerData();
        });
    }
    private void loadServerData(){
        HttpOutboundGetMyMindListPacketData data = new HttpOutboundGetMyMindListPacketData(true,"");
        // A failed response ends the sync through onComplete. Nothing is pending at that point, so
        // isSync is released and the lists are cleared.
        MindFacade.get().sendGetAllMyMindListRequest((response)->{
            if(response.isOperationSuccessful()) {
                serverMindFileList.clear();
                serverMindList = ((GetMyMindListResponseData) response).getMyMindList();
                // Collects folders starting from items whose parent id matches the empty string,
                // the server root.
                addServerFile("");
                // The aliases are stored first: startSync's work on the IO thread can end in
                // onComplete, which clears serverMindList while a loop here would still read it.
                for(GetMyMindData getMyMindData : serverMindList){
                    StorageManager.get().saveMyMindAliasByServerId(getMyMindData.getId(), getMyMindData.getAlias());
                }
                startSync();
            }
            else
                onComplete("","");
        }, data);
    }
    /**
     * Depth-first walk that adds a folder before recursing into it. This parent-first order lets
     * creatFile find each subfolder's parent in creatFileServerIdMap.
     */
    private void addServerFile(String fileId){
        List<GetMyMindData> list = getFilesByServerParentId(fileId);
        for(GetMyMindData myMindData:list){
            if(myMindData.isDir()) {
                serverMindFileList.add(myMindData);
                addServerFile(myMindData.getId());
            }
        }
    }
    /**
     * Ends at once when there is nothing local, nothing pending and an empty server list.
     * checkRemove runs before checkAdd, so deleted items are not matched by server id. checkAdd
     * writes new records to storage only, not to the cell lists, so checkMoveFile and checkUpload
     * act only on items that were already local.
     */
    private void startSync(){
       if(allMindDatas.isEmpty() && updataMindMap.isEmpty() && serverMindList.isEmpty())
           onComplete("","");

       else {
           IOController.get().queueExecutTask(()-> {
               currentUpdataIndex = -1;
               checkRemove();
               checkAdd();
               checkMoveFile();
               checkUpload();
           });
       }
    }
    /**
     * Compares each server item's parent with its local cell. A local folder keeps its parent in
     * its own parentId, while a map's parent is recorded in the folder's child id list. There are
     * three cases: local at root but in a folder on the server; local in a folder but at root on
     * the server; and both in folders, where the item moves when the local parent is missing or
     * has a different server id.
     */
    private void checkMoveFile(){
        if(serverMindList.isEmpty())
            return;
        // Folders come first, and contains skips server entries already added from the folder
        // list.
        List<GetMyMindData> serverDatas = new ArrayList<>();
        for(GetMyMindData getMyMindData:serverMindFileList){
            serverDatas.add(getMyMindData);
        }
        for(GetMyMindData myMindData:serverMindList){
            if(!serverDatas.contains(myMindData))
                serverDatas.add(myMindData);
        }
        UseHistoryCell parent, child;
        for(GetMyMindData getMyMindData : serverDatas){
             child = getMindByServerId(getMyMindData.getId());
             if(UseHistoryCell.notEmpty(child)){
                 if(child.parentId == -1 && !StringUtils.isEmpty(getMyMindData.getParentId())){
                     parent = getMindByServerId(getMyMindData.getParentId());
                     if(UseHistoryCell.notEmpty(parent) && parent.type == MindHistoryCellType.File){
                         if(child.type == MindHistoryCellType.File){
                             child.parentId = (parent.id);
                             StorageManager.get().saveMindFileParent(child.id, parent.id);
                         }
                         else if(child.type == MindHistoryCellType.Map){
                             parent.addChild(child.id);
                             StorageManager.get().saveMindFileChilds(parent.id, parent.childsFormatString(), false);
                         }
                         isRefreshUi = true;
                     }
                 }
                 else if(child.parentId > -1 && StringUtils.isEmpty(getMyMindData.getParentId())){
                     // The move to the root happens only when the local parent folder is still
                     // found; an empty cell leaves the item as it is.
                     parent = getFileById(child.parentId);
                     if(UseHistoryCell.notEmpty(parent)){
                         if(child.type == MindHistoryCellType.File){
                             child.parentId = -1;
                             StorageManager.get().saveMindFileParent(child.id, -1);
                         }
                         else if(child.type == MindHistoryCellType.Map){
                             parent.removeChild(child.id);
                             StorageManager.get().saveMindFileChilds(parent.id, parent.childsFormatString(), false);
                         }
                         isRefreshUi = true;
                     }
                 }
                 else if(child.parentId > -1 && !StringUtils.isEmpty(getMyMindData.getParentId())){
                     parent = getFileById(child.parentId);
                     UseHistoryCell parentByServer = getMindByServerId(getMyMindData.getParentId());
                     // The local parent id points at no known folder, so the server's parent is
                     // taken as it stands.
                     if(UseHistoryCell.isEmpty(parent) && UseHistoryCell.notEmpty(parentByServer)){
                         if(child.type == MindHistoryCellType.File){
                             child.parentId = (parentByServer.id);
                             StorageManager.get().saveMindFileParent(child.id, parentByServer.id);
                         }
                         else if(child.type == MindHistoryCellType.Map){
                             parentByServer.addChild(child.id);
                             StorageManager.get().saveMindFileChilds(parentByServer.id, parentByServer.childsFormatString());
                         }
                         isRefreshUi = true;
                     }
                     else if(UseHistoryCell.notEmpty(parent) && parentByServer != null && UseHistoryCell.notEmpty(parentByServer)
                             && !StringUtils.isEmpty(parent.serverId) && !StringUtils.isEmpty(parentByServer.serverId) && !StringUtils.equalsIgnoreCaseNullSafe(parent.serverId, parentByServer.serverId)){
                         if(child.type == MindHistoryCellType.File){
                             child.parentId = (parentByServer.id);
                             StorageManager.get().saveMindFileParent(child.id, parentByServer.id);
                         }
                         else if(child.type == MindHistoryCellType.Map){
                             parent.removeChild(child.id);
                             StorageManager.get().saveMindFileChilds(parent.id, parent.childsFormatString(), false);
                             parentByServer.addChild(child.id);
                             StorageManager.get().saveMindFileChilds(parentByServer.id, parentByServer.childsFormatString(), false);
                         }
                         isRefreshUi = true;
                     }
                 }
             }
        }
    }
    /**
     * Creates a local folder for each server folder, parents first, then a local map for each
     * server map that has no local cell with its server id. It then starts the content downloads
     * and appends new maps to their folders' stored child lists. Download entries left from an
     * earlier sync are dropped.
     */
    private void checkAdd(){
        if(serverMindList.isEmpty())
            return;
        creatFileServerIdMap.clear();
        updataMindMap.clear();
        for(GetMyMindData getMyMindData:serverMindFileList){
            if(getMindByServerId(getMyMindData.getId()) == null)
                creatFile(getMyMindData);
        }
        for(GetMyMindData getMyMindData:serverMindList){
            if(getMindByServerId(getMyMindData.getId()) == null)
                creatMindmap(getMyMindData);
        }
        updataMindmap();
        setCreatFileChildsId();
    }
    /**
     * For each server parent id, finds the local folder, first among folders created this sync and
     * then among existing ones, and appends the new map ids to its stored child string. Example
     * with ids [9,12]: "3,5" gives "3,5,9,12", "" gives "9,12" and "3," gives "3,9,12". Maps whose
     * parent folder is not found stay out of any folder.
     */
    private void setCreatFileChildsId(){
        if(creatFileMap.isEmpty())
            return;
        for(String parentServerId : creatFileMap.keySet()){
            long parentsId =  -1;
            if(creatFileServerIdMap.containsKey(parentServerId))
                parentsId = creatFileServerIdMap.get(parentServerId);
            else {
                UseHistoryCell filesByServerId = getFilesByServerId(parentServerId);
                if(UseHistoryCell.notEmpty(filesByServerId))
                    parentsId = filesByServerId.id;
            }
            if(parentsId > -1){
                List<Long> list = creatFileMap.get(parentServerId);
                MindFileDescribe mindFileDescribeById = StorageManager.get().readMindFileDescribeById(parentsId);
                if(mindFileDescribeById != null && mindFileDescribeById.id > -1 ) {
                    String childs = mindFileDescribeById.childIds;
                    if(StringUtils.isEmpty(childs) )
                        childs = "";
                    for(int i = 0; i < list.size(); i++){
                        if(!childs.endsWith(",") && !StringUtils.isEmpty(childs))
                            childs = childs + "," + list.get(i);
                        else
                            childs += list.get(i);
                    }
                    StorageManager.get().saveMindFileChilds(parentsId, childs, false);
                }
            }
        }

    }
    /**
     * Sends a request only for the first incomplete entry, then breaks. Its response handler calls
     * this method again for the next entry, so downloads run one at a time, in HashMap order.
     */
    private void updataMindmap(){
        // Fetches one pending mind map at a time; each response triggers the next
        for(String previewId : updataMindMap.keySet()){
            UpdataMindMapData data = updataMindMap.get(previewId);
            if(!data.isComplete) {
                HttpOutboundGetMindMapPacketData request = new HttpOutboundGetMindMapPacketData(data.mindMapId, "", "");
                MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        IOController.get().queueExecutTask(new Runnable() {
                            @Override
                            public void run() {
                                if (responseData.isOperationSuccessful()) {
                                    StorageManager.get().saveMindNodes(data.detailsId, MindBaseFormat.nodeConentSlimmingDown(((GetMindMapResponseData) responseData).getContent()));
                                    StorageManager.get().saveMyMindType(data.previewId, ((GetMindMapResponseData) responseData).getMindType());
                                    StorageManager.get().saveMindDetailsId(data.detailsId, ((GetMindMapResponseData) responseData).getId());
                                    StorageManager.get().saveMyMindAudioSecond(data.previewId, ((GetMindMapResponseData) responseData).getAudioSeconds());
                                }
                                else
                                    StorageManager.get().removeMind(data.previewId);
                                // Marked before onComplete is called, which returns early while
                                // any entry is still incomplete.
                                data.isComplete = true;
                                updataMindmap();
                                onComplete("","");
                            }
                        });
                    }
                },request);
                break;
            }
        }
    }

    /**
     * Skips non-folders. The parent is looked up first among folders created earlier in this pass,
     * then among existing local folders, and stays -1, the root, when neither has it.
     */
    private void creatFile(GetMyMindData data){
        if(!data.isDir())
            return;
        isRefreshUi = true;
        long parentsId =  -1;
        if(this.creatFileServerIdMap.containsKey(data.getParentId()))
            parentsId = this.creatFileServerIdMap.get(data.getParentId());
        if(!StringUtils.isEmpty(data.getParentId()) && parentsId == -1) {
            UseHistoryCell filesByServerId = getFilesByServerId(data.getParentId());
            if(UseHistoryCell.notEmpty(filesByServerId))
                parentsId = filesByServerId.id;
        }
        long idfile = StorageManager.get().createMindFile(data.getName(), parentsId, data.getColorCode(),
                "", Config.getTimeByServerToLocal( data.getCreateTime()), Config.getTimeByServerToLocal(data.getModifyTime()),
                Config.getTimeByServerToLocal(data.getModifyTime()), data.getId());
        // Records the new local id so later subfolders and setCreatFileChildsId can resolve this
        // folder by its server id.
        this.creatFileServerIdMap.put(data.getId(), idfile);

    }
    /**
     * Creates the details record and then the preview linked to it by detailsId. Linking to the
     * parent folder waits for setCreatFileChildsId, because that parent may be created in this
     * same pass. The download entry is keyed by server mind map id, so a second entry with the
     * same id replaces the first.
     */
    private void creatMindmap(GetMyMindData data){
        if(data.isDir())
            return;
        isRefreshUi = true;
        long detailsId = StorageManager.get().createMindDetails(data.getName(), data.getCover(), "", data.getMindMapId());
        long previewId = StorageManager.get().createMindPreview(data.getName(), data.getCover(), detailsId, data.getType(), data.getSubtitle(),
                Config.getTimeByServerToLocal( data.getCreateTime()), Config.getTimeByServerToLocal(data.getModifyTime()),
                Config.getTimeByServerToLocal(data.getModifyTime()), data.getId(), "");
        if(!StringUtils.isEmpty(data.getParentId())){
            List<Long> list = new ArrayList<>();
            if(this.creatFileMap.containsKey(data.getParentId()))
                list = this.creatFileMap.get(data.getParentId());
            else
                this.creatFileMap.put(data.getParentId(), list);
            list.add(previewId);

        }
        UpdataMindMapData updataMindMapData = new UpdataMindMapData();
        updataMindMapData.detailsId = detailsId;
        updataMindMapData.isComplete = false;
        updataMindMapData.mindMapId = data.getMindMapId();
        updataMindMapData.previewId = previewId;
        updataMindMap.put(data.getMindMapId(), updataMindMapData);
    }

    /**
     * Builds the upload cells and chains the first batch; later batches start from onComplete.
     * Example: 250 cells give index 100, with cells 0 to 100 linked each to the next; 5 cells give
     * index 4, linking cells 0 to 4. Only cell 0 is executed here. An empty list ends the sync
     * through onComplete.
     */
    private void checkUpload(){
        currentUpdataIndex = -1;
        uploadList.clear();
        // Starts from folders whose parentId is -1. A folder whose parent id matches no local
        // folder is never reached and gets no cell.
        addFiles(-1);

        MindUploadCell mindUploadCell;
        SyncData syncData;
        for(UseHistoryCell useHistoryCell : mindsDatas){
            syncData = new SyncData();
            syncData.serverData = getServerMind(useHistoryCell.getServerId());
            syncData.mindHistoryCellType = useHistoryCell.type;
            syncData.iamgePath = useHistoryCell.imageurl;
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = useHistoryCell.detailsId;
            syncData.mindMapPreviewId = useHistoryCell.id;
            syncData.mindType = useHistoryCell.mindType;
            syncData.serverModifyTime = useHistoryCell.serverModifyTime;
            syncData.modifyTime = useHistoryCell.modifyTime;
            syncData.serverId = useHistoryCell.serverId;
            syncData.parentId = useHistoryCell.parentId;
            // Only map cells carry the alias; folder cells leave it unset.
            syncData.alias = useHistoryCell.alias;
            mindUploadCell = new MindUploadCell(syncData);
            this.uploadList.add(mindUploadCell);
        }
        if(uploadList.size() > 0){
            // Chain the first batch of cells; later batches are started from onComplete
            currentUpdataIndex =  uploadList.size() > 100 ? 100 : uploadList.size() - 1;
            for(int i = 0; i < currentUpdataIndex + 1; i++){
                if(i > uploadList.size() - 1)
                    continue;
                SyncMindInterface syncMindInterface = uploadList.get(i);
                syncMindInterface.setSyncUploadCellDeleagte(this);
                if(i < currentUpdataIndex){
                    SyncMindInterface temp = uploadList.get(i + 1);
                    syncMindInterface.setNextSyncMind(temp);
                }
            }
            SyncMindInterface syncMindInterface = uploadList.get(0);
            syncMindInterface.execute();
        }
        else
            onComplete("","");
    }
    /**
     * Adds each folder's cell before recursing into its subfolders, so a parent folder's cell is
     * always queued ahead of its children.
     */
    private void addFiles(long parentId){
        List<UseHistoryCell> filesByParentId = this.getFilesByParentId(parentId);
        FileUploadCell fileUploadCell;
        SyncData syncData;
        for(UseHistoryCell cell : filesByParentId) {
            syncData = new SyncData();
            syncData.serverData = getServerMind(cell.getServerId());
            syncData.mindHistoryCellType = cell.type;
            syncData.iamgePath = cell.imageurl;
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = cell.detailsId;
            syncData.mindMapPreviewId = cell.id;
            syncData.mindType = cell.mindType;
            syncData.serverModifyTime = cell.serverModifyTime;
            syncData.modifyTime = cell.modifyTime;
            syncData.serverId = cell.serverId;
            syncData.parentId = cell.parentId;
            fileUploadCell = new FileUploadCell(syncData);
            this.uploadList.add(fileUploadCell);
            addFiles(cell.id);
        }
    }
    /**
     * The first check avoids queuing a task when no batch is running or the last batch has
     * started. The same checks are repeated on the IO thread because the index may change before
     * the task runs, and the last cell of the current chain must be complete.
     */
    private void startExecuteUpdata(){
        if(this.currentUpdataIndex == -1 || this.currentUpdataIndex >= uploadList.size() - 1)
            return;
         IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if(currentUpdataIndex == -1 || currentUpdataIndex >= uploadList.size() - 1
                        || !uploadList.get(currentUpdataIndex).getIsComplete())
                    return;
                // end is currentUpdataIndex + 100 while more than 100 cells lie past the index,
                // and the list size otherwise. With size 250 and index 100 the chain is 101 to 199
                // and the index becomes 199. The next pass gives end 250, chain 200 to 249 and
                // index 249.
                int end =  uploadList.size() - (currentUpdataIndex + 1) > 100 ? currentUpdataIndex+100 : uploadList.size();
                SyncMindInterface firstTask = null;
                for(int i = currentUpdataIndex + 1; i < end; i++){
                    if( i > uploadList.size() - 1)
                        continue;
                    SyncMindInterface syncMindInterface = uploadList.get(i);
                    if(i == currentUpdataIndex + 1)
                        firstTask = syncMindInterface;
                    syncMindInterface.setSyncUploadCellDeleagte(SyncMindManager.this);
                    if(i < end - 1) {
                        SyncMindInterface temp = uploadList.get(i+1);
                        syncMindInterface.setNextSyncMind(temp);
                    }
                }
                // The index is moved before the chain starts, so completions from this batch's
                // cells are checked against its new last cell.
                currentUpdataIndex = end - 1;
                if(firstTask != null)
                    firstTask.execute();
            }
        });

    }
    /**
     * Parses a comma-separated id list, skipping empty pieces and values at or below -1. For
     * example "4,,-1,7" gives [4, 7]. ids must not be null, and a non-numeric piece throws
     * NumberFormatException.
     */
    private List<Long> childFormat(String ids){
        List<Long> childs = new ArrayList<>();
        if(ids.length() == 0) return childs;
        String[] split = ids.split(",");
        for(String id:split){
            if(StringUtils.isEmpty(id))
                continue;
            long temp = Long.parseLong(id);
            if(temp <= -1)
                continue;
            childs.add(temp);
        }
        return childs;
    }
    /**
     * Deletes from storage and from its type list every local item that has a server id the server
     * list lacks. Items never given a server id are kept. With an empty server list, every item
     * that has a server id is deleted.
     */
    private void checkRemove(){
        if(allMindDatas.isEmpty())
            return;
        for(UseHistoryCell item: allMindDatas) {
            if (!StringUtils.isEmpty(item.getServerId())) {
                if(getServerMind(item.getServerId()) == null) {
                    isRefreshUi = true;
                    if (item.type == MindHistoryCellType.Map) {
                        StorageManager.get().removeMind(item.id);
                        mindsDatas.remove(item);
                    } else {
                        StorageManager.get().removeMindFile(item.id);
                        filesDatas.remove(item);
                    }
                }
            }
        }
        // allMindDatas is rebuilt here because it cannot be changed while being iterated above.
        allMindDatas.clear();
        for(UseHistoryCell mind : mindsDatas)
            allMindDatas.add(mind);
        for(UseHistoryCell mind : filesDatas)
            allMindDatas.add(mind);
    }
    /**
     * Folders without a server id are always kept. For folders sharing a server id, the first one
     * kept absorbs the later one's child ids, joins a differing name with "&" (for example "Work"
     * and "Plans" become "Work&Plans"), and the later record is deleted.
     */
    private List<UseHistoryCell> removeRepeatFile(List<UseHistoryCell> tempsfile) {
        List<UseHistoryCell> result = new ArrayList<>();
        if(tempsfile == null || tempsfile.isEmpty())
            return result;
        for(UseHistoryCell cell: tempsfile){
            if(StringUtils.isEmpty(cell.serverId))
               result.add(cell);
            else {
                UseHistoryCell sameFile = null;
                for(UseHistoryCell fileCell: result)
                    if(StringUtils.equalsNullSafe(fileCell.serverId, cell.serverId) && fileCell.id != cell.id){
                        sameFile = fileCell;
                        break;
                    }
                if(sameFile != null){
                    sameFile.addChild(cell.childIds);
                    StorageManager.get().saveMindFileChilds(sameFile.id,sameFile.childsFormatString(), false);
                    if(!StringUtils.equalsNullSafe(sameFile.name, cell.name)) {
                        sameFile.name = sameFile.name + "&" + cell.name;
                        StorageManager.get().saveMindFileName(sameFile.id, sameFile.name, false);
                    }
                    StorageManager.get().removeMindFile(cell.id);
                }
                else
                    result.add(cell);
            }

        }
        return result;
    }
    /**
     * For maps sharing a server id, a later copy with the same modify time is deleted. One with a
     * different modify time has its server id cleared in the cell, the preview record and the
     * details record, and is kept as a local-only map.
     */
    private List<UseHistoryCell> removeRepeatMind(List<UseHistoryCell> temps) {
        List<UseHistoryCell> result = new ArrayList<>();
        if(temps == null || temps.isEmpty())
            return result;
        for(UseHistoryCell cell: temps){
            if(StringUtils.isEmpty(cell.serverId))
                result.add(cell);
            else {
                UseHistoryCell sameFile = null;
                for(UseHistoryCell fileCell: result)
                    if(!StringUtils.isEmpty(cell.serverId) && StringUtils.equalsNullSafe(fileCell.serverId, cell.serverId) && fileCell.id != cell.id){
                        sameFile = fileCell;
                        break;
                    }
                if(sameFile != null){
                    if(sameFile.modifyTime == cell.modifyTime)
                        StorageManager.get().removeMind(cell.id);
                    else {
                        cell.serverId = "";
                        StorageManager.get().saveMyMindId(cell.id, "");
                        StorageManager.get().saveMindDetailsId(cell.detailsId, "");
                        result.add(cell);
                    }
                }
                else
                    result.add(cell);
            }

        }
        return result;
    }
    /**
     * Returns an empty cell, not null, when no id matches; callers check it with notEmpty.
     */
    private UseHistoryCell getMindById(long id){
        UseHistoryCell file = UseHistoryCell.emptyCell();
        for(UseHistoryCell cell : allMindDatas) {
            if (cell.id == id) {
                file = cell;
                break;
            }
        }
        return file;
    }
    /**
     * Unlike getMindById, returns null for an empty id or no match, which checkAdd relies on.
     * Server ids are compared ignoring case, and the first match wins.
     */
    private UseHistoryCell getMindByServerId(String id){
        if(StringUtils.isEmpty(id))
            return null;
        UseHistoryCell file = null;
        for(UseHistoryCell cell : allMindDatas) {
            if (StringUtils.equalsIgnoreCaseNullSafe(cell.getServerId() , id)) {
                file = cell;
                break;
            }
        }
        return file;
    }
    /**
     * Searches folders and maps alike, ignoring case; null means the server does not have the
     * item.
     */
    private GetMyMindData getServerMind(String id){
        if(StringUtils.isEmpty(id))
            return null;
        GetMyMindData myMindData = null;
        for(GetMyMindData cell : serverMindList) {
            if (StringUtils.equalsIgnoreCaseNullSafe(cell.getId() , id)) {
                myMindData = cell;
                break;
            }
        }
        return myMindData;
  }
    /**
     * Searches folder cells only, so a map with the same server id is never returned.
     */
    private UseHistoryCell getFilesByServerId(String id){
        if(StringUtils.isEmpty(id))
            return null;
        UseHistoryCell file = null;
        for(UseHistoryCell cell : filesDatas) {
            if (StringUtils.equalsIgnoreCaseNullSafe(cell.getServerId() , id)) {
                file = cell;
                break;
            }
        }
        return file;
    }
    private UseHistoryCell getFileById(long id){
        UseHistoryCell file = UseHistoryCell.emptyCell();
        for(UseHistoryCell cell : filesDatas) {
            if (cell.id == id) {
                file = cell;
                break;
            }
        }
        return file;
    }
    /**
     * Called with -1 to get root folders for addFiles.
     */
    private List<UseHistoryCell> getFilesByParentId(long id){
            List<UseHistoryCell> listResult = new ArrayList<>();
            for(UseHistoryCell cell : filesDatas){
                if(cell.parentId == id)
                    listResult.add(cell);
            }
            return listResult;
    }
    /**
     * Parent ids are compared ignoring case; called with the empty string for root items.
     */
    private List<GetMyMindData> getFilesByServerParentId(String id){
        List<GetMyMindData> listResult = new ArrayList<>();
        for(GetMyMindData mind : serverMindList){
            if(StringUtils.equalsIgnoreCaseNullSafe(mind.getParentId(), id))
                listResult.add(mind);
        }
        return listResult;
    }

}
