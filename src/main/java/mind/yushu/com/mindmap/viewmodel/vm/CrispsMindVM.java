/*
 * Displays a crisps mind map built from content text and lets the user copy it as a template into
 * their own maps. Content comes in one of two ways. It can be set through setContentValues before
 * viewDidLoad, whose showTemplate parses it by mind type. It can also come from the server in
 * loadData, which resets the model for the returned type and passes the content to
 * setContentValue. After parsing, the node data is loaded on the UI thread, text is re-measured in
 * checkTextSize and the view refreshed. quote asks the server to use a template, then
 * importTemplate writes new local records and has the delegate activity open the editor.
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
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateNewDetails;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUseTemplateResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;

import app.ui2.LogUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * Extends the editing view model, reusing its node units, layout fields and save routines, but
 * overrides the preview and pre-save hooks with empty bodies.
 */
public class CrispsMindVM extends EditMindmapVM {
    /**
     * Template id sent with the load request in loadData; set through setTemplateId.
     */
    private String id;
    /**
     * Raw content text that showTemplate parses; it has to be set before viewDidLoad runs
     * showTemplate.
     */
    private String contentValue;
    private TemplateNewDetails detailsData;

    public CrispsMindVM(long mindDetailsID, long mindPreviewID, MindType mindType, NodeLayoutType globalLayout) {
        // Defaults: curve line, style index 3, parent id -1, mind-map display, not an empty
        // node.
        this(mindDetailsID, mindPreviewID, mindType, globalLayout, LineLayout.CURVE_LINE_2, 3, -1, MindDisplayType.MindMap, false);
    }

    public CrispsMindVM(long mindDetailsID, long mindPreviewID, MindType mindType, NodeLayoutType globalLayout, LineLayout globalLineLayout, int styleIndex, long parentId, MindDisplayType mindDisplayType, boolean emptyNode) {
        super(mindDetailsID, mindPreviewID, mindType, globalLayout, globalLineLayout, styleIndex, parentId, mindDisplayType, emptyNode);
    }


    /**
     * Empty, so the base class's preview-image save does nothing here; importTemplate calls
     * savePreviewImageFromView directly instead.
     */
    @Override
    protected void savePreviewImage(boolean throughSavePoint) {

    }

    /**
     * Empty, so no preparation step runs before the base class saves.
     */
    @Override
    protected void willSave(boolean fromPBSave) {

    }

    /**
     * Re-measures the text of node elements so layout uses current sizes. Line and bubble maps
     * walk the main unit's main and generalization nodes. Time maps walk the title and each node's
     * head, title and description. Every type then walks the free-node units, so double bubble
     * maps only get their free nodes measured here.
     */
    private void checkTextSize() {
        if (this.mindType == MindType.BUBBLE_MAP || this.mindType == MindType.LINE_MAP) {
            for (int nodeUnitID : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                {
                    LineMindTypeNode lineMindTypeNode = mainMindNodeUnit.mainMindElementDataDict.get(nodeUnitID);
                    MindElementCalculation mec = new MindElementCalculation(lineMindTypeNode.value);
                    mec.caluleText();
                }

            }
            for (int nodeUnitID : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                {
                    LineMindTypeNode lineMindTypeNode = mainMindNodeUnit.generalizationMindElementDataDict.get(nodeUnitID);
                    MindElementCalculation mec = new MindElementCalculation(lineMindTypeNode.value);
                    mec.caluleText();
                }

            }
        } else if (this.mindType == MindType.TIME_MAP) {
            // The time map title may be null, so it is measured only when present.
            if (timeMindTypeNodeUnit.title != null) {
                MindElementCalculation mec = new MindElementCalculation(timeMindTypeNodeUnit.title);
                mec.caluleText();
            }
            for (int nodeUnitID : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                {
                    TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(nodeUnitID);
                    MindElementCalculation mec = new MindElementCalculation(timeMindTypeNode.head);
                    mec.caluleText();
                    mec = new MindElementCalculation(timeMindTypeNode.title);
                    mec.caluleText();
                    mec = new MindElementCalculation(timeMindTypeNode.desc);
                    mec.caluleText();
                }

            }
        }
        // Free nodes are measured for every mind type, after the type-specific pass.
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            for (int nodeUnitID : lineMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                {
                    LineMindTypeNode lineMindTypeNode = lineMindTypeNodeUnit.mainMindElementDataDict.get(nodeUnitID);
                    MindElementCalculation mec = new MindElementCalculation(lineMindTypeNode.value);
                    mec.caluleText();
                }

            }
            for (int nodeUnitID : lineMindTypeNodeUnit.generalizationMindElementDataDict.keySet()) {
                {
                    LineMindTypeNode lineMindTypeNode = lineMindTypeNodeUnit.generalizationMindElementDataDict.get(nodeUnitID);
                    MindElementCalculation mec = new MindElementCalculation(lineMindTypeNode.value);
                    mec.caluleText();
                }

            }
        }
    }

    /**
     * registerDependent runs first so that showTemplate parses into a configured model;
     * contentValue must already hold the content.
     */
    @Override
    public void viewDidLoad() {
        registerDependent();
        showTemplate();
    }

    @Override
    public void loadData() {
        // The request runs on the IO queue; a failed response is ignored and the current map stays
        // as it is.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadGetCrispsValuePacketData data = new HttpOutboundUploadGetCrispsValuePacketData(id, sheetId);
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (httpInboundPacketData.isOperationSuccessful()) {
                            UploadViewCrispsResponseData response = (UploadViewCrispsResponseData) httpInboundPacketData;
                            //设置导图属性
                            clearAllDataAndView();
                            // Old data is cleared and DB saving switched off before initConfig
                            // rebuilds the model for the server's mind type, keeping the current
                            // layout, line layout, style index and display type; registerDependent
                            // is then repeated for the new configuration.
                            setSaveDataToDB(false);
                            initConfig(-1, -1, MindType.from(response.getMindMapType()), globalLayout, globalLineLayout, mindMapStyleColor.currentSelectedIndex, mindDisplayType);
                            registerDependent();
                            final int audioTime = response.getAudioSeconds();
                            // Delegate and listener updates run on the UI thread; audioTime is
                            // copied into a final local so the posted runnable can read it, and
                            // the listener is told the sheet loaded with true.
                            UiHandlers.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate != null) {
                                        delegate.clearViewForChangeMindMap();
                                        delegate.setMindType(mindType);
                                        delegate.setAudioSecond(audioTime);
                                    }
                                    setContentValue(response.getContent());
                                    if (sheetPageLoadListen != null) {
                                        sheetPageLoadListen.listen(sheetId, true);
                                    }
                                }
                            });
                        }
                    }
                }, data);
            }
        });
    }

    private void textData() {
    }

    /**
     * Creates local records for the imported template on the IO queue and then opens the editor.
     * The title comes from whichever node unit matches the mind type and stays empty for any other
     * type.
     */
    private void importTemplate(UploadUseTemplateResponseData response) {
        IOController.get().queueExecutTask(new Runnable() {

            @Override
            public void run() {
                String mindTitle = "";
                if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                    mindTitle = mainMindNodeUnit.getTitle();
                } else if (mindType == MindType.TIME_MAP) {
                    mindTitle = timeMindTypeNodeUnit.getTitle();
                } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                    mindTitle = doubleBubbleMindNodeUnit.getTitle();
                }
                // Details are created first because the preview record takes mindDetailsID. The
                // two server ids from the response and a converted current time are then saved
                // against the new records.
                mindDetailsID = StorageManager.get().createMindDetails(mindTitle);
                mindPreviewID = StorageManager.get().createMindPreview(mindTitle, "", mindDetailsID, mindType.getValue());
                if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, mainMindNodeUnit.getSubtitle());
                } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, doubleBubbleMindNodeUnit.getSubtitle());
                } else if (mindType == MindType.TIME_MAP) {
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, timeMindTypeNodeUnit.getSubtitle());
                }
                StorageManager.get().saveMyMindId(mindPreviewID, response.getEntityId());
                StorageManager.get().saveMyMindServerModifyTime(mindPreviewID, Config.getTimeByServerToLocal(System.currentTimeMillis()));
                StorageManager.get().saveMindDetailsId(mindDetailsID, response.getMindMapId());
                MindDescribe mindPreviewData = StorageManager.get().getPreviewMindById(mindPreviewID);
                // A preview with an empty image key gets a freshly generated key saved, so the
                // record has a non-empty key before the image and map are saved.
                mindPreviewImageKey = mindPreviewData.imageurl;
                if (mindPreviewImageKey.isEmpty()) {
                    mindPreviewImageKey = CacheFileManager.generateImageKey();
                    StorageManager.get().saveMyMindImage(mindPreviewID, mindPreviewImageKey, true);
                }
                savePreviewImageFromView();
                executeSave();
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // The delegate must be the crisps viewer here, or the cast throws on the UI
                        // thread.
                        ShareCrispsMindMapShowActivity activity = (ShareCrispsMindMapShowActivity) delegate;
                        activity.openEditMindmap(mindDetailsID, mindPreviewID, mindType, globalLayout);
                    }
                });
            }

        });
    }

    /**
     * Asks the server to use templateId for the current sheet. A failed response shows the upgrade
     * dialog; a successful one shows an importing tip on the delegate and passes the response to
     * importTemplate.
     */
    public void quote(final String templateId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadTemplateGetPacketData data = new HttpOutboundUploadTemplateGetPacketData(templateId, getSheetId());
                MindFacade.get().sendUploadUseTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData httpInboundPacketData) {
                        if (!httpInboundPacketData.isOperationSuccessful()) {
                            AppUiUtils.createUpgradeDialog();
                        } else {
                            UploadUseTemplateResponseData response = (UploadUseTemplateResponseData) httpInboundPacketData;
                            delegate.showTips("正在导入");
                            importTemplate(response);
                        }
                    }
                }, data);
            }
        });
    }

    /**
     * Parses contentValue by mind type: the text goes through ContentConverter, then through the
     * matching format parser with true. Parsing runs on the calling thread, while loading the
     * result, measuring text and refresh(true) are posted to the UI thread. Any exception is
     * logged and nothing is shown; mind types other than line, bubble, time and double bubble are
     * ignored.
     */
    private void showTemplate() {
        try {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                String contentStr = TimeUtils.ContentConverter.convert(contentValue);
                final MindDateFormat mind = MindDateFormat.format(contentStr, true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        setMindDataFormCache(mind, false);
                        checkTextSize();
                        refresh(true);
                    }
                });
            } else if (mindType == MindType.TIME_MAP) {
                String contentStr = TimeUtils.ContentConverter.convert(contentValue);
                final TimeLineMindDateFormat mind = TimeLineMindDateFormat.format(contentStr, true);

                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        setTimeLineMindDataFormCache(mind, false);
                        checkTextSize();
                        refresh(true);
                    }

                });
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {

                String contentStr = TimeUtils.ContentConverter.convert(contentValue);
                final DoubleBubbleMindDateFormat mind = DoubleBubbleMindDateFormat.format(contentStr, true);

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


    /**
     * Tags uploads from this view model with the crisps attachment type.
     */
    @Override
    public String getAttachmentXType() {
        return FastUpload.AttachmentType.CRISPS.getValue();
    }

    /**
     * Stores the content that showTemplate parses; call before viewDidLoad.
     */
    public void setContentValues(String content) {
        this.contentValue = content;
    }

    /**
     * Sets the id that loadData sends in its request.
     */
    public void setTemplateId(String id) {
        this.id = id;
    }
}
