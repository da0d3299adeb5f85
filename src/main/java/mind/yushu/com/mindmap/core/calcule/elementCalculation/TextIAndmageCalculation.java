/*
 * Lays out a mind-map node whose content is text (or generalization text), optionally paired with
 * an image, and sets the node's final width and height. calculate() first calls getContentSize(),
 * which places the text and image inside a content box by writing their x and y and returns that
 * box's size. It then calls getMargin(), which turns the node's shape and that size into padding.
 * Finally it shifts text and image right and down by the left and top padding, and stores content
 * plus padding in data.width and data.height.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.graphics.Point;
import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * Works on the inherited data element, which is both read and written: content positions and the
 * node size are overwritten on each calculate() call.
 */
public class TextIAndmageCalculation extends BaseMindElementDataCalculation {

    public TextIAndmageCalculation(MindElementData mindElementData, NodeLayoutType layoutType) {
        super(mindElementData, layoutType);
    }

    /**
     * Leaves data.width and data.height unchanged when the node has neither text nor
     * generalization content, or when the content box is 0 by 0.
     */
    @Override
    public void calculate() {

        // 1. 确定文字内容
        MindElementContent content;

        String text = "";
        ImageContent imageContent = data.imageContent;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            content = textContent;
            text = textContent.text;
        } else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            // A node with neither text nor generalization content is skipped entirely, keeping
            // whatever size it already had.
            if (generalizationContent == null) {
                return;
            }
            content = generalizationContent;
            text = generalizationContent.text;
        }

        // Must run before the offsets below, because it resets text and image positions relative
        // to the content box's origin; the padding shift is then added on top of those fresh
        // values.
        Size size = getContentSize();
        // Only a box that is zero in both directions stops layout; a zero width with a positive
        // height still gets padding.
        if (size.getWidth() == 0 && size.getHeight() == 0) {
            return;
        }
        // 计算总大小
        int width = size.getWidth();
        int height = size.getHeight();

        // 2. 确定内边距
        EdgeInsets margin = getMargin(size);

        int left = margin.left;
        int top = margin.top;
        int right = margin.right;
        int bottom = margin.bottom;
        // 增加内边距
        content.x = content.x + left;
        content.y = content.y + top;
        // The image is shifted by the same amount so it keeps its place relative to the text.
        if (imageContent != null) {
            imageContent.x += left;
            imageContent.y += top;
        }
        // 确定最后的大小
        data.width = width + left + right;
        data.height = height + top + bottom;

        // Runs after the computed size has been stored on data.
        setCustomSize();

    }

    /**
     * Returns the content box size and, as a side effect, writes text and image positions inside
     * it. Returns 0 by 0 when there is neither text nor generalization content, which calculate
     * treats as nothing to lay out. When the image layout type is neither left nor top, no
     * positions are written and the size is just the text size.
     */
    public Size getContentSize() {

        ImageContent imageContent = data.imageContent;
        MindElementContent mindElementContent = null;
        String text = null;
        TextContent textContent = data.textContent;
        if (textContent != null) {
            mindElementContent = textContent;
            text = textContent.text;
        } else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            if (generalizationContent != null) {
                mindElementContent = generalizationContent;
                text = generalizationContent.text;
            } else {
                return new Size(0, 0);
            }
        }
        int textWidth = mindElementContent.width;
        int textHeight = mindElementContent.height;
        int width = textWidth;  // 总宽度，默认为文字宽度
        // A negative text height is clamped to 0; the width is taken as is.
        int height = textHeight > 0 ? textHeight : 0;   // 总高度，默认为文字高度


        if (imageContent != null) {

            // Image left of the text: widths add up and the height is the taller of the two.
            if (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT) {   // 图片左，文字右

                width += imageContent.width;
                height = Math.max(height, imageContent.height);

                // Centres the image vertically; when the image is the taller one this gives 0.
                imageContent.y = (height - imageContent.height) / 2;


                // The gap before the image is the smaller of its vertical offset and imageSpace.
                // Example: text height 60, image height 40 gives y = 10, so x = 10 when imageSpace
                // is larger than 10 and imageSpace otherwise. An image taller than the text gets
                // no gap.
                if (imageContent.y < imageSpace) {
                    imageContent.x = imageContent.y;
                } else {
                    imageContent.x = imageSpace;
                }
                // The gap is counted once, on the image's left side.
                width += imageContent.x;

                // 判断是否是空白的文字框
                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的


                    mindElementContent.x = 0;
                    mindElementContent.y = 0;
                    width -= textWidth; // 减去文字的宽度
                } else {
                    // Text starts right after the image with no gap between them and is centred
                    // vertically in the box.
                    mindElementContent.x = imageContent.x + imageContent.width;
                    mindElementContent.y = (height - mindElementContent.height) / 2;
                }

            } else if (imageContent.layoutType == ImageLayoutType.LAYOUT_TOP) {    // 图片上，文字下
                // Image above the text: the width is the wider of the two and the heights add up.
                width = Math.max(width, imageContent.width);
                height += imageContent.height;

                // Centres the image horizontally, then uses the same rule as the left layout to
                // pick the gap: the smaller of this offset and imageSpace, here placed above the
                // image.
                imageContent.x = (width - imageContent.width) / 2;

                // 确定间隔
                if (imageContent.x < imageSpace) {
                    imageContent.y = imageContent.x;
                } else {
                    imageContent.y = imageSpace;
                }
                height += imageContent.y;


                // 判断是否是空白的文字框
                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的

                    mindElementContent.x = 0;
                    mindElementContent.y = 0;
                    // Blank text outside edit mode drops the text height, leaving the image and
                    // its gap.
                    height -= textHeight; // 减去文字的高度
                } else {
                    // Text is centred horizontally under the image with no extra space between
                    // them.
                    mindElementContent.x = (width - mindElementContent.width) / 2;
                    mindElementContent.y = imageContent.y + imageContent.height;
                }

            }

        } else {    // 没有图片，只有文字
            // Without an image, room for icons is reserved before the text. These three types pass
            // 8 dp and subtract iconSpace from the icon rect width; other types pass 4 dp and use
            // the full width. The same amount is added to the total width, so the text keeps its
            // own width to the right of the icons.
            if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION //概括
            ) {
                CGRect retrt = caluleIconElementRect(AppUiUtils.dpToPx(8), 0);
                mindElementContent.x = retrt.size.getWidth() - iconSpace;
                width += retrt.size.getWidth() - iconSpace;
            } else {
                CGRect retrt = caluleIconElementRect(AppUiUtils.dpToPx(4), 0);
                mindElementContent.x = retrt.size.getWidth();
                width += retrt.size.getWidth();
            }
            // The text sits at the top, and the box height stays the text height.
            mindElementContent.y = 0;

        }
        Size result = new Size(width, height);
        return result;
    }

    /**
     * Chooses padding from data.mindElementShape. Simple outlines get fixed dp values. Round and
     * polygonal outlines get padding derived from the content size, mostly from its half-diagonal,
     * so the rectangle fits inside the drawn shape. Any shape not listed gets zero padding.
     */
    @Override
    public EdgeInsets getMargin(Size size) {



        ImageContent imageContent = data.imageContent;

        int width = size.getWidth();
        int height = size.getHeight();


        // These two inner margins are only used by the Diamond case.
        int insideTopMargin = getTextTop();
        int insideLeftMargin = getTextLeft();


        int top;
        int left;
        int bottom;
        int right;


        //计算内边距


        String text = "";
        // The text is read only to detect blank content, which lets image-only round, ring and
        // diamond nodes drop their padding.
        TextContent textContent = data.textContent;
        if (textContent != null) {
            text = textContent.text;
        } else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            if (generalizationContent != null) {
                text = generalizationContent.text;
            }
        }
        double angle;

        switch (data.mindElementShape) {

            // These outlines get 2 dp on every side whatever the element type.
            case Corner:
            case CornerShadow:
            case Underline:
                if (this.data.type == MindElementType.SON_SUBJECT) {
                    left  = AppUiUtils.dpToPx(2);
                    top = AppUiUtils.dpToPx(2);
                    bottom = AppUiUtils.dpToPx(2);
                    right = AppUiUtils.dpToPx(2);
                } else {
                    left  = AppUiUtils.dpToPx(2);
                    top = AppUiUtils.dpToPx(2);
                    bottom = AppUiUtils.dpToPx(2);
                    right = AppUiUtils.dpToPx(2);
                }
                break;
            case Large_braces:
                left  = AppUiUtils.dpToPx(4);
                top = AppUiUtils.dpToPx(2);
                bottom = AppUiUtils.dpToPx(2);
                right = AppUiUtils.dpToPx(4);
                break;
            case Brackets:
                left  = AppUiUtils.dpToPx(6);
                top = AppUiUtils.dpToPx(2);
                bottom = AppUiUtils.dpToPx(2);
                right = AppUiUtils.dpToPx(6);
                break;
            // Negative top and bottom make this node 3 dp shorter than its content on each side.
            case Angle_braces:
                left  = AppUiUtils.dpToPx(10);
                top = AppUiUtils.dpToPx(-3);
                bottom = AppUiUtils.dpToPx(-3);
                right = AppUiUtils.dpToPx(10);
                break;
            case Middle_brackets:
                left  = AppUiUtils.dpToPx(10);
                top = AppUiUtils.dpToPx(3);
                bottom = AppUiUtils.dpToPx(3);
                right = AppUiUtils.dpToPx(10);
                break;
            case Corner_Right:
                if (this.data.type == MindElementType.SON_SUBJECT) {
                    left  = AppUiUtils.dpToPx(4);
                    top = AppUiUtils.dpToPx(2);
                    bottom = AppUiUtils.dpToPx(2);
                    right = AppUiUtils.dpToPx(4);
                } else {
                    left  = AppUiUtils.dpToPx(6);
                    top = AppUiUtils.dpToPx(2);
                    bottom = AppUiUtils.dpToPx(2);
                    right = AppUiUtils.dpToPx(6);
                }
                break;
            // Hexagon falls through to the arrow shapes. The horizontal padding is half of (height
            // + top), so the pointed ends grow with the height. Example: height 40 px and top 2 px
            // give left = right = 21.
            case Hexagon:

            case Right_Straight_Left_Arrow:
            case Left_Right_Three_Side:
            case Left_Straight_Right_Arrow:
            case RightArrow:
            case LeftArrow:
                if (data.type == MindElementType.SON_SUBJECT) {
                    top = AppUiUtils.dpToPx(1);
                    left  = (height + top) / 2;
                    bottom = top;
                    right = left;
                    break;
                } else {
                    top = AppUiUtils.dpToPx(2);
                    left  = (height + top) / 2;
                    bottom = top;
                    right = left;
                    break;
                }
            // Since tan(40) times m is half the height, K works out to about twice the height, so
            // the vertical padding is about half the height. Example: height 40 gives m about
            // 23.8, M = 23, N = 35, and top and bottom about 20. The wider padding N goes on the
            // left.
            case LeftArrow2:
                angle = 40;

                double m = (double) height / 2 / TimeUtils.tanDegrees(angle); // 小的直角边
                int K = (int) (TimeUtils.tanDegrees(angle) * m * 2 * 2); // 求出斜边
                int M = (int) (m); // 较长直角边
                int N = (int) (m / 2 + m);  // 较长直角边加上 中点的偏移
                int verticalPadding = (K - height) / 2; // 上下内边距
                left = N;
                top = verticalPadding;
                right = M;
                bottom = verticalPadding;
                break;
            // Mirror of LeftArrow2: the wider padding N goes on the right.
            case RightArrow2:
                angle = 40;

                m = (double) height / 2 / TimeUtils.tanDegrees(angle); // 小的直角边
                K = (int) (TimeUtils.tanDegrees(angle) * m * 2 * 2); // 求出斜边
                M = (int) (m); // 较长直角边
                N = (int) (m / 2 + m);  // 较长直角边加上 中点的偏移
                verticalPadding = (K - height) / 2; // 上下内边距
                left = M;
                top = verticalPadding;
                right = N;
                bottom = verticalPadding;
                break;
            case Cloud:
                left  = AppUiUtils.dpToPx(2);
                top = AppUiUtils.dpToPx(2);
                bottom = AppUiUtils.dpToPx(2);
                right = AppUiUtils.dpToPx(2);

                break;

            // Blank text outside edit mode with a circular image gets no padding, so the node is
            // just the round image. Otherwise the sides are half the height so the round ends sit
            // beside the content.
            case Semicircle:    // 半圆形
                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent != null && imageContent.shapeType == ImageShapeType.Circular) { // 图片是圆形的
                        left = 0;
                        top = 0;
                        right = 0;
                        bottom = 0;
                        break;
                    }
                }
                left = height / 2;
                top = AppUiUtils.dpToPx(1);
                bottom = top;
                right = left;
                break;

            // Pads every side out to R, half the content diagonal, so the node is a 2R square
            // whose inscribed circle passes through the content corners. Example: 60 by 80 gives a
            // diagonal of 100 and R = 50, so left and right are 20 and top and bottom are 10,
            // making a 100 by 100 node.
            case Circular: // 圆形，判断有没有内容的情况下内间距是0 ，
            case Circular_Right_Top:

                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent != null && imageContent.shapeType == ImageShapeType.Circular) { // 图片是圆形的
                        left = 0;
                        top = 0;
                        right = 0;
                        bottom = 0;
                        break;
                    }
                }

                int R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2;
                left = R - width / 2;
                top = R - height / 2;
                right = R - width / 2;
                bottom = R - height / 2;
                break;

            // Near-square content (a difference under 18 dp) is padded like a circle. Otherwise
            // the padding on the shorter axis is halved. Example: 160 by 40 gives R = 82, left = 2
            // and top = 31, a 164 by 102 node.
            case Ellipse:
                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2;
                if (Math.abs(width - height) < AppUiUtils.dpToPx(18)) {
                    left = R - width / 2;
                    top = R - height / 2;
                    right = R - width / 2;
                    bottom = R - height / 2;
                } else if (width > height) {
                    left = R - width / 2;
                    top = (R - height / 2) / 2;
                    bottom = top;
                    right = left;
                } else {
                    left = (R - width / 2) / 2;
                    top = R - height / 2;
                    right = left;
                    bottom = top;
                }
                break;

            // The top takes the full 3D rim height from Config and the bottom half of it, plus
            // extra dp that is larger for content taller than 36 dp.
            case Ellipse_3D:
                int anHeight = Config.getEllipse3DHeight(data, width, height);
                left = AppUiUtils.dpToPx(8);
                top = anHeight + (height > AppUiUtils.dpToPx(36) ? AppUiUtils.dpToPx(10) : AppUiUtils.dpToPx(6));
                bottom = anHeight / 2 + (height > AppUiUtils.dpToPx(36) ? AppUiUtils.dpToPx(6) : AppUiUtils.dpToPx(4));
                right = left;

                break;
            // The cube's depth is added to the top and right sides only.
            case Cube:
                anHeight = Config.getCube3DHeight(data, width, height);
                left = AppUiUtils.dpToPx(8);
                top = anHeight + AppUiUtils.dpToPx(6);
                bottom = AppUiUtils.dpToPx(6);
                right = AppUiUtils.dpToPx(8) + anHeight;

                break;

            // The form's extra height is added below the content only.
            case Form:
                anHeight = Config.getFormHeight(data, width, height);
                left = AppUiUtils.dpToPx(8);
                top = AppUiUtils.dpToPx(8);
                bottom = AppUiUtils.dpToPx(6) + anHeight;
                right = AppUiUtils.dpToPx(8);

                break;

            // Same half-diagonal idea as Circular, scaled by 1.28. Octagon and star use 1.18 and
            // 1.58. Example: 60 by 80 gives a radius of 64, left 34 and top 24.
            case Regular_hexagon:

                int hexagonRadius = (int) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 * 1.28f);
                left = hexagonRadius - width / 2;
                top = (hexagonRadius * 2 - height) / 2;
                right = left;
                bottom = top;
                break;
            case Octagonal: // 八边形

                int octagonRadius = (int) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 * 1.18f);
                left = octagonRadius - width / 2;
                top = (octagonRadius * 2 - height) / 2;
                right = left;
                bottom = top;
                break;
            case Star: // 星形

                int starRadius = (int) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 * 1.58f);
                left = starRadius - width / 2;
                top = (starRadius * 2 - height) / 2;
                right = left;
                bottom = top;
                break;
            // Widens by 1.0855 times R and splits the extra circle height 45 to 55 between top and
            // bottom; Gemstone below uses 1.206 and a 20 to 80 split.
            case Heart: // 心形

                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2;
                left = (int) (R * 1.0855) - width / 2;
                double extraSpace = R * 2 - height; // 外接圆超出文字的高度
                top = (int) (0.45 * extraSpace);
                bottom = (int) (extraSpace * 0.55);
                right = left;
                break;
            case Gemstone: // 宝石

                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2;
                left = (int) (R * 1.206) - width / 2;
                extraSpace = R * 2 - height; // 外接圆超出文字的高度
                top = (int) (0.2 * extraSpace);
                bottom = (int) (extraSpace * 0.8);
                right = left;
                break;
            // l1 is the content width plus 10 dp on each side, and l2Temp is height / 0.5544. When
            // l1 / l2Temp exceeds 0.81, the shield is sized from l1 with the fixed 10 dp sides and
            // the top and bottom scaled from l1 / 0.81. Otherwise it is sized from the height,
            // with the content centred in l1Temp.
            case Shield:

                double l1 = width + AppUiUtils.dpToPx(10) * 2;
                double l2Temp = (double) height / 0.5544; // 根据高度算出的宽度
                double l1Temp = l2Temp * 0.81; // 最宽部分的宽度

                if ((l1 / l2Temp) > 0.81) {
                    left = AppUiUtils.dpToPx(10);
                    top = (int) (l1 / 0.81 * 0.089) + (int) (l1 / 0.81 * 0.5544 - height) / 2;
                    right = left;
                    bottom = (int) (l1 / 0.81 * 0.5544 - height) / 2 + (int) (l1 / 0.81 * 0.35660000000000003);
                } else {
                    left = (int) (l1Temp - width) / 2;
                    top = (int) (l2Temp * 0.089);
                    right = left;
                    bottom = (int) (l2Temp * 0.35660000000000003);
                }
                break;
            // Like Circular, plus Config.Node_Ring_Space added to the radius on every side. Blank
            // text outside edit mode with a circular image gets zero padding.
            case Ring3:    // 圆环三范围内边距
            case Ring: // 圆环
                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent.shapeType == ImageShapeType.Circular) { // 图片是圆形的
                        left = 0;
                        top = 0;
                        right = 0;
                        bottom = 0;
                        break;
                    }
                }
                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 + Config.Node_Ring_Space;
                left = R - width / 2;
                top = R - height / 2;
                right = R - width / 2;
                bottom = R - height / 2;
                break;

            // Like Ring, but the bottom reaches R times the square root of 2 below the centre. In
            // the image-only circular case, R comes from the width alone.
            case Ring2:    //  圆外接测试

                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent.shapeType == ImageShapeType.Circular) { // 图片是圆形的

                        R = width / 2 + Config.Node_Ring_Space;
                        left = R - width / 2;
                        top = R - height / 2;
                        right = R - width / 2;
                        bottom = (int) Math.sqrt(Math.pow(R, 2) + Math.pow(R, 2)) - height / 2;
                        break;
                    }
                }
                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 + Config.Node_Ring_Space;
                left = R - width / 2;
                top = R - height / 2;
                right = R - width / 2;
                bottom = (int) Math.sqrt(Math.pow(R, 2) + Math.pow(R, 2)) - height / 2;

                break;

            // Mirror of Ring2 with the extended side on top.
            case Ring2_UP:    //  圆外接测试

                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent.shapeType == ImageShapeType.Circular) { // 图片是圆形的

                        R = width / 2 + Config.Node_Ring_Space;
                        left = R - width / 2;
                        right = R - width / 2;
                        bottom = R - height / 2;
                        top = (int) Math.sqrt(Math.pow(R, 2) + Math.pow(R, 2)) - height / 2;
                        break;
                    }
                }
                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2 + Config.Node_Ring_Space;
                left = R - width / 2;
                top = (int) Math.sqrt(Math.pow(R, 2) + Math.pow(R, 2)) - height / 2;
                bottom = R - height / 2;

                right = R - width / 2;
                break;
            // A and B are the left and top midpoints of the content and C is their right-angle
            // corner. The angle is passed to Math.tan, which takes radians. x1 is the run along
            // that slope at the inner top margin. When the inner left margin is at most x1, every
            // side gets x1 minus that margin; otherwise no padding.
            case Diamond:   // 菱形


                if (text.length() == 0 && !this.data.isEdit) { // 文字是空白的
                    if (imageContent.shapeType == ImageShapeType.Diamond) { // 图片是菱形的
                        left = 0;
                        right = 0;
                        top = 0;
                        bottom = 0;
                        break;
                    }
                }
                Point A = CGPoint.init(0, height / 2); // 左边的点
                Point B = CGPoint.init(width / 2, 0); // 上边点
                Point C = new Point(A.x, B.y);  // 构造直角点

                int m1 = height / 2;
                double angle1 = TimeUtils.angleBetweenPoints(A, B, C);
                int x1 = (int) ((m1 - insideTopMargin) / Math.tan(angle1));
                int y = insideLeftMargin;
                if (y <= x1) {
                    left = x1 - y;
                    top = x1 - y;
                    right = left;
                    bottom = left;
                } else {
                    left = 0;
                    top = 0;
                    right = 0;
                    bottom = 0;
                }
                break;
            // m is the 30-degree run across the height plus 4 dp, and K is the side length implied
            // by width plus 1.5 m. The point gets m on the right and the left gets half of that.
            // The top and bottom split K minus the height. LeftTriangle mirrors it.
            case RightTriangle:

                angle = 30;
                m = ((double) AppUiUtils.dpToPx(4) + height) / 2 / Math.tan(Math.toRadians(angle));
                K = (int) ((width + m + m / 2) / (Math.sin(Math.toRadians(60)))); // 求出斜边

                right = (int) (m);
                left = right / 2;
                top = (K - height) / 2;
                bottom = top;
                break;
            case LeftTriangle:

                angle = 30;
                m = ((double) AppUiUtils.dpToPx(4) + height) / 2 / Math.tan(Math.toRadians(angle));
                K = (int) ((width + m + m / 2) / (Math.sin(Math.toRadians(60)))); // 求出斜边

                left = (int) (m);
                right = left / 2;
                top = (K - height) / 2;
                bottom = top;
                break;
            // The same construction turned upright, using the width plus 2 dp: m goes on top and
            // half of it below. InvertedTriangle uses 4 dp and swaps top and bottom.
            case Triangle: // 三角形

                angle = 30;
                m = ((double) AppUiUtils.dpToPx(2) + width) / 2 / Math.tan(Math.toRadians(angle));
                K = (int) ((height + m + m / 2) / (Math.sin(Math.toRadians(60)))); // 求出斜边

                left = (K - width) / 2; // 左边
                right = left;
                top = (int) (m);
                bottom = top / 2;
                break;
            case InvertedTriangle: // 倒三角

                angle = 30;
                m = ((double) AppUiUtils.dpToPx(4) + width) / 2 / Math.tan(Math.toRadians(angle));
                K = (int) ((height + m + m / 2) / (Math.sin(Math.toRadians(60)))); // 求出斜边

                left = (K - width) / 2; // 左边
                right = left;
                bottom = (int) (m);
                top = bottom / 2;

                break;

            // Each side is the horizontal run of a 60-degree slope across the padded height.
            // Example: height 40 and P = 2 give 44 / tan(60), which is 25.
            case Oblique_corner:    // 斜角

                // 内边距
                int P = AppUiUtils.dpToPx(2);
                left  = (int) ((height + P * 2) / (TimeUtils.tanDegrees(60)));
                top = P;
                bottom = P;
                right = left;

                break;
            case CircularAndRight:

                left  = AppUiUtils.dpToPx(5);
                top = AppUiUtils.dpToPx(2);
                bottom = AppUiUtils.dpToPx(2);
                right = AppUiUtils.dpToPx(5);
                break;
            // Takes points at 196 and 352 degrees on the half-diagonal circle (sine for x, cosine
            // for y, offset by R). Their offsets trim the left and right padding. The vertical
            // padding R minus half the height is shifted 40 percent downward. Example: 10 gives
            // top 14 and bottom 6.
            case Three_Circular_Cloud:    // 三圆云朵

                R = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2;
                int leftAngle = 196;
                int rightAngle = 352;
                double a = 0.4;

                double ldx = R * TimeUtils.sinDegrees(leftAngle) + R;
                double ldy = R * TimeUtils.cosDegrees(leftAngle) + R;
                double rdx = R * TimeUtils.sinDegrees(rightAngle) + R;
                double rdy = R + TimeUtils.cosDegrees(rightAngle) * R;

                int ln = (R * 2 - (int) ldy) / 2;
                int rn = (R * 2 - (int) rdy) / 2;

                left = ln + (R - width / 2) - (int) ldx;
                right = (R - width / 2) + rn - (int) (R * 2 - rdx);

                // 上下间距按比例偏移
                int verticalSpace = R - height / 2;
                int offset = (int) (verticalSpace * a);
                top = verticalSpace + offset;
                bottom = verticalSpace - offset;

                break;
            case Left_Right_Corner_Top_Bottom_Semicircle:    // 上下半圆角
                left  = AppUiUtils.dpToPx(2);
                top = AppUiUtils.dpToPx(3);
                bottom = AppUiUtils.dpToPx(3);
                right = AppUiUtils.dpToPx(2);

                break;
            // Shapes without their own case get no padding, so the node equals its content box.
            default:
                left  = 0;
                top = 0;
                bottom = 0;
                right = 0;
                break;
        }
        return new EdgeInsets(left, top, right, bottom);
    }
}
