/*
 * Maps one mind-map element's data to the view that draws it, and every view gets the Context
 * given at construction. createView first rejects empty data, then lets statistics content win
 * over the element type, and finally switches on data.type. A type with no case yields null, so
 * callers must handle a null view both there and for empty data.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;

import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.EncircleLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.FloatExplainView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.FormLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.GeneralizationView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.LeftBraceLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MainSubjectInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.NodeConnectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.RadiationMapLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SonSubjectInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SonSubjectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SubjectInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SubjectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.TimeLineView;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * 思维导图元素View工厂
 */
public class ElementViewFactory {
    /**
     * Passed to every view constructor and held for the factory's lifetime.
     */
    private Context context;
    public ElementViewFactory(Context context){
        this.context = context;
    }

    /**
     * The node argument is read only by the SUBJECT, FREE_NODE and SON_SUBJECT cases, whose views
     * are built from it instead of from data; every other branch uses data alone.
     */
    public BaseElementView createView(MindElementData data, LineMindTypeNode node){
        // Empty data gets no view at all, before any type check.
        if (data.isEmpty()){
            return null;
        }
        //统计图
        if (data.isStatisticsContent()){
            // Checked before the switch, so statistics content gets a StatisticsElementView
            // whatever its type.
            return new StatisticsElementView(context,data);
        }
        BaseElementView baseElementView = null;
        switch (data.type){
            case MAIN_SUBJECT:
                baseElementView = new MainSubjectInputView(context,data);
                break;
            case SUBJECT: {
                baseElementView = new SubjectInputView(context, node);
                break;
            }
            // A free node reuses the ordinary subject input view, built from the node just like
            // SUBJECT.
            case FREE_NODE: {
                baseElementView = new SubjectInputView(context, node);
                break;
            }
            case SON_SUBJECT:
                baseElementView = new SonSubjectInputView(context,node);
                break;
            // The plain line and the right-hand fish layout line are both drawn by the same
            // SubjectLineView.
            case LINE:
            case LAYOUT_FISH_RIGHT_LINE:
                baseElementView = new SubjectLineView(context,data);
                break;
            case SON_LINE:
                baseElementView = new SonSubjectLineView(context,data);
                break;
            case NODE_CONNECT_LINE:
                baseElementView = new NodeConnectLineView(context,data);
                break;
            case LEFTBRACELINE:
                baseElementView = new LeftBraceLineView(context,data);
                break;
            case BAOWEI_VIEW:
                baseElementView = new EncircleLineView(context,data);
                break;
            case TIME_LINE_BASE_ELEMENT:
                baseElementView = new TimeLineView(context, data);
                break;
            case CONTENT_GENERALIZATION:
                baseElementView = new GeneralizationView(context,data);
                break;
            case FORM_LINE:
                baseElementView = new FormLineView(context,data);
                break;
            case RADIATION_MAP_LINE:
                baseElementView = new RadiationMapLineView(context,data);
                break;
            case EXPLAIN:
                baseElementView = new FloatExplainView(context,data);
                break;
        }
        // Still null here when data.type matched none of the cases.
        return baseElementView;
    }

}
