/*
 * Keeps two in-memory style lists: custom styles parsed from stored documents, and normal styles
 * built from a bundled asset index. loadStyle empties both lists and then rebuilds them on the
 * IOController queue. Lookups take an id and a StyleModelTyle. For a Normal id, the style JSON is
 * re-read from assets on every call, so callers get a new object each time. For a Custom id, the
 * object held in customStyleList is returned, so the setDataStyle and setFree* methods change that
 * shared object. importStyle turns a custom style into Normal-typed JSON, and removeCustom removes
 * an entry from the list and queues removal of its stored row.
 */
package mind.yushu.com.mindmap.core.storage;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.dataformat.StyleFormat;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomStyleDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleFormatData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.LogUtils;

/**
 * 主题样式管理器(包含自定义样式，正常样式)
 *
 */
public class StyleManager {

    /**
     * 自定义样式列表
     */
    public volatile List<StyleModelCellData> customStyleList = new ArrayList<>();
    /**
     * 普通样式列表
     */
    public volatile List<StyleModelData> normalList = new ArrayList<>();

    /**
     * Created lazily by the synchronized get(), so every caller shares one instance and the same
     * two lists.
     */
    private static StyleManager sharedInstance = null;

    public synchronized static StyleManager get() {
        if (sharedInstance == null)

            sharedInstance = new StyleManager();
        return sharedInstance;
    }

    /**
     * 得到自定义id
     */
    private long getCustomId() {
        // Custom ids start at 10000 and each new id is one past the largest seen. Example: ids
        // 10005 and 10000 give 10005>=10000 → 10006, then 10000<10006, so 10006. An empty list, or
        // only ids below 10000, gives 10000.
        long maxId = 10000;
        long thisId = 10000;
        for (StyleModelCellData cellData : customStyleList) {
            thisId = cellData.id;
            maxId = thisId >= maxId ? (thisId + 1) : maxId;
        }
        return maxId;
    }

    /**
     * 得到普通样式id
     */
    private long getNormalId() {
        // Returns one past the largest normal id, or 0 when normalList is empty. Example: ids 1,
        // 2, 3 give 4.
        long maxId = 0;
        long thisId = 0;
        for (StyleModelData cellData : normalList) {
            thisId = cellData.id;
            maxId = thisId >= maxId ? (thisId + 1) : maxId;
        }
        return maxId;
    }

    /**
     * 根据id获取样式
     */
    private StyleModelCellData getStyleModelCellDataById(long styleModelId) {
        // This one-argument overload searches normal styles, unlike the public
        // getStyleFormatToString(long), which defaults to Custom.
        return getStyleModelCellDataById(styleModelId, StyleModelTyle.Normal);
    }

    /**
     * 根据id获取样式的json
     */
    public String getStyleFormatToString(long styleModelId) {
        return getStyleFormatToString(styleModelId, StyleModelTyle.Custom);
    }

    /**
     * 导入样式
     */
    public String importStyle(long styleModelId) {
        // The style is read back from the custom entry's JSON, so the id, preview name and type
        // set below change that copy and leave the entry in customStyleList as it was.
        StyleModelCellData styleModelCellData = StyleModelCellData.format(
                getStyleFormatToString(styleModelId));
        if (styleModelCellData.isEmpty()) {
            return "";
        }
        // Offsets the next free normal id by 666. Example: normal ids up to 30 give 31 + 666 = 697
        // and a preview name of "style_model_preview_697".
        styleModelCellData.id = getNormalId() + 666;
        styleModelCellData.previewUrl = "style_model_preview_" + styleModelCellData.id;
        styleModelCellData.styleModelTyle = StyleModelTyle.Normal;

        return styleModelCellData.toJSONString();
    }

    /**
     * 加载样式
     */
    public void loadStyle() {
        // Both lists are cleared now and are replaced with newly built lists only when the queued
        // task runs. Until then, readers see empty lists.
        normalList.clear();
        customStyleList.clear();

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {

                List<StyleModelCellData> customs = new ArrayList<>();
                List<StyleModelData> normals = new ArrayList<>();
                //获取自定义样式
                List<CustomStyleDocument> customStyleDocuments = StorageManager.get()
                        .getCustomStyleList();
                for (CustomStyleDocument styleDocument : customStyleDocuments) {
                    // Documents with empty node text are skipped. Parsed styles that report
                    // isEmpty are dropped too.
                    if (styleDocument.nodes.length() > 0) {
                        StyleModelCellData cellData = StyleModelCellData.format(styleDocument
                                .nodes);
                        //加入数据库id
                        cellData.dbId = styleDocument.id;
                        if (!cellData.isEmpty()) {
                            customs.add(cellData);
                        }
                    }
                }
                // Sorts custom styles newest first (highest id first). This matches setStyleData,
                // which inserts new styles at index 0 with the largest id.
                Collections.sort(customs, new Comparator<StyleModelCellData>() {
                    @Override
                    public int compare(StyleModelCellData o1, StyleModelCellData o2) {
                        if (o1.id == o2.id) {
                            return 0;
                        }
                        return o1.id > o2.id ? -1 : 1;
                    }
                });


                // Assigning the volatile field publishes the fully built list in one step, instead
                // of filling the list readers already hold.
                customStyleList = customs;

                // The asset is read before any parsing, so on an IOException the error is logged
                // and normalList becomes an empty list.
                try {
                    InputStream inputStream = MindMapApplication.getAppContext().getAssets().open
                            ("style/style.json");
                    String json = new String(IoUtils.StreamReader.readStreamBytes(inputStream),
                            "utf-8");
                    System.out.println(json);
                    StyleModelData styleModelData;
                    for (StyleFormatData dataBean : StyleFormat.format(json).data) {
                        styleModelData = new StyleModelData();
                        styleModelData.id = dataBean.id;
                        styleModelData.thumbnail = dataBean.thumbnail;
                        styleModelData.file = dataBean.file;
                        styleModelData.lock = dataBean.lock;
                        styleModelData.type = dataBean.type;

                        styleModelData.styleModelTyle = StyleModelTyle.Normal;
                        normals.add(styleModelData);
                    }

                    // Normal styles are kept in ascending id order, the reverse of the custom
                    // list.
                    Collections.sort(normals, new Comparator<StyleModelData>() {
                        @Override
                        public int compare(StyleModelData o1, StyleModelData o2) {
                            if (o1.id == o2.id) {
                                return 0;
                            }
                            return o1.id < o2.id ? -1 : 1;
                        }
                    });

                } catch (IOException e) {
                    LogUtils.e(e);
                }
                normalList = normals;


            }
        });


    }


    /**
     * 删除样式
     */
    public void removeCustom(long styleModelId) {
        // Removes only the first entry whose id matches. The in-memory list changes at once, on
        // the caller's thread.
        if (customStyleList.size() == 0) {
            return;
        }


        int pos = 0;
        while (pos < customStyleList.size()) {
            StyleModelCellData cellData = customStyleList.get(pos);
            if (cellData.id == styleModelId) {
                final long dbId = customStyleList.get(pos).dbId;
                customStyleList.remove(pos);
                // A negative dbId means no stored row is deleted. Otherwise the deletion runs
                // later on the IOController queue.
                if (dbId > -1) {
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            StorageManager.get().removeCustomStyle(dbId);
                        }
                    });
                }
                break;
            } else {
                pos++;
            }
        }


    }

    /**
     * 设置数据样式
     */
    public void setDataStyle(long styleModelId, MindElementData data) {
        // Gets the live object from customStyleList, so the setters below change that entry in
        // memory.
        StyleModelCellData styleModelCellData = getStyleModelCellDataById(styleModelId, StyleModelTyle.Custom);
        if (styleModelCellData.isEmpty()) {
            return;
        }
        // Maps each element type to the style section it sets. Types not listed leave the style
        // unchanged.
        switch (data.type) {
            case MAIN_SUBJECT:
                styleModelCellData.setRootDataStyle(data);
                break;
            case SUBJECT:
                styleModelCellData.setSubjectDataStyle(data);
                break;
            case SON_SUBJECT:
                styleModelCellData.setSonSubjectDataStyle(data);
                break;
            case CONTENT_GENERALIZATION:
                styleModelCellData.setGeneralizationDataStyle(data);
                break;
            case NODE_CONNECT_LINE:
                styleModelCellData.setNodeConnectLineDataStyle(data);
                break;
            case LINE:
                styleModelCellData.setSubjectLineDataStyle(data);
                break;
            case LEFTBRACELINE:
                styleModelCellData.setGeneralizationLineDataStyle(data);
                break;
            case BAOWEI_VIEW:
                styleModelCellData.setEncircleDataStyle(data);
                break;
            default:
                break;
        }
    }


    /**
     * 设置自由节点线的样式
     */
    public void setFreeNodesLineStyle(long styleModelId, MindElementData data) {
        StyleModelCellData styleModelCellData = getStyleModelCellDataById(styleModelId, StyleModelTyle.Custom);
        if (styleModelCellData.isEmpty()) {
            return;
        }
        styleModelCellData.setFreeNodesLineStyle(data);
    }

    /**
     * 设置自由样式
     */
    public void setFreeNodesStyle(long styleModelId, MindElementData data) {
        StyleModelCellData styleModelCellData = getStyleModelCellDataById(styleModelId, StyleModelTyle.Custom);
        // SON_SUBJECT data returns here, so in this method only SUBJECT data reaches
        // setFreeNodesStyle. Other types change nothing.
        if (styleModelCellData.isEmpty() || data.type == MindElementType.SON_SUBJECT) {
            return;
        }
        if (data.type == MindElementType.SUBJECT) {
            styleModelCellData.setFreeNodesStyle(data);
        } else if (data.type == MindElementType.SON_SUBJECT) {
            styleModelCellData.setFreeSonSubjectNodesStyle(data);
        }
    }

    /**
     * 设置子主题的自由样式
     */
    public void setFreeSonSubjectNodesStyle(long styleModelId, MindElementData data) {
        StyleModelCellData styleModelCellData = getStyleModelCellDataById(styleModelId, StyleModelTyle.Custom);
        // Rejects SUBJECT data. Every other element type, SON_SUBJECT included, is passed to
        // setFreeSonSubjectNodesStyle.
        if (styleModelCellData.isEmpty() || data.type == MindElementType.SUBJECT) {
            return;
        }
        styleModelCellData.setFreeSonSubjectNodesStyle(data);
    }


    /**
     * 设置自定义数据
     */
    public void setStyleData(StyleModelCellData data) {
        StyleModelTyle styleModelTyle = data.styleModelTyle;
        // Only Custom data is stored. Normal data, and any other type, is ignored.
        if (styleModelTyle == StyleModelTyle.Normal) {

        } else if (styleModelTyle == StyleModelTyle.Custom) {
            // Gives the style a fresh id above every existing custom id and puts it first, which
            // keeps the newest-first order.
            data.id = getCustomId();
            customStyleList.add(0, data);
            Log.d("test", "customStyleList:" + customStyleList.size());

        }
    }

    /**
     * 根据id以及类型得到样式的json
     */
    public String getStyleFormatToString(long styleModelId, StyleModelTyle styleModelTyle) {
        StyleModelCellData styleModelCellData = getStyleModelCellDataById(styleModelId,
                styleModelTyle);
        if (styleModelCellData.isEmpty()) {
            return "";
        }
        String styleBack = styleModelCellData.toJSONString();
        // Unknown ids and empty styles both come back as an empty string, and so does a null JSON
        // result.
        return styleBack != null ? styleBack : "";
    }

    /**
     * 根据id以及类型得到得到styleModelCellData
     */
    public StyleModelCellData getStyleModelCellDataById(long styleModelId,
                                                        StyleModelTyle styleModelTyle) {
        String file = "";
        StyleModelCellData styleModelCellData;
        if (styleModelTyle == StyleModelTyle.Normal) {
            for (StyleModelData styleModelData : normalList) {
                if (styleModelData.id == styleModelId) {
                    file = styleModelData.file;
                    break;
                }
            }
            // No matching id, a read failure, or a parse that reports isEmpty all fall through to
            // StyleModelCellData.empty().
            if (file.length() > 0) {
                try {
                    InputStream inputStream = MindMapApplication.getAppContext().getAssets().open
                            ("style/" + file + ".json");
                    String json = new String(IoUtils.StreamReader.readStreamBytes(inputStream),
                            "utf-8");
                    styleModelCellData = StyleModelCellData.format(json);
                    if (!styleModelCellData.isEmpty()) {
                        return styleModelCellData;
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }

        } else {
            // Any type other than Normal searches the custom list and returns the stored object
            // itself, not a copy made here.
            for (StyleModelCellData modelCellData : customStyleList) {
                if (modelCellData.id == styleModelId) {
                    styleModelCellData = modelCellData;
                    return styleModelCellData;
                }
            }
        }
        return StyleModelCellData.empty();
    }

}
