/*
 * A view model that previews a server template as a read-only mind map and can copy it into the
 * user's own maps. viewDidLoad starts a delayed wait dialog and calls loadData, which fetches the
 * template by the id given to setId or setTemplateId; the success callback fills detailsData, and
 * showTemplate then resets the model on the UI thread and parses that content according to the map
 * type. quote asks the server to use a template, and on success importTemplate creates new local
 * records, saves the current model into them and opens the editor. The willSave and
 * savePreviewImage hooks are empty here.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateNewDetails;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUseTemplateResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils.ContentConverter;
import app.ui2.LogUtils;
import app.ui2.ToastUtils;

import ui.dialog.WaitDialog;

public class TemplateNewMindVM extends EditMindmapVM {
    /**
     * Filled only by a successful loadData callback with the template id and raw content;
     * showTemplate reads detailsData.value, so it must be set before showTemplate is called.
     */
    private TemplateNewDetails detailsData;
    /**
     * Template id sent with the fetch request; it must be set before viewDidLoad, because loadData
     * reads it later on the IO queue.
     */
    private String id;
    /**
     * Set by loadLoading and cleared by hideLoading; the delayed dialog task reads it so the wait
     * dialog appears only if the response has not arrived within the delay.
     */
    private boolean isLoading = false;

    public TemplateNewMindVM(long mindDetailsID, long mindPreviewID, MindType mindType, NodeLayoutType globalLayout,
                             LineLayout globalLineLayout, int colorIndex, long parentId, MindDisplayType mindDisplayType, boolean emptyNode) {
        super(mindDetailsID, mindPreviewID, mindType, globalLayout, globalLineLayout, colorIndex, parentId, mindDisplayType, emptyNode);
    }

    /**
     * Convenience constructor with defaults: line layout CURVE_LINE_2, color index 3, parent id
     * -1, MindMap display and emptyNode false.
     */
    public TemplateNewMindVM(long mindDetailsID, long mindPreviewID, MindType mindType,
                             NodeLayoutType globalLayout) {
        this(mindDetailsID, mindPreviewID, mindType, globalLayout, LineLayout.CURVE_LINE_2,
                3, -1, MindDisplayType.MindMap, false);
    }

    /**
     * Left empty, so no save preparation runs while the template is previewed.
     */
    @Override
    protected void willSave(boolean needRefresh) {

    }

    @Override
    protected void savePreviewImage(boolean needImageKey) {
        // 不保存缩略图
    }

    /**
     * Recomputes the text size of every node after template data is placed in the model, so the
     * following refresh lays out with metrics for the new text. Line and bubble maps cover main
     * and generalization nodes, time maps cover the title plus each node's head, title and desc,
     * and free nodes are handled for every type; double bubble maps get only their free nodes
     * processed here.
     */
    private void checkTextSize() {
        // 主节点设置计算的节点文本宽度
        if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {
            for (int i : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode node = mainMindNodeUnit.mainMindElementDataDict.get(i);
                new MindElementCalculation(node.value).caluleText();
            }

            // 分支节点设置计算的节点文本宽度
            for (int i : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = mainMindNodeUnit.generalizationMindElementDataDict.get(i);
                new MindElementCalculation(node.value).caluleText();
            }
        } else if (this.mindType == MindType.TIME_MAP) {
            // The timeline title is null-checked, but head, title and desc of each node below are
            // used without a check.
            if(timeMindTypeNodeUnit.title != null) {
                new MindElementCalculation(timeMindTypeNodeUnit.title).caluleText();
            }

            for (int titleType : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode node = timeMindTypeNodeUnit.mainMindElementDataDict.get(titleType);
                new MindElementCalculation(node.head).caluleText();
                new MindElementCalculation(node.title).caluleText();
                new MindElementCalculation(node.desc).caluleText();
            }


        }

        // This loop sits outside the type branches, so free nodes are measured whatever mindType
        // is.
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
                    for (int i : freeNode.mainMindElementDataDict.keySet()) {
                        LineMindTypeNode node = freeNode.mainMindElementDataDict.get(i);
                        new MindElementCalculation(node.value).caluleText();
                    }

                    // 分支节点设置计算的节点文本宽度
                    for (int i : freeNode.generalizationMindElementDataDict.keySet()) {
                        LineMindTypeNode node = freeNode.generalizationMindElementDataDict.get(i);
                        new MindElementCalculation(node.value).caluleText();
                    }
        }
    }


    @Override
    public void viewDidLoad() {
        registerDependent();    // 注册依赖关系

        // The dialog is scheduled before the request starts so isLoading is already true when the
        // response clears it; in the reverse order a fast response could clear the flag first, and
        // the dialog shown later would stay open.
        loadLoading();
        loadData();
    }

    private void textData() {
    }

    /**
     * The request is queued on the IO controller so the network call stays off the caller's
     * thread; the callback hides the dialog, stores the content and notifies sheetPageLoadListen
     * with the outcome.
     */
    @Override
    public void loadData() {
        // 请求模板数据
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {

                // The request pairs the template id field with the current sheet id.
                HttpOutboundUploadTemplateGetPacketData outboundPacketData
                        = new HttpOutboundUploadTemplateGetPacketData(id, getSheetId());
                MindFacade.get().sendUploadTemplateGetRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData inboundPacketData) {
                        // Runs before the success check, so the wait dialog is dismissed on both
                        // success and failure.
                        hideLoading();

                        if (inboundPacketData.isOperationSuccessful()) {
                            detailsData = new TemplateNewDetails();
                            UploadTemplateGetResponseData response = (UploadTemplateGetResponseData) inboundPacketData;
                            detailsData.id = id;
                            detailsData.value = response.getContent();
                            // The collected flag and the response are pushed into static members
                            // of TemplateNewMindActivity, not through the delegate.
                            TemplateNewMindActivity.isCollected = response.isCollected();
                            TemplateNewMindActivity.onUploadTemplateGotten(response);
                            // detailsData was assigned just above, which showTemplate needs before
                            // it parses the content.
                            showTemplate(response);

                            if (sheetPageLoadListen != null) {
                                sheetPageLoadListen.listen(sheetId, true);
                            }
                        } else {
                            // On failure nothing is shown; only the listener learns the sheet
                            // failed to load.
                            if (sheetPageLoadListen != null) {
                                sheetPageLoadListen.listen(sheetId, false);
                            }
                        }
                    }
                }, outboundPacketData);

            }
        });

    }

    @Override
    public String getAttachmentXType() {
        // Marks attachments uploaded from this view model with the TEMPLATE attachment type.
        return FastUpload.AttachmentType.TEMPLATE.getValue();
    }

    /**
     * Rebuilds the whole model for the fetched template on the UI thread. The steps are: clear
     * data and views, disable database saving, re-init config with ids -1 and the response's map
     * type, re-register dependents, reset the view, then parse and load the content by type. The
     * map type comes from the response, not from the constructor, so mindType is only valid after
     * initConfig.
     */
    private void showTemplate(final UploadTemplateGetResponseData response) {
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                // 清空全部数据和视图,模型数据
                clearAllDataAndView();
                // Saving to the database is turned off before loading, and the initConfig call
                // that follows sets mindType from response.getMindMapType() while keeping the
                // current layout, line layout, color index and display type.
                setSaveDataToDB(false);

                // 模型数据;
                initConfig(-1, -1, response.getMindMapType(), globalLayout, globalLineLayout,
                        mindMapStyleColor.currentSelectedIndex, mindDisplayType);

                registerDependent();    // 注册依赖关系

                // Copied into a final local so the nested runnable can use it.
                final int audioSecond = response.getAudioSeconds();
                // 清理视图上的所有数据
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // This view reset is posted before the parse runnables below, and delegate
                        // may be null, in which case only the model is reset.
                        if (delegate != null) {
                            delegate.clearViewForChangeMindMap();
                            delegate.setMindType(mindType);
                            delegate.setAudioSecond(audioSecond);
                        }
                    }
                });

                // Parsing runs here, and each load into the model is posted as another UI task; an
                // exception while converting or parsing is only logged, leaving the cleared map
                // empty, and the listener has already been told the load succeeded.
                try {
                    // 解析数据, 保存数据, 展示数据
                    if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                        // Line and bubble maps share MindDateFormat; the content passes through
                        // ContentConverter before parsing.
                        final MindDateFormat mind = MindDateFormat.format(ContentConverter.convert(detailsData.value), true);

                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                // checkTextSize must follow setMindDataFormCache because it walks
                                // the node units this call fills, and refresh(true) comes last so
                                // layout uses the new sizes.
                                setMindDataFormCache(mind, false);
                                checkTextSize();
                                refresh(true);
                            }
                        });
                    } else if (mindType == MindType.TIME_MAP) {
                        // Time maps use the timeline format and its own cache setter, in the same
                        // load, measure, refresh order.
                        final TimeLineMindDateFormat mind = TimeLineMindDateFormat.format(ContentConverter.convert(detailsData.value)
                                , true);

                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                setTimeLineMindDataFormCache(mind, false);
                                checkTextSize();
                                refresh(true);
                            }
                        });
                    } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                        // Double bubble maps follow the same order; types other than these four
                        // branches load nothing.
                        final DoubleBubbleMindDateFormat mind = DoubleBubbleMindDateFormat.format(ContentConverter.convert(detailsData.value)
                                , true);

                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                setDoubleBubbleMindDateFormCache(mind, false);
                                checkTextSize();
                                refresh(true);
                            }
                        });
                    }

                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });


    }

    /**
     * Clears the flag first so a pending delayed show task, if not yet run, skips showing the
     * dialog.
     */
    private void hideLoading() {
        isLoading = false;

        WaitDialog.dismiss();
    }

    /**
     * Schedules the dialog with a delay of 100 on the IO queue instead of showing it at once, so
     * it appears only when the request is still pending then.
     */
    private void loadLoading() {
        isLoading = true;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {

                    // Shown with the application context rather than an activity.
                    WaitDialog.show(MindMapApplication.appContext);
                }
            }
        }, 100);
    }


    public String getId() {
        return id;
    }

    public void setId(String templateId) {
        this.id = templateId;
    }

    /**
     * Writes the same field as setId; either setter works before viewDidLoad.
     */
    public void setTemplateId(String templateId) {
        this.id = templateId; // 模板id
    }

    /**
     * Uses the template id passed in, not the id field, and asks the user to log in instead of
     * sending anything when no one is logged in.
     */
    public void quote(final String tempateId) {
        if (!MindMe.get().isLogin()) {
            AppUiUtils.promptLoginIfNeeded();
            return;
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadTemplateGetPacketData outboundPacketData
                        = new HttpOutboundUploadTemplateGetPacketData(tempateId
                        , getSheetId());

                // The use-template request reuses the same outbound packet type as the fetch.
                MindFacade.get().sendUploadUseTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData inboundPacketData) {
                        // Failures split in two: a network response error gives a toast, any other
                        // failure shows the server message in an upgrade dialog.
                        if (!inboundPacketData.isOperationSuccessful()) {
                            // 操作失败
                            if (SysTemErrorCode.isNetResponseError(inboundPacketData)) {
                                // 提示服务器错误
                                ToastUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData));
                            } else {
                                AppUiUtils.createUpgradeDialogForMessage(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData));
                            }
                        } else {
                            // 操作成功
                            final UploadUseTemplateResponseData uploadUseTemplateResponse
                                    = (UploadUseTemplateResponseData) inboundPacketData;
                            // delegate is used here without a null check.
                            delegate.showTips(AppUiUtils.getString(R.string.Importing));
                            importTemplate(uploadUseTemplateResponse); // 导入
                        }


                    }
                }, outboundPacketData);

            }
        });
    }


    /**
     * Copies the currently shown template into new local records on the IO queue. The title and
     * subtitle come from the model loaded by showTemplate, so the template must already be shown.
     * The server's entity id, mind map id, trimmed content and type are then stored against the
     * new ids before saving and opening the editor.
     */
    private void importTemplate(final UploadUseTemplateResponseData templateFile) {

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String title = "";
                // 设置导图的标题
                if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                    title = mainMindNodeUnit.getTitle();
                } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                    title = doubleBubbleMindNodeUnit.getTitle();
                } else if (mindType == MindType.TIME_MAP) {
                    title = timeMindTypeNodeUnit.getTitle();
                }

                // 创建新的导图(数据存储在数据库里面)
                mindDetailsID = StorageManager.get().createMindDetails(title);
                // The preview record is linked to the details id just created and tagged with the
                // type from the server response.
                mindPreviewID = StorageManager.get().createMindPreview(title, "", mindDetailsID, templateFile.getType());

                // 保存副标题到本地
                if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, mainMindNodeUnit.getSubtitle());
                } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, doubleBubbleMindNodeUnit.getSubtitle());
                } else if (mindType == MindType.TIME_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, timeMindTypeNodeUnit.getSubtitle());
                }

                // 保存导图的id
                StorageManager.get().saveMyMindId(mindPreviewID, templateFile.getEntityId());
                // The server modify time is set from the current local clock through Config's
                // conversion.
                StorageManager.get().saveMyMindServerModifyTime(mindPreviewID, Config.getTimeByServerToLocal(System.currentTimeMillis()));

                // The server mind map id is attached to the new details record.
                StorageManager.get().saveMindDetailsId(mindDetailsID, templateFile.getMindMapId());

                // 保存MindPreview到本地
                StorageManager.get().saveMindNodes(mindPreviewID, MindBaseFormat.nodeConentSlimmingDown(templateFile.getContent()));
                StorageManager.get().saveMyMindType(mindPreviewID, templateFile.getType());

                // 保存MindPreview的缩略图到本地
                MindDescribe previewMindDescribe = StorageManager.get().getPreviewMindById(mindPreviewID);
                // A fresh preview record may have no image key; when it is empty, a new key is
                // generated and saved so the thumbnail has a file name.
                mindPreviewImageKey = previewMindDescribe.imageurl;
                if (mindPreviewImageKey.isEmpty()) {
                    mindPreviewImageKey = CacheFileManager.generateImageKey();
                    StorageManager.get().saveMyMindImage(mindPreviewID, mindPreviewImageKey, true);
                }

                // 保存导图的缩略图以及草稿到本地

                savePreviewImageFromView(); // 保存缩略图
                // mindDetailsID and mindPreviewID were reassigned above, so this save targets the
                // new records rather than the ids the view model was built with.
                executeSave(); // 保存导图

                // 跳转到编辑界面
                UiHandlers.post(new Runnable() {
                    // delegate is cast to TemplateNewMindActivity, so quote only works when that
                    // activity is the delegate.
                    @Override
                    public void run() {
                        ((TemplateNewMindActivity) delegate).openEditMindmap(mindDetailsID, mindPreviewID, mindType, globalLayout);
                    }
                });
            }
        });




    }
}
