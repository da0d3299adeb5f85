/*
 * Static helpers for a mind-map Android UI. They cover plane geometry on Point, CGPoint and CGRect
 * (line and circle intersections, projections, rectangle overlap, Bezier sampling, trig in
 * degrees), time and duration text built from localized resources, file-name and URL strings, MD5
 * hex digests, bitmap scaling and a few system services. The geometry helpers build on each other:
 * distance functions feed projection and intersection, and sinDegrees/cosDegrees feed the angle
 * and polar-offset helpers. The Android-facing helpers reach the context through
 * MindMapApplication. The static label array is filled from that context as soon as the class
 * loads, so the context has to exist by then.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.DeferMD5Imp;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

public class TimeUtils
{
	/**
	 * Localized strings resolved once, when the class is initialized, and only read afterwards by
	 * isMindEditLabel. The order of entries has no effect there, because every entry is tested.
	 */
	private static String[] topicLabels = new String[]{
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Main_Idea),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Main_Topic),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Sub_Topic),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Free_Topic),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Summary),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Title),
		MindMapApplication.getAppContext().getString(R.string.Mind_Edit_Details),

		MindMapApplication.getAppContext().getString(R.string.Mind_Organization_Edit_Main_Idea),
		MindMapApplication.getAppContext().getString(R.string.Mind_Organization_Main_Topic),

		MindMapApplication.getAppContext().getString(R.string.Mind_Time_Edit_Main_Idea),
		MindMapApplication.getAppContext().getString(R.string.Mind_Time_Edit_Head),
		MindMapApplication.getAppContext().getString(R.string.Mind_Time_Edit_Title),

		MindMapApplication.getAppContext().getString(R.string.Mind_Double_Bubble_Edit_Main_Characteristic),
		MindMapApplication.getAppContext().getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic)
	};
	public static long now ()
	{
		return System.currentTimeMillis();
	}
	/**
	 * Whole seconds since the epoch. The long division truncates, so 12999 ms gives 12.
	 */
	public static long nowSeconds ()
	{
		return System.currentTimeMillis() / 1000;
	}
	/**
	 * Passing true makes a name with no dot at all yield "" instead of the name itself.
	 */
	public static String getNameWithoutExtension (String name)
	{
		return stripExtension(name, true);
	}
	/**
	 * Returns the last path component with only its final extension removed. For "dir/a.b.txt" the
	 * component "a.b.txt" splits into [a, b, txt], and the parts up to the next-to-last are joined
	 * back into "a.b".
	 */
	public static String stripExtension (String path, boolean disableForSingleNames)
	{
		// With disableForSingleNames false, a dotless path is not rejected here and comes back at
		// the "no dot" return below as its last component.
		if (StringUtils.isEmpty(path) || !path.contains(".") && disableForSingleNames)
		{
			return "";
		}
		if (path.indexOf(File.separator) >= 0 || path.length() > 0)
		{
			// String.split takes a regex and drops trailing empty strings. "/" therefore yields an
			// empty array and returns "", and "a/" yields ["a"].
			String[] parts = path.split(File.separator);
			if (parts.length == 0)
			{
				return "";
			}
			String name = parts[parts.length - 1];
			if (name.length() == 0)
			{
				return "";
			}
			if (!name.contains("."))
			{
				return name;
			}
			// Splitting on a literal dot also drops trailing empties. "a." gives ["a"] and is
			// returned unchanged, while ".hidden" gives ["", "hidden"] and produces "".
			parts = name.split("\\.");
			if (parts.length < 2) return name;
			String ret = "";
			for (int i = 0; i < parts.length; ++i)
			{
				String part = parts[i];
				if (i == 0)
				{
					ret = part;
				}
				else
				{
					ret += "." + part;
				}
				// Stops before the last part, so everything after the final dot is omitted.
				if (i == parts.length - 2)
				{
					break;
				}
			}
			return ret;
		}
		return "";
	}

	// distance from p to the line (l1,l2) along the horizontal through p, -1 if the line is horizontal
	public static float horizontalDistanceToLine (Point p, Point l1, Point l2)
	{
		// Coordinates are ints, so a difference below 1 means the two y values are equal.
		if (Math.abs(l1.y - l2.y) < 1.0)
		{
			return -1;
		}
		// The point 100 px to the right of p gives lineIntersection a second point with the same
		// y, which defines the horizontal line through p.
		return pointDistance(lineIntersection(new Point(p.x + 100, p.y), p, l1, l2), p);
	}

	// distance from p to the line (l1,l2) along the vertical through p, -1 if the line is vertical
	public static float verticalDistanceToLine (Point p, Point l1, Point l2)
	{
		if (Math.abs(l1.x - l2.x) < 1.0)
		{
			return -1;
		}
		return pointDistance(lineIntersection(new Point(p.x, p.y + 100), p, l1, l2), p);
	}

	// intersection of the line (a1,a2) with the line (b1,b2), (-1,-1) if both are vertical or both horizontal
	public static Point lineIntersection (Point a1, Point a2, Point b1, Point b2)
	{
		// The nested tests fall through to (-1,-1) only when both lines are vertical or both
		// horizontal. Every branch below can then rely on at least one line being non-vertical and
		// one being non-horizontal.
		if (a1.x != a2.x || b1.x != b2.x)
		{
			if (a1.y != a2.y || b1.y != b2.y)
			{
				// Line a is horizontal, so x is interpolated along b at y = a1.y. With a at y=5
				// and b from (0,0) to (10,10): 10*(5/10)+0 = 5, giving (5,5).
				if (a1.y == a2.y)
				{
					if (b1.x == b2.x)
					{
						return new Point(b1.x, a1.y);
					}
					return new Point((int)((b2.x - b1.x) * ((double)(a1.y - b1.y) / (b2.y - b1.y))) + b1.x, a1.y);
				}
				// Line a is vertical (a2.x equals a1.x), so y is read from line b at that x. With
				// a at x=4 and b from (0,0) to (10,20): 4*2+0 = 8, giving (4,8).
				if (a1.x == a2.x)
				{
					if (b1.y == b2.y)
					{
						return new Point(a1.x, b1.y);
					}
					return new Point(a1.x, (int)((a2.x - b1.x) * ((double)(b2.y - b1.y) / (b2.x - b1.x))) + b1.y);
				}
				// Line b is horizontal: x is interpolated along a at y = b1.y, mirroring the first
				// case with the roles swapped.
				if (b1.y == b2.y)
				{
					if (a1.x == a2.x)
					{
						return new Point(a1.x, b1.y);
					}
					return new Point((int)((a2.x - a1.x) * ((double)(b1.y - a1.y) / (a2.y - a1.y))) + a1.x, b1.y);
				}
				// Line b is vertical: y is taken from line a's slope at x = b1.x.
				if (b1.x == b2.x)
				{
					if (a1.y == a2.y)
					{
						return new Point(b1.x, a1.y);
					}
					return new Point(b1.x, (int)((b2.x - a1.x) * ((double)(a2.y - a1.y) / (a2.x - a1.x))) + a1.y);
				}
				double ax1 = a1.x;
				double ay1 = a1.y;
				double ax2 = a2.x;
				double ay2 = a2.y;
				double bx1 = b1.x;
				double by1 = b1.y;
				double bx2 = b2.x;
				double by2 = b2.y;
				// Line A is written as dyA*x - dxA*y + cA = 0, with cA = ay1*ax2 - ay2*ax1.
				// Substituting line B's equation and solving gives the shared y.
				double dyA = ay2 - ay1;
				double cA = ay1 * ax2 - ay2 * ax1;
				double dxA = ax2 - ax1;
				double dyB = by2 - by1;
				double y = ((by1 * bx2 - by2 * bx1) * dyA - cA * dyB) / ((bx2 - bx1) * dyA - dyB * dxA);
				// x comes back from line A as (dxA*y - cA)/dyA. dyA is nonzero here because the
				// horizontal-A case returned earlier.
				return CGPoint.init((dxA * y - cA) / dyA, y);
			}
		}
		return CGPoint.init(-1, -1);
	}

	/**
	 * The work is done in CGPoint floats and the result is converted back to Point. See
	 * projectCGPointOntoLine for which point is projected onto which line.
	 */
	public static Point projectPointOntoLine (Point p, Point l1, Point l2)
	{
		return projectCGPointOntoLine(CGPoint.init(p), CGPoint.init(l1), CGPoint.init(l2)).getOriginalPoint();
	}
	/**
	 * acos only gives 0..180, so the sign is recovered by rebuilding y from that angle. For p1
	 * (0,0) and p2 (0,10): a=90 and rebuilt y=10 matches, so 90. For p2 (0,-10): rebuilt y=10
	 * differs by 20 > 2dp, so 270.
	 */
	public static double angleDegrees (CGPoint p1, CGPoint p2)
	{
		float dist = cgPointDistance(p1, p2);
		double a = Math.acos(((double)p2.x - p1.x) / dist) * 180 / Math.PI;
		float y = p1.y + (float) (dist * sinDegrees(a));
		float d = Math.abs(y - p2.y);
		if (d > AppUiUtils.dpToPx(2))
		{
			return 360 - a;
		}
		return a;
	}

	public static double atanDegrees (double val)
	{
		return Math.atan(val) * 180 / Math.PI;
	}

	/**
	 * The value is reduced with % before conversion. Java keeps the sign, so -30 stays -30, which
	 * sin treats the same as 330.
	 */
	public static double sinDegrees (double val)
	{
		return Math.sin(val % 360 * Math.PI / 180);
	}
	public static double cosDegrees (double val)
	{
		return Math.cos(val % 360 * Math.PI / 180);
	}
	public static double tanDegrees (double val)
	{
		return Math.tan(val % 360 * Math.PI / 180);
	}
	public static double asinDegrees (double val)
	{
		return Math.asin(val) * 180 / Math.PI % 360;
	}

	/**
	 * Lists only this throwable's own frames, one per line with a trailing newline. Causes are not
	 * included.
	 */
	public static String stackTraceToString (Throwable e)
	{
		if (e == null)
		{
			return null;
		}
		StackTraceElement[] stackTrace = e.getStackTrace();
		if (stackTrace == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stackTrace.length; i++)
		{
			sb.append(stackTrace[i].toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Rect keeps edges while CGRect keeps origin plus size, so width() and height() carry the
	 * extent across.
	 */
	public static float overlapArea (Rect rect1, Rect rect2)
	{
		CGRect rect1cg = new CGRect(rect1.left, rect1.top, rect1.width(), rect1.height());
		CGRect rect2cg = new CGRect(rect2.left, rect2.top, rect2.width(), rect2.height());
		return intersectionArea(rect1cg, rect2cg);
	}

	/**
	 * Returns the overlap area of two origin-plus-size rectangles in three stages: containment,
	 * one rectangle holding a corner of the other, and a cross-shaped overlap. Disjoint rectangles
	 * give 0.
	 */
	public static float intersectionArea (CGRect rect1, CGRect rect2)
	{
		float area = 0;
		// cgRectContainsPoint includes edges, so a rect sharing edges with the other still counts
		// as fully inside. The overlap is then the smaller rect.
		if (cgRectContainsPoint(rect1, CGPoint.init(rect2.x, rect2.y)) &&
				cgRectContainsPoint(rect1, CGPoint.init(rect2.x + rect2.width(), rect2.y + rect2.height())))
		{
			area = area(rect2);
		}
		else if (cgRectContainsPoint(rect2, CGPoint.init(rect1.x, rect1.y)) &&
				cgRectContainsPoint(rect2, CGPoint.init(rect1.x + rect1.width(), rect1.y + rect1.height())))
		{
			area = area(rect1);
		}
		if (area > 0)
		{
			return area;
		}
		// Corner stage. Each flag tells whether a given corner of rect2 lies in rect1; the "Lower"
		// corners are the ones at y + height.
		area = 0;
		CGPoint ip1 = CGPoint.init();
		CGPoint ip2 = CGPoint.init();
		boolean ip1LowerLeft = cgRectContainsPoint(rect1, CGPoint.init(rect2.x, rect2.y + rect2.height()));
		boolean ip2UpperRight = cgRectContainsPoint(rect1, CGPoint.init(rect2.x + rect2.width(), rect2.y));
		boolean rect1UpperLeft = cgRectContainsPoint(rect1, CGPoint.init(rect2.x, rect2.y));
		boolean rect1LowerRight = cgRectContainsPoint(rect1, CGPoint.init(rect2.x + rect2.width(), rect2.y + rect2.height()));
		// r1 is set to the rect that holds a corner of r2. If rect1 holds none of rect2's corners,
		// the flags are recomputed with the roles swapped.
		CGRect r1, r2;
		if (ip1LowerLeft || ip2UpperRight || rect1UpperLeft || rect1LowerRight)
		{
			r1 = rect1;
			r2 = rect2;
		}
		else
		{
			ip1LowerLeft = cgRectContainsPoint(rect2, CGPoint.init(rect1.x, rect1.y + rect1.height()));
			ip2UpperRight = cgRectContainsPoint(rect2, CGPoint.init(rect1.x + rect1.width(), rect1.y));
			rect1UpperLeft = cgRectContainsPoint(rect2, CGPoint.init(rect1.x, rect1.y));
			rect1LowerRight = cgRectContainsPoint(rect2, CGPoint.init(rect1.x + rect1.width(), rect1.y + rect1.height()));
			r1 = rect2;
			r2 = rect1;
		}
		// With r2's (x, y+h) corner inside r1, that corner is one end of the overlap. For rect1
		// (0,0,10,10) and rect2 (5,-5,10,10): ip1=(5,5), ip2=(10,0), so area = 5*5 = 25.
		if (ip1LowerLeft)
		{
			ip1 = CGPoint.init(r2.x, r2.y + r2.height());
			if (rect1UpperLeft)
			{
				ip2 = CGPoint.init(r1.x + r1.width(), r2.y);
			}
			else if (rect1LowerRight)
			{
				ip2 = CGPoint.init(r2.x + r2.width(), r1.y);
			}
			else
			{
				ip2 = CGPoint.init(r1.x + r1.width(), r1.y);
			}
			area = area(new CGRect((int)ip1.x, (int)ip2.y, (int)ip2.x - (int)ip1.x, (int)ip1.y - (int)ip2.y));
		}
		else if (ip2UpperRight)
		{
			ip1 = CGPoint.init(r2.x + r2.width(), r2.y);
			if (rect1UpperLeft)
			{
				ip2 = CGPoint.init(r2.x, r1.y + r1.height());
			}
			else if (rect1LowerRight)
			{
				ip2 = CGPoint.init(r1.x, r2.y + r2.height());
			}
			else
			{
				ip2 = CGPoint.init(r1.x, r1.y + r1.height());
			}
			area = area(new CGRect((int)ip2.x, (int)ip1.y, (int)ip1.x - (int)ip2.x, (int)ip2.y - (int)ip1.y));
		}
		else if (rect1UpperLeft)
		{
			ip1 = CGPoint.init(r2.x, r1.y + r1.height());
			if (ip2UpperRight)
			{
				ip2 = CGPoint.init(r2.x + r2.width(), r2.y);
			}
			else
			{
				ip2 = CGPoint.init(r1.x + r1.width(), r2.y);
			}
			area = area(new CGRect((int)ip1.x, (int)ip2.y, (int)ip2.x - (int)ip1.x, (int)ip1.y - (int)ip2.y));
		}
		else if (rect1LowerRight)
		{
			ip1 = CGPoint.init(r2.x + r2.width(), r1.y);
			if (ip1LowerLeft)
			{
				ip2 = CGPoint.init(r2.x, r2.y + r2.height());
			}
			else
			{
				ip2 = CGPoint.init(r1.x, r2.y + r2.height());
			}
			area = area(new CGRect((int)ip2.x, (int)ip1.y, (int)ip1.x - (int)ip2.x, (int)ip2.y - (int)ip1.y));
		}
		else
		{
			// No corner of either rect lies in the other, so the overlap can only be a cross. Here
			// "Lefttop" names the y+height edge and "Rightbottom" the y edge.
			int rectLefttopX = rect1.x;
			int rectLefttopY = rect1.y + rect1.height();
			int rectRightbottomX = rect1.x + rect1.width();
			int rectRightbottomY = rect1.y;
			int diamondLefttopX = rect2.x;
			int diamondLefttopY = rect2.y + rect2.height();
			int diamondRightbottomX = rect2.x + rect2.width();
			int diamondRightbottomY = rect2.y;
			int rectCenterX = (rectLefttopX + rectRightbottomX) / 2;
			int rectCenterY = (rectLefttopY + rectRightbottomY) / 2;
			int diamondCenterX = (diamondLefttopX + diamondRightbottomX) / 2;
			int diamondCenterY = (diamondLefttopY + diamondRightbottomY) / 2;
			// On each axis the spans overlap when the centre distance is at most the sum of the
			// half extents. The int divisions truncate.
			boolean centerLineSectionIntersectX = Math.abs(diamondCenterX - rectCenterX) <= Math.abs((rectRightbottomX - rectLefttopX) / 2 + (diamondRightbottomX - diamondLefttopX) / 2);
			boolean centerLineSectionIntersectY = Math.abs(diamondCenterY - rectCenterY) <= Math.abs((rectRightbottomY - rectLefttopY) / 2 + (diamondRightbottomY - diamondLefttopY) / 2);
			// The positive-size checks make a zero-width or zero-height rect give area 0.
			if (centerLineSectionIntersectX && centerLineSectionIntersectY &&
					rectRightbottomX > rectLefttopX && diamondRightbottomX > diamondLefttopX &&
					rectRightbottomY < rectLefttopY && diamondRightbottomY < diamondLefttopY)
			{
				float maxLefttopX = Math.max(rectLefttopX, diamondLefttopX);
				float minLefttopY = Math.min(rectLefttopY, diamondLefttopY);
				float minRightbottomX = Math.min(rectRightbottomX, diamondRightbottomX);
				float maxRightbottomY = Math.max(rectRightbottomY, diamondRightbottomY);
				// For a bar (0,4,20,2) crossing a bar (8,0,4,10): x overlap is 8..12 and y overlap
				// is 4..6, so 4*2 = 8.
				area = Math.abs(maxLefttopX - minRightbottomX) * Math.abs(minLefttopY - maxRightbottomY);
			}
		}
		return area;
	}

	/**
	 * A random (version 4) UUID in its 36-character hyphenated form.
	 */
	public static String randomUuid ()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Input is epoch milliseconds; DateFormat.format accepts a Number as millis. The pattern comes
	 * from a localized resource, and a new formatter is built on each call because
	 * SimpleDateFormat instances are not thread-safe.
	 */
	public static String formatYearMonthDay (long time)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(MindMapApplication.appContext.getString(R.string.Global_Time_YearMonthDay_Format));
		return dateFormat.format(time);
	}
	public static String formatYearMonthDayDot (long time)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(MindMapApplication.appContext.getString(R.string.Global_Time_YearMonthDay_Format_Point));
		return dateFormat.format(time);
	}
	public static String formatMonthDayHour (long time)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(MindMapApplication.appContext.getString(R.string.Global_Time_MonthDayHour_Format));
		return dateFormat.format(time);
	}

	/**
	 * Splits the whole string on dots, not just the last path component, and returns the final
	 * piece. "a.tar.gz" gives "gz".
	 */
	public static String getFileExtension (String path)
	{
		if (path == null || path.length() == 0 || path.indexOf(".") < 0)
		{
			return "";
		}
		String[] parts = path.split("\\.");
		if (parts.length == 0)
		{
			return "";
		}
		return parts[parts.length - 1];
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getAppVersionName ()
	{
		String versionName = "";
		try
		{
			versionName = MindMapApplication.getAppContext().getPackageManager().getPackageInfo(MindMapApplication.getAppContext().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * True only when at least one corner of either rect lies inside or on the edge of the other.
	 * Rects that merely touch therefore count.
	 */
	public static boolean rectsIntersect (Rect one, Rect other)
	{
		return rectContains(one, other.left, other.top) ||
				rectContains(one, other.left + other.width(), other.top) ||
				rectContains(one, other.left + other.width(), other.top + other.height()) ||
				rectContains(one, other.left, other.top + other.height()) ||
				rectContains(other, one.left, one.top) ||
				rectContains(other, one.left + one.width(), one.top) ||
				rectContains(other, one.left + one.width(), one.top + one.height()) ||
				rectContains(other, one.left, one.top + one.height());
	}

	/**
	 * Inclusive of right and bottom, unlike Rect.contains, which excludes those edges.
	 */
	public static boolean rectContains (Rect rect, int x, int y)
	{
		return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
	}

	public static String md5Hash (String str)
	{
		return new DeferMD5Imp().md5(str);
	}

	/**
	 * Any string containing "://" counts, whatever the scheme. A null argument throws
	 * NullPointerException.
	 */
	public static boolean isUrl (String str)
	{
		return str.contains("://");
	}

	/**
	 * Empty values and full URLs pass through unchanged. Otherwise the path is joined to the
	 * download root with exactly one slash: a root ending in "/" plus "/img/a.png" drops one
	 * slash, and a root without a slash plus "img/a.png" gets one inserted.
	 */
	public static String toResourceUrl (String basePath)
	{
		if (StringUtils.isEmpty(basePath) || TimeUtils.isUrl(basePath))
		{
			return basePath;
		}
		String imgBaseUrl = HttpServerConfig.getResourceDownloadRoot();
		if (imgBaseUrl.endsWith("/") && basePath.startsWith("/"))
		{
			basePath = basePath.substring(1);
			return imgBaseUrl + basePath;
		}
		if (!imgBaseUrl.endsWith("/") && !basePath.startsWith("/"))
		{
			return imgBaseUrl + "/" + basePath;
		}
		return imgBaseUrl + basePath;
	}

	// points of the Bezier curve defined by controlPoints, sampled at the given number of steps
	public static List<Point> bezierCurve (List<Point> controlPoints, int steps)
	{
		List<Point> ret = new ArrayList<>();
		int n = controlPoints.size();
		// coeffs starts as row 2 of Pascal's triangle, [1,1], so the loop begins at row 3. For
		// n=4, row 3 becomes [1,2,1] and row 4 becomes [1,3,3,1]. The int coefficients stay exact
		// up to 34 control points.
		int row = 3;
		// Fewer than three control points, or steps of zero or less, give an empty list.
		if (n >= 3)
		{
			// binomial coefficients of row n-1 of Pascal's triangle
			int[] coeffs = new int[n];
			coeffs[1] = 1;
			coeffs[0] = 1;
			for (; row <= n; row++)
			{
				int last = row - 1;
				// The previous row is copied first because coeffs is overwritten in place while
				// the next row is built.
				int[] prev = new int[last];
				for (int i = 0; i < last; i++)
				{
					prev[i] = coeffs[i];
				}
				coeffs[last] = 1;
				coeffs[0] = 1;
				for (int i = 0; i < row - 2; i++)
				{
					coeffs[i + 1] = prev[i] + prev[i + 1];
				}
			}
			for (int step = 0; step < steps; step++)
			{
				// t runs 0, 1/steps, ..., (steps-1)/steps, so t = 1 itself is not sampled.
				float t = (float)step / steps;
				Point point = new Point(0, 0);
				for (int axis = 0; axis < 2; axis++)
				{
					float value = 0;
					for (int k = 0; k < n; k++)
					{
						// Bernstein weight C(n-1,k) * (1-t)^(n-1-k) * t^k applied to control point
						// k. The same sum is taken for x and then for y.
						double pow = Math.pow(1 - t, n - k - 1);
						Point control = controlPoints.get(k);
						value = (float)(value + pow * (axis == 0 ? control.x : control.y) * Math.pow(t, k) * coeffs[k]);
					}
					if (axis == 0)
					{
						point.x = (int)value;
					}
					else
					{
						point.y = (int)value;
					}
				}
				ret.add(point);
			}
		}
		return ret;
	}

	public static Point polarOffset (Point p, double angle, double radius)
	{
		// Angle in degrees. Each offset is truncated toward zero, so p (10,10) at 90 degrees with
		// radius 5 gives (10,15): cos 90 is a tiny float that truncates to 0.
		int x = p.x + (int)(cosDegrees(angle) * radius);
		int y = p.y + (int)(sinDegrees(angle) * radius);
		return CGPoint.init(x, y);
	}

	public static void vibrate ()
	{
		Vibrator myVibrator = (Vibrator)MindMapApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		// 100 ms pulse. This uses the Android VIBRATE permission.
		myVibrator.vibrate(100);
	}

	/**
	 * String conversions and MD5 hex digests kept together as static helpers.
	 */
	public static class ContentConverter
	{
		/**
		 * A map's stored or downloaded content to the map JSON that the data formats parse. The
		 * server and the local store keep that JSON as it is, so it is handed on unchanged; null
		 * becomes "".
		 */
		public static String convert (String content)
		{
			return content == null ? "" : content;
		}

		/**
		 * Uses form encoding, where spaces become "+". On any failure the input is returned
		 * unchanged.
		 */
		public static String urlEncode (String url)
		{
			try
			{
				return URLEncoder.encode(url, "utf-8");
			}
			catch (Throwable e)
			{
			}
			return url;
		}

		/**
		 * Decodes form encoding, turning "+" into a space. On any failure the input is returned
		 * unchanged.
		 */
		public static String urlDecode (String url)
		{
			try
			{
				return URLDecoder.decode(url, "utf-8");
			}
			catch (Throwable e)
			{
			}
			return url;
		}

		/**
		 * 对输入流计算md5
		 *
		 * @param in 输入流
		 * @return md5字符串，如果in为null，则返回null
		 *
		 * @throws RuntimeException 当md5算法不可用或从in读取字节时发生异常
		 */
		public static String md5Stream (InputStream in)
		{
			if (in == null)
				return null;

			MessageDigest md = null;
			try
			{
				md = MessageDigest.getInstance("MD5");
				// Reads in 32 KB chunks until read reports no more bytes. The stream is not closed
				// here and stays with the caller.
				byte[] buf = new byte[32768];
				int len;
				while ((len = in.read(buf)) > 0)
					md.update(buf, 0, len);
				return toHexString(md.digest());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}

		}

		/**
		 * 对字符串进行md5计算，使用默认的编码
		 *
		 * @param str 待计算的字符串
		 * @return md5字符串, 如果str为null，则返回null
		 * @throws RuntimeException 当md5算法不可用时
		 */
		public static String md52 (String str)
		{
			if (str == null)
				return null;

			MessageDigest md;
			try
			{
				md = MessageDigest.getInstance("MD5");
				// On Android the default charset is UTF-8.
				md.update(str.getBytes());
				return toHexString(md.digest());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}

		/**
		 * Lowercase digits, so a 16-byte MD5 digest becomes 32 lowercase characters.
		 */
		private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		private static String toHexString (byte digest[])
		{
			int len = digest.length;
			StringBuilder sb = new StringBuilder(len * 2);
			for (int i = 0; i < len; i++)
			{
					// Masking after the shift removes sign extension. Byte 0xAB (-85) >> 4 is -6,
					// and & 0x0f gives 0xA ('a'); the low nibble gives 'b'.
					sb.append(HEX_DIGITS[(digest[i] >> 4) & 0x0f]);
					sb.append(HEX_DIGITS[digest[i] & 0x0f]);
			}
			return sb.toString();
		}
	}

	public static boolean isNetworkAvailable (Context context)
	{
		if (context == null)
		{
			return false;
		}

		// Needs ACCESS_NETWORK_STATE. The result only reports whether an active network object
		// exists; NetworkInfo.isConnected() is not consulted.
		ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectMgr.getActiveNetworkInfo();

		if (network != null)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * 判断传入的label是不是节点的固定的标题（节点前加一个序号也算）
	 */
	public static boolean isMindEditLabel (String label)
	{
		if (StringUtils.isEmpty(label))
		{
			return false;
		}
		for (String s : topicLabels)
		{
			if (label.length() <= s.length() + 3 && (s.equals(label) || label.startsWith(s + " ")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Null input gives a blank ARGB_8888 bitmap of w×h. Otherwise a single uniform scale makes the
	 * image fit inside w×h with its aspect kept: 200×100 into 100×100 uses min(0.5, 1.0) = 0.5,
	 * giving 100×50. Passing true to createBitmap enables filtering while scaling.
	 */
	public static Bitmap scaleBitmapFit (Bitmap bit, int w, int h)
	{
		if (bit == null)
		{
			return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		int bitHeight = bit.getHeight();
		int bitWidth = bit.getWidth();
		float realRatio = Math.min((float)w / (float)bitWidth, (float)h / (float)bitHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(realRatio, realRatio);
		return Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, matrix, true);
	}

	/**
	 * Scales x and y independently, so the result fills w×h and the aspect ratio is not kept.
	 */
	public static Bitmap scaleBitmapStretch (Bitmap bit, int w, int h)
	{
		if (bit == null)
		{
			return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		int bitHeight = bit.getHeight();
		int bitWidth = bit.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale((float)w / (float)bitWidth, (float)h / (float)bitHeight);
		return Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, matrix, true);
	}

	/**
	 * Same computation as scaleBitmapStretch.
	 */
	public static Bitmap scaleBitmapStretchCopy (Bitmap bit, int w, int h)
	{
		if (bit == null)
		{
			return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		int bitHeight = bit.getHeight();
		int bitWidth = bit.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale((float)w / (float)bitWidth, (float)h / (float)bitHeight);
		return Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, matrix, true);
	}

	public static boolean rectContainsPoint (Rect rt, CGPoint point)
	{
		return point.x >= rt.left && point.x <= rt.left + rt.width() && point.y >= rt.top && point.y <= rt.top + rt.height();
	}
	/**
	 * All four edges are inclusive. intersectionArea relies on this to treat a corner lying on an
	 * edge as contained.
	 */
	public static boolean cgRectContainsPoint (CGRect rt, CGPoint point)
	{
		return point.x >= rt.x && point.x <= rt.x + rt.width() && point.y >= rt.y && point.y <= rt.y + rt.height();
	}

	public static float area (CGRect rect)
	{
		return rect.width() * rect.height();
	}

	/**
	 * Input is epoch seconds. Buckets count elapsed 24-hour blocks rather than calendar days, so
	 * 30 hours ago gives "yesterday". Future times give a negative interval and fall into the
	 * "now" bucket. On an exception the result is "".
	 */
	public static String formatRelativeTime (long time)
	{

		String formatDate = null;
		try
		{
			formatDate = "";
			long currentTime = System.currentTimeMillis();
			long timeInterval = currentTime - (time * 1000);
			// 五分钟以内
			if (timeInterval <= 5 * 60 * 1000)
			{
				formatDate = AppUiUtils.getString(R.string.now);
			}
			else if (timeInterval <= 60 * 60 * 1000)
			{
				// Integer division truncates: 90 minutes ago lands in the next bucket, where 90/60
				// gives 1 hour.
				long interval = timeInterval / (60 * 1000);
				formatDate = AppUiUtils.getFormattedString(R.string.params_minutes, interval);
			}
			else if (timeInterval <= 24 * 60 * 60 * 1000)
			{
				long interval = timeInterval / (60 * 60 * 1000);
				formatDate = AppUiUtils.getFormattedString(R.string.params_hour, interval);
			}
			else
			{
				long interval = timeInterval / (24 * 60 * 60 * 1000);
				if (interval < 2)
				{
					formatDate = AppUiUtils.getString(R.string.yesterday);
				}
				else if (interval < 3)
				{
					formatDate = AppUiUtils.getString(R.string.before_yesterday);
				}
				else
				{
					// 三天及以上显示月日
					Date date = new Date(time * 1000);
					// Month and day only, in the default time zone.
					SimpleDateFormat sdfWithoutYear = new SimpleDateFormat("MM-dd");
					formatDate = sdfWithoutYear.format(date);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return formatDate;
	}

	/**
	 * Input is seconds. Values below 1 return a fixed "00:01". With at least one day the output is
	 * days plus hours, without minutes; otherwise it is hours plus minutes. Seconds are never
	 * shown.
	 */
	public static String formatDuration (long seconds)
	{
		if (seconds < 1)
		{
			return "00:01";
		}

		// 90061 s gives day 1, and hour (90061 % 86400)/3600 = 1, so the result is
		// "1"+days+"1"+hours. Math.floor has no effect on the already-truncated long division.
		int day = (int)Math.floor(seconds / (24 * 3600));
		int hour = (int)Math.floor((seconds % (24 * 3600)) / 3600);
		int minute;
		String ret = "";
		if (day > 0)
		{
			if (hour == 0)
			{
				ret = day + AppUiUtils.getString(R.string.Mind_Global_Days);
			}
			else
			{
				ret = day + AppUiUtils.getString(R.string.Mind_Global_Days) + hour + AppUiUtils.getString(R.string.Mind_Global_Hours);
			}
		}
		else
		{
			// day is 0 here, so seconds is under 86400 and the remainder after the hours is under
			// an hour. For 3725 s: hour 1, minute 125/60 = 2.
			minute = (int)Math.floor((seconds - (hour * 3600)) / 60);
			if (hour == 0)
			{
				ret = minute + AppUiUtils.getString(R.string.Mind_Global_Minutes);
			}
			else
			{
				ret = hour + AppUiUtils.getString(R.string.Mind_Global_Hours) + minute + AppUiUtils.getString(R.string.Mind_Global_Minutes);

			}
		}
		return ret;
	}

	/**
	 * Input is epoch seconds. The year is omitted when it matches the current year in the default
	 * time zone.
	 */
	public static String formatDate (long seconds)
	{
		Date date = new Date(seconds * 1000);
		Calendar cDate = Calendar.getInstance();
		cDate.setTime(date);
		int year = cDate.get(Calendar.YEAR);
		int month = cDate.get(Calendar.MONTH);// 获得月
		int day = cDate.get(Calendar.DATE); // day of month
		Date dateNow = new Date(TimeUtils.now());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateNow);
		int yearToday = calendar.get(Calendar.YEAR);
		int mouthToday = calendar.get(Calendar.MONTH) ;// 获得月
		int dayToday = calendar.get(Calendar.DATE);
		if (year == yearToday)
		{
			// Evaluated left to right, month + 1 is integer addition before any string is joined.
			// Calendar.MONTH is zero-based, so March (2) shows as 3.
			return month + 1 + AppUiUtils.getString(R.string.Mind_Global_Month) + day + AppUiUtils.getString(R.string.Mind_Global_Day);
		}
		else
		{
			// The parentheses are needed here because a string already precedes the month, so +
			// would concatenate instead of add.
			return year + AppUiUtils.getString(R.string.Mind_Global_Year) + (month + 1) + AppUiUtils.getString(R.string.Mind_Global_Month) + day + AppUiUtils.getString(R.string.Mind_Global_Day);
		}
	}

	public static void setClipboardText (String text)
	{
		try
		{
			ClipboardManager cmb = (ClipboardManager)MindMapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// "Label" is only the clip's description, not part of the copied text.
			ClipData clip = ClipData.newPlainText("Label", text);
			cmb.setPrimaryClip(clip);
		}
		catch (Exception e)
		{
			LogUtils.e(e);
		}
	}

	public static String getClipboardText ()
	{
		try
		{
			ClipboardManager cmb = (ClipboardManager)MindMapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = cmb.getPrimaryClip();
			if (cd != null && cd.getItemCount() > 0)
			{
				ClipData.Item item = cd.getItemAt(0);
				if (item != null)
				{
					// A non-text item, whose getText() is null, throws here and ends in the catch,
					// so the method returns "".
					return item.getText().toString();
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.e(e);
		}
		return "";
	}

	/**
	 * Returns radians in [0, π/2]. Taking absolute values folds both vectors into one quadrant. It
	 * returns 0 when all three points share an x or all share a y, or when either point is within
	 * 1 unit of center.
	 */
	public static double angleBetweenPoints(Point p1, Point center, Point p2){
		if ((p1.x == center.x && center.x == p2.x) || (p1.y == center.y && center.y == p2.y)) return 0;
		double x1 = (double)Math.abs(p1.x - center.x);
		double y1 = (double)Math.abs(p1.y - center.y);

		double x2 = (double)Math.abs(p2.x - center.x);
		double y2 = (double)Math.abs(p2.y - center.y);
		if ((x1 < 1 && y1 < 1) || (x2 < 1 && y2 < 1)) return 0;
		return Math.acos((x1 * x2 + y1 * y2)/(Math.sqrt(x1 * x1 + y1 * y1 ) * Math.sqrt(x2 * x2 + y2 * y2)));
	}

	public static CGPoint circumCenter (Point p1, Point p2, Point p3)
	{
		// Coordinates become floats before the slopes are taken, so the divisions in
		// circumCenterCG are not integer divisions.
		return circumCenterCG(CGPoint.init((float)p1.x, (float)p1.y), CGPoint.init((float)p2.x, (float)p2.y), CGPoint.init((float)p3.x, (float)p3.y));
	}

	/**
	 * Intersects the perpendicular bisectors of p1p2 and p2p3. Neither segment may be vertical or
	 * horizontal and their slopes must differ, otherwise the float divisions give infinite or NaN
	 * coordinates. For (0,0), (1,1), (2,0): k1=1, k2=-1, and m.x = (-1-3)/(-4) = 1, m.y = -0.5+0.5
	 * = 0, giving (1,0).
	 */
	public static CGPoint circumCenterCG (CGPoint p1, CGPoint p2, CGPoint p3)
	{
		float k1 = (p2.y - p1.y) / (p2.x - p1.x);
		float k2 = (p3.y - p2.y) / (p3.x - p2.x);
		CGPoint m = new CGPoint(0, 0);
		m.x = (k1 * k2 * (p1.y - p3.y) + k2 * (p1.x + p2.x) - k1 * (p2.x + p3.x)) / (2 * (k2 - k1));
		// y on the perpendicular bisector of p1p2, whose slope is -1/k1, evaluated at m.x.
		m.y = -1 * ((m.x - (p1.x + p2.x) / 2)) / k1 + (p1.y + p2.y) / 2;
		return m;
	}

	public static double pointAngle (Point s, Point e)
	{
		return angleDegrees(CGPoint.init(s.x, s.y), CGPoint.init(e.x, e.y));
	}

	// intersections of the line (x1,y1)-(x2,y2) with the circle of radius r centered at (xc,yc)
	public static ArrayList<Point> lineCircleIntersections (int x1, int y1, int x2, int y2, int xc, int yc, int r)
	{
		ArrayList<Point> ret = new ArrayList<Point>();
		int offset = x1 - x2;
		// Slope-intercept form cannot express a vertical line. When the line is within 4dp of
		// vertical and passes through an endpoint at the centre, the top and bottom points are
		// returned directly.
		if (Math.abs(offset) < AppUiUtils.dpToPx(4) && Math.abs(xc - x1) < AppUiUtils.dpToPx(4))
		{
			if ((x1 == xc && y1 == yc) || (x2 == xc && y2 == yc))
			{
				ret.add(new Point(x1, yc - r));
				ret.add(new Point(x1, yc + r));
				return ret;
			}
		}
		float[] coeffs = lineCoefficients(x1, y1, x2, y2);
		float k = coeffs[0];
		float b = coeffs[1];
		// Substituting y = kx + b into (x-xc)² + (y-yc)² = r² gives (k²+1)x² + 2(k(b-yc) - xc)x +
		// xc² + (b-yc)² - r² = 0.
		ArrayList<Float> solutions = solveQuadratic(k * k + 1, 2 * k * (b - yc) - 2 * xc, xc * xc + (b - yc) * (b - yc) - r * r);
		for (float x : solutions)
		{
			Point p = new Point((int)x, (int)(b + k * x));
			ret.add(p);
		}
		// Through the centre, the two hits must be a diameter apart. If they miss 2r by more than
		// 2dp while the line lies within 0.2r of vertical, the vertical answer replaces them.
		if (ret.size() == 2)
		{
			if ((x1 == xc && y1 == yc) || (x2 == xc && y2 == yc))
			{
				if (Math.abs(pointDistance(ret.get(0), ret.get(1)) - 2 * r) > AppUiUtils.dpToPx(2))
				{
					if (Math.abs(offset) < 0.2 * r)
					{
						if (Math.abs(xc - x1) < 0.2 * r)
						{
							ret.clear();
							ret.add(new Point(x1, yc - r));
							ret.add(new Point(x1, yc + r));
						}
					}
				}
			}
		}
		return ret;
	}

	public static float[] dashIntervals (int offset)
	{
		// Alternating lengths of 6dp and 3dp, each widened by offset pixels.
		return new float[]{AppUiUtils.dpToPx(6) + offset, AppUiUtils.dpToPx(3) + offset, AppUiUtils.dpToPx(6) + offset, AppUiUtils.dpToPx(3) + offset};
	}

	/**
	 * Roots are returned with the larger-numerator (+√) root first. One root is returned only when
	 * the discriminant is exactly 0.0, and none when it is negative. The caller passes a = k²+1,
	 * which is at least 1, so the division by 2a is never by zero there.
	 */
	public static ArrayList<Float> solveQuadratic (float a, float b, float c)
	{
		ArrayList<Float> solutions = new ArrayList<Float>();
		float fDerta = (float)Math.pow(b, 2) - 4 * a * c;
		if (fDerta > 0)
		{
			float x1 = (-b + (float)Math.sqrt(fDerta)) / (2 * a);
			solutions.add(x1);
			float x2 = (-b - (float)Math.sqrt(fDerta)) / (2 * a);
			solutions.add(x2);
		}
		else if (fDerta == 0)
		{
			float x1 = (-b) / (2 * a);
			solutions.add(x1);
		}
		return solutions;
	}

	/**
	 * Coefficients of y = kx + b, where b = y1 - k*x1, rewritten as (x1*y2 - x2*y1)/(x1-x2). For
	 * (0,1) and (2,5): k = 2 and b = 1. The float cast prevents integer division.
	 */
	private static float[] lineCoefficients (int x1, int y1, int x2, int y2)
	{
		int xdif = x1 - x2;
		float k = (float)(y1 - y2) / xdif;
		float b = (float)(x1 * y2 - x2 * y1) / xdif;
		return new float[]{k, b};
	}

	public static float pointDistance (Point p1, Point p2)
	{
		return euclideanDistance(p1.x, p1.y, p2.x, p2.y);
	}

	public static float cgPointDistance (CGPoint p1, CGPoint p2)
	{
		// Takes the absolute differences before squaring, then the float square root.
		float x = p1.x > p2.x ? p1.x - p2.x : p2.x - p1.x;
		float y = p1.y > p2.y ? p1.y - p2.y : p2.y - p1.y;
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float euclideanDistance (float x1, float y1, float x2, float y2)
	{
		float x = x1 > x2 ? x1 - x2 : x2 - x1;
		float y = y1 > y2 ? y1 - y2 : y2 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	public static int getScreenWidth ()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)MindMapApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display in its current orientation.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight ()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)MindMapApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Projects l2 onto the line through l1 and p. p and l1 define the line, and a and bcomp are
	 * that line's direction. Coincident p and l1 return p unchanged.
	 */
	public static CGPoint projectCGPointOntoLine (CGPoint p, CGPoint l1, CGPoint l2)
	{
		CGPoint.init();
		float a = p.x - l1.x; //line direction components
		float bcomp = p.y - l1.y;

		if (a == 0 && bcomp == 0)
		{
			return p;
		}
		else if (a == 0)
		{
			// Vertical line x = p.x, so the foot keeps l2's y.
			return CGPoint.init(p.x, l2.y);
		}
		else if (bcomp == 0)
		{
			// Horizontal line y = p.y, so the foot keeps l2's x.
			return CGPoint.init(l2.x, p.y);
		}
		else
		{
			float ka = bcomp / a;
			// Intersects the line through l1 with slope ka and the perpendicular through l2 with
			// slope -1/ka. For p (2,2), l1 (0,0), l2 (2,0): ka = 1 and x = 2/2 = 1, so the foot is
			// (1,1).
			float x = (l2.y - l1.y + ka * l1.x + l2.x / ka) / (1 / ka + ka);
			float y = l1.y + ka * (x - l1.x);
			return CGPoint.init(x, y);
		}
	}

	public static Point projectPointClamped (Point p, Point l1, Point l2)
	{
		return projectCGPointClamped(CGPoint.init(p), CGPoint.init(l1), CGPoint.init(l2)).getOriginalPoint();
	}
	/**
	 * 点在线上的投影点，限定Clamp版本(这里的Clamped意思是如果投影点在线外，返回p或者l1)
	 */
	public static CGPoint projectCGPointClamped (CGPoint p, CGPoint l1, CGPoint l2)
	{
		// The segment runs from p to l1, and l2 is the point projected. If the foot lies farther
		// than the segment's length from either end, it is outside the segment. For p (0,0), l1
		// (10,0), l2 (15,5): foot (15,0) is 15 from p and 5 from l1, so l1 is returned.
		CGPoint projection = TimeUtils.projectCGPointOntoLine(p, l1, l2);
		float lineLength = TimeUtils.pointDistance(p, l1);
		float l1ProjectionDistance = TimeUtils.pointDistance(p, projection);
		float l1l2ProjectionDistance = TimeUtils.pointDistance(l1, projection);
		if (l1ProjectionDistance > lineLength || l1l2ProjectionDistance > lineLength)
		{
			if (l1ProjectionDistance > l1l2ProjectionDistance)
			{
				return l1;
			}
			else
			{
				return p;
			}
		}
		return projection;
	}

	public static double arccosDegrees (double val)
	{
		// Math.acos returns NaN for inputs outside [-1, 1].
		return Math.acos(val) * 180 / Math.PI;
	}

	/**
	 * Half the chord of a unit circle under the given angle (degrees): the distance between two
	 * neighbours that angle apart on a circle of radius r is 2 * r * angleRatio(angle).
	 */
	public static double angleRatio (double degrees)
	{
		return sinDegrees(degrees / 2);
	}

	public static double computeAngle (CGPoint p1, Point p2) { return angleDegrees(p1, CGPoint.init(p2)); }

	public static float getDistanceToPoint (CGPoint center, Point p) { return cgPointDistance(center, CGPoint.init(p)); }

	/** Foot of the perpendicular from p onto the line through a and b. */
	public static Point perpendicularFoot (Point a, Point b, Point p)
	{
		// Argument order matters: b and a define the line and p is the projected point, following
		// projectCGPointOntoLine.
		return projectPointOntoLine(b, a, p);
	}

	/** Distance from p to the line through a and b. */
	public static float distanceToLine (Point p, Point a, Point b)
	{
		return pointDistance(p, perpendicularFoot(a, b, p));
	}

	/** Distance from p to the segment from a to b. */
	public static float distanceToSegment (Point p, Point a, Point b)
	{
		// Segment b–a, with p as the projected point. Outside the segment the nearer endpoint is
		// used.
		return pointDistance(p, projectPointClamped(b, a, p));
	}

	/** The point of the segment from a to b nearest to p. */
	public static Point nearestPointOnSegment (CGPoint a, CGPoint b, Point p)
	{
		return projectCGPointClamped(b, a, CGPoint.init(p)).getOriginalPoint();
	}

	/** The point at the given angle (degrees) and distance from center, without rounding. */
	public static CGPoint pointAtAngle (CGPoint center, double degrees, double radius)
	{
		return CGPoint.init(center.x + cosDegrees(degrees) * radius, center.y + sinDegrees(degrees) * radius);
	}

	/**
	 * The fractional part of the area is truncated.
	 */
	public static int intersectArea (Rect rect1, Rect rect2) { return (int) overlapArea(rect1, rect2); }

	/** The last component of a path: "a/b/c.txt" gives "c.txt". */
	public static String getNameFromPath (String path)
	{
		if (path == null)
		{
			return "";
		}
		// Only '/' separates components, so a trailing slash as in "a/b/" gives "".
		int i = path.lastIndexOf('/');
		return i < 0 ? path : path.substring(i + 1);
	}
}
