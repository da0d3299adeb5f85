/*
 * Imports scanned picture content as a new map inside a shared group. It passes the content to
 * MarkdownFileImport and leaves format() to it. save() then chains two server calls: it first
 * creates a group map under groupId and parentId, and when that succeeds it queues a task that
 * builds the map content and uploads it to the new map. After a successful upload it opens the
 * shared-group map screen in edit mode if openMindMap is set, then calls finishWork(). Any server
 * error is shown as a toast and stops the chain.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.content.Intent;

import androidx.annotation.Nullable;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupGMap;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindMapActivity;

import app.ui.ApiUrls;

import app.ui2.ToastUtils;

public class GroupScanPictureImportMap extends MarkdownFileImport {

    private final String groupId;
    private final  String parentId;
    /**
     * Set from the create response, then read by the queued task and by the upload callback for
     * the gmap and gfile ids.
     */
    private  ShareGroupGMap shareGroupGMap;
    private ScanPictureListen listen;
    private boolean openMindMap = true;//是否打开导图界面

    /**
     * The openMindMap argument always overwrites the field's default of true.
     */
    public GroupScanPictureImportMap(String groupId, String parentId,String content, boolean openMindMap) {
        super(content);
        this.groupId = groupId;
        this.parentId = parentId;
        this.openMindMap = openMindMap;
    }

    @Override
    public void format() {
        super.format();

    }

    public ScanPictureListen getListen() {
        return listen;
    }


    @Override
    protected void finishWork() {

    }

    @Override
    protected void save() {

        // The same label is passed twice to saveGroupGMap, once as a literal and once through this
        // variable.
        String inputText = "扫描创建的导图";

        // Step one creates the group map, and nothing is uploaded unless this succeeds.
        ApiUrls.createGroupGMap(groupId,parentId).jarBuild(ShareGroupGMap.class, new KHttp.Listen<ShareGroupGMap>(){
            @Override
            public void onError(int code, @Nullable String error) {
                super.onError(code, error);
                ToastUtils.showToast(error);
            }

            @Override
            public void onResponse(ShareGroupGMap response) {
                shareGroupGMap = response;
                // Building the content and uploading it happen in a task handed to IOController's
                // queue rather than directly in this callback.
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        String mindContent = mindContent();
                        // A null content ends the import quietly: nothing is uploaded, no screen
                        // opens and finishWork is not called.
                        if (mindContent != null) {
                            ApiUrls.saveGroupGMap(shareGroupGMap.getGmapId(), "扫描创建的导图", mindContent,"",inputText).jarBuild(String.class, new KHttp.Listen<String>() {

                                @Override
                                public void onError(int code, @Nullable String error) {
                                    super.onError(code, error);
                                    ToastUtils.showToast(error);
                                }


                                @Override
                                public void onResponse(String storeId) {
                                    // The screen is identified by the file and gmap ids from the
                                    // create response plus groupId. It opens in edit mode with the
                                    // empty-type flag set to false.
                                    if(openMindMap){
                                        Intent intent = new Intent(MindMapApplication.getCurrentActivity(), ShareGroupMindMapActivity.class);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID" , -1);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID" , -1L);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID",shareGroupGMap.getGfileId());
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE",false);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND",-1);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID",shareGroupGMap.getGmapId());
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID",groupId);
                                        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DEFAULT_EDIT_MODE",true);
                                        MindMapApplication.getCurrentActivity().startActivity(intent);
                                    }
                                    // Runs on every successful upload, after the screen is
                                    // launched or skipped.
                                    finishWork();
                                }
                            });
                        }
                    }
                });


            }
        });

    }

    /**
     * Stores the listener and returns this for chaining.
     */
    public GroupScanPictureImportMap setListen(ScanPictureListen listen) {
        this.listen = listen;
        return this;
    }
}
