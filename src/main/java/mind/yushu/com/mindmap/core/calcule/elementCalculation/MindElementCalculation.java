/*
 * Measures how much space a mind-map node's content needs, and picks the layout calculation that
 * places that content. Each instance wraps one MindElementData. Text is read from textContent, or
 * from generalizationContent when textContent is null, then measured with an Android TextPaint and
 * DynamicLayout. The text insets obtained from TextCalculation are added, and the resulting width
 * and height are written back onto that content object. The static helpers measure loose strings
 * and LaTeX and cache their results in two process-wide LRU caches, keyed by every input that
 * affects the size. calcule() inspects which parts a node has, merges several indicator items into
 * one MoreContent, and hands the node to exactly one content-specific calculation. setCustomSize()
 * widens an already laid-out node and shifts its parts so they stay aligned.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import com.agog.mathdisplay.MTMathView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.latex.LatexViewHelper;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.DataLruCache;
import mind.yushu.com.mindmap.core.common.font.MindFontManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.latex.LatexView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MoreContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextStyleCell;

/**
 * 元素内容计算对象
 */
public class MindElementCalculation {
    /**
     * Shared by every instance and every static call, so a string measured once at a given size,
     * weight, font and wrap width is not measured again. Keys come from getTextFontSizeKey, and
     * the cache is constructed with 1000.
     */
    private static DataLruCache<String, Size> TextSizeMap = new DataLruCache<>(1000);
    /**
     * Cache for LaTeX sizes, also keyed through getTextFontSizeKey, with bold fixed to false, an
     * empty font family and a width of 10000, so only the formula and the font size vary between
     * keys.
     */
    private static DataLruCache<String, Size> LatexSizeMap = new DataLruCache<>(200);
    /**
     * Created lazily by getTextPaint and then kept for the rest of the process. The measuring
     * methods in this class copy it into a new TextPaint before changing size, weight or typeface,
     * so their settings never leak into this shared paint.
     */
    private static TextPaint textPaint = null;


    /**
     * The node being measured. Methods here both read its content objects and write sizes and
     * positions back into them.
     */
    private MindElementData data;
    private SettingData settingData = new SettingData();
    /**
     * Passed to every calculation chosen by calcule() and to TextCalculation when text insets are
     * needed. It stays LAYOUT_LEFT unless calcule(NodeLayoutType) is used.
     */
    private NodeLayoutType nodeLayoutType = NodeLayoutType.LAYOUT_LEFT;

    /**
     * Keeps the default SettingData and the LAYOUT_LEFT layout.
     */
    public MindElementCalculation(MindElementData _data) {
        this.data = _data;
    }

    /**
     * Same as the one-argument constructor, but replaces the default SettingData with the one
     * given.
     */
    public MindElementCalculation(MindElementData data, SettingData settingData) {
        this.data = data;
        this.settingData = settingData;
    }

    /**
     * 获取用于测量文本的画笔
     */
    public static TextPaint getTextPaint() {
        // Only the first call builds the paint, from an InputTextView, so text is measured with
        // the same paint defaults as the editing view. The current Activity is preferred as the
        // view's context, and the application context is used when no activity is available.
        if (textPaint == null) {
            Activity activity = MindMapApplication.getCurrentActivity();
            if (activity != null) {
                textPaint = new InputTextView(activity, null).getPaint();
            } else {
                textPaint = new InputTextView(MindMapApplication.getAppContext(), null).getPaint();
            }
        }
        return textPaint;
    }

    /**
     * 计算一个空格的宽度
     */
    public static int getSpaceWidth(MindElementData data) {
        // Text content takes precedence over generalization content. The width of one space at
        // that content's size and weight comes from the cached static caluleText, and the result
        // is 0 when the node has neither kind of text.
        if (data.textContent != null) {
            return caluleText(" ", data.textContent.textFontSize, data.textContent.textBold).getWidth();
        }
        if (data.generalizationContent != null) {
            return caluleText(" ", data.generalizationContent.textFontSize, data.generalizationContent.textBold).getWidth();
        }
        return 0;
    }

    //设置布局类型并重新计算节点大小
    public void calcule(NodeLayoutType nodeLayoutType) {
        // The layout type is stored before calcule() runs because calcule() passes this field to
        // whichever calculation it selects; reversing the two lines would measure with the
        // previous layout.
        this.nodeLayoutType = nodeLayoutType;
        calcule();
    }

    /**
     * 根据TextView的排版参数计算文本高宽
     *
     * @param textView
     * @return
     */
    public MindElementCalculation caluleText(TextView textView) {

        // Copies the view's paint so that the size and typeface changes below do not alter the
        // TextView that is being used only as a template.
        TextPaint textPaint = new TextPaint(textView.getPaint());

        String text = "";
        boolean textBold = false;
        boolean textItalics = false;
        boolean textStrikethrough = false;
        int textFontSize = 18;

        // Starts from textContent and switches to generalizationContent only when textContent is
        // null. With neither present, the method returns without changing any size.
        MindElementContent content = data.textContent;
        if (data.textContent != null) {
            text = data.textContent.text;
            textBold = data.textContent.textBold;
            textFontSize = data.textContent.textFontSize;
            textItalics = data.textContent.textItalics;
            textStrikethrough = data.textContent.textStrikethrough;
        } else if (data.generalizationContent != null) {
            text = data.generalizationContent.text;
            textBold = data.generalizationContent.textBold;
            textFontSize = data.generalizationContent.textFontSize;
            textItalics = data.generalizationContent.textItalics;
            textStrikethrough = data.generalizationContent.textStrikethrough;
            content = data.generalizationContent;
        }
        if (content == null) return this;
        // Font sizes are stored in dp and must be converted to pixels before measuring.
        textPaint.setTextSize(AppUiUtils.dpToPx(textFontSize));

        // Unlike the other text methods in this class, this path picks a real default typeface
        // style for bold and italic rather than faking them with fake-bold and skew.
        if (textItalics && textBold) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (textItalics) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        } else if (textBold) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The layout width is set to the desired width of the whole text, so lines break only at
        // explicit newlines. The height therefore grows by one line per line break.
        Layout dynamicLayout = new DynamicLayout(text, textPaint, (int) StaticLayout.getDesiredWidth(text, textPaint),
                Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, true);

        // Once the TextView has a layout, its alignment, line spacing and font padding are reused
        // so the measured height matches what the view will actually draw.
        if (textView.getLayout() != null) {
            dynamicLayout = new DynamicLayout(text, textPaint, (int) StaticLayout.getDesiredWidth(text, textPaint), textView.getLayout().getAlignment(), textView.getLayout().getSpacingMultiplier(), textView.getLayout().getSpacingAdd(), textView.getIncludeFontPadding());
        }
        // Insets are added to both axes. For example, a layout of 120×40 px with 10 px insets on
        // every side gives a content size of 140×60.
        EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
        int layoutWidth = dynamicLayout.getWidth();
        int layoutHeight = dynamicLayout.getHeight();
        content.width = layoutWidth + uiEdgeInsets.left + uiEdgeInsets.right;
        content.height = layoutHeight + uiEdgeInsets.top + uiEdgeInsets.bottom;

        return this;


    }

    /**
     * 按限定字符数截取文本后计算文本高宽
     *
     * @return
     */
    public MindElementCalculation caluleTextForLimitLength(int maxWidth, int length) {

        // Same measuring flow as caluleText(int), except that the text is first cut to at most
        // length characters. Only the shortened text is measured and wrapped.
        String text = "";
        boolean textBold = false;
        boolean textItalics = false;
        int textFontSize = 18;
        String fontFamily = "";
        List<TextStyleCell> styleCells = new ArrayList<>();
        MindElementContent content = data.textContent;
        if (data.textContent != null) {
            text = data.textContent.text;
            textBold = data.textContent.textBold;
            textFontSize = data.textContent.textFontSize;
            textItalics = data.textContent.textItalics;
            styleCells = data.textContent.styleCells;
            fontFamily = data.textContent.fontFamily;
        } else if (data.generalizationContent != null) {
            text = data.generalizationContent.text;
            textBold = data.generalizationContent.textBold;
            textFontSize = data.generalizationContent.textFontSize;
            textItalics = data.generalizationContent.textItalics;
            styleCells = data.generalizationContent.styleCells;
            fontFamily = data.generalizationContent.fontFamily;
            content = data.generalizationContent;
        }
        if (content == null) return this;

        //判断是否根据样式格进行显示，若是则按样式格单独测量大小
        if (styleCells != null && styleCells.size() > 0) {
            caluleTextInStyleCell(maxWidth);
            return this;
        } else {

            //计算文本字体大小
            TextPaint textPaint = new TextPaint(getTextPaint());

            // Copies the shared paint so the size, skew, bold and typeface settings below stay
            // local to this measurement.
            textPaint.setTextSize(AppUiUtils.dpToPx(textFontSize));

            //字体粗斜体
            if (textItalics && textBold) {
                // Bold and italic are imitated with fake-bold and a -0.5 horizontal skew, so they
                // apply to whatever typeface the font family selects next.
                textPaint.setFakeBoldText(true);
                textPaint.setTextSkewX(-0.5f);
            } else if (textItalics) {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(-0.5f);
            } else if (textBold) {
                textPaint.setFakeBoldText(true);
                textPaint.setTextSkewX(0f);
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0f);
            }

            // The font family is mapped to an asset file under "font/" and loaded on every call.
            // When no file name is returned, the typeface is reset to null, which gives the
            // default typeface.
            String fontFileName = MindFontManager.get().getFontFileName(fontFamily);
            if (!StringUtils.isEmpty(fontFileName)) {
                AssetManager assetManager = MindMapApplication.getAppContext().getAssets();
                Typeface typeface = Typeface.createFromAsset(assetManager, "font/" + fontFileName);
                textPaint.setTypeface(typeface);
            } else {
                textPaint.setTypeface(null);
            }

            // The density is set explicitly so that measurement uses the app's display density.
            textPaint.density = AppUiUtils.density;

            String contentText = "";
            // substring counts UTF-16 units. For example, "HelloWorld" with length 5 is measured
            // as "Hello", and any text no longer than length is kept whole.
            if (text.length() > length) {
                contentText = text.substring(0, length);
            } else {
                contentText = text;
            }

            int textWidth = 0;

            // A little slack is added to the measured width: 2dp when the untruncated text is
            // longer than 3 characters, and 1dp otherwise. The test uses the full text's length,
            // not the shortened one.
            if (text.length() > 3)
                textWidth = (int) StaticLayout.getDesiredWidth(contentText, textPaint) + AppUiUtils.dpToPx(2);
            else {
                textWidth = (int) StaticLayout.getDesiredWidth(contentText, textPaint) + AppUiUtils.dpToPx(1);
            }

            // A positive maxWidth caps the width at maxWidth plus 2dp. At density 2, a desired
            // width of 300 px with a maxWidth of 200 becomes 204, and the layout below wraps the
            // text to fit. Zero or a negative value means no cap.
            if (maxWidth > 0) {
                textWidth = (int) Math.min(textWidth, maxWidth + AppUiUtils.dpToPx(2.0F));
            }

            // The layout wraps at textWidth, so its height counts the wrapped lines as well as the
            // explicit line breaks.
            Layout dynamicLayout = new DynamicLayout(contentText, textPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0F, true);

            EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
            int layoutWidth = dynamicLayout.getWidth();
            int layoutHeight = dynamicLayout.getHeight();
            content.width = layoutWidth + uiEdgeInsets.left + uiEdgeInsets.right;
            content.height = layoutHeight + uiEdgeInsets.top + uiEdgeInsets.bottom;

        }
        return this;
    }

    /**
     * 根据文本编辑的具体样式根据自动排版后的宽度重新计算元素高宽
     *
     * @param maxWidth
     */
    public void caluleTextInStyleCell(int maxWidth) {
        // Measures styled text by splitting it into lines and sizing each line from the style
        // cells that cover it. It then writes the widest line width and the summed line heights,
        // plus insets, onto the chosen content.
        String text = "";

        MindElementContent content = data.textContent;
        if (data.textContent != null) {
            text = data.textContent.text;
        } else if (data.generalizationContent != null) {
            text = data.generalizationContent.text;
            content = data.generalizationContent;
        }
        if (content == null) return;
        // Empty text leaves the content's previous size untouched.
        if (text.length() == 0)
            return;


        Size textSize = new Size(0, 0);
        //判断是否存在回车，若是则依次处理每段文本中每个子元素高宽
        if (text.contains("\n") || text.contains("\r")) {

            int textWidth = 0;
            //拆壳
            String[] textSplit = text.split("\n");

            if (textSplit.length == 0) {
                textSplit = text.split("\r");
            }
            List<String> textList = new ArrayList<>();
            Collections.addAll(textList, textSplit);

            //最后一行出现换行符时认为是空行
            if (textSplit.length > 0 && (text.endsWith("\n") || text.endsWith("\n"))) {
                textList.add("");
            }

            int fullTextHeight = 0;
            if (textList.size() > 0) {
                //按行计算宽高
                Map<String, Object> styleCellInfo = new HashMap<>();
                int i = 0;
                for (String line : textList) {
                    // The character offset of this line in the full text is the sum of the earlier
                    // lines' lengths plus one for each separator. For lines "ab" and "cde", the
                    // second line starts at offset 3, which is what lets the style cells' absolute
                    // indexes be matched to it.
                    int insertStartIndex = 0;
                    for (int a = 0; a < i; a++) {
                        insertStartIndex = insertStartIndex + textList.get(a).length() + 1;
                    }
                    // Measures the line with the style cells that overlap the range from
                    // insertStartIndex to insertStartIndex plus the line length, wrapping at
                    // maxWidth.
                    textSize = caluleTextByStyleCellLine(insertStartIndex, insertStartIndex + line.length(), line, i < textList.size() - 1, maxWidth);
                    // The content is as wide as its widest line and as tall as all its lines
                    // together.
                    textWidth = Math.max(textWidth, textSize.getWidth());
                    fullTextHeight = fullTextHeight + textSize.getHeight();
                    // When there are several lines, every line, including the last, adds 20% of
                    // its own height. Two lines of 40 px give 40+8+40+8 = 96.
                    if (textList.size() > 1) {
                        //多行时每行额外增加20%的行间距
                        fullTextHeight = (int) (fullTextHeight + textSize.getHeight() * 0.2);
                    }
                    i++;
                }

            }

            // Insets are added once to the whole text block, not once per line.
            EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
            content.width = textWidth + uiEdgeInsets.left + uiEdgeInsets.right;
            content.height = fullTextHeight + uiEdgeInsets.top + uiEdgeInsets.bottom;

        }
        //计算单行的高宽
        else {
            // A single line starts at offset 0 of the text, so every style cell index applies to
            // it directly.
            int insertStartIndex = 0;
            textSize = caluleTextByStyleCellLine(insertStartIndex, insertStartIndex + text.length(), text, false, maxWidth);

            EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
            content.width = textSize.getWidth() + uiEdgeInsets.left + uiEdgeInsets.right;
            content.height = textSize.getHeight() + uiEdgeInsets.top + uiEdgeInsets.bottom;
        }

    }


    /**
     * 修改输入框大小
     *
     * @param newWidth 新的宽度
     */
    public void setCustomSize(int newWidth) {

        // The node can only grow wider here: any width at or below the current one returns without
        // changing anything.
        if (newWidth <= data.width) return;

        int xOffset = 0;
        int yOffset = 0;

        //新的宽度
        int width = newWidth;

        //根据不同的对齐方式计算偏移offset
        switch (data.alignmentType) {
            case LEFT:
                xOffset = 0;
                break;
            case MIDDLE:

                xOffset = width - data.width;
                break;
            case UNKNOWN:
                xOffset = width - data.width;
                break;
            case RIGHT:
                xOffset = 2 * (width - data.width);
                break;
            default:
                xOffset = width - data.width;
                break;
        }

        // These shapes, and circle-layout nodes other than EXPLAIN nodes, always center their
        // parts horizontally, whatever the alignment setting.
        if (data.mindElementShape == MindElementShapeType.Circular ||
                data.mindElementShape == MindElementShapeType.Ring ||
                data.mindElementShape == MindElementShapeType.Ring2 ||
                data.mindElementShape == MindElementShapeType.Ring3 ||
                data.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                data.mindElementShape == MindElementShapeType.Regular_hexagon ||
                data.mindElementShape == MindElementShapeType.Star ||
                data.mindElementShape == MindElementShapeType.Octagonal ||
                (data.layout == NodeLayoutType.LAYOUT_CIRCLE && data.type != MindElementType.EXPLAIN)
        ) {
            xOffset = width - data.width;
        }

        // The new width is stored before the shape checks below, which use the local width to size
        // the height.
        data.width = width;


        //根据变化后的宽度调整图片位置
        if (data.imageContent != null) {
            // The same half-offset is applied to every part that exists, so all parts keep their
            // positions relative to each other.
            data.imageContent.x = data.imageContent.x + xOffset / 2;
        }

        //根据变化后的宽度调整文本位置
        if (data.textContent != null) {
            data.textContent.x = data.textContent.x + xOffset / 2;
        }

        //概要里面的文本框也做相应调整
        if (data.generalizationContent != null) {
            data.generalizationContent.x = data.generalizationContent.x + xOffset / 2;
        }

        //根据变化后的宽度调整图标位置
        if (data.iconElementContents != null) {
            // Every icon gets the same horizontal shift, so a row of icons keeps its spacing.
            int contentSize = data.iconElementContents.size();
            if (contentSize > 0) {
                for (int i = 0; i < contentSize; i++) {
                    data.iconElementContents.get(i).x = data.iconElementContents.get(i).x + xOffset / 2;
                }
            }

        }

        //根据变化后的宽度调整链接位置
        if (data.linkElementContent != null) {
            data.linkElementContent.x = data.linkElementContent.x + xOffset / 2;
        }

        if (data.moreContent != null) {
            data.moreContent.x = data.moreContent.x + xOffset / 2;
        }


        //根据变化后的宽度调整备注位置
        if (data.remarksElementContent != null) {
            data.remarksElementContent.x = data.remarksElementContent.x + xOffset / 2;
        }

        // 根据变化后的宽度调整轻笔记位置
        if (data.connectMapElementContent != null) {
            data.connectMapElementContent.x = data.connectMapElementContent.x + xOffset / 2;
        }

        // 根据变化后的宽度调整任务位置
        if (data.taskContent != null) {
            data.taskContent.x = data.taskContent.x + xOffset / 2;
        }


        if (data.latexContent != null) {
            data.latexContent.x = data.latexContent.x + xOffset / 2;
        }

        if (data.resourceContent != null) {
            data.resourceContent.x = data.resourceContent.x + xOffset / 2;
        }


        // These shapes are kept square: the height is set to the new width, and parts are moved
        // down by half of the height change. This list also includes Ring2_UP, which the
        // horizontal centering check above does not.
        if (data.mindElementShape == MindElementShapeType.Circular ||
                data.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                data.mindElementShape == MindElementShapeType.Ring ||
                data.mindElementShape == MindElementShapeType.Ring2 ||
                data.mindElementShape == MindElementShapeType.Ring2_UP ||
                data.mindElementShape == MindElementShapeType.Ring3 ||
                data.mindElementShape == MindElementShapeType.Regular_hexagon ||
                data.mindElementShape == MindElementShapeType.Star ||
                data.mindElementShape == MindElementShapeType.Octagonal ||
                (data.layout == NodeLayoutType.LAYOUT_CIRCLE && data.type != MindElementType.EXPLAIN)
        ) {

            // yOffset is negative if the old height was larger than the new width, and then the
            // parts move up. For example, a height of 80 and a width of 140 give yOffset 60, so
            // parts move down by 30.
            yOffset = width - data.height;

            data.height = width;

            //根据变化后的高度调整图片位置
            if (data.imageContent != null) {
                data.imageContent.y = data.imageContent.y + yOffset / 2;
            }

            //根据变化后的高度调整文本位置
            if (data.textContent != null) {
                data.textContent.y = data.textContent.y + yOffset / 2;
            }

            //根据变化后的高度调整概要文本位置
            if (data.generalizationContent != null) {
                data.generalizationContent.y = data.generalizationContent.y + yOffset / 2;
            }

            //根据变化后的高度调整图标位置
            if (data.iconElementContents != null) {
                int contentSize = data.iconElementContents.size();
                if (contentSize > 0) {
                    for (int i = 0; i < contentSize; i++) {
                        data.iconElementContents.get(i).y = data.iconElementContents.get(i).y + yOffset / 2;
                    }
                }

            }

            //根据变化后的高度调整链接位置
            if (data.linkElementContent != null) {
                data.linkElementContent.y = data.linkElementContent.y + yOffset / 2;
            }

            //根据变化后的高度调整备注位置
            if (data.remarksElementContent != null) {
                data.remarksElementContent.y = data.remarksElementContent.y + yOffset / 2;
            }

            // 根据变化后的高度调整轻笔记位置
            if (data.connectMapElementContent != null) {
                data.connectMapElementContent.y = data.connectMapElementContent.y + yOffset / 2;
            }


            if (data.moreContent != null) {
                data.moreContent.y = data.moreContent.y + yOffset / 2;
            }


            if (data.taskContent != null) {
                data.taskContent.y = data.taskContent.y + yOffset / 2;
            }

            if (data.latexContent != null) {
                data.latexContent.y = data.latexContent.y + yOffset / 2;
            }

            if (data.resourceContent != null) {
                data.resourceContent.y = data.resourceContent.y + yOffset / 2;
            }



        } else if (data.mindElementShape == MindElementShapeType.Heart ||
                data.mindElementShape == MindElementShapeType.Shield ||
                data.mindElementShape == MindElementShapeType.Gemstone) {

            // These shapes keep a fixed width-to-height ratio, and the height is derived as width
            // divided by rate.
            float rate = 1f;
            if (data.mindElementShape == MindElementShapeType.Heart) {
                rate = 1.125f;
            } else if (data.mindElementShape == MindElementShapeType.Shield) {
                rate = 0.81f;
            } else if (data.mindElementShape == MindElementShapeType.Gemstone) {
                rate = 1.206f;
            }

            // The cast truncates toward zero. A Heart that is 225 wide becomes 200 tall, and a
            // Shield that is 81 wide becomes 100 tall.
            int height = (int) ((float) width / rate);

            // As with the square shapes, every part is moved by half of the height change so it
            // stays vertically centered.
            yOffset = height - data.height;

            data.height = height;

            //根据变化后的高度调整图片位置
            if (data.imageContent != null) {
                data.imageContent.y = data.imageContent.y + yOffset / 2;
            }

            //根据变化后的高度调整文本位置
            if (data.textContent != null) {
                data.textContent.y = data.textContent.y + yOffset / 2;
            }

            //根据变化后的高度调整概要文本位置
            if (data.generalizationContent != null) {
                data.generalizationContent.y = data.generalizationContent.y + yOffset / 2;
            }

            //根据变化后的高度调整图标位置
            if (data.iconElementContents != null) {
                int contentSize = data.iconElementContents.size();
                if (contentSize > 0) {
                    for (int i = 0; i < contentSize; i++) {
                        data.iconElementContents.get(i).y = data.iconElementContents.get(i).y + yOffset / 2;
                    }
                }

            }

            //根据变化后的高度调整链接位置
            if (data.linkElementContent != null) {
                data.linkElementContent.y = data.linkElementContent.y + yOffset / 2;
            }

            //根据变化后的高度调整备注位置
            if (data.remarksElementContent != null) {
                data.remarksElementContent.y = data.remarksElementContent.y + yOffset / 2;
            }

            // 根据变化后的高度调整轻笔记位置
            if (data.connectMapElementContent != null) {
                data.connectMapElementContent.y = data.connectMapElementContent.y + yOffset / 2;
            }


            if (data.moreContent != null) {
                data.moreContent.y = data.moreContent.y + yOffset / 2;
            }


            if (data.taskContent != null) {
                data.taskContent.y = data.taskContent.y + yOffset / 2;
            }

            if (data.latexContent != null) {
                data.latexContent.y = data.latexContent.y + yOffset / 2;
            }

            if (data.resourceContent != null) {
                data.resourceContent.y = data.resourceContent.y + yOffset / 2;
            }

        }


    }


    /**
     * 计算所有内容元素
     */
    public void calcule() {

        //获取每个元素的存在情况
        List<IconElementContent> iconElementContents = data.iconElementContents;
        // The presence flags below decide which calculation sizes the node. Several of them are
        // changed before the dispatch, so they describe what will be drawn rather than what the
        // data holds.
        ImageContent imageContent = data.imageContent;
        boolean linkElementContent = data.isContainLinkContent();
        boolean remarksElementContent = data.isContainRemarksContent();
        boolean connectMapElementContent = data.isContainConnectMapContent();
        // An icon list that exists but is empty counts as no icons.
        boolean hasIcon = iconElementContents != null && iconElementContents.size() > 0;
        boolean hasImage = imageContent != null;
        boolean hasStatistics = data.isStatisticsContent();
        // A task counts only when its content text is not empty.
        boolean hasTask = data.taskContent != null && !StringUtils.isEmpty(data.taskContent.getContentText());
        boolean hasLatex = data.isContainLatextContent();
        boolean hasResource = data.isContainResourceContent();
        boolean hasText = true;
        boolean hasMore = false;

        //指示信息超过一个时，以最后一个指示信息的大小作为更多按钮的大小
        int maxWidth = 10;
        int maxHeight = 10;
        int messageElementCount = 0;

        if (linkElementContent) {
            maxWidth = data.linkElementContent.width;
            maxHeight = data.linkElementContent.height;
            messageElementCount++;
        }

        if (remarksElementContent) {
            maxWidth = data.remarksElementContent.width;
            maxHeight = data.remarksElementContent.height;
            messageElementCount++;
        }

        if (connectMapElementContent) {
            maxWidth = data.connectMapElementContent.width;
            maxHeight = data.connectMapElementContent.height;
            messageElementCount++;
        }

        if (hasResource) {
            maxWidth = data.resourceContent.width;
            maxHeight = data.resourceContent.height;
            messageElementCount++;
        }

        // With two or more indicators, they are replaced by one MoreContent, and their individual
        // flags are cleared so the dispatch below sees text plus a more button. For example, link
        // plus remarks gives hasMore true with both flags false. Otherwise moreContent is reset to
        // null, so a more button built by an earlier call is dropped.
        if (messageElementCount > 1) {
            hasMore = true;
            data.moreContent = new MoreContent(maxWidth, maxHeight);
            linkElementContent = false;
            remarksElementContent = false;
            connectMapElementContent = false;
            hasResource = false;
        } else {
            data.moreContent = null;
        }

        // The text source follows the same precedence as the measuring methods: textContent first,
        // then generalizationContent. Only whether text exists matters for the dispatch.
        MindElementContent textContent = null;
        if (data.textContent != null) {
            textContent = data.textContent;
            hasText = true;
        } else if (data.generalizationContent != null) {
            textContent = data.generalizationContent;
            hasText = true;
        } else {
            // A node with neither kind of text can reach only the statistics branch or the
            // image-only branch below.
            hasText = false;
        }

        // Statistics takes precedence over everything else. After that, the first matching branch
        // wins and exactly one calculation runs. Some branches, such as text-icon-image, do not
        // test hasLatex, so they accept either value. When no branch matches, nothing is
        // recalculated and the node keeps its earlier sizes; a node with no text and no image is
        // one such case. Because hasMore clears the indicator flags, branches that combine hasMore
        // with an indicator can never match.
        if (hasStatistics) {
            //统计
            new StatisticsCalculation(data, nodeLayoutType).calculate();
        }
        //文本图片图标
        else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasText && !hasTask && !hasLatex && !hasMore) {
            //文本
            new TextCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasText && !hasTask && hasLatex && !hasMore) {
            //文本 Latex
            new TextAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasText && hasTask && !hasLatex && !hasMore) {
            //文本 任务
            new TextAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasText && hasTask && hasLatex && !hasMore) {
            //文本 任务 Latex
            new TextAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!hasText && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasImage && !hasTask && !hasLatex && !hasMore) {
            //图片
            new ImageCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasIcon && hasImage && !linkElementContent && hasText && !hasTask && !hasLatex && !hasMore) {
            //文本-图片
            new TextIAndmageCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasIcon && hasImage && !linkElementContent && hasText && !hasTask && hasLatex && !hasMore) {
            //文本-图片 Latex
            new TextAndImageAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasIcon && hasImage && !linkElementContent && hasText && hasTask && !hasLatex && !hasMore) {
            //文本-图片 任务
            new TextAndImageAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasIcon && hasImage && !linkElementContent && hasText && hasTask && hasLatex && !hasMore) {
            // 文本-图片 任务 Latex
            new TextAndImageAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-图标
            new TextAndIconCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-图标 Latex
            new TextAndIconAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && !hasLatex && !hasMore) {
            //文本-图标 任务
            new TextAndIconAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && hasLatex && !hasMore) {
            //文本-图标 任务 Latex
            new TextAndIconAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasMore) {
            //文本-图标-图片
            new TextAndImageAndIconCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource
                && hasImage && !linkElementContent && hasText && hasIcon && hasTask && !hasMore) {
            //文本-图标-图片-任务
            new TextAndImageAndIconAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (hasText && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !hasTask && !hasLatex && !hasMore) {
            //文本-附件
            new TextAndResourceCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-附件 Latex
            new TextAndResourceAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && !hasLatex && !hasMore) {
            //文本-附件 任务
            new TextAndResourceAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && hasLatex && !hasMore) {
            //文本-附件 任务 Latex
            new TextAndResourceAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-附件-图标 Latex
            new TextAndIconAndResourceAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && !hasMore) {
            //文本-附件-图标 任务
            new TextAndIconAndResourceAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-附件-图标
            new TextAndIconAndResourceCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && !hasMore) {
            //文本-附件-图片
            new TextAndImageAndResourceCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && !connectMapElementContent && !hasResource && hasText && !hasTask && !hasLatex && hasMore) {
            //文本-更多
            new TextAndMoreCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && hasMore) {
            //文本-更多 Latex
            new TextAndMoreAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && !hasLatex && hasMore) {
            //文本-更多 任务
            new TextAndMoreAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && hasLatex && hasMore) {
            //文本-更多 任务 Latex
            new TextAndMoreAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && hasMore) {
            //文本-更多-图标 Latex
            new TextAndIconAndMoreAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && hasMore) {
            //文本-更多-图标 任务
            new TextAndIconAndMoreAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && hasMore) {
            //文本-更多-图标
            new TextAndIconAndMoreCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasMore) {
            //文本-更多-图片
            new TextAndImageAndMoreCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-链接
            new TextAndLinkCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-链接 Latex
            new TextAndLinkAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && hasTask && !hasLatex && !hasMore) {
            //文本-链接 任务
            new TextAndLinkAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && hasTask && hasLatex && !hasMore) {
            //文本-链接 任务 Latex
            new TextAndLinkAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-链接-图标
            new TextAndIconAndLinkCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-链接-图标 Latex
            new TextAndIconAndLinkAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && hasTask && !hasMore) {
            //文本-链接-图标 任务
            new TextAndIconAndLinkAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && !connectMapElementContent && !hasResource && hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasMore) {
            //文本-链接-图片
            new TextAndImageAndLinkCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-备注
            new TextAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-备注 Latex
            new TextAndRemarksAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && !hasLatex && !hasMore) {
            //文本-备注 任务
            new TextAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && hasTask && hasLatex && !hasMore) {
            //文本-备注 任务 Latex
            new TextAndRemarksAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-备注-图标
            new TextAndIconAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-备注-图标 Latex
            new TextAndIconAndRemarksAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && !hasLatex && !hasMore) {
            //文本-备注-图标 任务
            new TextAndIconAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && hasLatex && !hasMore) {
            //文本-备注-图标  任务 Latex
            new TextAndIconAndRemarksAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-备注-图片
            new TextAndImageAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-备注-图片 Latex
            new TextAndImageAndRemarksAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && hasTask && !hasMore) {
            //文本-备注-图片-任务
            new TextAndImageAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //文本-备注-链接
            new TextAndLinkAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //文本-备注-链接 Latex
            new TextAndLinkAndRemarksAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && hasTask && !hasMore) {
            //文本-备注-链接-任务
            new TextAndLinkAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && !hasTask && !hasMore) {
            //文本-备注-链接-图标
            new TextAndIconAndLinkAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && hasTask && !hasMore) {
            //文本-备注-链接-图标-任务
            new TextAndIconAndLinkAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasMore) {
            //文本-备注-链接-图片
            new TextAndImageAndLinkAndRemarksCalculation(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && !connectMapElementContent && !hasResource && hasImage && linkElementContent && hasText && !hasIcon && hasTask && !hasMore) {
            //文本-备注-链接-图片-任务
            new TextAndImageAndLinkAndRemarksAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && connectMapElementContent && !hasResource && hasText && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本
            new TextAndConnectMapCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && connectMapElementContent && !hasResource && hasText && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本 Latex
            new TextAndConnectMapAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && connectMapElementContent && !hasResource && hasText && hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本 任务
            new TextAndConnectMapAndTaskCalculation(data, nodeLayoutType).calculate();
        } else if (!hasImage && !hasIcon && !linkElementContent && !remarksElementContent && connectMapElementContent && !hasResource && hasText && hasTask && hasLatex && !hasMore) {
            //轻笔记--文本 任务 Latex
            new TextAndConnectMapAndTaskAndLatexCalculation(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasIcon && hasImage && !linkElementContent && hasText && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本—图片
            new TextAndImageAndConnectMap(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasIcon && hasImage && !linkElementContent && hasText && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本—图片 Latex
            new TextAndImageAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasIcon && hasImage && !linkElementContent && hasText && hasTask && !hasMore) {
            //轻笔记--文本—图片 任务
            new TextAndImageAndConnectMapAndTask(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本-图标
            new TextAndIconAndConnectMap(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本-图标 Latex
            new TextAndIconAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && hasTask && !hasMore) {
            //轻笔记--文本-图标 任务
            new TextAndIconAndConnectMapAndTask(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本—链接
            new TextAndLinkAndConnectMap(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本—链接 Latex
            new TextAndLinkAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && !hasIcon && hasTask && !hasMore) {
            //轻笔记--文本—链接 任务
            new TextAndLinkAndConnectMapAndTask(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本-链接—图标
            new TextAndIconAndLinkAndConnectMap(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && !hasImage && linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本-链接—图标 Latex
            new TextAndIconAndLinkAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (!remarksElementContent && connectMapElementContent && !hasResource && hasImage && linkElementContent && hasText && !hasIcon && !hasTask && !hasMore) {
            //轻笔记--文本-链接—图片
            new TextAndImageAndLinkAndConnectMap(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本—备注
            new TextAndRemarksAndConnectMap(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本—备注 Latex
            new TextAndRemarksAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本-图标-备注
            new TextAndIconAndRemarksAndConnectMap(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && !hasImage && !linkElementContent && hasText && hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本-图标-备注 Latex
            new TextAndIconAndRemarksAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && !hasLatex && !hasMore) {
            //轻笔记--文本-图片-备注
            new TextAndImageAndRemarksAndConnectMap(data, nodeLayoutType).calculate();
        } else if (remarksElementContent && connectMapElementContent && !hasResource && hasImage && !linkElementContent && hasText && !hasIcon && !hasTask && hasLatex && !hasMore) {
            //轻笔记--文本-图片-备注 Latex
            new TextAndImageAndRemarksAndConnectMapAndLatex(data, nodeLayoutType).calculate();
        }
    }


    /**
     * 获取文本在UI展示的边距
     *
     * @return
     */
    public EdgeInsets getTextUIEdgeInsets() {
        // A new TextCalculation is built on each call, with this node and the current layout type,
        // only to read its text insets.
        return new TextCalculation(data, nodeLayoutType).getTextEdgeInsets();
    }

    /**
     * 按样式格测量文本，单行文本时更新内容大小，返回的区域固定为(0,0,0,0)
     *
     * @return
     */
    public Rect getDataLastCharacterPoint() {
        // Reads text from textContent, or from generalizationContent when textContent is null. For
        // single-line text it writes the measured size plus insets onto that content. The wrap
        // width always comes from getDataMaxwidth(data), not from a caller.
        String text = "";
        int bgColor = 0;
        boolean textBold = false;
        int textFontSize = 18;
        List<TextStyleCell> styleCells = new ArrayList<>();
        MindElementContent content = data.textContent;
        if (data.textContent != null) {
            text = data.textContent.text;
            bgColor = data.textContent.bgColor;
            textBold = data.textContent.textBold;
            textFontSize = data.textContent.textFontSize;
            styleCells = data.textContent.styleCells;
        } else if (data.generalizationContent != null) {
            text = data.generalizationContent.text;
            bgColor = data.generalizationContent.bgColor;
            textBold = data.generalizationContent.textBold;
            textFontSize = data.generalizationContent.textFontSize;
            styleCells = data.generalizationContent.styleCells;
            content = data.generalizationContent;
        }

        // With no text content of either kind, or with empty text, a zero rectangle is returned
        // and no size is changed.
        if (content == null) return new Rect(0, 0, 0, 0);


        Size textSize = new Size(0, 0);
        if (text.length() == 0) return new Rect(0, 0, 0, 0);



        //根据编辑状态，处理多行文本情况
        if (text.contains("\n") || text.contains("\r")) {

            // The multi-line branch walks the lines with the same offset arithmetic as
            // caluleTextInStyleCell, but it keeps its totals in these locals.
            int lineTextHeight = 0;
            int fullTextHeight = 0;
            int textWidth = 0;
            //拆壳
            String[] textSplit = text.split("\n");

            // As in caluleTextInStyleCell, the "\r" split is reached only when splitting on "\n"
            // leaves no pieces at all.
            if (textSplit.length == 0) {
                textSplit = text.split("\r");
            }
            List<String> textList = new ArrayList<>();
            Collections.addAll(textList, textSplit);

            if (textSplit.length > 0 && (text.endsWith("\n") || text.endsWith("\n"))) {
                textList.add("");
            }

            if (textList.size() > 0) {
                //按行计算宽高
                Map<String, Object> styleCellInfo = new HashMap<>();
                int i = 0;
                for (String line : textList) {
                    int insertStartIndex = 0;
                    for (int a = 0; a < i; a++) {
                        insertStartIndex = insertStartIndex + textList.get(a).length() + 1;
                    }
                    // Each line is measured with the node's own wrap width from
                    // getDataMaxwidth(data).
                    textSize = caluleTextByStyleCellLine(data, insertStartIndex, insertStartIndex + line.length(), line, i < textList.size() - 1, getDataMaxwidth(data));
                    textWidth = Math.max(textWidth, textSize.getWidth());
                    lineTextHeight = textSize.getHeight();
                    fullTextHeight = fullTextHeight + lineTextHeight;
                    // When there are several lines, each line's height is added twice, so two
                    // lines of 40 px total 160.
                    if (textList.size() > 1) {
                        fullTextHeight = fullTextHeight + lineTextHeight;
                    }
                    i++;
                }

            }
        }

        //根据具体样式格计算文本大小
        else {
            // A single line starts at offset 0, so every style cell index applies to it directly.
            int insertStartIndex = 0;
            textSize = caluleTextByStyleCellLine(data, insertStartIndex, insertStartIndex + text.length(), text, false, getDataMaxwidth(data));

            EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
            content.width = textSize.getWidth() + uiEdgeInsets.left + uiEdgeInsets.right;
            content.height = textSize.getHeight() + uiEdgeInsets.top + uiEdgeInsets.bottom;
        }
        return new Rect(0, 0, 0, 0);
    }


    /**
     * 根据传入的样式和文本计算一行文本的宽高
     *
     * @param data
     * @param startIndex 开始的字符索引
     * @param endIndex   结束的字符索引
     * @param text
     * @param hasMore    后面是否还有其他行
     */
    public static Size caluleTextByStyleCellLine(MindElementData data, int startIndex, int endIndex, String text, boolean hasMore, int getDataMaxwidth) {
        // Groups the characters of one line by their effective font size and bold setting,
        // measures each group with the cached caluleText, and adds extra width for rounded
        // background corners. The endIndex and hasMore arguments are not read.
        int bgColor = 0;
        boolean textBold = false;
        int textFontSize = 18;
        List<TextStyleCell> styleCells = new ArrayList<>();
        String fontFamily = "";
        // Base styles come from textContent, falling back to generalizationContent. With neither,
        // the size is 0×0.
        if (data.textContent != null) {
            bgColor = data.textContent.bgColor;
            textBold = data.textContent.textBold;
            textFontSize = data.textContent.textFontSize;
            styleCells = data.textContent.styleCells;
            fontFamily = data.textContent.fontFamily;
        } else if (data.generalizationContent != null) {
            bgColor = data.generalizationContent.bgColor;
            textBold = data.generalizationContent.textBold;
            textFontSize = data.generalizationContent.textFontSize;
            styleCells = data.generalizationContent.styleCells;
            fontFamily = data.generalizationContent.fontFamily;
        } else {
            return new Size(0, 0);
        }

        // A line that is empty once line breaks are removed is measured as "A", so empty lines
        // still get one line of height at the base style.
        if (StringUtils.removeLineBreaks(text).isEmpty()) {
            text = "A";
        }
        //文本可能会解析成多段
        Map<String, String> lineTextMap = new HashMap<>();

        //统计与这一行相交的背景色样式格数量
        int cellCount = 0;
        // Counts the background-color cells that overlap this line. The line's end is compared
        // inclusively, so for a line at offsets 3 to 6, cells starting at 5 or at 6 both count,
        // but a cell ending at 3 does not.
        for (TextStyleCell cell : styleCells) {
            if (cell.startIndex <= text.length() + startIndex && cell.endIndex > startIndex && cell.isBackgorunColor()) {
                cellCount++;
            }
        }

        //把一行文本的具体字符按照字体设置
        for (int i = 0; i < text.length(); i++) {
            //内容
            String textItem = text.substring(i, i + 1);
            int currentTextSize = textFontSize;
            boolean currentTextBold = textBold;

            // When several cells cover the same character, the later cell in the list wins,
            // because the loop keeps overwriting. Size and bold change only when the cell has
            // marked them as set.
            for (TextStyleCell cell : styleCells) {

                int cellStartIndex = startIndex + i;

                //设置大小了
                if (cell.startIndex <= cellStartIndex && cell.endIndex > cellStartIndex && cell.isSetFontSize()) {
                    currentTextSize = cell.textFontSize;
                }

                //设置加粗了
                if (cell.startIndex <= cellStartIndex && cell.endIndex > cellStartIndex && cell.textBold.isSet()) {
                    currentTextBold = cell.textBold.isValue();
                }
            }
            // Characters are grouped by a "size|bold" key whatever their position. For "abCD",
            // where CD is styled 24 and bold, this gives "18|false" → "ab" and "24|true" → "CD".
            // Runs of the same style that are not next to each other are joined and measured as
            // one piece.
            String uuid = currentTextSize + (currentTextBold ? "|true" : "|false");
            if (lineTextMap.containsKey(uuid)) {
                lineTextMap.put(uuid, lineTextMap.get(uuid) + textItem);
            } else {
                lineTextMap.put(uuid, textItem);
            }
        }

        //计算背景色加宽
        if (bgColor != -10000 && !ThemeColors.isTransparent(bgColor)) {
            cellCount += 1;
        }

        // Each background takes two rounded corners. Two overlapping cells plus a node background
        // give 3 × 2 × MindTextBackgroundSpanRoundCorner of extra width, and the group widths are
        // added on top of that.
        int bgWidth = cellCount * 2 * Config.MindTextBackgroundSpanRoundCorner;

        int cellWidth = bgWidth;
        int cellHeight = 0;
        // Group widths are added together and the tallest group sets the line height, so the
        // HashMap's iteration order does not affect the result. Italics are not considered on this
        // path.
        for (String key : lineTextMap.keySet()) {
            String[] keys = key.split("\\|");
            // Keys are built as an integer and a boolean joined by one "|", so a well-formed key
            // always splits into exactly two parts.
            if (keys.length != 2) continue;
            boolean keyTextBold = StringUtils.toBoolean(keys[1]);
            int keyTextSize = StringUtils.toInt(keys[0]);
            Size keySize = caluleText(lineTextMap.get(key), keyTextSize, keyTextBold, fontFamily, getDataMaxwidth);
            cellWidth += keySize.getWidth();
            cellHeight = Math.max(cellHeight, keySize.getHeight());
        }

        if (lineTextMap.size() > 1) {
            //多种字体样式混排时增加高度30%的宽度
            cellWidth = (int) (cellWidth + cellHeight * 0.3);
        }

        return new Size(cellWidth, cellHeight);

    }

    /**
     * 按最大宽度计算节点文本高宽
     *
     * @param maxWidth 最大宽度
     */
    public MindElementCalculation caluleText(int maxWidth) {

        // Measures the node's text as one block wrapped at maxWidth, or hands styled text to
        // caluleTextInStyleCell, then stores the size plus insets on the content that supplied the
        // text.
        String text = "";
        int bgColor = -10000;
        boolean textBold = false;
        boolean textItalics = false;
        int textFontSize = 18;
        String fontFamily = "";
        List<TextStyleCell> styleCells = new ArrayList<>();
        MindElementContent content = data.textContent;
        if (data.textContent != null) {
            text = data.textContent.text;
            textBold = data.textContent.textBold;
            textFontSize = data.textContent.textFontSize;
            textItalics = data.textContent.textItalics;
            styleCells = data.textContent.styleCells;
            bgColor = data.textContent.bgColor;
            fontFamily = data.textContent.fontFamily;
        } else if (data.generalizationContent != null) {
            text = data.generalizationContent.text;
            textBold = data.generalizationContent.textBold;
            textFontSize = data.generalizationContent.textFontSize;
            textItalics = data.generalizationContent.textItalics;
            bgColor = data.generalizationContent.bgColor;
            styleCells = data.generalizationContent.styleCells;
            fontFamily = data.generalizationContent.fontFamily;
            content = data.generalizationContent;
        }
        if (content == null) return this;

        //存在样式格时按样式格单独测量大小
        if (styleCells != null && styleCells.size() > 0) {
            caluleTextInStyleCell(maxWidth);
            return this;
        }

        // Copies the shared paint so that the settings below stay local to this measurement.
        TextPaint textPaint = new TextPaint(getTextPaint());
        textPaint.setTextSize(AppUiUtils.dpToPx(textFontSize));

        //字体粗斜体
        if (textItalics && textBold) {
            textPaint.setFakeBoldText(true);
            textPaint.setTextSkewX(-0.5f);
        } else if (textItalics) {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(-0.5f);
        } else if (textBold) {
            textPaint.setFakeBoldText(true);
            textPaint.setTextSkewX(0f);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0f);
        }

        // The font family is loaded from the "font/" assets on every call. Without a file name,
        // the typeface is reset to the default.
        String fontFileName = MindFontManager.get().getFontFileName(fontFamily);
        if (!StringUtils.isEmpty(fontFileName)) {
            AssetManager assetManager = MindMapApplication.getAppContext().getAssets();
            Typeface typeface = Typeface.createFromAsset(assetManager, "font/" + fontFileName);
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(null);
        }

        textPaint.density = AppUiUtils.density;

        int textWidth = 0;

        // Slack is 2dp for texts longer than 3 characters and 1dp otherwise, so short texts are
        // not clipped by rounding.
        if (text.length() > 3)
            textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint) + AppUiUtils.dpToPx(2);
        else {
            textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint) + AppUiUtils.dpToPx(1);
        }

        // A positive maxWidth caps the width at maxWidth plus 2dp. At density 2, a desired width
        // of 500 px with a cap of 300 becomes 304, and the layout wraps onto more lines.
        if (maxWidth > 0) {
            textWidth = Math.min(textWidth, maxWidth + AppUiUtils.dpToPx(2.0F));
        }

        Layout dynamicLayout = new DynamicLayout(text, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, true);

        EdgeInsets uiEdgeInsets = getTextUIEdgeInsets();
        int contentWidth = dynamicLayout.getWidth() + uiEdgeInsets.left + uiEdgeInsets.right;
        //有背景色时加上背景圆角的宽度
        if (bgColor != -10000 && !ThemeColors.isTransparent(bgColor)) {
            contentWidth = contentWidth + Config.MindTextBackgroundSpanRoundCorner;
        }
        int contentHeight = dynamicLayout.getHeight() + uiEdgeInsets.top + uiEdgeInsets.bottom;
        content.width = contentWidth;
        content.height = contentHeight;
        return this;
    }

    /**
     * Measures with the node's own wrap width, which is 0 (no cap) unless a custom width larger
     * than 5dp is set.
     */
    public MindElementCalculation caluleText() {
        return caluleText(getDataMaxwidth(data));
    }

    /**
     * 计算文本高宽
     *
     * @param text      文本内容
     * @param fontSize  文本字号
     * @param textBold  是否加粗显示
     * @param fontFamily  字体
     */
    public static Size caluleText(String text, int fontSize, boolean textBold, String fontFamily, int getDataMaxwidth) {

        // The cache is checked first. The key covers the text, size, bold, font and wrap width, so
        // any change in those inputs is measured again.
        String key = getTextFontSizeKey(text, fontSize, textBold, fontFamily, getDataMaxwidth);
        if (TextSizeMap.containsKey(key)) {
            return TextSizeMap.get(key);
        }

        Size textSize = new Size(0, 0);
        // Null or empty text returns 0×0 without being cached.
        if (text == null || text.length() == 0) return textSize;

        //计算文本字体大小
        TextPaint textPaint = new TextPaint(getTextPaint());
        textPaint.setTextSize(AppUiUtils.dpToPx(fontSize));
        // Only bold is applied here, as fake-bold. This cached path has no italic setting, so it
        // cannot tell italic text apart.
        if (textBold) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        String fontFileName = MindFontManager.get().getFontFileName(fontFamily);
        if (!StringUtils.isEmpty(fontFileName)) {
            AssetManager assetManager = MindMapApplication.getAppContext().getAssets();
            Typeface typeface = Typeface.createFromAsset(assetManager, "font/" + fontFileName);
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(null);
        }

        int textWidth = 0;

        // Slack is 2dp for texts longer than 3 characters and 1dp otherwise.
        if (text.length() > 3)
            textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint) + AppUiUtils.dpToPx(2);
        else {
            textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint) + AppUiUtils.dpToPx(1);
        }


        // The width is capped only when the limit is above 5 px, so the -1 passed by the short
        // overloads means no wrapping. Unlike the instance method, no 2dp slack is added to the
        // cap.
        if (getDataMaxwidth > 5 && getDataMaxwidth < textWidth) {
            textWidth = getDataMaxwidth;
        }

        Layout dynamicLayout = new DynamicLayout(text, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, true);

        // The reported width is the layout width, meaning the padded or capped width, not the
        // width of the longest wrapped line.
        int layoutWidth = dynamicLayout.getWidth();
        int layoutHeight = dynamicLayout.getHeight();

        textSize = new Size(layoutWidth, layoutHeight);
        // android.util.Size is immutable, so every caller that gets this cached instance sees the
        // same value.
        TextSizeMap.put(key, textSize);
        return textSize;

    }


    /**
     * Uses the default font and -1 as the wrap width, which disables the cap.
     */
    public static Size caluleText(String text, int fontSize, boolean textBold) {
        return caluleText(text, fontSize, textBold, "", -1);
    }

    /**
     * Default font with a caller-supplied wrap width. A width of 5 px or less still disables the
     * cap.
     */
    public static Size caluleText(String text, int fontSize, boolean textBold, int getDataMaxwidth) {
        return caluleText(text, fontSize, textBold, "", getDataMaxwidth);
    }

    /**
     * Instance shortcut that measures a line against this object's node.
     */
    private Size caluleTextByStyleCellLine(int startIndex, int endIndex, String text, boolean hasMore, int getDataMaxwidth) {
        return caluleTextByStyleCellLine(data, startIndex, endIndex, text, hasMore, getDataMaxwidth);
    }

    /**
     * A custom width of 5dp or less means no limit (0), a custom width between 5dp and 10dp is
     * raised to 10dp, and anything larger is used as it is. At density 2, custom widths of 8, 15
     * and 300 px give 0, 20 and 300.
     */
    public static int getDataMaxwidth(MindElementData data) {
        return data.customWidth > AppUiUtils.dpToPx(5) ? data.customWidth > AppUiUtils.dpToPx(10) ? data.customWidth : AppUiUtils.dpToPx(10) : 0;
    }

    /**
     * Joins the inputs with "|". For example, ("Hi", 18, true, "", -1) gives "Hi|18|true||-1".
     */
    private static String getTextFontSizeKey(String text, int textFontSize, boolean textBold, String fontFamily, int getDataMaxwidth) {
        return text + "|" + textFontSize + "|" + textBold + "|" + fontFamily + "|" + getDataMaxwidth;
    }

    /**
     * Measures a LaTeX formula with whichever render library LatexView reports, caches successful
     * sizes in LatexSizeMap, and otherwise returns a 100×30dp fallback. An empty formula gives
     * 0×0.
     */
    public static Size calueLatexView(String latex, int latexFontSize) {
        if (StringUtils.isEmpty(latex)) {
            return new Size(0, 0);
        }
        // This width is used only to build the cache key; it does not limit the measurement.
        int getDataMaxwidth = 10000;
        String key = getTextFontSizeKey(latex, latexFontSize, false, "", getDataMaxwidth);
        if (LatexSizeMap.containsKey(key)) {
            return LatexSizeMap.get(key);
        }

        if (LatexView.getLatexLibrary() == LatexView.RenderLibrary.FREE_TYPE) {
            // This library needs an Activity to build the view. Without one, control falls through
            // to the uncached fallback at the end.
            Activity activity = MindMapApplication.getCurrentActivity();
            if (activity != null) {
                // These defaults survive if building or measuring the view throws. In that case
                // the default size is still cached under this key.
                int height = AppUiUtils.dpToPx(30);
                int weidth = AppUiUtils.dpToPx(100);
                try {
                    MTMathView mtMathView = new MTMathView(MindMapApplication.getCurrentActivity());
                    mtMathView.setFontSize(MTMathView.Companion.convertDpToPixel(latexFontSize));
                    LatexViewHelper.setMathLatexChecked(mtMathView, latex);
                    // The view is measured with exact zero-size specs, and its reported measured
                    // width and height are used as they are.
                    mtMathView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                    height = mtMathView.getMeasuredHeight();
                    weidth = mtMathView.getMeasuredWidth();
                } catch (Exception err) {
                    LogUtils.e(err);
                }

                Size sizeValue = new Size(weidth, height);
                LatexSizeMap.put(key, sizeValue);
                return sizeValue;
            }
        } else if (LatexView.getLatexLibrary() == LatexView.RenderLibrary.GRAPHICS_2D) {
            // If measureLatex throws, nothing is cached and the method returns the fallback size
            // below.
            try {
                Size sizeValue = LatexView.measureLatex(latex, latexFontSize, ThemeColors.defaultColor);
                LatexSizeMap.put(key, sizeValue);
                return sizeValue;
            }catch (Exception err){
                err.printStackTrace();
            }
        }
        // The fallback is not cached, so a later call measures the formula again.
        return new Size(AppUiUtils.dpToPx(  100), AppUiUtils.dpToPx( 30));
    }
}
