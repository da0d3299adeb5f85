/*
 * Edits a mind map shared into a group (circle or cloud), loading it from and saving it to the
 * share-group HTTP endpoints through KHttp instead of local storage. loadData fetches the map for
 * gmapId and the current sheetId, keeps the cover, creator id and requestor type, and then either
 * builds an empty canvas from the returned configuration or applies the returned content,
 * reporting to sheetPageLoadListen when done. saveToStorager posts title, subtitle, content and
 * cover; after saveAndFinish, a successful save also calls the finish endpoint. Cover images are
 * uploaded as GMAP_COVER and the returned URL goes into cover for later saves, and a
 * group-space-full error code opens the store page through the rate-limited popupUpgrade.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import kotlin.Pair;

import java.io.File;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.core.http.UploadImageManager;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMind;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindMapActivity;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupStoreInfoActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;

import app.ui.ApiUrls;
import app.ui.IntentKeys;

import app.ui2.LogUtils;
import app.ui2.ToastUtils;
import app.ui2.TimeUtils;

import ui.dialog.WaitDialog;

/**
 * 分享 圈或云
 */

public class ShareGroupEditMindmapVM extends EditMindmapVM {

    private final String gmapId;  //脑图id str
    private final String groupId; //圈或云id
    /**
     * Cover URL sent with every save; set from the load response and replaced by the URL of any
     * successful cover upload, while a failed upload keeps the previous value.
     */
    private String cover = "";

    private DataLoad loadListen = null;//加载对象监听

    /**
     * Creator user id copied from the last load response; stays empty until the first response
     * arrives.
     */
    private String createMindUserId = "";

    /**
     * Requestor type copied from the last load response; 0 until then.
     */
    private int requestorType = 0;

    /**
     * Set by saveAndFinish and cleared only after a successful save has sent the finish request,
     * so it stays set when a save is skipped or fails.
     */
    boolean isSaveFinish = false;

    /**
     * Value of TimeUtils.now() at the last store-page popup; -1 means no popup yet.
     */
    private long lastUopupUpdradeTime = -1;


    //分享圈或云构造函数
    public ShareGroupEditMindmapVM(long detailsId, long previewId, MindType mindType, NodeLayoutType layoutType,
                                   LineLayout lineLayout, int styleIndex, long gfileId, MindDisplayType mindDisplayType,
                                   boolean isMindMapEmpty, String gmapId, String groupId) {
        // Full constructor: styling, file id and display type go to the parent, and only the two
        // share-group ids are kept here.
        super(detailsId, previewId, mindType, layoutType, lineLayout, styleIndex, gfileId, mindDisplayType, isMindMapEmpty);
        this.gmapId = gmapId;
        this.groupId = groupId;
    }

    public ShareGroupEditMindmapVM(long detailsId, long previewId, MindType mindType, NodeLayoutType layoutType,
                                   String gmapId, String groupId) {
        // Short constructor that passes only ids, type and layout to the parent.
        super(detailsId, previewId, mindType, layoutType);
        this.gmapId = gmapId;
        this.groupId = groupId;
    }

    //分享圈或云返回的加载listener
    public interface DataLoad {
        /**
         * Called with the whole response on every successful load, after cover, creator id and
         * requestor type are updated and before the canvas is touched.
         */
        void load(ShareGroupMind shareGroupMind);
    }


    public String getCreateMindUserId() {
        return createMindUserId;
    }

    public int getRequestorType() {
        return requestorType;
    }

    public DataLoad getLoadListen() {
        return loadListen;
    }

    public void setLoadListen(DataLoad loadListen) {
        this.loadListen = loadListen;
    }

    @Override
    protected UploadType getUploadNodeImageType() {
        // Node images of a shared map are uploaded under the group-map node image type.
        return UploadType.GMAP_NODE_IMAGE;
    }

    /**
     * 重写该方法，处理该页面特殊逻辑
     */
    @Override
    public void loadData() {
        // Sends the current sheetId, so it must be set first, as loadSheetPage does; only a
        // successful response is handled here.
        KHttp.INSTANCE
                .api(ApiUrls.INSTANCE.getShareGroupMindUrl())
                .put(new Pair<>("gmapId", gmapId))
                .put(new Pair<>("sheetId", sheetId))
                .jarBuild(ShareGroupMind.class, new KHttp.Listen<ShareGroupMind>() {
                    @Override
                    public void onResponse(ShareGroupMind o) {

                        // These fields are updated before loadListen runs so that its getters
                        // already return the new values.
                        cover = o.getCover();
                        createMindUserId = o.getUserId();
                        requestorType = o.getRequestorType();

                        if (loadListen != null) {
                            loadListen.load(o);
                        }

                        String content = o.getContent();

                        if (StringUtils.isEmpty(content)) {//清空画布
                            // An empty response rebuilds a fresh canvas; the old one is cleared
                            // from the response's configuration only if the sheet page still holds
                            // something, and initData follows either way.
                            if (!isSheetPageEmpty()) {
                                clearCanvas(o);
                            }
                            initData();

                            // The view work is posted to the UI thread, so it runs after the data
                            // above is ready.
                            UiHandlers.post(() -> {

                                // Outline display is switched off for line and bubble maps.
                                if (mindDisplayType == MindDisplayType.Outline && (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP))//大纲视图
                                {
                                    setMindMindDisplay(false);
                                }

                                refresh(false);

                                // Style index 2 applies rainbow colours from 0, and index 37 is
                                // also handled as rainbow, starting at 31.
                                if (mindMapStyleColor.currentSelectedIndex == 2) {

                                    onChangeRainbowColor(0);
                                } else if (mindMapStyleColor.currentSelectedIndex == 37)//当作彩虹色处理
                                {
                                    onChangeRainbowColor(31, true);
                                }

                                // After the line and colour setup, the map is refreshed again, the
                                // background colour and content rect are pushed to the delegate,
                                // and history and a preview image are recorded.
                                mainMindNodeUnit.setlineThicken();
                                refresh(true);
                                delegate.changMindBackgroundColor(mindMapStyleColor.getMindMapFillColor());
                                CGRect rect = getMindContentRect();

                                delegate.mindContentDisplay(rect);
                                addHostry();
                                savePreviewImage(false);

                                // This flag is set only by saveImageAndUpload. Here, for a map
                                // with no content, sheetPageLoadListen is notified only after the
                                // cover upload finishes. Without the flag, the load callback is
                                // sent right away.
                                if (fristSaveImageAndUp) {//保存图片上传，然后保存脑图


                                    // A second post queues the cover work behind the refresh
                                    // above, so the preview is drawn from the rebuilt canvas.
                                    UiHandlers.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                // The key joins group and map id, for example group
                                                // "g1" and map "m2" give "g1_m2".
                                                mindPreviewImageKey = groupId + "_" + gmapId;
                                                // This first cover is rendered at 800 by 800, unlike
                                                // the 200 by 200 fit used by savePreviewImage.
                                                Size previewSize = new Size(800, 800);
                                                Bitmap image = getPreviewImage(previewSize, true);

                                                File file = CacheFileManager.get().saveLocalImageReturnFile(image, mindPreviewImageKey, previewSize);

                                                // Uploaded against the map id only, with no sheet
                                                // id.
                                                AbstractUpload upload = new UploadOperationExt(UploadType.GMAP_COVER);
                                                upload.setFilePath(file.getAbsolutePath());
                                                upload.setX_id(gmapId);
                                                upload.setCallback(new UploadOperationCallback() {
                                                    @Override
                                                    public void onUploadProgress(AbstractUpload operation, int percent, int len) {
                                                    }

                                                    @Override
                                                    public void onFinish(AbstractUpload operation, boolean uploadSuccess, String httpUrl, Exception e) {

                                                        // The save below runs whether or not the upload
                                                        // succeeded; on failure it carries the previous
                                                        // cover.
                                                        if (uploadSuccess) {
                                                            cover = httpUrl;
                                                        }

                                                        Log.d("test", "finish:" + uploadSuccess + " " + httpUrl);

                                                        // Clearing the flag here stops savePreviewImage's
                                                        // callback from starting another save for the same
                                                        // first upload.
                                                        if (fristSaveImageAndUp) {
                                                            fristSaveImageAndUp = false;
                                                        }

                                                        // The create listener receives the cover after this
                                                        // save, so it sees the uploaded URL when the upload
                                                        // succeeded.
                                                        executeSave(true);

                                                        if (sheetPageCreateListen != null) {
                                                            sheetPageCreateListen.listen(sheetId, getContentMindNodeJson(), cover, true);
                                                        }

                                                        if (sheetPageLoadListen != null) {
                                                            sheetPageLoadListen.listen(sheetId, true);
                                                        }
                                                    }
                                                });
                                                UploadImageManager.get().addOperation(upload);
                                            } catch (Exception ee) {
                                                // If building or queuing the upload throws, the
                                                // error is only logged and neither sheet listener is
                                                // called.
                                                LogUtils.e(ee);
                                            }
                                        }
                                    });


                                } else if (sheetPageLoadListen != null) {
                                    sheetPageLoadListen.listen(sheetId, true);
                                }
                            });

                        } else {
                            // Non-empty content replaces the canvas and is reported as loaded at
                            // once, with no cover upload.
                            clearCanvas(o);
                            setContentValue(o.getContent());

                            if (sheetPageLoadListen != null) {
                                sheetPageLoadListen.listen(sheetId, true);
                            }
                        }
                    }
                });
    }

    @Override
    public String getAttachmentXType() {
        // Attachments of this view model are sent with the group-map attachment type.
        return FastUpload.AttachmentType.GMAP.getValue();
    }

    public String getMindMapId() {
        return gmapId;
    }

    @Override
    public String getMindServerId() {
        // The server id is the group map id, the same value getMindMapId returns.
        return gmapId;
    }

    @Override
    public String getShareGroupId() {
        return groupId;
    }

    @Override
    public void loadSheetPage(String sheetPageId, SheetPageLoadListen loadListen) {
        // The listener and sheet id must be set before loadData, because the request reads sheetId
        // and the response reports to this listener.
        this.sheetPageLoadListen = loadListen;
        setSheetId(sheetPageId);
        loadData();
    }

    @Override
    public void onSplitAndConnectMap() {
        // Splitting and connecting maps is not available in groups, so only a toast is shown.
        ToastUtils.showToast(context.getString(R.string.group_does_not_have_this_feature_open));
    }

    @Override
    public void openConnectMindMap(String gmapId, String sheetId) {
        // The parameter gmapId shadows the field, so the linked map is requested with an empty
        // sheet id; the wait dialog is dismissed on both error and response.
        WaitDialog.show(context);
        KHttp.INSTANCE
                .api(ApiUrls.INSTANCE.getShareGroupMindUrl())
                .put(new Pair<>("gmapId", gmapId))
                .put(new Pair<>("sheetId", ""))
                .showErrorToast(true)
                .jarBuild(ShareGroupMind.class, new KHttp.Listen<ShareGroupMind>() {
                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ShareGroupMind mindDto) {
                        WaitDialog.dismiss();
                        // The new screen opens the linked map with detail and preview ids of -1,
                        // the response's layout, style and ids, and this view model's groupId.
                        Intent intent = new Intent(getContext(), ShareGroupMindMapActivity.class);
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", (long) -1);
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", mindDto.getNodeLayoutType());
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", mindDto.getLineLayout());
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindDto.getType());
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", mindDto.getStyleIndex());


                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", mindDto.getGfileId());
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);

                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID", mindDto.getId());
                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID", groupId);
                        getContext().startActivity(intent);


                    }
                });
    }

    @Override
    protected void popupUpgrade() {

        // Skipped while the store page is already showing, and spaced at least 15 * 1000 of
        // TimeUtils.now() apart. The initial -1 lets the first call pass, and Math.abs
        // also lets a call pass when the clock moves backwards by more than the window.
        if (context != null && !ShareGroupStoreInfoActivity.Companion.isResumed()
                && Math.abs(lastUopupUpdradeTime - TimeUtils.now()) > 15 * 1000) {
            // Recording the time here starts the 15 second window for the next popup.
            lastUopupUpdradeTime = TimeUtils.now();

            Intent intent = new Intent(context, ShareGroupStoreInfoActivity.class);
            intent.putExtra(IntentKeys.INSTANCE.getIdKey(), groupId);
            context.startActivity(intent);
        }
    }


    public void clearCanvas(ShareGroupMind mindDto) {//清空画布

        // Order matters: data and views are cleared, the configuration is rebuilt from the
        // response with ids of -1, the delegate is reset if present, and dependents are registered
        // again last.
        clearAllDataAndView();

        initConfig(-1, -1, MindType.from(mindDto.getType()),
                NodeLayoutType.from(mindDto.getNodeLayoutType()), LineLayout.from(mindDto.getLineLayout()),
                mindDto.getStyleIndex(), MindDisplayType.from(mindDto.getMindDisplayType()));
        if (delegate != null) {
            delegate.clearViewForChangeMindMap();
            delegate.setMindType(mindType);
        }


        registerDependent();

    }

    public String getGroupId() {
        return groupId;
    }

    public void saveAndFinish() {
        // The flag is set before willSave so that saveToStorager sees it when the save succeeds.
        isSaveFinish = true;
        willSave();
    }

    /**
     * Set by saveImageAndUpload and read both by loadData's empty-content path and by
     * savePreviewImage's upload callback; whichever upload finishes first clears it.
     */
    boolean fristSaveImageAndUp = false;

    public void saveImageAndUpload() {
        // Only sets the flag; the upload and save happen on the next empty load or preview upload.
        fristSaveImageAndUp = true;
    }

    @Override
    protected void saveSubtitle() {

    }

    @Override
    protected void savePreviewImageDataToStorage() {

    }

    @Override
    protected void savePreviewImage(Bitmap image, Size previewSize) {
        // A null image, or auto-save being off, skips the upload entirely.
        if (image == null)
            return;

        if (enableAutoSave) {
            // The image is scaled to fit 200 by 200 and cached under sheetMindPreviewImageKey
            // before upload.
            image = TimeUtils.scaleBitmapFit(image, 200, 200);

            File file = CacheFileManager.get().saveLocalImageReturnFile(image, sheetMindPreviewImageKey(), previewSize);

            // An empty or missing cache file is not uploaded.
            if (file.exists() && file.length() > 0) {

                AbstractUpload upload = new UploadOperationExt(UploadType.GMAP_COVER);
                upload.setFilePath(file.getAbsolutePath());
                upload.setX_id(gmapId);
                // Unlike the first cover in loadData, this upload carries the sheet id.
                upload.setSheetId(getSheetId());
                upload.setCallback(new UploadOperationCallback() {
                    @Override
                    public void onUploadProgress(AbstractUpload operation, int percent, int len) {
                    }

                    @Override
                    public void onFinish(AbstractUpload operation, boolean uploadSuccess, String httpUrl, Exception e) {

                        if (uploadSuccess) {
                            cover = httpUrl;
                        }

                        // When saveImageAndUpload armed the flag, this upload's finish starts one
                        // save, which then uses the new cover.
                        if (fristSaveImageAndUp) {
                            fristSaveImageAndUp = false;
                            willSave();
                        }
                    }
                });
                UploadImageManager.get().addOperation(upload);
            }
        }
    }

    @Override
    protected void saveToStorager(String mindMapTxt, SaveMindMapCallback callback) {
        // Content that is empty or shorter than 100 characters counts as saved without a request;
        // for example a 99-character string calls back true and sends nothing.
        if (StringUtils.isEmpty(mindMapTxt) || mindMapTxt.length() < 100) {
            if (callback != null)
                callback.execute(true);
            return;
        }

        // With auto-save off nothing is sent and the callback is never called.
        if (enableAutoSave) {

            String name = getTitle();
            String subtitle = getSubtitle();

            KHttp.INSTANCE
                    .api(ApiUrls.INSTANCE.saveShareGroupMindUrl())
                    .put(new Pair<>("gmapId", gmapId))
                    .put(new Pair<>("sheetId", sheetId))
                    .put(new Pair<>("name", name))
                    .put(new Pair<>("subtitle", subtitle))
                    .put(new Pair<>("content", mindMapTxt))
                    .put(new Pair<>("cover", cover))
                    .jarBuild(String.class, new KHttp.Listen<String>() {
                        @Override
                        public void onError(int code, String error) {
                            super.onError(code, error);

                            if (callback != null)
                                callback.execute(false);

                            // A group-space-full code also opens the store page, subject to
                            // popupUpgrade's checks.
                            if (SysTemErrorCode.isGroupSpaceFul(code)) {
                                popupUpgrade();
                            }

                        }

                        @Override
                        public void onResponse(String jObj) {
                            if (callback != null)
                                callback.execute(true);

                            if (isSaveFinish) {
                                // The finish response is ignored, and the flag is cleared as soon
                                // as the request is sent.
                                KHttp.INSTANCE
                                        .api(ApiUrls.INSTANCE.finishShareGroupMindUrl())
                                        .put(new Pair<>("gmapId", gmapId))
                                        .jarBuild(String.class, new KHttp.Listen<String>() {
                                            @Override
                                            public void onResponse(String o) {

                                            }
                                        });

                                isSaveFinish = false;
                            }
                        }
                    });
        }
    }

    @Override
    public void syncMindMap(SaveMindMapCallback callback) {
        // Shared maps have no separate sync step, so success is reported at once.
        if (callback != null)
            callback.execute(true);
    }

    @Override
    public String sheetMindPreviewImageKey() {
        // For map "m2" and sheet "s1" the key is "m2_s1"; with an empty sheet id it is just "m2".
        return TextUtils.isEmpty(sheetId) ? gmapId : gmapId + "_" + sheetId;
    }

    @Override
    public UploadType upLoadVideoType() {
        // Videos of a shared map are uploaded as group-map attachments.
        return UploadType.GMAP_ATTACHMENT;
    }

    @Override
    protected void uploadImageForPreview(String file_full_path) {
        // The upload is queued on the IO task queue as a group cover; currentPreviewUrl changes
        // only when the upload succeeds with a server URL, otherwise a group-space-full result
        // code opens the store page.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AbstractUpload upload = new UploadOperationExt(UploadType.GROUP_COVER);
                    upload.setFilePath(file_full_path);
                    upload.setCallback(new UploadOperationCallback() {
                        @Override
                        public void onUploadProgress(AbstractUpload operation, int percent, int len) {
                        }

                        @Override
                        public void onFinish(AbstractUpload operation, boolean uploadSuccess, String url, Exception e) {
                            if (uploadSuccess && CacheFileManager.get().isServerUrl(url)) {
                                currentPreviewUrl = url;
                            } else {
                                if (SysTemErrorCode.isGroupSpaceFul(operation.getResultcode())) {
                                    popupUpgrade();
                                }
                            }
                        }
                    });
                    uploadQueue.addOperation(upload);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    @Override
    public void viewDidLoad() {
        // The status is set and dependents registered before loadData, so the response can work
        // with a registered view.
        viewStatus = ViewStatus.DidLoad;
        registerDependent();
        loadData();
    }
}
