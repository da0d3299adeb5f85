/*
 * Holds the mutable state of one mind-map element (position, size, colours, border, shape, layout
 * flags and a set of optional content objects) and answers geometric questions about it. copy and
 * stick duplicate the plain fields and replace each non-null content with the result of its own
 * copy(), while copyStyle, stickStyle and stickColorStyle carry over different subsets of style
 * from another element. equal compares the plain fields first and then each content in turn, and
 * stops checking contents once a difference is found. getRightAngleShapeHitPoint dispatches on
 * type and shape to rectangle, diamond, circle or connect-line routines that find where a line
 * from the centre toward a point meets the outline. The hit methods test a tapped point against
 * text, explain and title boxes stored relative to x and y.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ConnectMapElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MoreContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ResourceContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import static mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint.init;
import static app.ui2.TimeUtils.lineCircleIntersections;
import static app.ui2.TimeUtils.cgRectContainsPoint;
import static app.ui2.TimeUtils.pointDistance;
import static app.ui2.TimeUtils.perpendicularFoot;
import static app.ui2.TimeUtils.lineIntersection;

/**
 * MIND element data properties
 *
 */
public class MindElementData  {

	/**
	 * Element kind; several methods branch on it, for example NODE_CONNECT_LINE routes hit points
	 * to the connect-line routine and TIME_LINE_BASE_ELEMENT lets selected() look at timeline
	 * dots.
	 */
	public MindElementType type = MindElementType.SUBJECT;

	/**
	 * Left edge in map coordinates; content boxes and line points are stored relative to x and y,
	 * and the hit tests add them back. Starts at -1.
	 */
	public int x = -1;

	/**
	 * Top edge; y + height is the bottom edge that hitExplain measures the explain box down from.
	 */
	public int y = -1;

	public int outlineX = -1; // Outline rendering X

	public int outlineY = -1; // 轮廓渲染Y

	/**
	 * Width of the element box; it alone sets the circle radius in
	 * getRightAngleShapeHitPointByCircular, whatever the height.
	 */
	public int width = 100;

	/**
	 * getCenterPoint and the hit routines halve this with integer division, so an odd height puts
	 * the centre half a pixel high.
	 */
	public int height = 36;

	/**
	 * Background colour as an int; copyStyle, stickStyle and stickColorStyle all carry it over.
	 */
	public int backgroundColor = 15655862;

	/**
	 * Opacity paired with backgroundColor; equal compares it with exact float equality.
	 */
	public float backgroundColorAlpha = 1.0F;

	public int borderColor = 10921638;

	public float borderColorAlpha = 1.0F;

	/**
	 * copyStyle and stickStyle transfer the border width, but stickColorStyle does not.
	 */
	public float borderWidth = 0.0F;

	public boolean borderDot = false;

	public boolean borderThicken = false;

	/**
	 * styleColor and styleFillColor are carried by stickStyle and stickColorStyle but not by
	 * copyStyle.
	 */
	public int styleColor = 10921638;

	public int styleFillColor = 15655862;

	/**
	 * copy and stick always reset this to false on the receiving element, and selected() also
	 * reports selected timeline dots.
	 */
	public boolean isSelected = false;

	/**
	 * isEmpty compares this with IdGenerator.INVALID_ID, and stickStyle and stickColorStyle ignore
	 * a source for which that holds; equal does not compare it.
	 */
	public int id = -1;

	public int level = 0;

	public int parentNodeId = -1;

	/**
	 * copy and stick always reset the edit flag to false.
	 */
	public boolean isEdit = false;

	public NodeLayoutType layout = NodeLayoutType.LAYOUT_RIGHT;

	/**
	 * When true, getRect collapses to a zero-size rectangle at (x, y).
	 */
	public boolean isHidden = false;

	public int hiddenNumber = 0;

	/**
	 * The shape every geometry routine here branches on; mindElementOriginalShape is carried by
	 * copy, stick and stickStyle but is not compared by equal.
	 */
	public MindElementShapeType mindElementShape = MindElementShapeType.Corner;

	public MindElementShapeType mindElementOriginalShape = MindElementShapeType.Corner;

	/**
	 * Explanation text drawn below the element; isContainExplainContent and hitExplain use it
	 * after StringUtils.removeLineBreaks.
	 */
	public String explain = "";

	public boolean isShadow = false;

	/**
	 * Starts at -1; copied by copy, stick and stickStyle, but not by copyStyle.
	 */
	public int bubbleRadius = -1;

	public String backgroundUrl = "";

	public int padding = 0;

	/**
	 * customWidth and customHeight start at 0 and are copied by copyStyle, but not by stickStyle
	 * or stickColorStyle.
	 */
	public int customWidth = 0;

	public int customHeight = 0;

	/**
	 * Carried by copy, stick, copyStyle and stickStyle, but not stickColorStyle; hitExplain
	 * ignores it and follows explainAlignmentType instead.
	 */
	public MindElementAlignmentType alignmentType = MindElementAlignmentType.LEFT;

	public ImageContent imageContent;

	public TextContent textContent;

	/**
	 * For NODE_CONNECT_LINE elements its start, end and bend points are relative to x and y, and
	 * its textContent is the title box tested by hitConnectTitle and hitEncircleTitle.
	 */
	public LineElementContent lineContent;

	/**
	 * Second text source: hitText falls back to its box, and stickStyle feeds it to text targets
	 * as well.
	 */
	public GeneralizationContent generalizationContent;

	/**
	 * Its dots are checked by selected() for timeline base elements.
	 */
	public TimeLineContent timeLineContent;

	/**
	 * Null or a list; copy and stick rebuild it as a new list of copied icons, and equal compares
	 * it by size and then pairwise in order.
	 */
	public ArrayList<IconElementContent> iconElementContents;

	public LinkElementContent linkElementContent;

	public RemarksElementContent remarksElementContent;

	public ConnectMapElementContent connectMapElementContent;

	public StatisticsContent statisticsContent;

	public TaskContent taskContent;

	public LatexContent latexContent;

	public ResourceContent resourceContent;

	public MoreContent moreContent;

	/**
	 * Starts at -1; copy, stick and equal do not touch it, so a copy always starts at -1.
	 */
	public long moveAutoAdsorptionTime = -1L;

	/**
	 * copy keeps this flag, but stick always sets it to false.
	 */
	public boolean isFreeLayoutNode = false;

	public MindElementFullType backgroundFullType = MindElementFullType.FULL;

	public boolean isLayoutHidden = false;

	/**
	 * Fresh element with every field at its declared default, which copy then fills in.
	 */
	public static MindElementData emptyMindNode() {
		return new MindElementData();
	}

	/**
	 * Builds a new element field by field: plain values are assigned, each non-null content is
	 * replaced by the result of its own copy(), and null contents stay null.
	 * moveAutoAdsorptionTime keeps its default.
	 */
	public MindElementData copy() {
		MindElementData newData = MindElementData.emptyMindNode();
		newData.type = this.type;
		newData.x = this.x;
		newData.y = this.y;
		newData.outlineX = this.outlineX;
		newData.outlineY = this.outlineY;
		newData.width = this.width;
		newData.height = this.height;
		newData.backgroundColor = this.backgroundColor;
		newData.borderColor = this.borderColor;
		newData.borderWidth = this.borderWidth;
		newData.styleColor = this.styleColor;
		newData.styleFillColor = this.styleFillColor;
		// A copy never starts selected or in edit mode, even if the source is.
		newData.isSelected = false;
		newData.id = this.id;
		newData.level = this.level;
		newData.parentNodeId = this.parentNodeId;
		newData.isEdit = false;
		newData.mindElementShape = this.mindElementShape;
		newData.mindElementOriginalShape = this.mindElementOriginalShape;
		newData.layout = this.layout;
		newData.isHidden = this.isHidden;
		newData.hiddenNumber = this.hiddenNumber;
		newData.isShadow = this.isShadow;
		newData.bubbleRadius = this.bubbleRadius;
		newData.backgroundUrl = this.backgroundUrl;
		newData.padding = this.padding;
		newData.customWidth = this.customWidth;
		newData.customHeight = this.customHeight;
		newData.alignmentType = this.alignmentType;
		newData.explain = this.explain;
		newData.isFreeLayoutNode = this.isFreeLayoutNode;
		newData.backgroundColorAlpha = this.backgroundColorAlpha;
		newData.borderColorAlpha = this.borderColorAlpha;
		newData.borderDot = this.borderDot;
		newData.borderThicken  = this.borderThicken;
		newData.isLayoutHidden = this.isLayoutHidden;
		newData.backgroundFullType = this.backgroundFullType;
		if (this.imageContent != null) {
			newData.imageContent = this.imageContent.copy();
		}
		if (this.textContent != null) {
			newData.textContent = this.textContent.copy();
		}
		if (this.lineContent != null) {
			newData.lineContent = this.lineContent.copy();
		}
		if (this.generalizationContent != null) {
			newData.generalizationContent = this.generalizationContent.copy();
		}
		if (this.timeLineContent != null) {
			newData.timeLineContent = this.timeLineContent.copy();
		}
		// The list is rebuilt even when empty, so an empty source list gives an empty, non-null
		// list rather than null.
		if (this.iconElementContents != null) {
			ArrayList<IconElementContent> iconElementContents = new ArrayList<>();
			int iconSize = this.iconElementContents.size();
			if (iconSize > 0) {
				for (int i = 0; i < iconSize; i++) {
					iconElementContents.add(this.iconElementContents.get(i).copy());
				}
			}
			newData.iconElementContents = iconElementContents;
		}
		if (this.linkElementContent != null) {
			newData.linkElementContent = this.linkElementContent.copy();
		}

		if (this.remarksElementContent != null) {
			newData.remarksElementContent = this.remarksElementContent.copy();
		}

		if (this.connectMapElementContent != null) {
			newData.connectMapElementContent = this.connectMapElementContent.copy();
		}

		if (this.statisticsContent != null) {
			newData.statisticsContent = this.statisticsContent.copy();
		}

		if (this.taskContent != null) {
			newData.taskContent = this.taskContent.copy();
		}
		if (this.latexContent != null) {
			newData.latexContent = this.latexContent.copy();
		}
		if (this.resourceContent != null) {
			newData.resourceContent = this.resourceContent.copy();
		}
		if (this.moreContent != null) {
			newData.moreContent = this.moreContent.copy();
		}
		return newData;
	}

	/**
	 * Copies background, border, padding, alignment and custom size from mindElement, but not
	 * shape, styleColor, styleFillColor or bubbleRadius. mindElement must not be null, since its
	 * fields are read without a check.
	 */
	public void copyStyle(MindElementData mindElement) {
		this.backgroundColor = mindElement.backgroundColor;
		this.borderColor = mindElement.borderColor;
		this.borderWidth = mindElement.borderWidth;
		this.isShadow = mindElement.isShadow;
		this.backgroundUrl = mindElement.backgroundUrl;
		this.padding = mindElement.padding;
		this.alignmentType = mindElement.alignmentType;
		this.customWidth = mindElement.customWidth;
		this.customHeight = mindElement.customHeight;
		this.backgroundColorAlpha = mindElement.backgroundColorAlpha;
		this.borderColorAlpha = mindElement.borderColorAlpha;
		this.borderDot = mindElement.borderDot;
		this.borderThicken = mindElement.borderThicken;
		this.backgroundFullType = mindElement.backgroundFullType;
		// Text and line style move only when both elements already hold that content; if either
		// side lacks it, nothing is copied for that content.
		if (this.textContent != null && mindElement.textContent != null) {
			this.textContent.textBold = mindElement.textContent.textBold;
			this.textContent.textColor = mindElement.textContent.textColor;
			this.textContent.textFontSize = mindElement.textContent.textFontSize;
			this.textContent.textItalics = mindElement.textContent.textItalics;
			this.textContent.textStrikethrough = mindElement.textContent.textStrikethrough;
		}

		if (this.lineContent != null && mindElement.lineContent != null) {
			this.lineContent.color = mindElement.lineContent.color;
			this.lineContent.lineWidth = mindElement.lineContent.lineWidth;
			this.lineContent.dottedLine = mindElement.lineContent.dottedLine;
			this.lineContent.lineThicken = mindElement.lineContent.lineThicken;
			this.lineContent.nodeConnectLineDottedLine = mindElement.lineContent.nodeConnectLineDottedLine;
		}

		// Statistics style is handed to StatisticsContent.stickStyle.
		if (this.statisticsContent != null && mindElement.statisticsContent != null) {
			this.statisticsContent.stickStyle(mindElement.statisticsContent);
		}
	}

	/**
	 * Returns true when the plain fields and all contents match, and false for null. id,
	 * mindElementOriginalShape and moveAutoAdsorptionTime take no part, floats use exact equality
	 * and strings go through StringUtils.equalsNullSafe.
	 */
	public boolean equal(MindElementData mindElement) {
		if (mindElement == null) {
			return false;
		}
		// One expression covers every plain field, plus whether imageContent is present on only
		// one side.
		boolean isNotEqual = mindElement.type != this.type || mindElement.x != this.x || mindElement.y != this.y
				|| mindElement.outlineX != this.outlineX || mindElement.outlineY != this.outlineY || mindElement.width != this.width
				|| mindElement.height != this.height || mindElement.backgroundColor != this.backgroundColor
				|| mindElement.borderColor != this.borderColor || mindElement.borderWidth != this.borderWidth
				|| mindElement.styleColor != this.styleColor || mindElement.styleFillColor != this.styleFillColor
				|| mindElement.isSelected != this.isSelected || mindElement.level != this.level || mindElement.parentNodeId != this.parentNodeId
				|| mindElement.isEdit != this.isEdit ||  mindElement.mindElementShape != this.mindElementShape || mindElement.layout != this.layout || mindElement.isHidden != this.isHidden
				|| mindElement.hiddenNumber != this.hiddenNumber || mindElement.isShadow != this.isShadow|| mindElement.bubbleRadius != this.bubbleRadius || !StringUtils.equalsNullSafe(mindElement.backgroundUrl, this.backgroundUrl) || mindElement.padding != this.padding
				|| mindElement.customWidth != this.customWidth || mindElement.customHeight != this.customHeight
				|| mindElement.alignmentType != this.alignmentType || !StringUtils.equalsNullSafe(mindElement.explain, this.explain) || mindElement.isFreeLayoutNode != this.isFreeLayoutNode
				|| mindElement.backgroundColorAlpha != this.backgroundColorAlpha
				|| mindElement.borderColorAlpha != this.borderColorAlpha
				|| mindElement.borderDot != this.borderDot || mindElement.borderThicken != this.borderThicken || mindElement.isLayoutHidden != this.isLayoutHidden
				|| mindElement.backgroundFullType != this.backgroundFullType
				|| (mindElement.imageContent == null) != (this.imageContent == null);
		// Each content follows one pattern: presence on only one side marks a difference; when
		// both are present and no difference is known yet, the content's own equal decides. Once
		// isNotEqual is true, the later checks short-circuit.
		if (!isNotEqual && mindElement.imageContent != null && this.imageContent != null) {
			isNotEqual = !mindElement.imageContent.equal(this.imageContent);
		}
		isNotEqual = isNotEqual || (mindElement.textContent == null) != (this.textContent == null);
		if (!isNotEqual && mindElement.textContent != null && this.textContent != null) {
			isNotEqual = !mindElement.textContent.equal(this.textContent);
		}
		isNotEqual = isNotEqual || (mindElement.lineContent == null) != (this.lineContent == null);
		if (!isNotEqual && mindElement.lineContent != null && this.lineContent != null) {
			isNotEqual = !mindElement.lineContent.equal(this.lineContent);
		}
		isNotEqual = isNotEqual || (mindElement.generalizationContent == null) != (this.generalizationContent == null);
		if (!isNotEqual && mindElement.generalizationContent != null && this.generalizationContent != null) {
			isNotEqual = !mindElement.generalizationContent.equal(this.generalizationContent);
		}
		isNotEqual = isNotEqual || (mindElement.timeLineContent == null) != (this.timeLineContent == null);
		if (!isNotEqual && mindElement.timeLineContent != null && this.timeLineContent != null) {
			isNotEqual = !mindElement.timeLineContent.equal(this.timeLineContent);
		}
		isNotEqual = isNotEqual || (mindElement.linkElementContent == null) != (this.linkElementContent == null);
		if (!isNotEqual && mindElement.linkElementContent != null && this.linkElementContent != null) {
			isNotEqual = !mindElement.linkElementContent.equal(this.linkElementContent);
		}
		isNotEqual = isNotEqual || (mindElement.remarksElementContent == null) != (this.remarksElementContent == null);
		if (!isNotEqual && mindElement.remarksElementContent != null && this.remarksElementContent != null) {
			isNotEqual = !mindElement.remarksElementContent.equal(this.remarksElementContent);
		}
		isNotEqual = isNotEqual || (mindElement.connectMapElementContent == null) != (this.connectMapElementContent == null);
		if (!isNotEqual && mindElement.connectMapElementContent != null && this.connectMapElementContent != null) {
			isNotEqual = !mindElement.connectMapElementContent.equal(this.connectMapElementContent);
		}
		// Icons are compared by count first, so the pairwise loop below only runs over lists of
		// equal length and cannot index past either one.
		isNotEqual = isNotEqual || (mindElement.iconElementContents == null) != (this.iconElementContents == null);
		if (!isNotEqual && mindElement.iconElementContents != null && this.iconElementContents != null) {
			isNotEqual = mindElement.iconElementContents.size() != this.iconElementContents.size();
		}

		// Icons are matched by position, so the same icons in a different order count as
		// different.
		if (!isNotEqual && this.iconElementContents != null && mindElement.iconElementContents != null) {
			int iconSize = iconElementContents.size();
			if (iconSize > 0) {
				for (int i = 0; i < iconSize; i++) {
					isNotEqual = isNotEqual || !mindElement.iconElementContents.get(i).equal(iconElementContents.get(i));
				}
			}
		}

		isNotEqual = isNotEqual || (mindElement.statisticsContent == null) != (this.statisticsContent == null);
		if (!isNotEqual && mindElement.statisticsContent != null && this.statisticsContent != null) {
			isNotEqual = !mindElement.statisticsContent.equal(this.statisticsContent);
		}
		isNotEqual = isNotEqual || (mindElement.taskContent == null) != (this.taskContent == null);
		if (!isNotEqual && mindElement.taskContent != null && this.taskContent != null) {
			isNotEqual = !mindElement.taskContent.equal(this.taskContent);
		}
		isNotEqual = isNotEqual || (mindElement.latexContent == null) != (this.latexContent == null);
		if (!isNotEqual && mindElement.latexContent != null && this.latexContent != null) {
			isNotEqual = !mindElement.latexContent.equal(this.latexContent);
		}
		isNotEqual = isNotEqual || (mindElement.resourceContent == null) != (this.resourceContent == null);
		if (!isNotEqual && mindElement.resourceContent != null && this.resourceContent != null) {
			isNotEqual = !mindElement.resourceContent.equal(this.resourceContent);
		}
		isNotEqual = isNotEqual || (mindElement.moreContent == null) != (this.moreContent == null);
		if (!isNotEqual && mindElement.moreContent != null && this.moreContent != null) {
			isNotEqual = !mindElement.moreContent.equal(this.moreContent);
		}
		return !isNotEqual;
	}

	/**
	 * Integer division rounds down: x = 10 and width = 101 give a centre x of 60.
	 */
	public Point getCenterPoint() {
		return new Point(x + width / 2, y + height / 2);
	}
	/**
	 * Rect takes left, top, right, bottom; a hidden element yields an empty rectangle at its
	 * top-left corner, so it covers no area.
	 */
	public Rect getRect() {
		if (isHidden) {
			return new Rect(x,y,x,y);
		} else {
			return new Rect(x,y,x + width,y + height);
		}

	}

	/**
	 * Returns the point where the line from the element's center towards the given point hits its border.
	 */
	public Point findHitPointAndCenter(Point point) {
		// Every case, including the circular ones, falls through to getRightAngleShapeHitPoint
		// with a pad of 3; the split by shape happens there.
		switch (this.mindElementShape) {
			case Circular:
			case Circular_Right_Top:
			default:
				return getRightAngleShapeHitPoint(point,3);
		}

	}

	// 按形状获取给定点到边框的碰撞点，pad 为边框外扩距离
	public Point getRightAngleShapeHitPoint(Point point,int pad) {
		// Connect lines ignore pad and use the line geometry; Diamond and the round or many-sided
		// shapes listed next have their own routines, and any other shape is treated as a padded
		// rectangle below.
		if (this.lineContent != null && this.type == MindElementType.NODE_CONNECT_LINE) {
			return getRightAngleShapeHitPointByConnectLine(point);
		}
		if (this.mindElementShape == MindElementShapeType.Diamond) {
			return getRightAngleShapeHitPointByDiamond(point,pad);
		} else if (this.mindElementShape == MindElementShapeType.Circular || this.mindElementShape == MindElementShapeType.Circular_Right_Top
				|| this.mindElementShape == MindElementShapeType.Ring || this.mindElementShape == MindElementShapeType.Ring3
				|| this.mindElementShape == MindElementShapeType.Ring2 || this.mindElementShape == MindElementShapeType.Star
				|| this.mindElementShape == MindElementShapeType.Regular_hexagon || this.mindElementShape == MindElementShapeType.Octagonal
				|| this.mindElementShape == MindElementShapeType.Ring2_UP) {
			return getRightAngleShapeHitPointByCircular(point, pad);
		}
		// pad grows the box by pad on every side: x = 100, y = 100, width = 100, height = 40 and
		// pad = 3 give a box from (97, 97) to (203, 143) with centre (150, 120).
		int newx = x - pad;
		int newy = y - pad;

		int width2 = width + pad * 2;
		int height2 = height + pad * 2;
		// The containment test uses the unpadded box, so a point inside the element itself is
		// returned unchanged instead of being moved to the border.
		CGRect rect = new CGRect(x, y, width, height);
		if (cgRectContainsPoint(rect, init(point))) {
			return point;
		}
		CGPoint center = init(newx + width2 / 2, newy + height2 / 2);
		// Edges of the padded box: line1 is the top, line2 the right, line3 the bottom and line4
		// the left.
		Point[] line1 = { init(newx, newy), init(newx + width2, newy) };
		Point[] line2 = { init(newx + width2, newy), init(newx + width2, newy + height2) };
		Point[] line3 = { init(newx, newy + height2), init(newx + width2, newy + height2) };
		Point[] line4 = { init(newx, newy), init(newx, newy + height2) };
		// Each edge is intersected by TimeUtils.lineIntersection with the line from the padded
		// centre through the point.
		Point point1 = lineIntersection(line1[0], line1[1], center, point);
		Point point2 = lineIntersection(line2[0], line2[1], center, point);
		Point point3 = lineIntersection(line3[0], line3[1], center, point);
		Point point4 = lineIntersection(line4[0], line4[1], center, point);
		// Distance from the padded centre to the point; every same-line test below measures
		// against it.
		float centdis = pointDistance(center, point);
		// A crossing with a negative coordinate counts as absent, and its distances are set to
		// 200000, so that edge loses the nearest comparisons and fails the same-line test for any
		// realistic distance.
		float disline1 = point1.x > -1 && point1.y > -1 ? pointDistance(point1, center) : 200000;
		float disline1point = point1.x > -1 && point1.y > -1 ? pointDistance(point1, point) : 200000;
		float disline2 = point2.x > -1 && point2.y > -1 ? pointDistance(point2, center) : 200000;
		float disline2point = point2.x > -1 && point2.y > -1 ? pointDistance(point2, point) : 200000;
		float disline3 = point3.x > -1 && point3.y > -1 ? pointDistance(point3, center) : 200000;
		float disline3point = point3.x > -1 && point3.y > -1 ? pointDistance(point3, point) : 200000;
		float disline4 = point4.x > -1 && point4.y > -1 ? pointDistance(point4, center) : 200000;
		float disline4point = point4.x > -1 && point4.y > -1 ? pointDistance(point4, point) : 200000;
		// A crossing lies on the segment from the centre to the point when its two distances add
		// up to the centre-to-point distance within 1, meaning it sits between them.
		boolean line1SameLine = Math.abs(disline1 + disline1point - centdis) < 1;
		boolean line2SameLine = Math.abs(disline2 + disline2point - centdis) < 1;
		boolean line3SameLine = Math.abs(disline3 + disline3point - centdis) < 1;
		boolean line4SameLine = Math.abs(disline4 + disline4point - centdis) < 1;
		// A far point can give on-segment crossings on two edges, such as top and right when it
		// lies up and to the right beyond a corner; the crossing nearer the centre is where the
		// line leaves the box. With the top crossing 51 from the centre and the right one 59, the
		// top crossing is returned.
		if (line1SameLine && line2SameLine) {
			if (disline1 < disline2) {
				return point1;
			} else {
				return point2;
			}
		} else if (line1SameLine && line4SameLine) {
			if (disline1 < disline4) {
				return point1;
			} else {
				return point4;
			}
		} else if (line3SameLine && line2SameLine) {
			if (disline3 < disline2) {
				return point3;
			} else {
				return point2;
			}
		} else if (line3SameLine && line4SameLine) {
			if (disline3 < disline4) {
				return point3;
			} else {
				return point4;
			}
		} else {
			// Only one edge has its crossing between centre and point, so that crossing is
			// returned.
			if (line1SameLine) {
				return point1;
			} else if (line2SameLine) {
				return point2;
			} else if (line3SameLine) {
				return point3;
			} else if (line4SameLine) {
				return point4;
			} else {
				// No crossing lies between centre and point. If top and right are equally far from
				// the centre, top or bottom is chosen by nearness to the point. Otherwise the
				// first of top, right or bottom that is nearer the centre than its partner edge,
				// and is either nearer the point than the centre is or beyond the point, wins;
				// failing all of these, the left edge is returned.
				if (disline1 == disline2) {
					if (disline1point < disline3point) {
						return point1;
					} else {
						return point3;
					}
				} else if (disline1 < disline2 && (disline1point < centdis || centdis < disline1)) {
					return point1;
				} else if (disline2 < disline1 && (disline2point < centdis || centdis < disline2)) {
					return point2;
				} else if (disline3 < disline4 && (disline3point < centdis || centdis < disline3)) {
					return point3;
				}
				return point4;
			}
		}

	}

	/**
	 * 获取点到圆形边框的碰撞点
	 */
	public Point getRightAngleShapeHitPointByCircular(Point point,int pad) {

		// Only circle-like and many-sided shapes are handled, all approximated by a circle; any
		// other shape gets the result of the no-argument CGPoint.init().
		if (this.mindElementShape == MindElementShapeType.Circular || this.mindElementShape == MindElementShapeType.Circular_Right_Top
				|| this.mindElementShape == MindElementShapeType.Ring || this.mindElementShape == MindElementShapeType.Ring2
				|| this.mindElementShape == MindElementShapeType.Ring2_UP || this.mindElementShape == MindElementShapeType.Ring3
				|| this.mindElementShape == MindElementShapeType.Star || this.mindElementShape == MindElementShapeType.Octagonal
				|| this.mindElementShape == MindElementShapeType.Regular_hexagon) {
			// The circle is centred on the padded box and its radius is width2 / 2, so height
			// plays no part: width = 80 and pad = 3 give a radius of 43.
			int newx = x - pad;
			int newy = y - pad;
			int width2 = width + pad * 2;
			int height2 = height + pad * 2;
			int acx = newx + width2 / 2;
			int acy = newy + height2 / 2;
			// The inside test uses the unpadded centre and half the unpadded width; with width 80,
			// any point closer than 40 to the centre is returned as it is.
			CGPoint center = init(x + width / 2, y + height / 2);
			float disptcent = pointDistance(center, point);
			if (disptcent < width / 2) {
				return point;
			}
			// TimeUtils.lineCircleIntersections is asked for the crossings of the circle with the
			// line through the point and the centre; the loop below keeps the crossing nearest the
			// point, which is the one on the point's side.
			List<Point> pointlist = lineCircleIntersections(point.x,point.y,acx,acy,acx,acy,width2/2);
			List<Float> floatList = new ArrayList<>();
			List<Point> pointArrayList = new ArrayList<>();
			for (Point item : pointlist) {
				floatList.add(pointDistance(point,item));
				pointArrayList.add(item);
			}
			// If there is no crossing, the result is the no-argument init() value.
			if (pointArrayList.isEmpty()) {
				return init();
			}
			float newfloat = floatList.get(0);
			Point newpoint = pointArrayList.get(0);
			for (int i = 0;i < floatList.size();i++) {
				if (newfloat > floatList.get(i)) {
					newfloat = floatList.get(i);
					newpoint = pointArrayList.get(i);
				}
			}
			return  newpoint;
		}
		return init();
	}

	/**
	 * 获取点到菱形边框的碰撞点
	 */
	public Point getRightAngleShapeHitPointByDiamond(Point point,int pad) {
		// The dispatcher calls this only for Diamond; any other shape returns init() at once.
		if (this.mindElementShape != MindElementShapeType.Diamond) {
			return init();
		}
		int newx = x - pad;
		int newy = y - pad;
		int width2 = width + pad * 2;
		int height2 = height + pad * 2;
		// The diamond's corners are the midpoints of the padded box's sides (p1 left, p2 top, p3
		// right, p4 bottom), and its edges run p1-p2, p2-p3, p3-p4 and p4-p1.
		int p1x = newx;
		int p1y = newy + height2 / 2;
		int p2x = newx + width2 / 2;
		int p2y = newy;
		int p3x = newx + width2;
		int p3y = newy + height2 / 2;
		int p4x = newx + width2 / 2;
		int p4y = newy + height2;
		int acx = newx + width2 / 2;
		int acy = newy + height2 / 2;
		CGPoint center = init(acx, acy);
		Point[] line1 = { init(p1x, p1y), init(p2x, p2y) };
		Point[] line2 = { init(p2x, p2y), init(p3x, p3y) };
		Point[] line3 = { init(p3x, p3y), init(p4x, p4y) };
		Point[] line4 = { init(p4x, p4y), init(p1x, p1y) };
		// Crossings are chosen by the same distance rules as in the rectangle routine, but there
		// is no early return for interior points, so a point inside the element still gets a
		// crossing from the fallback rules.
		Point point1 = lineIntersection(line1[0], line1[1], center, point);
		Point point2 = lineIntersection(line2[0], line2[1], center, point);
		Point point3 = lineIntersection(line3[0], line3[1], center, point);
		Point point4 = lineIntersection(line4[0], line4[1], center, point);
		float centdis = pointDistance(center, point);
		float disline1 = point1.x > -1 && point1.y > -1 ? pointDistance(point1, center) : 200000;
		float disline1point = point1.x > -1 && point1.y > -1 ? pointDistance(point1, point) : 200000;
		float disline2 = point2.x > -1 && point2.y > -1 ? pointDistance(point2, center) : 200000;
		float disline2point = point2.x > -1 && point2.y > -1 ? pointDistance(point2, point) : 200000;
		float disline3 = point3.x > -1 && point3.y > -1 ? pointDistance(point3, center) : 200000;
		float disline3point = point3.x > -1 && point3.y > -1 ? pointDistance(point3, point) : 200000;
		float disline4 = point4.x > -1 && point4.y > -1 ? pointDistance(point4, center) : 200000;
		float disline4point = point4.x > -1 && point4.y > -1 ? pointDistance(point4, point) : 200000;
		boolean line1SameLine = Math.abs(disline1 + disline1point - centdis) < 1;
		boolean line2SameLine = Math.abs(disline2 + disline2point - centdis) < 1;
		boolean line3SameLine = Math.abs(disline3 + disline3point - centdis) < 1;
		boolean line4SameLine = Math.abs(disline4 + disline4point - centdis) < 1;
		if (line1SameLine && line2SameLine) {
			if (disline1 < disline2) {
				return point1;
			} else {
				return point2;
			}
		} else if (line1SameLine && line4SameLine) {
			if (disline1 < disline4) {
				return point1;
			} else {
				return point4;
			}
		} else if (line3SameLine && line2SameLine) {
			if (disline3 < disline2) {
				return point3;
			} else {
				return point2;
			}
		} else if (line3SameLine && line4SameLine) {
			if (disline3 < disline4) {
				return point3;
			} else {
				return point4;
			}
		} else {
			if (line1SameLine) {
				return point1;
			} else if (line2SameLine) {
				return point2;
			} else if (line3SameLine) {
				return point3;
			} else if (line4SameLine) {
				return point4;
			} else {
				if (disline1 == disline2) {
					if (disline1point < disline3point) {
						return point1;
					} else {
						return point3;
					}
				} else if (disline1 < disline2 && (disline1point < centdis || centdis < disline1)) {
					return point1;
				} else if (disline2 < disline1 && (disline2point < centdis || centdis < disline2)) {
					return point2;
				} else if (disline3 < disline4 && (disline3point < centdis || centdis < disline3)) {
					return point3;
				}
				return point4;
			}
		}

	}

	// 获取节点连线上离给定点最近的点
	public Point getRightAngleShapeHitPointByConnectLine(Point point) {
		// Anything that is not a connect line with line content gets init().
		if (this.lineContent != null && this.type == MindElementType.NODE_CONNECT_LINE) {
			// Upper bound that serves both as the starting minimum distance and as the accepted
			// coordinate range for straight-line results.
			int maxdis = 900000;
			// 获取两点之间直线上最近的一个点
			int cx = this.x;
			int cy = this.y;
			Point cp1 = this.lineContent.startPoint();
			Point cp2 = this.lineContent.endPoint();
			// lineContent's start and end points are relative to the element, so they are shifted
			// by x and y before any distance is measured.
			CGPoint p11 = init(cp1.x + cx, cp1.y + cy);
			CGPoint p22 = init(cp2.x + cx, cp2.y + cy);
			// 两点之间的样式时 点可能是曲线点
			switch (this.lineContent.connectLineType) {
				case STRAIGHT_CIRCULAR_LINE:
				case STRAIGHT_ARROW_LINE:
					// 获取直线点
					Point cp3;
					// Straight styles project the point onto the segment; a result with a
					// coordinate of 0 or less, or above maxdis, is replaced by the shifted start
					// point.
					Point newp = TimeUtils.nearestPointOnSegment(p11,p22,point);
					if (newp.x > 0 && newp.y > 0 && newp.x <= maxdis && newp.y <= maxdis) {
						cp3 = newp;
					} else {
						cp3 = p11;
					}
					return cp3;
				// The polyline runs from the shifted start through each right-angle bend, also
				// shifted by x and y, to the shifted end.
				case RIGHT_ANGLE_LINE:
					// 获取所有的线
					float mainMinDis = maxdis;
					Point mainPoint = cp1;
					List<Point> allPoint = new ArrayList<>();
					allPoint.add(p11);
					int size = this.lineContent.rightAnglePoints.size();
					if (size > 0) {
						for (int i = 0;i < size;i++) {
							allPoint.add(init(this.lineContent.rightAnglePoints.get(i).x + cx, this.lineContent.rightAnglePoints.get(i).y + cy));
						}
					}
					allPoint.add(p22);
					int len = allPoint.size();
					// 收集落在各线段内的垂足
					List<Point> pointList = new ArrayList<>();
					// A perpendicular foot counts only when it is closer than the segment length
					// to both ends, so feet beyond a segment and at its exact ends are dropped. On
					// segment (0,0)-(100,0), a foot at (40,0) is 40 and 60 from the ends, both
					// under 100, and is kept; a foot at (130,0) is 130 from the start and is
					// dropped.
					for (int k = 0;k < len - 1;k++) {
						Point point1 = allPoint.get(k);
						Point point2 = allPoint.get(k + 1);
						Point newpoint1 = perpendicularFoot(point1,point2,point);
						float allLenght = pointDistance(allPoint.get(k),allPoint.get(k + 1));
						float point1dis = pointDistance(allPoint.get(k),newpoint1);
						float point2dis = pointDistance(allPoint.get(k + 1),newpoint1);
						if (point1dis < allLenght && point2dis < allLenght) {
							pointList.add(newpoint1);
						}
					}
					int pointLen = pointList.size();
					// When no foot lies inside any segment, the result is the polyline vertex
					// nearest the point, such as a bend when the point sits outside a corner.
					if (pointLen == 0) {
						for (int j = 0;j < len;j++) {
							float curentdis = pointDistance(allPoint.get(j),point);
							if (mainMinDis > curentdis) {
								mainMinDis = curentdis;
								mainPoint = allPoint.get(j);
							}
						}
					} else if (pointLen == 1) {
						return pointList.get(0);
					} else {
						// 找到最近的点的结果
						float pointMinDis = maxdis;
						Point newpoint = pointList.get(0);
						for (int n = 0;n < pointList.size();n++) {
							float curentdis = pointDistance(pointList.get(n), point);
							if (pointMinDis > curentdis) {
								pointMinDis = curentdis;
								newpoint = pointList.get(n);
							}
						}
						return newpoint;
					}
					return mainPoint;
				case CURVE_LINE:
					// 曲线逻辑，获取所有曲线上的点
					// 以 X 或 Y 方向的最大差值作为采样点数，最多 100 个
					int ponitSize = Math.min(Math.max(Math.abs(cp1.x - cp2.x),Math.abs(cp1.y - cp2.y)),100);
					// Four-point Bezier control list: the shifted start, the two control points as
					// lineContent returns them, and the shifted end. The sampled point nearest the
					// given point is returned, or the shifted start when sampling yields nothing.
					List<Point> basePointList = new ArrayList<>();
					basePointList.add(p11);
					basePointList.add(this.lineContent.getStartControlPoint());
					basePointList.add(this.lineContent.getEndControlPoint());
					basePointList.add(p22);
					float mainMin = maxdis;
					Point sPoint = cp1;
					List<Point> curvePointList = TimeUtils.bezierCurve(basePointList,ponitSize);
					if (curvePointList.size() > 0) {
						for (int i = 0;i < curvePointList.size();i++) {
							float sdis = pointDistance(curvePointList.get(i),point);
							if (mainMin > sdis) {
								mainMin = sdis;
								sPoint = curvePointList.get(i);
							}
						}
					} else {
						sPoint = p11;
					}
					return sPoint;
				// Any other line style returns the shifted start point.
				default:
					return p11;
					
			}
		} else {
			return init();
		}
	}

	/**
	 * A coarse first test accepts only points within the element's horizontal span, from its top
	 * down to 25 dp below its bottom, so an explain box taller than that band can only be hit
	 * within the band.
	 */
	public boolean hitExplain(Point point) {
		if (!isContainExplainContent()) {
			return false;
		}
		if (point.x >= this.x && point.x <= this.x + this.width && point.y >= this.y && point.y <= this.y + this.height + AppUiUtils.dpToPx(25.0F)) {
			// The explain text is measured at Config.NodeExplainFontSize with line breaks removed;
			// the box is as wide as the text but never wider than the element.
			Size size = MindElementCalculation.caluleText(StringUtils.removeLineBreaks(explain), Config.NodeExplainFontSize,false);
			Rect rect = new Rect();
			// Shapes that centre their explain centre the box: width 100 and a text width of 60
			// place it from x + 20 to x + 80. Other shapes start it at x.
			if (explainAlignmentType() == MindElementAlignmentType.MIDDLE) {
				rect.left = this.x + (this.width - Math.min(size.getWidth(),this.width)) / 2;
			} else {
				rect.left = this.x;
			}

			rect.right = rect.left + Math.min(size.getWidth(),this.width);
			// The box starts at the element's bottom edge and extends by the text height plus 8
			// dp; points on the edges count as hits.
			rect.top = this.y + this.height;
			rect.bottom = y + height + size.getHeight() + AppUiUtils.dpToPx(8.0F);
			if (point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Circular, Circular_Right_Top, Ring, Ring2, Ring2_UP, Ring3, Ellipse, Diamond,
	 * InvertedTriangle, Heart, Star, Octagonal, Regular_hexagon and Gemstone centre the explain
	 * text; every other shape, including the default Corner, left-aligns it.
	 */
	public MindElementAlignmentType explainAlignmentType() {
		if (this.mindElementShape == MindElementShapeType.Circular || this.mindElementShape == MindElementShapeType.Circular_Right_Top
				|| this.mindElementShape == MindElementShapeType.Ring || this.mindElementShape == MindElementShapeType.Ring2
				|| this.mindElementShape == MindElementShapeType.Ring2_UP || this.mindElementShape == MindElementShapeType.Ring3
				|| this.mindElementShape == MindElementShapeType.Ellipse ||
				this.mindElementShape == MindElementShapeType.Diamond || this.mindElementShape == MindElementShapeType.InvertedTriangle
				|| this.mindElementShape == MindElementShapeType.Heart || this.mindElementShape == MindElementShapeType.Star
				|| this.mindElementShape == MindElementShapeType.Octagonal || this.mindElementShape == MindElementShapeType.Regular_hexagon
				|| this.mindElementShape == MindElementShapeType.Gemstone) {
			return MindElementAlignmentType.MIDDLE;
		}
		return MindElementAlignmentType.LEFT;
	}

	/**
	 * True when the element itself is selected or, for a TIME_LINE_BASE_ELEMENT with timeline
	 * content, when any of its dots is selected; dots is iterated without a null check, so it must
	 * exist once timeLineContent does.
	 */
	public boolean selected() {
		if (isSelected) {
			return true;
		}
		if (this.type == MindElementType.TIME_LINE_BASE_ELEMENT) {
			if (this.timeLineContent != null) {
				for (TimeDotElementContent content : this.timeLineContent.dots) {
					if (content.isSelected) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * textContent's box takes priority when its text is non-empty; otherwise the generalization
	 * box is tested. Box coordinates are relative to x and y, and edges count as hits: with x =
	 * 100, textContent.x = 10 and width 50, the hit span is 110 to 160.
	 */
	public boolean hitText(Point point) {
		if (textContent != null && !StringUtils.isEmpty(textContent.text)) {
			if (point.x < x + textContent.x || point.x > x + textContent.x + textContent.width ||
					point.y < y + textContent.y || point.y > y + textContent.y + textContent.height) {
				return false;
			}
			return true;
		}
		else if (generalizationContent != null && !StringUtils.isEmpty(generalizationContent.text)) {
			if (point.x < x + generalizationContent.x || point.x > x + generalizationContent.x + generalizationContent.width ||
					point.y < y + generalizationContent.y || point.y > y + generalizationContent.y + generalizationContent.height) {
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Only a BAOWEI_VIEW with a title text in lineContent is tested; the title box is widened by
	 * 10 dp to the right and 6 dp downward, but not to the left or upward.
	 */
	public boolean hitEncircleTitle(Point point) {
		if (this.type == MindElementType.BAOWEI_VIEW && this.lineContent != null && this.lineContent.textContent != null) {
			if (point.x < x + lineContent.textContent.x || point.x > x + lineContent.textContent.x + lineContent.textContent.width + AppUiUtils.dpToPx(10.0F)) {
				return false;
			}
			if (point.y < y + lineContent.textContent.y || point.y > y + lineContent.textContent.y + lineContent.textContent.height + AppUiUtils.dpToPx(6.0F)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The connect-line title box is grown by 5 dp on every side, so a point up to 5 dp outside it
	 * still counts as a hit.
	 */
	public boolean hitConnectTitle(Point point) {
		if (this.type == MindElementType.NODE_CONNECT_LINE && this.lineContent != null && this.lineContent.textContent != null) {
			int allowOffset = AppUiUtils.dpToPx(5.0F);
			if (point.x < x + this.lineContent.textContent.x - allowOffset || point.x > x + this.lineContent.textContent.x + this.lineContent.textContent.width + allowOffset) {
				return false;
			}
			if (point.y < y + this.lineContent.textContent.y - allowOffset || point.y > y + this.lineContent.textContent.y + this.lineContent.textContent.height + allowOffset) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Counts as present when any of the three identifiers is set: an id above -1, a non-empty uuid
	 * or a non-empty sheetId.
	 */
	public boolean isContainConnectMapContent() {
		return this.connectMapElementContent != null && (this.connectMapElementContent.id > -1L
				|| !StringUtils.isEmpty(this.connectMapElementContent.uuid) || !StringUtils.isEmpty(this.connectMapElementContent.sheetId));
	}

	/**
	 * Emptiness is judged on explain after StringUtils.removeLineBreaks, the same form that
	 * hitExplain measures.
	 */
	public boolean isContainExplainContent() {
		return !StringUtils.isEmpty(StringUtils.removeLineBreaks(explain));
	}

	/**
	 * These checks call length() or size() directly, so a present content object must hold a
	 * non-null text, list or url.
	 */
	public boolean isContainLatextContent() {
		return this.latexContent != null && this.latexContent.text.length() > 0;
	}

	public boolean isContainLinkContent() {
		return this.linkElementContent != null && this.linkElementContent.links.size() > 0;
	}

	public boolean isContainRemarksContent() {
		return this.remarksElementContent != null && this.remarksElementContent.text.length() > 0;
	}

	public boolean isContainResourceContent() {
		return this.resourceContent != null && this.resourceContent.url.length() > 0;
	}

	/**
	 * An element whose id equals IdGenerator.INVALID_ID counts as empty, and stickStyle and
	 * stickColorStyle skip such sources.
	 */
	public boolean isEmpty() {
		return this.id == IdGenerator.INVALID_ID;
	}

	public boolean isStatisticsContent() {
		return this.statisticsContent != null && this.statisticsContent.cellsData.size() > 0;
	}

	/**
	 * Overwrites this element with mindElement's fields as copy does, with two differences:
	 * isFreeLayoutNode is set to false instead of copied, and a content that is null on the source
	 * leaves this element's existing content in place instead of clearing it. isSelected and
	 * isEdit end up false.
	 */
	public void stick(MindElementData mindElement) {
		this.type = mindElement.type;
		this.x = mindElement.x;
		this.y = mindElement.y;
		this.outlineX = mindElement.outlineX;
		this.outlineY = mindElement.outlineY;
		this.width = mindElement.width;
		this.height = mindElement.height;
		this.backgroundColor = mindElement.backgroundColor;
		this.borderColor = mindElement.borderColor;
		this.borderWidth = mindElement.borderWidth;
		this.styleColor = mindElement.styleColor;
		this.styleFillColor = mindElement.styleFillColor;
		this.isSelected = false;
		this.id = mindElement.id;
		this.level = mindElement.level;
		this.parentNodeId = mindElement.parentNodeId;
		this.isEdit = false;
		this.mindElementShape = mindElement.mindElementShape;
		this.mindElementOriginalShape = mindElement.mindElementOriginalShape;
		this.layout = mindElement.layout;
		this.isHidden = mindElement.isHidden;
		this.hiddenNumber = mindElement.hiddenNumber;
		this.isShadow = mindElement.isShadow;
		this.bubbleRadius = mindElement.bubbleRadius;
		this.backgroundUrl = mindElement.backgroundUrl;
		this.padding = mindElement.padding;
		this.customWidth = mindElement.customWidth;
		this.customHeight = mindElement.customHeight;
		this.alignmentType = mindElement.alignmentType;
		this.explain = mindElement.explain;
		this.isFreeLayoutNode = false;
		this.backgroundColorAlpha = mindElement.backgroundColorAlpha;
		this.borderColorAlpha = mindElement.borderColorAlpha;
		this.borderDot = mindElement.borderDot;
		this.borderThicken = mindElement.borderThicken;
		this.isLayoutHidden = mindElement.isLayoutHidden;
		this.backgroundFullType = mindElement.backgroundFullType;
		if (mindElement.imageContent != null) {
			this.imageContent = mindElement.imageContent.copy();
		}
		if (mindElement.textContent != null) {
			this.textContent = mindElement.textContent.copy();
		}
		if (mindElement.lineContent != null) {
			this.lineContent = mindElement.lineContent.copy();
		}
		if (mindElement.generalizationContent != null) {
			this.generalizationContent = mindElement.generalizationContent.copy();
		}
		if (mindElement.timeLineContent != null) {
			this.timeLineContent = mindElement.timeLineContent.copy();
		}
		// As in copy, the icon list is rebuilt from copied icons, even when it is empty.
		if (mindElement.iconElementContents != null) {
			ArrayList<IconElementContent> iconElementContents = new ArrayList<>();
			int iconSize = mindElement.iconElementContents.size();
			if (iconSize > 0) {
				for (int i = 0; i < iconSize; i++) {
					iconElementContents.add(mindElement.iconElementContents.get(i).copy());
				}
			}
			this.iconElementContents = iconElementContents;
		}
		if (mindElement.linkElementContent != null) {
			this.linkElementContent = mindElement.linkElementContent.copy();
		}

		if (mindElement.remarksElementContent != null) {
			this.remarksElementContent = mindElement.remarksElementContent.copy();
		}

		if (mindElement.connectMapElementContent != null) {
			this.connectMapElementContent = mindElement.connectMapElementContent.copy();
		}

		if (mindElement.statisticsContent != null) {
			this.statisticsContent = mindElement.statisticsContent.copy();
		}

		if (mindElement.taskContent != null) {
			this.taskContent = mindElement.taskContent.copy();
		}
		if (mindElement.latexContent != null) {
			this.latexContent = mindElement.latexContent.copy();
		}
		if (mindElement.resourceContent != null) {
			this.resourceContent = mindElement.resourceContent.copy();
		}
		if (mindElement.moreContent != null) {
			this.moreContent = mindElement.moreContent.copy();
		}
	}

	/**
	 * Applies the source's look, including shape and bubbleRadius, while keeping position, size,
	 * custom size, identity and text. A source that isEmpty() changes nothing.
	 */
	public void stickStyle(MindElementData mindElement) {
		if (mindElement.isEmpty()) {
			return;
		}
		this.backgroundColor = mindElement.backgroundColor;
		this.borderColor = mindElement.borderColor;
		this.borderWidth = mindElement.borderWidth;
		this.styleColor = mindElement.styleColor;
		this.styleFillColor = mindElement.styleFillColor;
		this.mindElementShape = mindElement.mindElementShape;
		this.mindElementOriginalShape = mindElement.mindElementOriginalShape;
		this.isShadow = mindElement.isShadow;
		this.bubbleRadius = mindElement.bubbleRadius;
		this.backgroundUrl = mindElement.backgroundUrl;
		this.padding = mindElement.padding;
		this.alignmentType = mindElement.alignmentType;
		this.backgroundColorAlpha = mindElement.backgroundColorAlpha;
		this.borderColorAlpha = mindElement.borderColorAlpha;
		this.borderDot = mindElement.borderDot;
		this.borderThicken = mindElement.borderThicken;
		this.backgroundFullType = mindElement.backgroundFullType;
		// Each text-like target takes style first from the source's textContent and then from its
		// generalizationContent, so text and generalization styles cross over. Either source may
		// be null at these calls.
		if (this.textContent != null) {
			this.textContent.stickStyle(mindElement.textContent);
			this.textContent.stickStyle(mindElement.generalizationContent);
		}
		if (this.generalizationContent != null) {
			this.generalizationContent.stickStyle(mindElement.textContent);
			this.generalizationContent.stickStyle(mindElement.generalizationContent);
		}
		if (this.imageContent != null) {
			this.imageContent.stickStyle(mindElement.imageContent);
		}
		if (this.lineContent != null) {
			this.lineContent.stickStyle(mindElement.lineContent);
		}
		if (this.timeLineContent != null) {
			this.timeLineContent.stickStyle(mindElement.timeLineContent);
		}
		// Every icon takes its style from the source's first icon, and nothing happens unless both
		// lists are non-empty.
		if (this.iconElementContents != null && this.iconElementContents.size() > 0 && mindElement.iconElementContents != null && mindElement.iconElementContents.size() > 0) {
			for (IconElementContent item : this.iconElementContents) {
				item.stickStyle(mindElement.iconElementContents.get(0));
			}
		}
		if (this.statisticsContent != null) {
			this.statisticsContent.stickStyle(mindElement.statisticsContent);
		}
	}

	/**
	 * Narrower than stickStyle: it copies only colours, alphas, shadow and fill type, plus the
	 * colour styles of text, line, timeline and statistics contents. Border width, shape, padding,
	 * images and icons are left alone, and an empty source changes nothing.
	 */
	public void stickColorStyle(MindElementData mindElement) {
		if (mindElement.isEmpty()) {
			return;
		}
		this.backgroundColor = mindElement.backgroundColor;
		this.borderColor = mindElement.borderColor;
		this.styleColor = mindElement.styleColor;
		this.styleFillColor = mindElement.styleFillColor;
		this.isShadow = mindElement.isShadow;
		this.backgroundColorAlpha = mindElement.backgroundColorAlpha;
		this.borderColorAlpha = mindElement.borderColorAlpha;
		this.backgroundFullType = mindElement.backgroundFullType;
		if (this.textContent != null) {
			this.textContent.stickColorStyle(mindElement.textContent);
			this.textContent.stickColorStyle(mindElement.generalizationContent);
		}
		if (this.generalizationContent != null) {
			this.generalizationContent.stickColorStyle(mindElement.textContent);
			this.generalizationContent.stickColorStyle(mindElement.generalizationContent);
		}
		if (this.lineContent != null) {
			this.lineContent.stickColorStyle(mindElement.lineContent);
		}
		if (this.timeLineContent != null) {
			this.timeLineContent.stickColorStyle(mindElement.timeLineContent);
		}
		if (this.statisticsContent != null) {
			this.statisticsContent.stickColorStyle(mindElement.statisticsContent);
		}
	}

}
