/*
 * Callback surface the mind-map editing view model uses to drive its view: adding, changing and
 * removing element views, scaling and moving the drawing board, opening panels and tips, and
 * exporting images, PDFs and files. Most calls are one-way notifications. getPreviewImage,
 * getSelectionStart, getSelectionEnd and getMindMapCentralPoint instead return values that the
 * caller reads back from the view.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public interface EditMindmapViewVMDelegate{

    void close();

    void mindContentDisplay(CGRect viewFrame);

    void setMindMapScale(float newScale);

    /**
     * The addMindContentView overloads differ in extra context: either a history flag with an
     * animation time, or an int parMindId.
     */
    void addMindContentView(MindElementData mindElementData);

    void addMindContentView(MindElementData mindElementData, boolean isAddHistory, long animationTime);

    void addMindContentView(MindElementData mindElementData, int parMindId);

    /**
     * The changeMindContentView overloads can also pass the element's earlier state, either its
     * previous parMindId or its previous Rect frame.
     */
    void changeMindContentView(MindElementData mindElementData, int previousParMindId);

    void changeMindContentView(MindElementData mindElementData, Rect previousFrame);

    void changeMindContentView(MindElementData mindElementData);

    void removeElementView(MindElementData mindElementData);

    void setNodeViewScale(int nodeId, float previousScale);

    void removeConnectLineShapeView();

    void clearViewSelected();

    void moveDrawingBoard(int vectorX, int vectorY);

    void clearViewForChangeMindMap();

    void hiddenMindMenu();

    void clearNodeSelectedStatus(int nodeId);

    void mindmapDisplayView();

    void openBlackboardView(int mindId,String title,long mindMapId,long mindFileId,MindType mindType);

    void openOutlineDisplayView();

    void setMindType(MindType mindType);

    void showAddLinkPanel(LineMindTypeNode lineMindTypeNode);

    void showRemarksPanel(LineMindTypeNode lineMindTypeNode);

    void checkNodeViewOffScreen(MindElementData mindElementData);

    void setMindDisplayType(MindDisplayType mindDisplayType);

    void setForwardEnable(boolean isExpression);

    void setBackwardRetreatEnable(boolean isExpression);

    void refreshMindLayout();

    void changMindBackgroundColor(int colorInt);

    void sharedImage(CGRect subCanvasFrame);

    /**
     * getPreviewImage and saveImagePng take the same CGRect and text flag; saveImagePng adds a
     * watermark cell and returns nothing.
     */
    Bitmap getPreviewImage(CGRect flag, boolean isAllText);

    void saveImagePng(CGRect flag, boolean isAllText, CustomWatermarkCell customWatermarkCell);

    void saveImagePdf(CGRect subCanvasFrame, String pngPath);

    void sharedDarkdownFile(long mindId,MindType mindType,long mindFileId);

    /**
     * saveFile takes its images as a List, while saveIcloudFile takes an array of
     * ImageBase64Element.
     */
    void saveFile(long mindId,MindType mindType,long mindFileId,List<ImageBase64Element> imageList);

    void saveIcloudFile(long mindId,MindType mindType,long mindFileId,ImageBase64Element[] images);

    void showMindKeyInputView();

    void showTips(String tips);
    void showTips(String tips, boolean isMain);

    void hideTips();

    void openSelecteConnectMapPanel(LineMindTypeNode lineMindTypeNode);

    void openSelectConnectMapPanelInSheet(String authorization, String mindMapId);

    void showFreeUserFloatingWindow();

    void resetDrawingBoardSize(Size size);

    void showStyleTipsOnNodeCreate();

    /**
     * Selection bounds are asked for per node id and come back as ints supplied by the view.
     */
    int getSelectionStart(int nodeId);

    int getSelectionEnd(int nodeId);

    CGPoint getMindMapCentralPoint();

    void setNodeToEdit(int nodeId);

    void onInputBecomeFirstResponder(int nodeId);

    void setGlobalAudioIcon();
    void removeGlobalAudioIcon();
    void setAudioSecond(int second);
    void hideThemePanel();
    void mindMapPlayComplete();
    void onSelected(MindElementData mindElementData);
    /**
     * onSelected can also carry a Point alongside the selected element data.
     */
    void onSelected(MindElementData mindElementData, Point point);
    void uploadVideo(int nodeId,String videoPath);
}
