/*
 * Shows a stored template as a mind map and lets the user copy it into a map of their own.
 * viewDidLoad queues loadData on the IO thread. loadData looks up the template by id and parses
 * its content into the line/bubble, timeline or double-bubble format. It then posts back to the UI
 * thread to install the data, re-measure the text and refresh. quote checks login and the
 * template's lock, creates new details and preview records named after the root unit, and saves
 * the image and data. It then opens the new copy. setTemplateId must run before viewDidLoad or
 * quote, because both look the template up by id.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.TimeUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.template.TemplateMindActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateDetails;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;
import mind.yushu.com.mindmap.viewmodel.core.tools.TemplateManager;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;

public class TemplateMindVM extends EditMindmapVM {
    /**
     * Template id used by loadData and quote for their TemplateManager lookups; it stays 0 until
     * setTemplateId is called.
     */
    private int id;

    public void setTemplateId(int templateId) {
        this.id = templateId;
    }

    public TemplateMindVM(long mindId, long previewId, MindType mindType, NodeLayoutType nodeLayoutType, LineLayout lineLayout, int mindBGColor, long parentId, MindDisplayType mindDisplayType, boolean emptyNode) {
        super(mindId, previewId, mindType, nodeLayoutType, lineLayout, mindBGColor, parentId, mindDisplayType, emptyNode);
    }

    public TemplateMindVM(long mindId, long previewId, MindType mindType, NodeLayoutType nodeLayoutType) {
        // Convenience constructor that passes CURVE_LINE_2 lines, 3 as mindBGColor, -1 as
        // parentId, the MindMap display type and emptyNode false to the full constructor.
        this(mindId, previewId, mindType, nodeLayoutType, LineLayout.CURVE_LINE_2, 3, -1L, MindDisplayType.MindMap, false);
    }

    @Override
    protected void savePreviewImage(boolean isResetImageKey) {
    }

    @Override
    protected void willSave(boolean isDelay) {
    }

    @Override
    public String getAttachmentXType() {
        // Reports the TEMPLATE attachment type from FastUpload for this view model.
        return FastUpload.AttachmentType.TEMPLATE.getValue();
    }

    @Override
    public void viewDidLoad() {
        // Dependents are registered on the calling thread before the load is queued.
        registerDependent();
        // Loading runs on the IO queue, not the caller's thread; loadData posts its own UI work
        // back.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                TemplateMindVM.this.loadData();
            }
        });
    }

    @Override
    public void loadData() {
        // A null result fails at details.value inside the try below, so it is only logged and
        // nothing is displayed.
        TemplateDetails details = TemplateManager.get().getDetails(this.id);
        try {
            // Each branch converts and parses the content on the current thread and hands only the
            // finished format object to the UI thread. A mind type outside these four produces no
            // data and no refresh.
            if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {
                final MindDateFormat format = MindDateFormat.format(TimeUtils.ContentConverter.convert(details.value), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: the data must be installed before checkTextSize measures
                        // its units, and refresh runs last so it draws the measured sizes.
                        TemplateMindVM.this.setMindDataFormCache(format, false);
                        TemplateMindVM.this.checkTextSize();
                        TemplateMindVM.this.refresh(true);
                    }
                });
            } else if (this.mindType == MindType.TIME_MAP) {
                final TimeLineMindDateFormat timeLineFormat = TimeLineMindDateFormat.format(TimeUtils.ContentConverter.convert(details.value), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        TemplateMindVM.this.setTimeLineMindDataFormCache(timeLineFormat, false);
                        TemplateMindVM.this.checkTextSize();
                        TemplateMindVM.this.refresh(true);
                    }
                });
            } else if (this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
                final DoubleBubbleMindDateFormat doubleBubbleFormat = DoubleBubbleMindDateFormat.format(TimeUtils.ContentConverter.convert(details.value), true);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        TemplateMindVM.this.setDoubleBubbleMindDateFormCache(doubleBubbleFormat, false);
                        TemplateMindVM.this.checkTextSize();
                        TemplateMindVM.this.refresh(true);
                    }
                });
            }
        } catch (Exception e) {
            // This catches failures from the lookup, conversion and parsing only; the posted
            // runnables run later on the UI thread, outside this try.
            LogUtils.e(e);
        }
    }

    public void quote() {
        // Fetched before the login check, but its lock flag is read only on the logged-in path.
        TemplateItemData templateInfo = TemplateManager.get().getTemplateInfo(this.id);
        // Three outcomes: a user who is not logged in gets the login prompt. An unlocked template,
        // or any user for whom isUpgrade is true, gets the import. A locked template for a user
        // without the upgrade gets the upgrade dialog.
        if (!MindMe.get().isLogin()) {
            AppUiUtils.promptLoginIfNeeded();
        } else if (!templateInfo.lock || MindMe.get().isUpgrade()) {
            // The importing tip is shown on the calling thread before the work is queued.
            this.delegate.showTips(AppUiUtils.getString(R.string.Importing));
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    String title;
                    MindType mindType = TemplateMindVM.this.mindType;
                    // The title comes from the root unit of the active map type; any other type
                    // gets an empty title.
                    if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                        title = TemplateMindVM.this.mainMindNodeUnit.getTitle();
                    } else if (mindType == MindType.TIME_MAP) {
                        title = TemplateMindVM.this.timeMindTypeNodeUnit.getTitle();
                    } else {
                        title = mindType == MindType.DOUBLE_BUBBLE_MAP ? TemplateMindVM.this.doubleBubbleMindNodeUnit.getTitle() : "";
                    }
                    // The details record is created first because the preview record links to its
                    // id. Both ids replace the view model's fields, so later saves target the new
                    // copy.
                    TemplateMindVM.this.mindDetailsID = StorageManager.get().createMindDetails(title);
                    TemplateMindVM.this.mindPreviewID = StorageManager.get().createMindPreview(title, "", TemplateMindVM.this.mindDetailsID, TemplateMindVM.this.mindType.getValue());
                    MindType mindType3 = TemplateMindVM.this.mindType;
                    // The subtitle is copied from the same root unit as the title; other map types
                    // store no subtitle.
                    if (mindType3 == MindType.LINE_MAP || mindType3 == MindType.BUBBLE_MAP) {
                        StorageManager.get().saveMyMindSubtitle(TemplateMindVM.this.mindPreviewID, TemplateMindVM.this.mainMindNodeUnit.getSubtitle());
                    } else if (mindType3 == MindType.DOUBLE_BUBBLE_MAP) {
                        StorageManager.get().saveMyMindSubtitle(TemplateMindVM.this.mindPreviewID, TemplateMindVM.this.doubleBubbleMindNodeUnit.getSubtitle());
                    } else if (mindType3 == MindType.TIME_MAP) {
                        StorageManager.get().saveMyMindSubtitle(TemplateMindVM.this.mindPreviewID, TemplateMindVM.this.timeMindTypeNodeUnit.getSubtitle());
                    }
                    // The preview is read back to reuse an existing image key. When imageurl is
                    // empty, a fresh key is generated and saved with the true flag before any
                    // image is written.
                    MindDescribe previewMindById = StorageManager.get().getPreviewMindById(TemplateMindVM.this.mindPreviewID);
                    TemplateMindVM.this.mindPreviewImageKey = previewMindById.imageurl;
                    if (TemplateMindVM.this.mindPreviewImageKey.isEmpty()) {
                        TemplateMindVM.this.mindPreviewImageKey = CacheFileManager.generateImageKey();
                        StorageManager.get().saveMyMindImage(TemplateMindVM.this.mindPreviewID, TemplateMindVM.this.mindPreviewImageKey, true);
                    }
                    // The image is rendered and the data saved only after the ids and image key
                    // point at the new records.
                    TemplateMindVM.this.savePreviewImageFromView();
                    TemplateMindVM.this.executeSave();
                    // Opening is posted to the UI thread. The cast requires the delegate to be a
                    // TemplateMindActivity; any other delegate throws ClassCastException here.
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TemplateMindActivity) TemplateMindVM.this.delegate).openMindmap(TemplateMindVM.this.mindDetailsID, TemplateMindVM.this.mindPreviewID, TemplateMindVM.this.mindType, TemplateMindVM.this.globalLayout);
                        }
                    });
                }
            });
        } else {
            AppUiUtils.createUpgradeDialog();
        }
    }

    private void textData() {
    }

    // Recalculates the text layout of every node element after the template data is loaded.
    private void checkTextSize() {
        MindType mindType = this.mindType;
        // For line and bubble maps, both the ordinary nodes and the generalization nodes of the
        // main unit are measured.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            for (Integer nodeId : this.mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode lineMindTypeNode = this.mainMindNodeUnit.mainMindElementDataDict.get(nodeId.intValue());
                new MindElementCalculation(lineMindTypeNode.value).caluleText();
            }
            for (Integer nodeId : this.mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode lineMindTypeNode = this.mainMindNodeUnit.generalizationMindElementDataDict.get(nodeId.intValue());
                new MindElementCalculation(lineMindTypeNode.value).caluleText();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // The timeline title is checked for null before measuring. The head, title and desc of
            // each timeline node are measured without such a check.
            if (this.timeMindTypeNodeUnit.title != null) {
                new MindElementCalculation(this.timeMindTypeNodeUnit.title).caluleText();
            }
            for (Integer nodeId : this.timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = this.timeMindTypeNodeUnit.mainMindElementDataDict.get(nodeId.intValue());
                new MindElementCalculation(timeMindTypeNode.head).caluleText();
                new MindElementCalculation(timeMindTypeNode.title).caluleText();
                new MindElementCalculation(timeMindTypeNode.desc).caluleText();
            }
        }
        // Free node units are measured for every map type, after the branch above. For
        // DOUBLE_BUBBLE_MAP this method measures only these free units.
        for (LineMindTypeNodeUnit freeNodeUnit : this.freeNodes) {
            for (Integer nodeId : freeNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode lineMindTypeNode = freeNodeUnit.mainMindElementDataDict.get(nodeId.intValue());
                new MindElementCalculation(lineMindTypeNode.value).caluleText();
            }
            for (Integer nodeId : freeNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode lineMindTypeNode = freeNodeUnit.generalizationMindElementDataDict.get(nodeId.intValue());
                new MindElementCalculation(lineMindTypeNode.value).caluleText();
            }
        }
    }
}
