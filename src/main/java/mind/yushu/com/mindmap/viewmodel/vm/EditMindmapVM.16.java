package mind.yushu.com.mindmap.viewmodel.vm;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

/**
 * View model for the mind map editor. It turns broadcast style and content intents into edits on
 * the selected node, the multi-selection or the whole map.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    /**
     * Starts as INVALID_ID until a node is selected. Icon and background-image actions target this
     * id.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected MindType mindType = MindType.LINE_MAP;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    /**
     * Elements in the multi-selection. When non-empty it overrides the single selected node in
     * style actions.
     */
    private List<MindElementData> selectedList = new ArrayList<>();
    private SettingData settingData = new SettingData();
    public EditMindmapViewVMDelegate delegate;

    /*
     * Applies the style, content or structure change carried by a broadcast intent
     * to the selected nodes or to the whole mind map.
     */
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The selected node is resolved once, before dispatch. The remarks and link branches
        // replace it with the node named by the intent's id.
        LineMindTypeNode lineMindTypeNode = getSelectedNode();
        // The mind menu is hidden for every received intent, including actions no branch handles.
        delegate.hiddenMindMenu();

        // Dispatch compares actions case-insensitively, and the first matching branch handles the
        // intent. The action must not be null.
        if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR")) {

            //改变颜色
            int colorType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE", -1);
            int colorValue = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE", -1);
            // The editor selection range is read once for all colour targets. Only the single-node
            // text branches pass it on. The multi-selection branches pass -1, -1 instead.
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            ColorTargetType colorTargetType = ColorTargetType.fromValue(colorType);
            switch (colorTargetType) {

                case GLOBAL_BG:
                    delegate.changMindBackgroundColor(colorValue);
                    break;
                case LINE:

                    // When a multi-selection exists it wins over the single selected node, and the
                    // editor selection range is ignored. Every branch in this method follows this
                    // rule.
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                changeNodeLineColor(data.id, colorValue);
                            } else if (data.type == MindElementType.NODE_CONNECT_LINE) {
                                data.lineContent.color = colorValue;
                            }
                        }

                        // Every branch that changes the map ends with the same three calls:
                        // refresh, willSave(true), then addHostry.
                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        // With no node selected, or with the root selected, every line in the map
                        // is recoloured instead of a single branch.
                        if (!lineMindTypeNode.isEmpty() && !isRootNode(lineMindTypeNode.value.id)) {
                            changeNodeLineColor(lineMindTypeNode.value.id, colorValue);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        } else {

                            changeNodeAllLineColor(colorValue);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                // A node carries either textContent or generalizationContent.
                                // textContent is checked first, and a node with neither is
                                // skipped.
                                if (data.textContent != null) {
                                    data.textContent.setTextColor(-1, -1, colorValue);
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextColor(-1, -1, colorValue);
                                }
                                addChangeDataStyleId(data);
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextColor(selectionStart, selectionEnd, colorValue);
                            }
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_BG:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                if (data.textContent != null) {
                                    data.textContent.setTextBgColor(-1, -1, colorValue);
                                    // The text background change is followed by a re-measure. The
                                    // text colour and shadow branches do not re-measure.
                                    new MindElementCalculation(data).caluleText();
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextBgColor(-1, -1, colorValue);
                                    new MindElementCalculation(data).caluleText();
                                }
                            }
                        }

                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextBgColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextBgColor(selectionStart, selectionEnd, colorValue);
                            }
                            // The re-measure runs even if the node has neither text nor
                            // generalization content.
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_SHADOW:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                if (data.textContent != null) {
                                    data.textContent.setTextShadowColor(-1, -1, colorValue);
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextShadowColor(-1, -1, colorValue);
                                }
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextShadowColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextShadowColor(selectionStart, selectionEnd, colorValue);
                            }
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_FULL:

                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                // TEXT_FULL sets the node's fill colour, not its text colour.
                                data.backgroundColor = colorValue;
                                addChangeDataStyleId(data);
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            lineMindTypeNode.value.backgroundColor = colorValue;
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_BORDER:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                data.borderColor = colorValue;
                                addChangeDataStyleId(data);
                            }
                        }

                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            lineMindTypeNode.value.borderColor = colorValue;
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                        }
                    }
                    break;
                case BAOWEI_LINE:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            // Only non-empty encircle elements in the selection are recoloured.
                            // BAOWEI_LINE sets strokeColor, while BAOWEI_LINE_FULL below sets
                            // color.
                            if (data.type == MindElementType.BAOWEI_VIEW && !data.isEmpty()) {
                                if (data.lineContent != null) {
                                    data.lineContent.strokeColor = colorValue;
                                }
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                            if (lineElementContent != null) {
                                lineElementContent.strokeColor = colorValue;
                                refresh(true);
                                willSave(true);
                                addHostry();

                            }
                        }
                    }
                    break;
                // This target and the ones after it ignore the multi-selection and act only on the
                // selected node.
                case BAOWEI_LINE_FULL:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent != null) {
                            lineElementContent.color = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case ENCIRCLE_TEXT:
                case NODE_CONNECT_LINE_TEXT:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        // The line must already contain text. Without it the label colour is not
                        // set and nothing is saved.
                        if (lineElementContent != null && lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textColor = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                // Only the selected connection line is recoloured, and only if it owns a
                // lineContent.
                case NODE_CONNECT_LINE:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent != null) {
                            lineElementContent.color = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                default:

                    break;

            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH")) {
            //改变线条粗细
            float width = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", -1);
            // -1 is the getFloatExtra default for a missing extra, so an absent value is ignored.
            // Other negative widths are not filtered here.
            if (width != -1) {
                if (!selectedList.isEmpty()) {
                    for (MindElementData data : selectedList) {

                        if (data.lineContent != null) {
                            data.lineContent.lineWidth = width;
                        }
                    }
                    // Elements that own a lineContent, such as connection lines or encircles, take
                    // the width directly. Subject and generalization nodes change their branch
                    // line through changeNodeLineWidth instead.
                    for (MindElementData data : selectedList) {

                        if (data.lineContent != null) {
                            data.lineContent.lineWidth = width;

                        } else if (data.type == MindElementType.MAIN_SUBJECT
                                || data.type == MindElementType.SUBJECT
                                || data.type == MindElementType.SON_SUBJECT
                                || data.type == MindElementType.CONTENT_GENERALIZATION) {
                            changeNodeLineWidth(data.id, width);
                        }
                    }

                    refresh(true);
                    willSave(true);
                    addHostry();

                } else {
                    if (!lineMindTypeNode.isEmpty() && !isRootNode(lineMindTypeNode.value.id)) {
                        if (lineMindTypeNode.value.lineContent != null) {
                            lineMindTypeNode.value.lineContent.lineWidth = width;
                        } else {

                            changeNodeLineWidth(lineMindTypeNode.value.id, width);
                        }
                    } else {
                        // Covers the root or an empty selection. If findFreeUnit returns null, the
                        // node is not inside a free unit and the whole map changes. Otherwise only
                        // that unit's lines change.
                        LineMindTypeNodeUnit unit = findFreeUnit(lineMindTypeNode.value.id);
                        if (unit != null) {
                            unit.changeNodeAllLineWidth(lineMindTypeNode.value.id, width);
                        } else {

                            changeNodeAllLineWidth(width);
                        }
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH")) {
            //改变线条长度
            int length = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE", -1);
            // A missing extra (-1) and any length of 20 or less are dropped silently, with no
            // refresh or history entry.
            if (length > 20)
                changeNodeLineLength(length);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE")) {
            //改变节点文字大小
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            // Returns before any change when the size is zero, negative or missing (-1). Note that
            // the selection range above is read first.
            if (textSize <= 0)
                return;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    // EXPLAIN nodes accept font size and fill changes here, but not the other text
                    // style actions.
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION
                            || data.type == MindElementType.EXPLAIN) {
                        if (data.textContent != null) {
                            // The float size is truncated toward zero, so 14.7 becomes 14.
                            data.textContent.setTextFontSize(-1, -1, (int) textSize);
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.setTextFontSize(-1, -1, (int) textSize);
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (textSize != -1) {
                    if (!lineMindTypeNode.isEmpty()) {

                        if (lineMindTypeNode.value.textContent != null) {
                            lineMindTypeNode.value.textContent.setTextFontSize(selectionStart, selectionEnd, (int) textSize);
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                        } else if (lineMindTypeNode.value.generalizationContent != null) {
                            lineMindTypeNode.value.generalizationContent.setTextFontSize(selectionStart, selectionEnd, (int) textSize);
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                        } else if (lineMindTypeNode.value.lineContent != null) {
                            LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                            if (lineElementContent.isContainText()) {
                                lineMindTypeNode.value.lineContent.textContent.textFontSize = (int) textSize;
                            }
                        }
                        addChangeDataStyleId(lineMindTypeNode.value);
                        refresh(true);
                        willSave(true);
                        addHostry();

                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE")) {
            //改变节点填充样式
            int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE", 0);
            // The default of 0 means a missing extra still maps to a type. The multi-selection
            // branch applies it unconditionally. The single-node branch skips only an explicit -1.
            MindElementFullType type = MindElementFullType.from(shapeType);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION
                            || data.type == MindElementType.EXPLAIN) {
                        data.backgroundFullType = (type);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();

            } else {
                if (shapeType != -1) {

                    if (!lineMindTypeNode.isEmpty()) {
                        if (!lineMindTypeNode.isEmpty()) {
                            final MindElementData data_old = lineMindTypeNode.value;
                            if (data_old.type == MindElementType.MAIN_SUBJECT
                                    || data_old.type == MindElementType.SUBJECT
                                    || data_old.type == MindElementType.SON_SUBJECT
                                    || data_old.type == MindElementType.CONTENT_GENERALIZATION
                                    || data_old.type == MindElementType.EXPLAIN) {
                                data_old.backgroundFullType = type;
                                refresh(true);
                                willSave(true);
                                addHostry();
                            }
                        }
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH")) {
            float width = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE", -1f);
            // A zero, negative or missing (-1) border width returns before any change.
            if (width <= 0)
                return;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.borderWidth = width;
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (width != -1) {

                    if (!lineMindTypeNode.isEmpty()) {

                        lineMindTypeNode.value.borderWidth = width;
                        addChangeDataStyleId(lineMindTypeNode.value);
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN")) {
            // A missing extra reads as false and turns shadow off on every affected node.
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.isShadow = open;
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {

                    lineMindTypeNode.value.isShadow = open;
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE", false);
            boolean end = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE", false);
            setlineThicken(open, end);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE")) {
            boolean useTimeLineColor = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE", false);
            // Toggling to the current value records nothing, which keeps no-op taps out of
            // history.
            if (settingData.useTimeLineColor != useTimeLineColor) {
                settingData.useTimeLineColor = useTimeLineColor;
                refresh(true);
                willSave(true);
                addHostry();
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", false);

            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {

                        if (data.textContent != null) {
                            data.textContent.textBold = open;
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textBold = open;
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
                    final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);

                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextBold(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextBold(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textBold = open;
                        }
                    }

                    // On the single-node path the bold change is re-measured only in MindMap
                    // display. The multi-selection branch above always re-measures.
                    if (mindDisplayType == MindDisplayType.MindMap) {

                        new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    }
                    addChangeDataStyleId(lineMindTypeNode.value);
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", false);
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.textContent != null) {
                            data.textContent.textItalics = open;
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textItalics = open;
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {

                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextItalics(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextItalics(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textItalics = open;
                        }
                    }
                    addChangeDataStyleId(lineMindTypeNode.value);
                    new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {

                        // The multi-selection strikethrough branch does not re-measure text. The
                        // single-node branch below does.
                        if (data.textContent != null) {
                            data.textContent.textStrikethrough = open;
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textStrikethrough = open;
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
                    final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);

                    addChangeDataStyleId(lineMindTypeNode.value);
                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextStrikethrough(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextStrikethrough(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textStrikethrough = open;
                        }
                    }

                    new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE", 0);
            MindElementShapeType shapeType = MindElementShapeType.from(type);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.mindElementShape = (shapeType);
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                setShapeType(shapeType);
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT")) {
            // A true extra means the dots are removed, so the multi-selection branch stores the
            // inverse in borderDot. The single-node call below gets the raw value.
            boolean no_dot = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        //移除点
                        data.borderDot = !no_dot;
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {

                // Receives the uninverted flag. The inversion happens only in the multi-selection
                // branch above.
                setShapeDot(no_dot);
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED")) {
            //线条虚线
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE", false);
            // A selected element with its own line takes the dotted flag on both its line and its
            // connection-line style, then returns. Otherwise the flag goes to the time map base
            // line.
            if (!lineMindTypeNode.isEmpty()) {
                LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                if (lineElementContent != null) {
                    lineElementContent.dottedLine = open;
                    lineElementContent.nodeConnectLineDottedLine = open;
                    refresh(true);
                    willSave(true);
                    addHostry();
                    return;
                }
            }
            // Outside a time map, with no line element selected, the dotted change is dropped.
            if (mindType != MindType.TIME_MAP) {
                return;
            }
            if (this.timeMindTypeNodeUnit.baseLine != null && !this.timeMindTypeNodeUnit.baseLine.isEmpty()) {
                this.timeMindTypeNodeUnit.baseLine.timeLineContent.dottedLine = open;
            } else {
                return;
            }
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    // A missing extra selects shape value 1. The padding action below defaults to
                    // 0.
                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE", 1);
                    lineMindTypeNode.value.lineContent.encircleShapeType = EncircleShapeType.from(open);

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE", 1);
                    lineMindTypeNode.value.lineContent.encircleTitleType = EncircleTitleLayoutType.from(open);

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE", 0);
                    lineMindTypeNode.value.lineContent.padding = open;

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON")) {
            String key = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_KEY");
            int backgroundColor = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR", -1);
            int color = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR", -1);
            // New icons start at 20x20 and go to selectedNodeId, not to the multi-selection.
            // Missing colour extras arrive as -1.
            IconElementContent iconElementContent = new IconElementContent(key, 20, 20, backgroundColor, color);
            selectIcons(selectedNodeId, iconElementContent);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE")) {
            boolean hasChange = false;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.iconElementContents != null && !data.iconElementContents.isEmpty()) {
                            // Size and layout extras are read again for each selected node. A
                            // non-positive size leaves icon sizes unchanged.
                            int size = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE", -1);
                            // Snapshot taken before any icon is touched, so the root re-centring
                            // below can compare old and new bounds.
                            MindElementData old = data.copy();
                            if (size > 0) {

                                for (MindElementContent mindElementContent : data.iconElementContents) {
                                    // hasChange is set only when an icon's size actually differs.
                                    // A layout extra always counts as a change, even when it
                                    // matches the current layout.
                                    if (mindElementContent.width != size || mindElementContent.height != size) {
                                        hasChange = true;
                                    }
                                    mindElementContent.width = size;
                                    mindElementContent.height = size;
                                }
                            }
                            int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE", -1);
                            if (layoutType != -1) {

                                for (IconElementContent mindElementContent : data.iconElementContents) {
                                    mindElementContent.layoutType = IconLayoutType.from(layoutType);

                                    hasChange = true;
                                }
                            }
                            new MindElementCalculation(data).calcule();
                            if (isRootNode(data.id)) {
                                // keep the root node centred on its previous position after resizing
                                MindElementData now = lineMindTypeNode.value;
                                // Keeps the root centred after its icons resize, using the size
                                // measured before the change. Example: old.x 200, old.width 100
                                // and a new width of 140 give now.x = 200 - 40 / 2 = 180. The same
                                // holds for y and height.
                                now.x = old.x - (now.width - old.width) / 2;
                                now.y = old.y - (now.height - old.height) / 2;
                                checkNodeConnectLinePointByChangeSize(old, now);

                            }
                        }
                    }
                }
                // A request that alters nothing produces no redraw, save or history entry.
                if (hasChange) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    // Without icons on the selected node the style change is ignored.
                    if (!(lineMindTypeNode.value.iconElementContents != null && !lineMindTypeNode.value.iconElementContents.isEmpty()))
                        return;
                    int size = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE", -1);
                    if (size > 0) {

                        changeIconSize(size);
                    }
                    int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE", -1);
                    if (layoutType != -1) {

                        changeIconLayout(IconLayoutType.from(layoutType));
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE")) {
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.imageContent != null) {
                            int width = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", -1);
                            int height = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", -1);
                            // Aspect ratio of the current image. Example: 400x300 gives 1.333, so
                            // a request of 200x150 (1.333) is accepted, but 200x200 (1.0, off by
                            // 0.333) is rejected. A missing height arrives as -1, which gives a
                            // negative ratio, so the size is left unchanged.
                            float percent = data.imageContent.width / (float) data.imageContent.height;
                            // only accept a new size that keeps the image's aspect ratio
                            if (width > 0 && (Math.abs(width / (float) height - percent) < 0.1)) {


                                data.imageContent.width = width;
                                data.imageContent.height = height;

                            }
                            int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE", -1);
                            if (layoutType != -1) {
                                data.imageContent.layoutType = ImageLayoutType.from(layoutType);

                            }
                            int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE", -1);
                            if (shapeType != -1) {
                                data.imageContent.shapeType = ImageShapeType.from(shapeType);
                            }
                        }
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    // The single-node path requires an image with a non-empty key. Unlike the
                    // multi-selection branch, it does not check the aspect ratio before
                    // changeImageSize.
                    if (!(lineMindTypeNode.value.imageContent != null && !lineMindTypeNode.value.imageContent.key.isEmpty()))
                        return;
                    int width = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", -1);
                    int height = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", -1);
                    if (width > 0) {

                        changeImageSize(width, height);
                    }
                    int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE", -1);
                    if (layoutType != -1) {

                        changeImageLayout(ImageLayoutType.from(layoutType));
                    }
                    int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE", -1);
                    if (shapeType != -1) {
                        changeImageShape(ImageShapeType.from(shapeType));
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS")) {
            int id = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_ID", -1);
            String text = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_TEXT"));

            // Remarks target the node named by the intent id, which may differ from the current
            // selection. An unknown id, or a missing one (-1), is ignored.
            lineMindTypeNode = getNodeById(id);
            if (lineMindTypeNode.isEmpty())
                return;
            changeRemarks(text, id);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINK")) {
            int id = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ID", -1);
            String add = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE"));
            String remove = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE"));

            lineMindTypeNode = getNodeById(id);
            if (lineMindTypeNode.isEmpty())
                return;
            // Both an add and a remove may arrive in one intent. The add runs first, and null or
            // empty values are skipped.
            if (add != null && !add.isEmpty()) {

                addLink(add, id);
            }
            if (remove != null && !remove.isEmpty()) {
                removeLink(remove, id);
            }

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE")) {
            // All three global font-size actions read the TEXT_SIZE_VALUE extra. A missing value
            // is passed on as -1 after the int cast.
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeRootTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE")) {
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeSubjectTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE")) {
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeSonSubjectTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE")) {
            String imageKey = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE");
            addImageForNodeBackgroun(selectedNodeId, imageKey);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT")) {
            int alginment = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE", 1);
            MindElementAlignmentType type = MindElementAlignmentType.from(alginment);
            this.changeAlignmentType(type);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE", 0);
            TimeNodeLayoutType timeNodeLayoutType = TimeNodeLayoutType.from(type);
            // Each link of the base-line chain is checked, and nothing changes when the layout
            // type is already set.
            if (this.timeMindTypeNodeUnit != null && this.timeMindTypeNodeUnit.baseLine != null && this.timeMindTypeNodeUnit.baseLine.timeLineContent != null) {
                TimeLineContent lineElementContent = this.timeMindTypeNodeUnit.baseLine.timeLineContent;
                if (lineElementContent.timeNodeLayoutType != timeNodeLayoutType) {
                    lineElementContent.timeNodeLayoutType = timeNodeLayoutType;
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE", false);
            // When the selected element owns a line, the arrow request is ignored entirely. Arrows
            // apply only to the base line of a time map.
            if (!lineMindTypeNode.isEmpty()) {
                LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                if (lineElementContent != null) {
                    return;
                }
            }
            if (mindType != MindType.TIME_MAP) {
                return;
            }
            if (this.timeMindTypeNodeUnit.baseLine != null && !this.timeMindTypeNodeUnit.baseLine.isEmpty()) {

                this.timeMindTypeNodeUnit.baseLine.timeLineContent.isShowArrow = open;
            } else {
                return;
            }
            refresh(true);
            willSave(true);
            addHostry();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE", false);
            // An unchanged setting returns early. A change is only saved, with no redraw or
            // history entry.
            if (settingData.freeNodeMoveAdsorbent.isValue() == open)
                return;
            settingData.freeNodeMoveAdsorbent.setValue(open);
            willSave(true);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE", false);
            changeBranchNodeFreelayout(open);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE", false);
            this.setTightMode(open);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE", false);
            this.setSameLevelAlignment(open);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER")) {
            boolean up = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", false);
            styleToPeer(up);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON")) {
            // Reads the same extra key as the peer action.
            boolean copy = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", false);
            styleToAllSon(copy);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE")) {
            // A missing extra selects type 1. The same default applies to the start and end point
            // shapes.
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE", 1);
            changeConnectLineShape(ConnectLineType.from(type));
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE")) {
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE", 1);
            changeConnectLineStartShape(LinePointShape.from(type));
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE")) {
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE", 1);
            changeConnectLineEndShape(LinePointShape.from(type));


        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE")) {
            deleteTask();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME")) {

            // A missing extra stores -1. The start time is not compared with the end time.
            long time = intent.getLongExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE", -1);
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            if (selectedNode.value.taskContent == null)
                return;
            // Nothing changes when no node is selected or the node has no task content.
            selectedNode.value.taskContent.startTime = time;
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME")) {

            long time = intent.getLongExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE", -1);
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            if (selectedNode.value.taskContent == null)
                return;
            selectedNode.value.taskContent.endTime = time;
            refresh(true);
            willSave(true);
            addHostry();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY")) {
            int priority = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE", 1);
            this.setTaskPriority(priority);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS")) {
            int progress = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE", 0);
            this.setTaskProgress(progress);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES")) {
            String peopleName = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE");

            String peopleId = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE");
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            // People can be added only to nodes with text or generalization content. Task content
            // is created on first use.
            if (selectedNode.value.textContent == null && selectedNode.value.generalizationContent == null)
                return;
            if (selectedNode.value.taskContent == null) {

                selectedNode.value.taskContent = new TaskContent();
            }
            // skip people that are already assigned
            for (People people : selectedNode.value.taskContent.peoples) {
                // Duplicates are matched by name only, with nulls compared safely. A second person
                // with the same name but a different id is not added.
                if (StringUtils.equalsNullSafe(people.name, peopleName)) {
                    return;
                }
            }
            selectedNode.value.taskContent.peoples.add(new People(peopleName, peopleId));
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD")) {
            // Clears the assigned people with no redraw, save or history entry.
            if (lineMindTypeNode.value.taskContent == null)
                return;
            lineMindTypeNode.value.taskContent.peoples.clear();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", 0);
            setSubjectSpcaeHorizontal(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE", 0);
            setSubjectSpcaeVertical(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", 0);
            setSonSubjectSpcaeHorizontal(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE", 0);
            setSonSubjectSpcaeVertical(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT")) {

            boolean value = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE", false);
            setlineDot(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW")) {
            boolean value = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", false);
            setlineShadow(value);


        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE", 0);
            this.onChangeRainbowColor(type);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_SCAN_TEXT_CONTENT")) {
            intent.getStringExtra("APP_Definition_ACTION_RECEIVE_SCAN_TEXT_CONTENT");

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY")) {
            String fontPath = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE");

            // The font path is passed through as received and may be null when the extra is
            // absent.
            this.changeTextFontFamily(fontPath);
        }
    }
}
