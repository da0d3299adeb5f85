/*
 * Holds a style template that keeps one sample element for each part of a map: root, subjects and
 * their lines, sub-subjects, generalizations, connect lines, free nodes and encircles. It also
 * holds the layout, line style and background defaults. The whole object goes to and from JSON
 * with the project's Gson instance. Each set*Style method marks its slot with id 1, gives it fresh
 * blank content and then calls stickStyle(vm) on it.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.ThemeColors;

public class StyleModelCellData{
    /**
     * Not final: isEmpty compares against its current value, so assigning it elsewhere changes
     * which cells count as empty.
     */
    public static long INVALID_ID = -1;

    /**
     * Starts at INVALID_ID, so a new or empty() instance reports isEmpty() as true until id is
     * set.
     */
    public long id = -1;
    public long dbId = -1;
    public String previewUrl = "";
    public StyleModelTyle styleModelTyle = StyleModelTyle.Normal;
    public MindType mindType = MindType.LINE_MAP;


    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    public LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public int mindBGColor = ThemeColors.styleModelBackground;
    public MindElementData rootData = MindElementData.emptyMindNode();
    /**
     * Holds one entry per subject level, filled through setSubjectDataStyle; subjectLineData below
     * works the same way for subject lines.
     */
    public List<MindElementData> subjectDatas = new ArrayList<>();
    public List<MindElementData> subjectLineData = new ArrayList<>();
    public MindElementData sonSubjectData = MindElementData.emptyMindNode();
    public MindElementData generalizationData = MindElementData.emptyMindNode();
    public MindElementData generalizationLineData = MindElementData.emptyMindNode();

    public MindElementData nodeConnectLineData = MindElementData.emptyMindNode();
    public MindElementData freeNodes = MindElementData.emptyMindNode();
    public MindElementData freeSonSubjectNodes = MindElementData.emptyMindNode();
    public MindElementData freeNodesLine = MindElementData.emptyMindNode();
    public MindElementData encircleData = MindElementData.emptyMindNode();


    public StyleModelCellData(){

    }



    /**
     * Parses data with Gson. When Gson yields no object (null), this returns a default instance
     * whose isEmpty() is true and never returns null. Malformed JSON is not caught here.
     */
    public static StyleModelCellData format(String data){
        StyleModelCellData last = GsonDataTypeAdaptor.getGson().fromJson(data, StyleModelCellData.class);
        if(last != null) {
            return last;
        }else {
            return new StyleModelCellData();
        }


    }



    public static StyleModelCellData empty(){
        return new StyleModelCellData();
    }




    /**
     * Looks only at id and not at the contents of any slot.
     */
    public boolean isEmpty(){
        return id == StyleModelCellData.INVALID_ID;
    }


    public void setEncircleDataStyle(MindElementData vm) {
        encircleData.id = 1;
        // Gives the encircle a blank line from two CGPoint.init() points with 0 and -1, and a
        // blank text on that line, before the style is applied.
        encircleData.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
        encircleData.lineContent.textContent = new TextContent("");
        encircleData.stickStyle(vm);
    }

    public void setFreeNodesLineStyle(MindElementData vm) {
        freeNodesLine.id = 1;
        freeNodesLine.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
        freeNodesLine.stickStyle(vm);
    }

    /**
     * Resets the slot's text to "" so that only the style of vm is applied to a blank node.
     */
    public void setFreeNodesStyle(MindElementData vm) {
        freeNodes.id = 1;
        freeNodes.textContent = new TextContent("");
        freeNodes.stickStyle(vm);
    }

    public void setFreeSonSubjectNodesStyle(MindElementData vm) {
        freeSonSubjectNodes.id = 1;
        freeSonSubjectNodes.textContent = new TextContent("");
        freeSonSubjectNodes.stickStyle(vm);
    }

    public void setGeneralizationDataStyle(MindElementData vm) {
        generalizationData.id = 1;
        generalizationData.generalizationContent = new GeneralizationContent("");
        generalizationData.stickStyle(vm);
    }

    public void setGeneralizationLineDataStyle(MindElementData vm) {
        generalizationLineData.id = 1;
        generalizationLineData.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
        generalizationLineData.stickStyle(vm);
    }

    public void setNodeConnectLineDataStyle(MindElementData vm) {
        nodeConnectLineData.id = 1;
        nodeConnectLineData.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
        nodeConnectLineData.lineContent.textContent = new TextContent("");
        nodeConnectLineData.stickStyle(vm);
    }

    public void setRootDataStyle(MindElementData vm) {
        rootData.id = 1;
        rootData.textContent = new TextContent("");
        rootData.stickStyle(vm);
    }

    public void setSonSubjectDataStyle(MindElementData vm) {
        sonSubjectData.id = 1;
        sonSubjectData.textContent = new TextContent("");
        sonSubjectData.stickStyle(vm);
    }

    /**
     * Index -1 means the style is always appended as a new subject entry.
     */
    public void setSubjectDataStyle(MindElementData vm) {
        setSubjectDataStyle(vm,-1);
    }

    public void setSubjectLineDataStyle(MindElementData vm) {
        setSubjectLineDataStyle(vm,-1);
    }

    /**
     * Uses the same Gson instance as format, so the output can be read back through format.
     */
    public String toJSONString(){
        return GsonDataTypeAdaptor.getGson().toJson(this);
    }


    /**
     * An index below 0 or past the end appends a new entry. An index inside the list resets that
     * entry's text and restyles it in place. For example, with two entries, index 1 restyles the
     * second, while index 5 adds a third at position 2 and not at 5.
     */
    public void setSubjectDataStyle(MindElementData vm, int index) {
        if(index < 0 || subjectDatas.size() < index + 1){
            MindElementData data  =        MindElementData.emptyMindNode();
            data.id = 1;
            data.textContent = new TextContent("");
            data.stickStyle(vm);
            subjectDatas.add(data);
        }else{
            MindElementData data  = subjectDatas.get(index);
            data.id = 1;
            data.textContent = new TextContent("");
            data.stickStyle(vm);
        }
    }

    /**
     * Follows the same rules as setSubjectDataStyle, but for subjectLineData and with a blank line
     * content instead of text. For example, size 0 and index 0 appends the first entry.
     */
    public void setSubjectLineDataStyle(MindElementData vm, int index) {
        if(index<0 || subjectLineData.size() < index + 1){
            MindElementData data  =   MindElementData.emptyMindNode();
            data.id = 1;
            data.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
            data.stickStyle(vm);
            subjectLineData.add(data);
        }else{
            MindElementData data  = subjectLineData.get(index);
            data.id = 1;
            data.lineContent = new LineElementContent(CGPoint.init(),CGPoint.init(),0,-1);
            data.stickStyle(vm);
        }
    }

}
