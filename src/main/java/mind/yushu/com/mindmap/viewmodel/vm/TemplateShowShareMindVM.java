/*
 * Shows a shared template as a mind map and turns it into the user's own map on request. The
 * template text is either set before viewDidLoad or fetched by loadData. It is parsed by map type
 * on the calling thread, then applied, measured and drawn on the UI thread. quote asks the server
 * to record the use of the template; on success importTemplate creates local records for a new
 * map, saves the shown content into them and opens the editor. The inherited save hooks willSave
 * and savePreviewImage are overridden with empty bodies.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateNewDetails;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUseTemplateResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils.ContentConverter;
import app.ui2.LogUtils;

/**
 * 处理模板分享显示界面，
 */
public class TemplateShowShareMindVM extends EditMindmapVM {
    /**
     * Raw template content, parsed by showTemplate for every map type, so
     * setContentValues must run before viewDidLoad.
     */
    private String contentValue;
    /**
     * Template id sent with the get-map request in loadData; it is set through setTemplateId.
     */
    private String id;
    private TemplateNewDetails detailsData;

    /**
     * Reports the template attachment type to uploads made from this view model.
     */
    @Override
    public String getAttachmentXType() {
        return FastUpload.AttachmentType.TEMPLATE.getValue();
    }

    /**
     * Defaults are curve line style 2, colour index 3, parent id -1, mind map display and emptyNode
     * false.
     */
    public TemplateShowShareMindVM(long mindDetailsID, long mindPreviewID, MindType mindType, NodeLayoutType globalLayout) {
        this(mindDetailsID, mindPreviewID, mindType, globalLayout, LineLayout.CURVE_LINE_2, 3, -1L, MindDisplayType.MindMap, false);

    }

    /**
     * Passes every setting to the editing view model unchanged and sets nothing of its own, so
     * contentValue and id start null.
     */
    public TemplateShowShareMindVM(long mindDetailsID, long mindPreviewID, MindType mindType, NodeLayoutType globalLayout, LineLayout lineLayout, int colorIndex, long parentId, MindDisplayType mindDisplayType, boolean emptyNode) {
        super(mindDetailsID, mindPreviewID, mindType, globalLayout, lineLayout, colorIndex, parentId, mindDisplayType, emptyNode);
    }

    /**
     * Stores the text that showTemplate parses. It must be called before viewDidLoad, or
     * showTemplate parses whatever value is held at that time.
     */
    public void setContentValues(String contentValue) {
        this.contentValue = contentValue;
    }

    public void setTemplateId(String id) {
        this.id = id;
    }

    /**
     * Dependents are registered before the template is parsed. The parse posts the drawing to the
     * UI thread, so the map appears only after this method returns.
     */
    @Override
    public void viewDidLoad() {
        registerDependent();
        showTemplate();
    }

    /**
     * Overrides the inherited hook with an empty body, so this class adds no work before a save,
     * whether automatic or not.
     */
    @Override
    protected void willSave(boolean isAutoSave) {

    }

    /**
     * Also empty, so this hook saves no preview image; importTemplate calls
     * savePreviewImageFromView directly instead.
     */
    @Override
    protected void savePreviewImage(boolean isAutoSave) {
    }

    /**
     * 展示模板
     */
    private void showTemplate() {
        // Only the parse runs on the calling thread. The posted task applies the data, measures
        // text and refreshes, in that order: checkTextSize reads the node units that the set call
        // fills, and refresh draws with the measured sizes.
        try {
            // Free and bubble maps share one parser, and the early return has the same effect as
            // falling out of the chain. A map type not listed in any branch parses nothing and
            // leaves the view empty.
            if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {//自由思维导图和气泡思维导图的解析
                final MindDateFormat mind = MindDateFormat.format(ContentConverter.convert(contentValue), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        setMindDataFormCache(mind, false);
                        checkTextSize();
                        TemplateShowShareMindVM.this.refresh(true);
                    }
                });
                return;

            }
            else if (this.mindType == MindType.TIME_MAP) {//时间轴的解析
                final TimeLineMindDateFormat mind = TimeLineMindDateFormat.format(ContentConverter.convert(contentValue), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        setTimeLineMindDataFormCache(mind, false);
                        checkTextSize();
                        TemplateShowShareMindVM.this.refresh(true);
                    }
                });
            } else if (this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
                // checkTextSize has no branch for double bubble maps, so for this type only the
                // free nodes get their text measured.
                final DoubleBubbleMindDateFormat mind = DoubleBubbleMindDateFormat.format(ContentConverter.convert(contentValue), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        setDoubleBubbleMindDateFormCache(mind, false);
                        checkTextSize();
                        TemplateShowShareMindVM.this.refresh(true);
                    }
                });


            }
        } catch (Exception ex) {
            // Any parse or cast failure is only logged. The view stays as it was and the caller
            // gets no signal.
            LogUtils.e(ex);
        }

    }

    /**
     * 引用模板
     */
    public void quote(final String templateId) {
        // The request is built and sent from the IO queue rather than the caller's thread, and
        // carries the template id and the current sheet id.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadTemplateGetPacketData outboundPacketData = new HttpOutboundUploadTemplateGetPacketData(templateId, TemplateShowShareMindVM.this.getSheetId());
                MindFacade.get().sendUploadUseTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // Any failed reply, whatever its cause, opens the upgrade dialog, and
                        // nothing is imported.
                        if (!data.isOperationSuccessful()) {
                            AppUiUtils.createUpgradeDialog();
                        } else {
                            // The cast requires a successful reply to be an
                            // UploadUseTemplateResponseData. Its entity id and map id are read
                            // later in importTemplate.
                            final UploadUseTemplateResponseData uploadResponse = (UploadUseTemplateResponseData) data;

                            TemplateShowShareMindVM.this.delegate.showTips("正在导入");


                            // The import is queued again on the IO controller, so it runs after
                            // the tip has been requested.
                            importTemplate(uploadResponse);

                        }
                    }
                }, outboundPacketData);
            }
        });
    }

    /**
     * 导入模板,
     */
    private void importTemplate(final UploadUseTemplateResponseData templateFile) {
        // Creates local records for a copy of the shown map on the IO queue, stores the server
        // ids, saves the image and the data, then opens the editor on the UI thread.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {

                // The title comes from the root unit of the current map type. For any other type
                // it stays empty, and the records are created untitled.
                MindType currentMind = TemplateShowShareMindVM.this.mindType;
                String displayTitle = "";

                //当前导图的类型
                if (currentMind == MindType.LINE_MAP || currentMind == MindType.BUBBLE_MAP) {
                    displayTitle = TemplateShowShareMindVM.this.mainMindNodeUnit.getTitle();
                } else if (currentMind == MindType.TIME_MAP) {
                    displayTitle = TemplateShowShareMindVM.this.timeMindTypeNodeUnit.getTitle();
                } else if (currentMind == MindType.DOUBLE_BUBBLE_MAP) {
                    displayTitle = TemplateShowShareMindVM.this.doubleBubbleMindNodeUnit.getTitle();
                }
                // Both ids on this view model are replaced, so the saves below write into the new
                // records rather than the ones given to the constructor.
                TemplateShowShareMindVM.this.mindDetailsID = StorageManager.get().createMindDetails(displayTitle);
                TemplateShowShareMindVM.this.mindPreviewID = StorageManager.get().createMindPreview(displayTitle, "", TemplateShowShareMindVM.this.mindDetailsID, TemplateShowShareMindVM.this.mindType.getValue());
                //保存副标题
                if (currentMind == MindType.LINE_MAP || currentMind == MindType.BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(TemplateShowShareMindVM.this.mindPreviewID, TemplateShowShareMindVM.this.mainMindNodeUnit.getSubtitle());
                } else if (currentMind == MindType.DOUBLE_BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(TemplateShowShareMindVM.this.mindPreviewID, TemplateShowShareMindVM.this.doubleBubbleMindNodeUnit.getSubtitle());

                } else if (currentMind == MindType.TIME_MAP) {
                    StorageManager.get().saveMyMindSubtitle(TemplateShowShareMindVM.this.mindPreviewID, TemplateShowShareMindVM.this.timeMindTypeNodeUnit.getSubtitle());

                }

                //服务器上面mindID
                StorageManager.get().saveMyMindId(TemplateShowShareMindVM.this.mindPreviewID, templateFile.getEntityId());
                // The modify time is the local clock passed through Config's server-to-local
                // conversion.
                StorageManager.get().saveMyMindServerModifyTime(TemplateShowShareMindVM.this.mindPreviewID, Config.getTimeByServerToLocal(System.currentTimeMillis()));
                // The details record is tied to the server map id from the reply, while the
                // preview record above gets the entity id.
                StorageManager.get().saveMindDetailsId(TemplateShowShareMindVM.this.mindDetailsID, templateFile.getMindMapId());

                //保存引用key
                MindDescribe quoteMindDescribe = StorageManager.get().getPreviewMindById(TemplateShowShareMindVM.this.mindPreviewID);
                // Reuses the image key stored on the preview. An empty key is replaced by a
                // generated one and saved at once, so savePreviewImageFromView has a key to save
                // under.
                TemplateShowShareMindVM.this.mindPreviewImageKey = quoteMindDescribe.imageurl;

                if (TemplateShowShareMindVM.this.mindPreviewImageKey.isEmpty()) {
                    TemplateShowShareMindVM.this.mindPreviewImageKey = CacheFileManager.generateImageKey();
                    StorageManager.get().saveMyMindImage(TemplateShowShareMindVM.this.mindPreviewID, TemplateShowShareMindVM.this.mindPreviewImageKey, true);
                }
                //保存图片
                TemplateShowShareMindVM.this.savePreviewImageFromView();
                //保存导图
                executeSave();

                // Opening the editor needs the delegate to be a TemplateNewMindActivity; any other
                // delegate type fails the cast on the UI thread.
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TemplateNewMindActivity) TemplateShowShareMindVM.this.delegate).openEditMindmap(TemplateShowShareMindVM.this.mindDetailsID, TemplateShowShareMindVM.this.mindPreviewID, TemplateShowShareMindVM.this.mindType, TemplateShowShareMindVM.this.globalLayout);
                    }
                });

            }
        });
    }


    @Override
    public void loadData() {
        // Asks the server for the map stored under the template id, with an empty second argument
        // and this view model's sheet id.
        HttpOutboundGetMindMapPacketData outboundPacketData = new HttpOutboundGetMindMapPacketData(id, "", this.sheetId);

        MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
            @Override
            public void execute(HttpInboundPacketData data) {
                // A failed reply is ignored: nothing is cleared, and the sheet listener is not
                // called.
                if (data.isOperationSuccessful()) {
                    final GetMindMapResponseData respons = (GetMindMapResponseData) data;

                    // Old data is cleared and database saving is turned off before the new type is
                    // set up. initConfig gets -1 for both record ids and the map type from the
                    // reply, while layout, line layout, colour index and display type keep their
                    // current values.
                    TemplateShowShareMindVM.this.clearAllDataAndView();

                    TemplateShowShareMindVM.this.setSaveDataToDB(false);

                    //初始化导图类型
                    TemplateShowShareMindVM.this.initConfig(-1, -1, MindType.from(respons.getMindType()), TemplateShowShareMindVM.this.globalLayout, TemplateShowShareMindVM.this.globalLineLayout, TemplateShowShareMindVM.this.mindMapStyleColor.currentSelectedIndex, TemplateShowShareMindVM.this.mindDisplayType);

                    //注册事件
                    TemplateShowShareMindVM.this.registerDependent();
                    // Read into a final local so the posted task can use it.
                    final int audioSecond = respons.getAudioSeconds();
                    //显示
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            //清空界面
                            if (TemplateShowShareMindVM.this.delegate != null) {
                                // The delegate calls are skipped when no delegate is set, but the
                                // content and the listener are still handled.
                                TemplateShowShareMindVM.this.delegate.clearViewForChangeMindMap();
                                TemplateShowShareMindVM.this.delegate.setMindType(TemplateShowShareMindVM.this.mindType);
                                TemplateShowShareMindVM.this.delegate.setAudioSecond(audioSecond);
                            }
                            // The content is applied on the UI thread, after the view has been
                            // cleared for the new map type.
                            TemplateShowShareMindVM.this.setContentValue(respons.getContent());
                            // When a listener is set, it is told with true that this sheet has
                            // loaded.
                            if (TemplateShowShareMindVM.this.sheetPageLoadListen != null)
                                TemplateShowShareMindVM.this.sheetPageLoadListen.listen(TemplateShowShareMindVM.this.sheetId, true);

                        }
                    });

                }
            }
        }, outboundPacketData);
    }


    private void textData() {
    }

    /**
     * 检测文本的长度
     */
    private void checkTextSize() {
        //自由导图
        if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {

            // Recomputes the text size of each element so that the following refresh lays out with
            // the new content. Free and bubble maps measure every main node and every
            // generalization node by its value.
            for (int key : this.mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode node = this.mainMindNodeUnit.mainMindElementDataDict.get(key);
                new MindElementCalculation(node.value).caluleText();
            }

            for (int key : this.mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = this.mainMindNodeUnit.generalizationMindElementDataDict.get(key);
                new MindElementCalculation(node.value).caluleText();
            }

        }
        //时间轴
        else if (this.mindType == MindType.TIME_MAP) {
            // The time-line title may be null, and is then skipped. Each time node has its head,
            // title and description measured separately.
            if (this.timeMindTypeNodeUnit.title != null)
                new MindElementCalculation(this.timeMindTypeNodeUnit.title).caluleText();

            for (int key : this.timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode node = this.timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
                new MindElementCalculation(node.head).caluleText();
                new MindElementCalculation(node.title).caluleText();
                new MindElementCalculation(node.desc).caluleText();
            }
        }

        //悬浮
        for (LineMindTypeNodeUnit subUnit : this.freeNodes) {
            // Free-floating units are measured for every map type, after the type-specific part.
            for (int key : subUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode node = subUnit.mainMindElementDataDict.get(key);
                new MindElementCalculation(node.value).caluleText();
            }

            for (int key : subUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = subUnit.generalizationMindElementDataDict.get(key);
                new MindElementCalculation(node.value).caluleText();
            }
        }
    }


}
