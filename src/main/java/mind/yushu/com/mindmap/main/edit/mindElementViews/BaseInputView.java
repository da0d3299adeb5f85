/*
 * Renders one mind-map node as a frame of child views: an editable InputTextView for the node
 * text, plus optional icon, link, remarks, connect-map, more and resource buttons, an image or
 * video preview, a LaTeX view, a number badge, task and explain labels, and a selection frame.
 * init builds the input view and runs the update* methods, which add or remove each child
 * depending on what the node data holds. refresh runs the same update* methods only when
 * dataChanged or needsRefresh is set, then calls refreshLayout. refreshLayout resizes this
 * container and runs the layout* methods, which copy each content object's x, y, width and height
 * into FrameLayout margins; these return early when their child is missing, so the update step has
 * to come first. Text attributes are read from textContent first and generalizationContent second,
 * and user actions go out through textDelegate and cellDelegate.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.TextCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.audio.CircleProgressView;
import mind.yushu.com.mindmap.main.edit.latex.LatexView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindElementIconCellDeletage;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindNodeSelectedViewResizeDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.core.minddata.VideoStatusData;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType;
import mind.yushu.com.mindmap.viewmodel.datatype.VideoStatus;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ResourceContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextStyleCell;

import app.latex.LatexViewHelper;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * 所有输入框形节点View的基类
 */
public class BaseInputView extends BaseElementView implements TextSizeChangedDelegate, MindElementIconCellDeletage, MindNodeSelectedViewResizeDelegate
{
    /**
     * Receives text-size changes, exit-editing requests and the node size derived from dragging
     * the selection frame. exitEditing calls it directly, while onTextSizeChanged and
     * onNodeSelectedViewResize return when it is null.
     */
    public MindTextDelegate textDelegate;

    /**
     * Static, so it is shared by every instance; init assigns it the same 24dp value again. It
     * sets the number badge's side and the extra room getSelectedRect adds on the badge's side.
     */
    public static int iconSize = AppUiUtils.dpToPx(24);

    // 标记选中视图
    public MindNodeSelectedView selectedView = null;

    // 图片视图
    public ShapeImageView imageView;
    /**
     * Created only for video image content, and centered on the image by layoutImageView.
     */
    public ShapeImageView videoPlayButton;
    /**
     * Ring drawn 2dp outside the play button on every side, which shows upload progress for local
     * video files; it is kept hidden when the video URL is a network or resource URL.
     */
    public CircleProgressView videoProgressView;
    /**
     * One-line strip along the bottom of the video preview that shows a sync-state or
     * file-not-found message.
     */
    private TextView videoStatusView;

    // icon哈希
    public HashMap<String, MindElementIconCell> iconCells;

    // link可点击按钮
    public MindElementIconCell linkIconCell;

    // More可点击按钮
    public MindElementIconCell moreIconCell;

    // Resource可点击按钮
    public MindElementIconCell resourceIconCell;

    // 备注可点击按钮
    public MindElementIconCell remarksIconCell;

    // LaTeX视图
    public LatexView latexView;

    // 子图可点击按钮
    public MindElementIconCell connectMapIconCell;

    /**
     * Receives icon taps, with this node's id, and requests to open the video from the play button
     * or the progress ring.
     */
    public BaseInputViewCellDelegate cellDelegate;

    // 编号视图
    public MindNodeUpNumberView numberView;

    // 输入框
    protected InputTextView inputTextView;

    // 任务标签
    public TaskLabelView taskLabelView;
    // 说明标签
    protected ExplainLabelView explainLabel;

    /**
     * Both constructors only pass the data to BaseElementView; the child views of this class are
     * built in init, not here.
     */
    public BaseInputView(Context context, LineMindTypeNode data)
    {
        super(context, data);
    }

    public BaseInputView(Context context, MindElementData data)
    {
        super(context, data);
    }

    /**
     * Keeps the LaTeX child in step with the data. When the node has no LaTeX, it clears the
     * listeners and detaches and drops the view. Otherwise it creates the view once, sized from
     * latexContent, and renders the formula again on every call.
     */
    private void updateLatexView() {
        MindElementData data = this.data;
        LatexContent latexContent = data.latexContent;
        if (!data.isContainLatextContent()) {
            if (latexView != null && latexView.getParent() != null) {
                latexView.setOnClickListener(null);
                latexView.setOnLongClickListener(null);
                removeView(latexView);
                latexView = null;
            }
            return;
        }
        if (latexView == null) {
            latexView = new LatexView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(latexContent.width, latexContent.height);
            addView(latexView, layoutParams);
        }

        // Resets any error shown by an earlier render before the new text is rendered.
        latexView.clearError();
        // Rendering failures are only printed, so a bad formula cannot abort init or refresh; the
        // view stays attached.
        try {
            LatexViewHelper.setLatexChecked(this.latexView, latexContent.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the link button only when the node has link content and no "more" content; with "more"
     * content the more button is shown instead (see updateMoreIcon). A cell that already exists
     * only has its tint refreshed to the current text color, because size and position are set
     * later by layoutLinkIcon.
     */
    private void updateLinkIcon() {
        if (data == null) {return;}
        MindElementData data = this.data;
        if (data.isContainLinkContent() && !this.hasMoreContent()) {
            MindElementContent linkContent = data.linkElementContent;

            MindElementIconCell iconCell = this.linkIconCell;
            if (iconCell == null) {
                // The cell draws from its own IconElementContent, created here with the link
                // content's size, a clear background and the text color as tint.
                IconElementContent iconContent = new IconElementContent("mind_link_icon", linkContent.width, linkContent.height, ThemeColors.CLEAR, getTextColor());

                iconCell = new MindElementIconCell(getContext(), iconContent, ElementCellType.LINK);

                iconCell.delegate = this;
                this.linkIconCell = iconCell;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linkContent.width, linkContent.height);
                addView(iconCell, layoutParams);
            } else {
                iconCell.content.tintColor = getTextColor();
            }

        } else {
            // 清除图标
            MindElementIconCell iconCell = linkIconCell;
            // Removal happens only when the cell is still attached; its data is cleared before the
            // field is dropped, so a later call creates a fresh cell.
            if (iconCell != null && iconCell.getParent() != null) {
                removeView(iconCell);
                iconCell.setData(null);
                this.linkIconCell = null;
            }
        }
    }

    /**
     * Shows a numeric badge when hiddenNumber is non-zero and the node has text content. The badge
     * is created once with a provisional END position; layoutNumberView moves it to the side that
     * matches the node layout. Its colors are recomputed on every call so that the badge stays
     * readable against the canvas.
     */
    private void updateNumberView() {
        if (data.hiddenNumber != 0 && data.textContent != null) {
            if (numberView == null) {
                numberView = new MindNodeUpNumberView(context, new Size(iconSize, iconSize));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = iconSize;
                addView(numberView,layoutParams);
            }
            AppUiUtils.showView(numberView);
            numberView.setNumber(this.data.hiddenNumber);
            // 边框色为空或边框宽度为0时使用文本色，与背景色相同时取对比色
            int borderColor;
            if (ThemeColors.isTransparent(data.borderColor) || data.borderWidth == 0) {
                borderColor = data.textContent.textColor;
            } else {
                borderColor = data.borderColor;
            }
            // A border that matches the canvas would disappear, so it is swapped for LIGHT on a
            // dark canvas and DARK on a light one.
            if (EditMindmapActivity.mindBackgroundColor == borderColor) {
                if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
                    borderColor = ThemeColors.LIGHT;
                } else {
                    borderColor = ThemeColors.DARK;
                }
            }
            // The badge fill starts as the canvas color and is flipped to the opposite tone when
            // it still equals the border color chosen above.
            int backgroundColor = EditMindmapActivity.mindBackgroundColor;
            if (backgroundColor == borderColor) {
                if (ThemeColors.isDarkColor(borderColor)) {
                    backgroundColor = ThemeColors.LIGHT;
                } else {
                    backgroundColor = ThemeColors.DARK;
                }
            }
            numberView.updateColors(backgroundColor,borderColor);
        } else {
            AppUiUtils.hideView(numberView);
        }
    }

    /**
     * Moves the badge just outside the node on the side its layout type names; init turns off
     * child clipping for this view. Left layouts push it out by iconSize plus 2dp. Right-side
     * layouts use END with a right margin of -iconSize + 6dp: since the container is data.width +
     * 10dp wide, the badge's left edge lands at data.width + 4dp. Bottom and top layouts center it
     * horizontally, with a 2dp gap past the edge. Any other layout keeps the previous params.
     */
    private void layoutNumberView() {
        if (data.hiddenNumber != 0 && numberView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)numberView.getLayoutParams();
            NodeLayoutType layoutType = data.layout;
            if (layoutType == NodeLayoutType.LAYOUT_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {

                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp.leftMargin = -iconSize  - AppUiUtils.dpToPx(2);
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            } else if (layoutType == NodeLayoutType.LAYOUT_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_CIRCLE ||
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || layoutType == NodeLayoutType.LAYOUT_FISH_RIGHT || layoutType == NodeLayoutType.LAYOUT_FORM) {

                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lp.rightMargin = -iconSize  + AppUiUtils.dpToPx(6);
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            } else if (layoutType == NodeLayoutType.LAYOUT_BOTTOM) {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = -iconSize - AppUiUtils.dpToPx(2);
            } else if (layoutType == NodeLayoutType.LAYOUT_TOP) {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.topMargin = -iconSize - AppUiUtils.dpToPx(2);
            }
            numberView.setLayoutParams(lp);
        }
    }

    private void updateRemarksIcon() {
        if (data == null) {return;}
        MindElementData data = this.data;
        if (data.isContainRemarksContent() && !this.hasMoreContent()) {
            MindElementContent remarksContent = data.remarksElementContent;

            MindElementIconCell remarksIconCell = this.remarksIconCell;
            if (remarksIconCell == null) {
                IconElementContent iconContent = new IconElementContent("remarks_icon", remarksContent.width, remarksContent.height, ThemeColors.CLEAR, getTextColor());

                remarksIconCell = new MindElementIconCell(getContext(), iconContent, ElementCellType.REMARKS);

                remarksIconCell.delegate = this;
                this.remarksIconCell = remarksIconCell;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconContent.width, iconContent.height);
                addView(remarksIconCell, layoutParams);

            } else {
                remarksIconCell.content.tintColor = getTextColor();
            }

        } else {
            // 清除图标
            MindElementIconCell iconCell = remarksIconCell;
            if (iconCell != null && iconCell.getParent() != null) {
                removeView(iconCell);
                iconCell.setData(null);
                remarksIconCell = null;
            }
        }
    }

    /**
     * Builds the selection frame in this view's coordinates: the node rectangle grown by
     * getSelectedSpace on every side, then stretched by iconSize toward the badge when
     * hiddenNumber is positive. Example: a 100x40 node with space 6 and iconSize 72px gives
     * (-6,-6,112,52); in a right layout this becomes (-6,-6,184,52), and in a left layout x moves
     * to -78 so that the badge is covered. Layout types not listed keep the plain rectangle.
     */
    private CGRect getSelectedRect(){
        int space = getSelectedSpace();
        CGRect rect = new CGRect(-space, -space, data.width + 2 * space, data.height + 2 * space);
        if (data.hiddenNumber > 0) {
            NodeLayoutType layoutType = data.layout;
            if (    layoutType == NodeLayoutType.LAYOUT_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {

                rect = new CGRect(-space - iconSize, -space, data.width + 2 * space + iconSize, data.height + 2 * space);

            } else if (layoutType == NodeLayoutType.LAYOUT_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_CIRCLE ||
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                    layoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || layoutType == NodeLayoutType.LAYOUT_FISH_RIGHT || layoutType == NodeLayoutType.LAYOUT_FORM) {
                rect = new CGRect(-space, -space, data.width + 2 * space + iconSize,data.height + 2 * space);

            } else if (layoutType == NodeLayoutType.LAYOUT_BOTTOM) {
                rect = new CGRect(-space, -space, data.width + 2 * space, data.height + 2 * space + iconSize);

            } else if (layoutType == NodeLayoutType.LAYOUT_TOP) {
                rect = new CGRect(-space, -space - iconSize, data.width + 2 * space, data.height + 2 * space + iconSize);
            }
        } else {
            rect = new CGRect(-space, -space, data.width + 2 * space, data.height + 2 * space);
        }
        return rect;
    }

    /**
     * Never returns null: it uses textContent, then generalizationContent, then a new TextContent
     * built from an empty string, so callers can read x, y, width and height without checks.
     */
    private MindElementContent getTextContent() {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent;
        }
        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent;
        }
        return new TextContent("");
    }

    /**
     * Same fallback order as getTextContent, with 18 used when the node has neither content.
     */
    private int getTextFontSize() {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textFontSize;
        }
        GeneralizationContent generalizationContent = data.generalizationContent;

        if (generalizationContent != null) {
            return generalizationContent.textFontSize;
        }
        return 18;
    }

    /**
     * The progress ring and the status strip are removed only as part of removing an attached play
     * button, together with its click listeners.
     */
    private void removeVideoViews() {
        if (videoPlayButton != null && videoPlayButton.getParent() != null) {
            videoPlayButton.setOnClickListener(null);
            videoPlayButton.setOnLongClickListener(null);
            removeView(videoPlayButton);
            videoPlayButton = null;

            removeVideoProgress();

            if (videoStatusView != null && videoStatusView.getParent() != null) {
                removeView(videoStatusView);
                videoStatusView = null;
            }
        }
    }

    /**
     * Also called from setVideoStatus when an upload finishes or the URL is remote, so the ring
     * can go away while the play button stays.
     */
    private void removeVideoProgress() {
        if (videoProgressView != null && videoProgressView.getParent() != null) {
            removeView(videoProgressView);
            videoProgressView = null;
        }
    }

    /**
     * 输入框编辑
     */
    public void setEditable(boolean editable, float keyBoardHeight) {
        inputTextView.setEdit(editable);
    }

    /**
     * 输入框界面状态
     */
    public void setInputEditing(boolean edite, boolean isForceReload) {
        inputTextView.setFocusState(edite, isForceReload);
    }

    /**
     * Places the input view on the text content's frame. It returns early when the input view is
     * detached or when the node has no text-like content. The width is widened by the node's space
     * width. For MIDDLE and RIGHT alignment the view is shifted left by half of that space, so the
     * extra room is split on both sides. Example: textLeft 20, width 80, space 10 gives leftMargin
     * 15 and width 90. LEFT alignment keeps textLeft.
     */
    protected void layoutInputText()
    {
        if ( inputTextView.getParent() == null)
        {
            return;
        }
        if (data == null)
        {
            return;
        }
        if (data.textContent == null && data.generalizationContent == null)
        {
            return;
        }


        // Padding comes from TextCalculation insets on every layout, so style changes that alter
        // the insets are picked up here.
        EdgeInsets inset = getTextUIEdgeInsets();
        inputTextView.setPadding(inset.left, inset.top, inset.right, inset.bottom);

        MindElementContent textContent = getTextContent();
        int textWidth = textContent.width;
        int textHeight = textContent.height;
        int textLeft = textContent.x;
        int textTop = textContent.y;

        int space = MindElementCalculation.getSpaceWidth(data);
        MindElementAlignmentType alignmentType = getInputTextAlignment();


        // 表格节点放置到表格空间里
        if (data.layout == NodeLayoutType.LAYOUT_FORM){

            // In a form cell the text is centered vertically in the cell height minus the task
            // label height. This happens when there are no icons and no image, or when the first
            // icon sits left or right of the text. Example: cell height 100, task 20, text 30
            // gives top (100-20-30)/2 = 25.
            int iconHeight = data.taskContent == null ? 0 : data.taskContent.height;
            if (data.iconElementContents == null ||  data.iconElementContents.size() == 0) {
                if (data.imageContent == null) {
                    textTop = (data.height - iconHeight - textHeight) / 2;
                }
            }
            if (data.iconElementContents != null &&  data.iconElementContents.size() > 0)
            {
                IconElementContent p = data.iconElementContents.get(0);
                if (p.layoutType == IconLayoutType.LAYOUT_LEFT || p.layoutType == IconLayoutType.LAYOUT_RIGHT)
                {
                    textTop = (data.height - iconHeight - textHeight) / 2;
                }
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
            layoutParams.width = textWidth + space;
            layoutParams.height = textHeight;


            if (alignmentType == MindElementAlignmentType.MIDDLE) {
                layoutParams.leftMargin = textLeft - space/2;
            } else if (alignmentType == MindElementAlignmentType.RIGHT) {
                layoutParams.leftMargin = textLeft - space/2;
            } else if ( alignmentType == MindElementAlignmentType.LEFT) {
                layoutParams.leftMargin = textLeft;
            }
            layoutParams.topMargin =  textTop;
            inputTextView.setLayoutParams(layoutParams);
        } else {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
            if (alignmentType == MindElementAlignmentType.MIDDLE) {
                layoutParams.leftMargin = textLeft - space/2;
            } else if (alignmentType == MindElementAlignmentType.RIGHT) {
                layoutParams.leftMargin = textLeft - space/2;
            } else if ( alignmentType == MindElementAlignmentType.LEFT) {
                layoutParams.leftMargin = textLeft;
            }
            layoutParams.topMargin =  textTop;
            layoutParams.width = textWidth + space;
            layoutParams.height = textHeight;
            inputTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes the LaTeX view from latexContent and picks its vertical position by layout. In a form
     * cell it goes directly under the text, whose top is recentered as in layoutInputText but with
     * the LaTeX height taken out. In a triangle layout it is bottom-aligned inside the node.
     * Otherwise it uses latexContent.y. Example for a form: height 100, latex 20, text 30 gives
     * text top 25 and LaTeX top 55.
     */
    protected void layoutLatexView() {
        if (latexView == null || latexView.getParent() == null || !data.isContainLatextContent()) {return;}
        LatexContent latexContent = data.latexContent;
        int latexWidth = latexContent.width;
        int latexHeight = latexContent.height;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) latexView.getLayoutParams();
        lp.width = latexWidth;
        lp.height = latexHeight;

        lp.gravity = Gravity.LEFT;

        if (data.layout == NodeLayoutType.LAYOUT_FORM) {
            MindElementContent text =  getTextContent();
            int textHeight = 0;
            int textTop = 0;
            if (text != null) {
                textHeight = text.height;
                textTop = text.y;
                int latexHeight2 = data.latexContent == null ? 0:  data.latexContent.height;
                if (data.iconElementContents == null ||  data.iconElementContents.size() == 0) {
                    if (data.imageContent == null) {
                        textTop = (data.height - latexHeight2 - textHeight) / 2;
                    }
                }else {
                    textTop = text.y;
                }
            }
            lp.topMargin = textHeight + textTop;
        }  else if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            // With a visible border the view is raised by half the border width, converted from
            // dp, so it stays inside the stroke.
            if (ThemeColors.isTransparent(data.borderColor)) {
                lp.topMargin = data.height - latexHeight;
            } else {
                lp.topMargin = data.height  - latexHeight - AppUiUtils.dpToPx(data.borderWidth)/2;
            }
        } else {
            lp.topMargin = latexContent.y;
        }

        // These shapes are symmetric around the center, so the formula is centered horizontally;
        // other shapes use the computed x.
        if ( data.mindElementShape == MindElementShapeType.Circular ||
                data.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                data.mindElementShape == MindElementShapeType.Ring ||
                data.mindElementShape == MindElementShapeType.Ring2 ||
                data.mindElementShape == MindElementShapeType.Ring2_UP ||
                data.mindElementShape == MindElementShapeType.Ring3 ||
                data.mindElementShape == MindElementShapeType.Ellipse ||
                data.mindElementShape == MindElementShapeType.Diamond ||
                data.mindElementShape == MindElementShapeType.InvertedTriangle ||
                data.mindElementShape == MindElementShapeType.Heart ||
                data.mindElementShape == MindElementShapeType.Star ||
                data.mindElementShape == MindElementShapeType.Octagonal ||
                data.mindElementShape == MindElementShapeType.Regular_hexagon ||
                data.mindElementShape == MindElementShapeType.Gemstone) {
            lp.leftMargin = (data.width - latexWidth) / 2;
        } else {
            lp.leftMargin = data.latexContent.x;
        }


        latexView.setLayoutParams(lp);

        AppUiUtils.showView(latexView);
        latexView.clearError();


        // The formula color follows the node fill, or the canvas color when the fill is
        // transparent: light text on a dark background and dark text otherwise.
        int bgColor = data.backgroundColor;
        if (ThemeColors.isTransparent(bgColor)) {
            bgColor = EditMindmapActivity.mindBackgroundColor;
        }
        if (ThemeColors.isDarkColor(bgColor)) {
            latexView.setTextColor(ThemeColors.resolveColor(ThemeColors.LIGHT));
        } else {
            latexView.setTextColor(ThemeColors.resolveColor(ThemeColors.DARK_TEXT));
        }

        try {
            LatexViewHelper.setLatexChecked(this.latexView, latexContent.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局link可点击图标按钮
     */
    protected void layoutLinkIcon() {
        // Copies the link content's frame into the button's margins and also writes the size into
        // the cell's own content before refreshSize, so the drawn icon matches its new bounds. The
        // more, remarks, resource and connect-map buttons use the same pattern.
        if (linkIconCell == null || linkIconCell.getParent() == null || !data.isContainLinkContent()) {return;}
        MindElementContent linkContent = data.linkElementContent;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linkIconCell.getLayoutParams();

        layoutParams.gravity = Gravity.LEFT;

        layoutParams.width = linkContent.width;
        layoutParams.height = linkContent.height;
        layoutParams.leftMargin = linkContent.x;
        layoutParams.topMargin = linkContent.y;

        MindElementContent iconElementContent = linkIconCell.content;
        if (iconElementContent != null) {
            iconElementContent.width = linkContent.width;
            iconElementContent.height = linkContent.height;
            linkIconCell.refreshSize();
        }
    }

    /**
     * 更多可点击按钮
     */
    protected void updateMoreIcon() {
        // The more button appears whenever moreContent is set. The link, remarks, resource and
        // connect-map buttons all require hasMoreContent to be false, so they are removed while
        // this one shows.
        if (data == null) {return;}
        MindElementData data = this.data;
        if (this.hasMoreContent()) {
            MindElementContent moreContent = data.moreContent;

            MindElementIconCell iconCell = this.moreIconCell;
            if (iconCell == null) {
                IconElementContent iconContent = new IconElementContent(
                        "mind_element_more", moreContent.width, moreContent.height, ThemeColors.CLEAR, getTextColor());

                iconCell = new MindElementIconCell(getContext(), iconContent, ElementCellType.MORE);

                iconCell.delegate = this;
                moreIconCell = iconCell;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconContent.width, iconContent.height);
                addView(iconCell, layoutParams);
            } else {
                iconCell.content.tintColor = getTextColor();
            }

        } else {
            // 清除图标
            MindElementIconCell iconCell = moreIconCell;
            if (iconCell != null && iconCell.getParent() != null) {
                removeView(iconCell);
                iconCell.setData(null);
                moreIconCell = null;
            }
        }
    }

    protected void layoutMoreIcon() {
        // Returns without change unless the more button is attached and more content still exists.
        if (moreIconCell == null || moreIconCell.getParent() == null || !hasMoreContent()) {return;}
        MindElementContent moreContent = data.moreContent;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreIconCell.getLayoutParams();

        layoutParams.gravity = Gravity.LEFT;

        layoutParams.width = moreContent.width;
        layoutParams.height = moreContent.height;
        layoutParams.leftMargin = moreContent.x;
        layoutParams.topMargin = moreContent.y;

        MindElementContent iconElementContent = moreIconCell.content;
        if (iconElementContent != null) {
            iconElementContent.width = moreContent.width;
            iconElementContent.height = moreContent.height;
            moreIconCell.refreshSize();
        }
    }

    /**
     * 布局备注可点击图标按钮
     */
    protected void layoutRemarksIcon() {
        // Returns early when the remarks cell is absent or detached, or when the node has lost its
        // remarks content.
        if (remarksIconCell == null || remarksIconCell.getParent() == null || !data.isContainRemarksContent()) {return;}
        MindElementContent remarksContent = data.remarksElementContent;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remarksIconCell.getLayoutParams();

        layoutParams.gravity = Gravity.LEFT;

        layoutParams.width = remarksContent.width;
        layoutParams.height = remarksContent.height;
        layoutParams.leftMargin = remarksContent.x;
        layoutParams.topMargin = remarksContent.y;

        MindElementContent iconElementContent = remarksIconCell.content;
        if (iconElementContent != null) {
            iconElementContent.width = remarksContent.width;
            iconElementContent.height = remarksContent.height;
            remarksIconCell.refreshSize();
        }
    }

    /**
     * 资源可点击图标按钮
     */
    protected void updateResourceIcon() {
        if (data == null) {return;}
        MindElementData data = this.data;
        // Unlike the other buttons, an existing resource cell also gets a new icon key from the
        // resource type, and updateIcon is called, so a changed resource type shows the matching
        // image.
        if (data.isContainResourceContent() && !this.hasMoreContent()) {
            ResourceContent resourceContent = data.resourceContent;

            MindElementIconCell iconCell = this.resourceIconCell;
            if (iconCell == null) {
                IconElementContent iconContent = new IconElementContent(
                        getResourceIconKey(resourceContent.type), resourceContent.width, resourceContent.height, ThemeColors.CLEAR, getTextColor());

                iconCell = new MindElementIconCell(getContext(), iconContent, ElementCellType.RESOURCE);

                iconCell.delegate = this;
                resourceIconCell = iconCell;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconContent.width, iconContent.height);
                addView(iconCell, layoutParams);
            } else {
                iconCell.content.key = getResourceIconKey(resourceContent.type);
                iconCell.content.tintColor = getTextColor();
                iconCell.updateIcon();
            }
        } else {
            // 清除图标
            MindElementIconCell iconCell = resourceIconCell;
            if (iconCell != null && iconCell.getParent() != null) {
                removeView(iconCell);
                iconCell.setData(null);
                resourceIconCell = null;
            }
        }
    }

    protected void layoutResourceIcon() {
        // Returns early unless the resource cell is attached and the node still has resource
        // content.
        if (resourceIconCell == null || resourceIconCell.getParent() == null || !data.isContainResourceContent()) {return;}
        MindElementContent resourceContent = data.resourceContent;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) resourceIconCell.getLayoutParams();

        layoutParams.gravity = Gravity.LEFT;

        layoutParams.width = resourceContent.width;
        layoutParams.height = resourceContent.height;
        layoutParams.leftMargin = resourceContent.x;
        layoutParams.topMargin = resourceContent.y;

        MindElementContent iconElementContent = resourceIconCell.content;
        if (iconElementContent != null) {
            iconElementContent.width = resourceContent.width;
            iconElementContent.height = resourceContent.height;
            resourceIconCell.refreshSize();
        }
    }

    /**
     * 更新选择框
     */
    protected void updateSelectedView()
    {
        // The frame is detached first on every call, so a deselected node only loses it from the
        // hierarchy; the object is kept for reuse. When selected, the frame is re-added with
        // addView, which appends it as the last child, and FrameLayout draws that above the node's
        // other children. The frame width gets 5dp beyond the selection rectangle.
        if (selectedView != null){
            if (selectedView.getParent() != null){
                removeView(selectedView);
            }
        }
        if (data == null) {return;}
        if (selected){
            CGRect rect = getSelectedRect();
            if (selectedView == null){
                selectedView = new MindNodeSelectedView(getContext(),rect, this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width() + AppUiUtils.dpToPx(5), rect.height());
                layoutParams.leftMargin = rect.x;
                layoutParams.topMargin = rect.y;
                selectedView.setLayoutParams(layoutParams);
                addView(selectedView);
                // After the first attach, the frame is redrawn once more 500ms later; the runnable
                // reads the selectedView field when it runs.
                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedView.invalidate();
                    }
                }, 500);

            }else {
                if (selectedView.getParent() != null){
                    removeView(selectedView);
                }
                addView(selectedView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectedView.getLayoutParams();
                layoutParams.width = rect.width() + AppUiUtils.dpToPx(5);
                layoutParams.height = rect.height();
                layoutParams.leftMargin = rect.x;
                layoutParams.topMargin = rect.y;
                selectedView.setLayoutParams(layoutParams);
                // The frame also receives the new rectangle directly, in addition to its layout
                // params.
                selectedView.setRect(rect);
            }
        }
    }

    /**
     * 更新任务标签位置
     */
    protected void updateTaskLabel() {
        // Hides the label when it was never created or the task text is empty; otherwise it sizes
        // the label from taskContent and shows it. The vertical rules match layoutLatexView: under
        // the text in form cells (recentered with the task height taken out), bottom-aligned in
        // triangle layouts, and taskContent.y elsewhere. The label is centered horizontally for
        // the same symmetric shapes.
        MindElementData data = this.data;
        if (taskLabelView == null || data.taskContent == null || StringUtils.isEmpty(data.taskContent.getContentText())) {
            AppUiUtils.hideView(taskLabelView);
            return;
        }
        MindElementContent taskContent = data.taskContent;
        int taskHeight = taskContent.height;
        int taskWidth = taskContent.width;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) taskLabelView.getLayoutParams();
        lp.width = taskWidth;
        lp.height = taskHeight;

        if (data.layout == NodeLayoutType.LAYOUT_FORM) {
            MindElementContent text =  getTextContent();
            int textHeight = 0;
            int textTop = 0;
            if (text != null) {
                textHeight = text.height;
                textTop = text.y;
                int latexHeight2 = data.taskContent == null ? 0:  data.taskContent.height;
                if (data.iconElementContents == null ||  data.iconElementContents.size() == 0) {
                    if (data.imageContent == null) {
                        textTop = (data.height - latexHeight2 - textHeight) / 2;
                    }
                }else {
                    textTop = text.y;
                }
            }
            lp.topMargin = textHeight + textTop;
        } else if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            if (ThemeColors.isTransparent(data.borderColor)) {
                lp.topMargin = data.height - taskHeight;
            } else {
                lp.topMargin = data.height  - taskHeight - AppUiUtils.dpToPx(data.borderWidth)/2;
            }
        } else {
            lp.topMargin = data.taskContent.y;
        }

        if ( data.mindElementShape == MindElementShapeType.Circular ||
                data.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                data.mindElementShape == MindElementShapeType.Ring ||
                data.mindElementShape == MindElementShapeType.Ring2 ||
                data.mindElementShape == MindElementShapeType.Ring2_UP ||
                data.mindElementShape == MindElementShapeType.Ring3 ||
                data.mindElementShape == MindElementShapeType.Ellipse ||
                data.mindElementShape == MindElementShapeType.Diamond ||
                data.mindElementShape == MindElementShapeType.InvertedTriangle ||
                data.mindElementShape == MindElementShapeType.Heart ||
                data.mindElementShape == MindElementShapeType.Star ||
                data.mindElementShape == MindElementShapeType.Octagonal ||
                data.mindElementShape == MindElementShapeType.Regular_hexagon ||
                data.mindElementShape == MindElementShapeType.Gemstone) {
            lp.leftMargin = (data.width - taskWidth) / 2;
        } else {
            lp.leftMargin = data.taskContent.x;
        }

        taskLabelView.setLayoutParams(lp);
        AppUiUtils.showView(taskLabelView);
        // Binds after the label is shown, so the label reflects the current data each time layout
        // runs.
        taskLabelView.bindData(data);
    }

    protected void createTaskLabel() {
        // The label is built once, at wrap-content size and hidden. updateTaskLabel, called from
        // refreshLayout, later sizes, shows or hides it, so it is not removed when the task text
        // becomes empty.
        if (data == null || data.taskContent == null || StringUtils.isEmpty(data.taskContent.getContentText())) {
            return;
        }
        if (taskLabelView != null) {
            return ;
        }
        taskLabelView = new TaskLabelView(context, data);
        FrameLayout.LayoutParams letLP = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT );
        addView(taskLabelView, letLP);
        AppUiUtils.hideView(taskLabelView);
    }

    /**
     * 刷新输入框内容
     */
    protected void refreshInputText() {
        // setText on an EditText moves the cursor and fires text watchers, so the text is replaced
        // only when it actually differs from the node's content.
        String text = getContentText();
        if (!StringUtils.equalsNullSafe(inputTextView.getText().toString(), text)) {
            inputTextView.setText(text);
        }
    }

    /**
     * 应用文本样式
     */
    protected void applyTextStyle()
    {
        // Pushes every text attribute in one call; each getter falls back from textContent to
        // generalizationContent and then to a fixed default.
        inputTextView.updateContent(getTextFontSize(),
                getTextFontFamily(),
                getTextColor(),
                getTextShadowColor(),
                getTextBackgroundColor(),
                getTextBold(),
                getTextItalics(),
                getTextStrikethrough(),
                false,
                getTextStyleCells(),
                getInputTextAlignment());
    }

    @Override
    public void init()
    {
        super.init();
        if (data == null) {return;}
        if (data.textContent == null && data.generalizationContent == null) {
            return;
        }
        // Assigns the shared static size again, from the current display density.
        iconSize = AppUiUtils.dpToPx(24);
        setClipChildren(false);
        initInputText();
        refreshInputText();
        updateIconCells();
        updateImageView();
        updateLinkIcon();
        updateRemarksIcon();
        updateConnectMapIcon();
        updateNumberView();
        setSelected(false);

        updateExplainLabel();
        createTaskLabel();
        updateLatexView();
        updateMoreIcon();
        updateResourceIcon();
    }

    @Override
    public void refresh()
    {
        // Skipped unless dataChanged or needsRefresh is set. The update* calls add or remove
        // children first, and then refreshLayout positions them and rewrites the input text before
        // BaseElementView finishes its own refresh.
        if (data == null) {return;}
        if (data.textContent == null && data.generalizationContent == null) {
            return;
        }

        if (!dataChanged && !needsRefresh) {
            return;
        }
        updateImageView();
        updateIconCells();
        updateLinkIcon();
        updateRemarksIcon();
        updateConnectMapIcon();
        updateNumberView();
        updateExplainLabel();
        createTaskLabel();
        updateLatexView();
        updateMoreIcon();
        updateResourceIcon();

        refreshLayout();
        super.refresh();
    }

    @Override
    public void deleteBackward()
    {
    }

    /**
     * 退出输入编辑
     */
    @Override
    public void exitEditing()
    {
        // Passes straight through to textDelegate, which must be set before editing ends.
        textDelegate.exitEditing();
    }

    @Override
    public void updateView()
    {
        // Maps alignment onto the EditText after the base update. A computed MIDDLE, which
        // includes forced centering by shape, gives center. Otherwise a stored RIGHT gives
        // text-end, and every other value inherits. Text style is then applied on top.
        super.updateView();
        if (data == null) {return;}
        if (data.textContent == null && data.generalizationContent == null) {
            return;
        }
        if (getInputTextAlignment() == MindElementAlignmentType.MIDDLE) {
            inputTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }else {
            if (data.alignmentType == MindElementAlignmentType.RIGHT) {
                inputTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            } else {
                inputTextView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
            }
        }

        applyTextStyle();
    }

    /**
     * Returns the text content's string, then the generalization's string, then an empty string
     * when the node has neither.
     */
    protected String getContentText() {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.getContentText();
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.getContentText();
        }

        return "";
    }

    /**
     * 输入焦点区域
     */
    public Rect getFocusRect()
    {
        return inputTextView.getFocusRect();
    }

    /**
     * Forces MIDDLE for round, polygonal and triangular shapes, for the triangle layout, for an
     * explicit MIDDLE, and for text whose width is at most 30dp plus the left and top insets.
     * Example: insets 10 and 8 with 30dp = 90px centers any text up to 108px wide. Otherwise it
     * returns the stored alignment, with UNKNOWN treated as LEFT.
     */
    protected MindElementAlignmentType getInputTextAlignment(){
        MindElementContent textContent = getTextContent();
        EdgeInsets inset = getTextUIEdgeInsets();
        if ( data.mindElementShape == MindElementShapeType.Circular ||
                data.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                data.mindElementShape == MindElementShapeType.Ring ||
                data.mindElementShape == MindElementShapeType.Ring2 ||
                data.mindElementShape == MindElementShapeType.Ring2_UP ||
                data.mindElementShape == MindElementShapeType.Ellipse ||
                data.mindElementShape == MindElementShapeType.Ring3 ||
                data.mindElementShape == MindElementShapeType.Diamond ||
                data.mindElementShape == MindElementShapeType.Triangle ||
                data.mindElementShape == MindElementShapeType.InvertedTriangle ||
                data.mindElementShape == MindElementShapeType.LeftTriangle ||
                data.mindElementShape == MindElementShapeType.RightTriangle ||
                data.mindElementShape == MindElementShapeType.Heart ||
                data.mindElementShape == MindElementShapeType.Gemstone ||
                data.mindElementShape == MindElementShapeType.Star ||
                data.mindElementShape == MindElementShapeType.Octagonal ||
                data.mindElementShape == MindElementShapeType.Regular_hexagon ||
                data.layout == NodeLayoutType.LAYOUT_TRIANGLE ||
                data.alignmentType == MindElementAlignmentType.MIDDLE
        ||  (textContent != null && textContent.width <= AppUiUtils.dpToPx(30) + inset.left + inset.top)) {
            return MindElementAlignmentType.MIDDLE;
        }

        MindElementAlignmentType alignmentType = data.alignmentType;
        if (alignmentType == MindElementAlignmentType.UNKNOWN) {
            alignmentType = MindElementAlignmentType.LEFT;
        }
        return alignmentType;
    }

    public EditText getInputTextView()
    {
        return inputTextView;
    }

    /**
     * 获取最后一个文本屏幕上的位置
     */
    public Rect getLastCharacterRect()
    {
        return inputTextView.getLastCharacterRect();
    }

    /**
     * Margin between the node and its selection frame: 6 by default and when data is null. Form
     * cells use -1, so the frame sits one pixel inside the cell. The value is 0 when both the fill
     * and the border are invisible, meaning a clear fill with a zero-width or clear border.
     */
    protected int getSelectedSpace(){
        if (data == null) {
            return 6;
        }
        if (data.layout == NodeLayoutType.LAYOUT_FORM) {
            return -1;
        }
        if (data.backgroundColor == ThemeColors.CLEAR &&
                (data.borderWidth <= 0 || data.borderColor == ThemeColors.CLEAR)) {
            return 0;
        }
        return 6;
    }

    public boolean isInputFocusable()
    {
        return inputTextView.isFocusable();
    }

    /**
     * 选中状态下输入框是否可获取焦点
     */
    public boolean isInputEditable()
    {
        // An unselected node never reports itself editable, whatever the input view's own
        // focusable state.
        if (!selected) {
            return false;
        }
        return inputTextView.isFocusable();
    }

    /**
     * 获取光标位置
     */
    public int getSelectionEnd()
    {
        // -1 means the input is not editable and no cursor position applies; getSelectionStart
        // uses the same convention.
        if (inputTextView.isEditable()) {
            return inputTextView.getSelectionEnd();
        }
        return -1;
    }

    /**
     * 获取光标位置
     */
    public int getSelectionStart()
    {
        if (inputTextView.isEditable()) {
            return inputTextView.getSelectionStart();
        }
        return -1;
    }


    protected int getTextBackgroundColor()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.bgColor;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.bgColor;
        }

        // -10000 is the fallback when neither content exists; getTextShadowColor uses the same
        // value.
        return -10000;
    }

    protected boolean getTextBold()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textBold;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.textBold;
        }

        return false;
    }

    protected int getTextColor()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textColor;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.textColor;
        }

        return 16724736;
    }

    protected String getTextFontFamily()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.fontFamily;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.fontFamily;
        }

        return  "";
    }

    protected boolean getTextItalics()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textItalics;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.textItalics;
        }

        return false;
    }

    protected int getTextShadowColor()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textShadow;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.textShadow;
        }

        return -10000;
    }

    @Override
    public Size getTextSize(String text) {
        // Measures a candidate text without touching the text this view shows. It works on
        // data.copy(), puts the text into the copy's text or generalization content, and runs
        // MindElementCalculation against the input view. It then reads back the width and height
        // that the calculation wrote into that copied content. It returns 10x20 when there is no
        // data or no text-like content.
        MindElementData data = this.data;
        if (data == null) {
            return new Size(10, 20);
        }
        MindElementData dataNew = data.copy();
        MindElementContent mindElementContent;
        TextContent textContent = dataNew.textContent;
        if (textContent != null) {
            mindElementContent = textContent;
            textContent.text = text;
        } else {
            GeneralizationContent generalizationContent = dataNew.generalizationContent;
            if (generalizationContent != null) {
                mindElementContent = generalizationContent;
                generalizationContent.text = text;
            } else {
                return new Size(10, 20);
            }
        }
        MindElementCalculation mindElementCalculation = new MindElementCalculation(dataNew);
        mindElementCalculation.caluleText(inputTextView);
        return new Size(mindElementContent.width, mindElementContent.height);
    }

    protected boolean getTextStrikethrough()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.textStrikethrough;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.textStrikethrough;
        }

        return false;
    }

    protected List<TextStyleCell> getTextStyleCells()
    {
        MindElementData data = this.data;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            return textContent.styleCells;
        }

        GeneralizationContent generalizationContent = data.generalizationContent;
        if (generalizationContent != null) {
            return generalizationContent.styleCells;
        }

        return new ArrayList<>();
    }

    /**
     * 文本内边距
     */
    public EdgeInsets getTextUIEdgeInsets()
    {
        // A new TextCalculation is built on every call, so the insets always reflect the current
        // node data.
        TextCalculation textCalculation = new TextCalculation(data);
        EdgeInsets padding = textCalculation.getTextEdgeInsets();
        return padding;
    }

    /**
     * 资源类型对应的图标key
     */
    protected String getResourceIconKey(ResourceType resourceType) {
        return resourceType.getSourceImageType();
    }

    protected void initInputText()
    {
        if ( this.inputTextView != null)
        {
            return;
        }
        InputTextView inputTextView = new InputTextView(context, null);
        this.inputTextView = inputTextView;

        inputTextView.setTextColor(AppUiUtils.getColor(R.color.black50));
        inputTextView.setBackgroundColor(AppUiUtils.getColor(R.color.transparent));
        inputTextView.setEllipsize(TextUtils.TruncateAt.END);
        inputTextView.sizeChangedDelegate = this;
        inputTextView.setEnabled(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        FrameLayout.LayoutParams layoutParams = null;
        if (this.data.textContent != null)
        {
            MindElementContent textContent = this.data.textContent;
            layoutParams = new FrameLayout.LayoutParams(textContent.width, textContent.height);
        }else if (this.data.generalizationContent != null)
        {
            MindElementContent textContent = this.data.generalizationContent;
            layoutParams = new FrameLayout.LayoutParams(textContent.width, textContent.height);
        }

        EdgeInsets inset = getTextUIEdgeInsets();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        inputTextView.setPadding(inset.left, inset.top, inset.right, inset.bottom);
        inputTextView.setLayoutParams(layoutParams);
        inputTextView.setGravity(Gravity.CENTER_VERTICAL);

        // On API 28 and later, line height is kept from the primary font instead of growing for
        // fallback-font glyphs, so the line height stays the same when such glyphs appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            inputTextView.setFallbackLineSpacing(false);
        }

        addView(inputTextView);

        inputTextView.setText(getContentText());
        setInputEdit(false);
    }

    /**
     * 是否含有更多的content
     */
    protected boolean hasMoreContent() {
        // True only when data exists and carries moreContent; this decides whether the more button
        // replaces the individual link, remarks, resource and connect-map buttons.
        return data != null && data.moreContent != null;
    }

    /**
     * 界面刷新排版
     */
    public void refreshLayout()
    {
        // Needs its own layout params, because updateContainerSize edits them in place. The
        // container is resized first and the input text refreshed before the children are placed.
        // The selection frame is rebuilt after the badge has moved, and updateTaskLabel both
        // places and shows the task label.
        if (data == null) {return;}
        if (getLayoutParams() == null) {return;}

        if (data.textContent == null && data.generalizationContent == null) {
            return;
        }

        updateContainerSize();
        refreshInputText();
        syncLayoutParams();

        layoutIconCells();
        layoutImageView();
        layoutLinkIcon();
        layoutRemarksIcon();
        layoutConnectMapIcon();
        layoutNumberView();
        layoutInputText();
        updateSelectedView();
        layoutExplainLabel();
        updateTaskLabel();

        layoutLatexView();
        layoutMoreIcon();
        layoutResourceIcon();
    }

    protected void updateContainerSize(){

        // The container is data.width + 10dp wide, which leaves room for the badge overlap and the
        // selection frame's extra 5dp. Its height adds the explain block below the node:
        // single-line explain text height, plus padding on both sides, plus the top gap. Example:
        // text height 30, padding 4 and gap 6 add 44 to data.height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int explain_h = 0;
        if (data.isContainExplainContent()) {
            explain_h = MindElementCalculation.caluleText(StringUtils.removeLineBreaks(data.explain) , Config.NodeExplainFontSize, false).getHeight()
                    + Config.NodeExplainPadding * 2
                    + Config.NodeExplainTop;
        }

        layoutParams.width = data.width + AppUiUtils.dpToPx(10);
        layoutParams.height = data.height + explain_h;
        setLayoutParams(layoutParams);
    }

    @Override
    public void onNodeSelectedViewResize(Size size) {
        // Turns the dragged frame size back into a node size by removing what getSelectedRect adds
        // around the node. Example: a 100-wide node with a 184-wide frame carries 84 extra;
        // dragging to 234 reports width 150.
        if (textDelegate == null || data == null) {
            return;
        }
        CGRect selectRect = getSelectedRect();
        Size resize = new Size(size.getWidth() - (selectRect.width() - data.width), size.getHeight()- (selectRect.height() - data.height));
        textDelegate.onDataViewChangeSize(resize, data.id);
    }

    @Override
    public void onSelected(IconElementContent iconElementContent, MindElementIconCell iconCell) {
        // Forwards icon taps with this node's id; nothing happens when no cellDelegate is set.
        if (this.cellDelegate != null) {
            this.cellDelegate.onSelected(data.id, iconElementContent, iconCell);
        }
    }

    @Override
    public void onTextSizeChanged(String text, int start, int count, TextChangeInfo textChangeInfo)
    {
        // The delegate hears about the new text first; refresh afterwards does nothing unless
        // dataChanged or needsRefresh is set by the time it runs.
        if ( data == null){
            return;
        }
        if (textDelegate != null) {
            textDelegate.onTextSizeChanged(text, start, count, data.id, textChangeInfo);
        }

        refresh();
    }

    /**
     * 是否可获取焦点
     */
    public void setInputEdit(boolean isFocusable)
    {
        // Always forces a reload of the input's focus state.
        setInputEditing(isFocusable, true);
    }

    /**
     * 更新子图可点击按钮
     */
    protected void updateConnectMapIcon() {
        if (data == null) {return;}
        MindElementData data = this.data;

        // Same show, tint or remove rules as the link button, using the connect-map content and
        // icon.
        if (data.isContainConnectMapContent() && !this.hasMoreContent()) {
            MindElementContent connectMapContent = data.connectMapElementContent;

            MindElementIconCell iconCell = this.connectMapIconCell;
            if (iconCell == null) {
                IconElementContent iconContent = new IconElementContent("lianxian_map_icon", connectMapContent.width, connectMapContent.height, ThemeColors.CLEAR, getTextColor());

                iconCell = new MindElementIconCell(getContext(), iconContent, ElementCellType.CONNECT_MAP);

                iconCell.delegate = this;
                this.connectMapIconCell = iconCell;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconContent.width, iconContent.height);
                addView(iconCell, layoutParams);
            } else {
                iconCell.content.tintColor = getTextColor();
            }
        } else {
            // 清除图标
            MindElementIconCell iconCell = connectMapIconCell;
            if (iconCell != null && iconCell.getParent() != null) {
                removeView(iconCell);
                iconCell.setData(null);
                this.connectMapIconCell = null;
            }
        }
    }

    /**
     * 布局子图可点击图标按钮
     */
    protected void layoutConnectMapIcon() {
        // Unlike the other button layouts, this one leaves the gravity as it was when the cell was
        // added.
        if (this.connectMapIconCell == null || this.connectMapIconCell.getParent() == null || !data.isContainConnectMapContent()) {return;}
        MindElementContent connectMapContent = data.connectMapElementContent;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) connectMapIconCell.getLayoutParams();

        layoutParams.width = connectMapContent.width;
        layoutParams.height = connectMapContent.height;
        layoutParams.leftMargin = connectMapContent.x;
        layoutParams.topMargin = connectMapContent.y;

        MindElementContent iconElementContent = connectMapIconCell.content;
        if (iconElementContent != null) {
            iconElementContent.width = connectMapContent.width;
            iconElementContent.height = connectMapContent.height;
            connectMapIconCell.refreshSize();
        }
    }

    /**
     * 更新说明标签
     */
    protected void updateExplainLabel() {
        // Creates the label once, hidden, or re-binds an existing one. It is not removed when the
        // explain text disappears; layoutExplainLabel hides it then.
        if (data == null || !data.isContainExplainContent()) {
            return;
        }
        if (explainLabel != null){
            explainLabel.setData(data);
            return;
        }
        explainLabel = new ExplainLabelView(context, data);
        FrameLayout.LayoutParams letLP = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT );
        addView(explainLabel, letLP);
        AppUiUtils.hideView(explainLabel);
    }

    /**
     * 设置数据
     */
    @Override
    public void setData(MindElementData data)
    {
        super.setData(data);

    }

    /**
     * 设置选中状态
     */
    @Override
    public void setSelected(boolean selected)
    {
        // Repeated calls with the same value do nothing. Deselecting also switches editing off,
        // with a forced reload, after the frame has been removed.
        if (this.selected == selected){
            return;
        }
        this.selected = selected;
        updateSelectedView();
        if (!selected) {
            setInputEdit(selected);
        }
    }

    /**
     * 设置视频状态
     */
    public void setVideoStatus(VideoStatusData status) {
        // Ignores statuses meant for other nodes. For network or resource URLs it hides the strip
        // and drops the progress ring. Otherwise, while the upload is incomplete and not NORMAL,
        // it shows a percentage with a floor of 10: 3 of 100 bytes shows 10, and 45 of 100 shows
        // 45. When the upload is done, the ring is removed and the strip shows the unsynchronized
        // message.
        if (this.data == null || this.data.id != status.nodeId) {
            return;
        }
        if (ResourceUrls.isNetworkOrResourceUrl(status.url)) {
            AppUiUtils.hideView(videoStatusView);
            AppUiUtils.hideView(videoProgressView);
            removeVideoProgress();
            return;
        }
        // Progress is tracked only when updateImageView has created a ring for this video.
        if (videoProgressView == null) {
            return;
        }
        if (status.totalSize > status.uploadSize && status.status != VideoStatus.NORMAL) {
            if (videoStatusView != null) {
                videoStatusView.setVisibility(View.GONE);
            }
            float current = 0;
            try {
                current = status.uploadSize * 1f / status.totalSize * 100f;
                if (current < 10) {
                    current = 10;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoProgressView.setCurrent(current);
        } else {
            removeVideoProgress();
            if (videoStatusView != null && !ResourceUrls.isNetworkOrResourceUrl(status.url)) {
                videoStatusView.setVisibility(View.VISIBLE);
                videoStatusView.setText(R.string.Unsynchronized_cloud);
            }
        }
    }

    protected void layoutExplainLabel() {
        // Hidden in form cells and when there is no explain text. The label is sized from
        // single-line text plus padding on each side, with the width capped at the node width.
        // Example: 150x20 text with padding 4 on a 120-wide node gives 120x28. It normally sits
        // below the node after the top gap, moved down by half the border width when a border is
        // drawn; in triangle layouts it goes inside the node bottom instead.
        if (explainLabel == null || !data.isContainExplainContent() || data.layout == NodeLayoutType.LAYOUT_FORM) {
            AppUiUtils.hideView(explainLabel);
            return;
        }
        String explainText = StringUtils.removeLineBreaks(data.explain);
        Size textSize = MindElementCalculation.caluleText(explainText, Config.NodeExplainFontSize, false);
        int h = textSize.getHeight() + Config.NodeExplainPadding * 2;
        int w = textSize.getWidth() + Config.NodeExplainPadding * 2;
        if (w > data.width) {
            w = data.width;
        }
        LayoutParams lp = (FrameLayout.LayoutParams)explainLabel.getLayoutParams();
        lp.width = w;
        lp.height = h;
        if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            if (ThemeColors.isTransparent(data.borderColor)) {
                lp.topMargin = data.height  - Config.NodeExplainTop - h;
            } else {
                lp.topMargin = data.height  - Config.NodeExplainTop - h - AppUiUtils.dpToPx(data.borderWidth)/2;
            }
        } else {
            if (ThemeColors.isTransparent(data.borderColor)) {
                lp.topMargin = data.height  + Config.NodeExplainTop;
            } else {
                lp.topMargin = data.height  + Config.NodeExplainTop + AppUiUtils.dpToPx(data.borderWidth)/2;
            }
        }

        // Centered when the explain alignment is MIDDLE; otherwise it is indented 20dp in triangle
        // layouts and left-aligned elsewhere.
        if (data.explainAlignmentType() == MindElementAlignmentType.MIDDLE) {
            lp.leftMargin = (data.width - w) / 2;
        } else {
            if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                lp.leftMargin = AppUiUtils.dpToPx(20);
            } else {
                lp.leftMargin = 0;
            }
        }

        explainLabel.setLayoutParams(lp);
        AppUiUtils.showView(explainLabel);
        explainLabel.updateLabel();
    }

    /**
     * 清除输入焦点
     */
    public void clearInputFocus()
    {
        // Only moves the cursor to the end of the text; focus handling is left to the input view.
        inputTextView.moveCursorToEnd();
    }

    /**
     * 设置修饰icon数组
     */
    protected void updateIconCells() {
        // Keeps one cell per icon key in step with data.iconElementContents. An empty or missing
        // list detaches and forgets every cell. Otherwise, cells whose keys are gone are detached.
        // Their map entries are removed after the key scan, because removing from a HashMap while
        // iterating its key set throws ConcurrentModificationException. New non-empty keys get a
        // cell, and duplicate keys share a single cell.
        if (iconCells == null) {
            iconCells = new HashMap<>();
        }
        ArrayList<IconElementContent> list = data.iconElementContents;
        if (list == null || list.size() == 0) {
            if (iconCells.isEmpty()) {
                return;
            }
            for (MindElementIconCell cell: iconCells.values()) {
                if (cell.getParent() != null) {
                    removeView(cell);
                }
            }
            iconCells.clear();
            return;
        }
        if (!iconCells.isEmpty()) {
            ArrayList<String> notContainKeys = new ArrayList<>();
            for (String key: iconCells.keySet()) {
                boolean notContain = true;
                for (IconElementContent c: list) {
                    if (StringUtils.equalsNullSafe(c.key, key) ) {
                        notContain = false;
                        break;
                    }
                }
                if (notContain && iconCells.containsKey(key)) {
                    notContainKeys.add(key);
                    removeView(iconCells.get(key));
                }
            }
            for (String key: notContainKeys) {
                iconCells.remove(key);
            }
        }

        if (list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            IconElementContent content = list.get(i).copy();
            // The icon manager's style color overrides the list's value whenever the manager knows
            // the key.
            IconElementContent iconData = MindIconsManager.get().getIconData(content.key);
            if (iconData != null) {
                content.styleColor = iconData.styleColor;
            }


            String key = content.key;
            if (key.isEmpty()){
                // 跳过空key
                continue;
            }
            // A cell that already exists is left unchanged here; its size and position are updated
            // by layoutIconCells.
            if (iconCells.keySet().contains(key)) {
                MindElementIconCell iconCell = iconCells.get(key);
            }  else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(content.width, content.height);

                MindElementIconCell iconCell = new MindElementIconCell(getContext(), content, ElementCellType.ICON);
                iconCell.delegate = this;
                iconCells.put(key, iconCell);
                addView(iconCell, layoutParams);
            }
        }
    }

    /**
     * 布局修饰icon
     */
    protected void layoutIconCells() {
        // Places each icon cell from its list entry and skips keys with no cell. In form cells,
        // icons to the left or right of the text are recentered in the cell height minus the task
        // height. Example: height 100, task 20, icon 24 gives y = 28. The new size is also written
        // into the cell content before refreshSize.
        if (iconCells == null || iconCells.size() == 0) {return;}
        ArrayList<IconElementContent> list = data.iconElementContents;
        if (list == null) {return;}
        for (int i = 0; i < list.size(); i++) {
            IconElementContent content = list.get(i);
            String key = content.key;
            if (!iconCells.keySet().contains(key)) {continue;}
            MindElementIconCell iconCell = iconCells.get(key);

            int y = content.y;
            if (data.layout == NodeLayoutType.LAYOUT_FORM) {
                if (content.layoutType == IconLayoutType.LAYOUT_LEFT || content.layoutType == IconLayoutType.LAYOUT_RIGHT) {
                    MindElementContent task = data.taskContent;
                    int taskHeight = task == null ? 0 : task.height;
                    int totalHeight = data.height;

                    int upspace = taskHeight;

                    y = (totalHeight - upspace - content.height)/2;
                }
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconCell.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.width = content.width;
            layoutParams.height = content.height;
            layoutParams.leftMargin = content.x;
            layoutParams.topMargin = y;

            MindElementContent iconElementContent = iconCell.content;
            if (iconElementContent != null) {
                iconElementContent.width = content.width;
                iconElementContent.height = content.height;
                iconCell.refreshSize();
            }
        }
    }

    /**
     * 更新图片视图
     */
    protected void updateImageView() {
        // Without image content, it detaches the image and every video view. Otherwise the image
        // view is created once. For video, the play button side is a quarter of the shorter image
        // side, clamped to 30–150dp; a 400x300px image at density 1 gives 75. The play button,
        // progress ring and status strip are each created only once, and the strip's initial
        // message depends on whether the local video file exists.
        ImageContent imageElementContent = data.imageContent;

        if (imageElementContent == null) {
            if (imageView != null && imageView.getParent() != null) {
                imageView.setOnClickListener(null);
                imageView.setOnLongClickListener(null);
                removeView(imageView);
                imageView = null;
            }
            removeVideoViews();
            return;
        }
        if (imageView == null) {
            imageView = new ShapeImageView(context, true);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageElementContent.width, imageElementContent.height);
            addView(imageView, layoutParams);
        }
        if (imageElementContent.isVideo()) {
            int playButtonWidth = Math.min(imageElementContent.width/4, imageElementContent.height / 4);
            if (playButtonWidth > AppUiUtils.dpToPx(150)) {
                playButtonWidth = AppUiUtils.dpToPx(150);
            } else if (playButtonWidth < AppUiUtils.dpToPx(30)) {
                playButtonWidth = AppUiUtils.dpToPx(30);
            }
            if (videoPlayButton == null) {
                videoPlayButton = new ShapeImageView(context, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playButtonWidth, playButtonWidth);
                layoutParams.gravity = Gravity.LEFT;
                addView(videoPlayButton, layoutParams);
                videoPlayButton.setImageResource(R.mipmap.video_play_button);
                videoPlayButton.setElevation(AppUiUtils.dpToPx(5));
                videoPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cellDelegate.onOpenVideo(data.id, imageView);
                    }
                });
            }
            if (videoProgressView == null) {
                videoProgressView = new CircleProgressView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playButtonWidth + AppUiUtils.dpToPx(4), playButtonWidth + AppUiUtils.dpToPx(4));
                layoutParams.gravity = Gravity.LEFT;
                videoProgressView.setBgColor(Color.GRAY);
                videoProgressView.setProgressColor(Color.GREEN);
                videoProgressView.setProgressWidth(10);
                addView(videoProgressView, layoutParams);
                videoProgressView.setVisibility(View.GONE);
                videoProgressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cellDelegate.onOpenVideo(data.id, imageView);
                    }
                });
            }
            if (videoStatusView == null) {
                videoStatusView = new TextView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageElementContent.width, AppUiUtils.dpToPx(16));
                layoutParams.gravity = Gravity.LEFT;
                videoStatusView.setText(R.string.Unsynchronized_cloud);
                videoStatusView.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{0,0,0,0,
                        AppUiUtils.dpToPx(4),
                        AppUiUtils.dpToPx(4),
                        AppUiUtils.dpToPx(4),
                        AppUiUtils.dpToPx(4)}, 0, 0, ThemeColors.STATUS_BACKGROUND));
                videoStatusView.setTextColor(ThemeColors.STATUS_TEXT);
                videoStatusView.setTextSize(11);
                videoStatusView.setGravity(Gravity.CENTER);
                videoStatusView.setMaxLines(1);
                addView(videoStatusView, layoutParams);
                videoStatusView.setVisibility(View.GONE);
                // Remote videos have no local file to check, so the strip stays hidden for them;
                // local paths show "not found" or "unsynchronized".
                if (!ResourceUrls.isNetworkOrResourceUrl(imageElementContent.videoUrl)) {
                    File file = new File(imageElementContent.videoUrl);
                    if (!file.exists()) {
                        AppUiUtils.showView(videoStatusView);
                        videoStatusView.setText(R.string.video_file_nofound);
                    } else {
                        AppUiUtils.showView(videoStatusView);
                        videoStatusView.setText(R.string.Unsynchronized_cloud);
                    }
                } else {
                    AppUiUtils.hideView(videoStatusView);
                }
            }
        } else if (!imageElementContent.isVideo()) {
            removeVideoViews();
        }
        // The progress ring stays hidden for remote URLs and is shown for local ones, where
        // uploads are tracked by setVideoStatus.
        if (videoProgressView != null && imageElementContent.isVideo()) {
            if (ResourceUrls.isNetworkOrResourceUrl(imageElementContent.videoUrl)) {
                videoProgressView.setVisibility(View.GONE);
            } else {
                videoProgressView.setVisibility(View.VISIBLE);
            }
        }
        imageView.setVisibility(VISIBLE);
        imageView.setShapeType(imageElementContent.shapeType);
        // An empty key leaves whatever image was loaded before in place.
        if (!imageElementContent.key.isEmpty()) {
            imageView.setImageUrl(imageElementContent.key);
        }
    }

    /**
     * 布局图片
     */
    protected void layoutImageView() {
        // Copies the image frame from its content. The play button is then centered on the image,
        // with its side clamped to 30–100dp here. Example at density 1: a 200x160 image at (10,20)
        // gives side min(50,40) = 40, placed at (90,80). The ring is 2dp larger on every side, at
        // (88,78) and 44x44, with its progress reset to 10. The status strip spans the image width
        // along its bottom, at top 140 with height 40.
        if (imageView == null || imageView.getParent() == null) {return;}
        MindElementContent imageContent = data.imageContent;
        if (imageContent == null) {
            return;
        }
        FrameLayout.LayoutParams imgLP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imgLP.gravity = Gravity.LEFT;
        imgLP.width = imageContent.width;
        imgLP.height = imageContent.height;
        imgLP.leftMargin = imageContent.x;
        imgLP.topMargin = imageContent.y;
        imageView.setLayoutParams(imgLP);
        if (videoPlayButton == null || videoPlayButton.getParent() == null) {
            return;
        }
        int playButtonWidth = Math.min(imageContent.width/4, imageContent.height / 4);
        if (playButtonWidth > AppUiUtils.dpToPx(100)) {
            playButtonWidth = AppUiUtils.dpToPx(100);
        } else if (playButtonWidth < AppUiUtils.dpToPx(30)) {
            playButtonWidth = AppUiUtils.dpToPx(30);
        }
        FrameLayout.LayoutParams buttonImgLP = (FrameLayout.LayoutParams) videoPlayButton.getLayoutParams();
        buttonImgLP.width = playButtonWidth;
        buttonImgLP.height = playButtonWidth;
        buttonImgLP.gravity = Gravity.LEFT;
        buttonImgLP.leftMargin = imgLP.leftMargin + (imgLP.width - playButtonWidth) / 2;
        buttonImgLP.topMargin = imgLP.topMargin + (imgLP.height - playButtonWidth) / 2;
        videoPlayButton.setLayoutParams(buttonImgLP);

        if (videoProgressView != null && videoProgressView.getParent() != null) {
            LayoutParams layoutParams = (FrameLayout.LayoutParams) videoProgressView.getLayoutParams();
            int space = AppUiUtils.dpToPx(2);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.width = buttonImgLP.width + space * 2;
            layoutParams.height = buttonImgLP.height + space * 2;
            layoutParams.leftMargin = buttonImgLP.leftMargin - space;
            layoutParams.topMargin  = buttonImgLP.topMargin - space;
            videoProgressView.setCurrent(10);
            videoProgressView.setLayoutParams(layoutParams);
        }
        if (videoStatusView != null) {
            LayoutParams layoutParams = (FrameLayout.LayoutParams) videoStatusView.getLayoutParams();
            layoutParams.width = imageContent.width;
            layoutParams.height = playButtonWidth;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = imageContent.x;
            layoutParams.topMargin  = imgLP.topMargin + imgLP.height - playButtonWidth;
            videoStatusView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 调整图片
     */
    public void resizeImageView(int width, int height) {
        // Resizes only the image view while keeping the position from imageContent; the content's
        // own size is not written.
        if (imageView == null || imageView.getParent() == null) {return;}
        ImageContent imageContent = data.imageContent;
        if (imageContent == null) {
            return;
        }
        FrameLayout.LayoutParams imgLP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imgLP.gravity = Gravity.LEFT;
        imgLP.width = width;
        imgLP.height = height;
        imgLP.leftMargin = imageContent.x;
        imgLP.topMargin = imageContent.y;
        imageView.setLayoutParams(imgLP);
    }

    @Override
    public void textViewShouldBeginEditing(EditText sender) {

    }

    @Override
    public void textViewShouldEndEditing(EditText sender) {

    }
}
