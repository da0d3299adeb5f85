/*
 * Floating variant of the style panel: all content lives in windowContainer, with the handle strip
 * at its top showing a downward arrow and the pager placed just below it. Construction, tabs and
 * the fan-out methods come from the base; the container layout, colors and drag handling are
 * overridden. Dragging the handle down slides windowContainer down. Releasing more than 60dp
 * lower, or a quick tap on the handle center, closes the panel, and the lock flag is not
 * consulted.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class WindowThemePanel extends ThemePanel {
  /**
   * Set in initContainers, which runs from the base constructor; it has no initializer, so Java
   * does not reset it after super returns.
   */
  private FrameLayout windowContainer;

  public WindowThemePanel(@NonNull Context context,
                          MindElementData2 data, Rect bounds, int alignment, boolean locked,
                          EditMindmapActivity activity, SegmentTabLayout tabLayout) {
    super(context, data, bounds, alignment, locked,activity,tabLayout);
  }

  @Override
  protected void initPanels() {
    super.initPanels();
    // Base initPanels ends by setting a 5dp card elevation; zeroing it after super removes the
    // card shadow, and the container carries 4dp instead.
    cardView.setCardElevation(0);
  }

  @Override
  protected void onDragMove(MotionEvent ev) {
    // Raw screen coordinates, matching how setStartDrag stores startPoint; mixing in getY would
    // skew the delta.
    CGPoint point = new CGPoint(ev.getRawX(), ev.getRawY());
    if (startPoint == null) {
      return;
    }

    float translationY = point.y - startPoint.y;
    // Upward deltas clamp to 0, so the window only slides down; e.g. raw y 300 to 380 moves it
    // 80px.
    if (translationY < 0) {
      translationY = 0;
    }
    windowContainer.setTranslationY(translationY);
  }

  @Override
  protected void onDragEnd(MotionEvent ev) {
    if (startPoint == null) {
      return;
    }

    CGPoint point = new CGPoint(ev.getRawX(), ev.getRawY());

    // Closes after more than 60dp downward, resetting translation first so the next show starts in
    // place.
    if (point.y - startPoint.y > AppUiUtils.dpToPx(60f)) {
      windowContainer.setTranslationY(0);

      close();
    } else {
      windowContainer.setTranslationY(0);

      if (System.currentTimeMillis() - lastTapTime < 200) {
        close();
      }
    }
  }

  @Override
  protected void initContainers() {
    // windowContainer must exist before initHandle runs, because the strip is added to it.
    setClipChildren(false);
    setClickable(true);
    windowContainer = new FrameLayout(getContext());
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.leftMargin = 0;
    layoutParams.topMargin = 0;
    addView(windowContainer, layoutParams);
    // Not clickable, so it does not consume touches and they reach this panel's onTouchEvent.
    windowContainer.setClickable(false);
    initHandle();

    pagerContainer = new FrameLayout(getContext());
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.leftMargin = 0;
    // A top margin of handleHeight puts the pager directly under the strip.
    params.topMargin = handleHeight;

    windowContainer.addView(pagerContainer, params);
  }

  @Override
  protected void initHandle() {
    bottomContainer = new FrameLayout(getContext());
    bottomContainer.setBackgroundColor(ThemeColors.panelBackground);
    bottomContainer.setClipChildren(true);

    LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, handleHeight);
    bottomParams.gravity = Gravity.LEFT;
    bottomParams.leftMargin = 0;
    bottomParams.topMargin = 0;
    windowContainer.addView(bottomContainer, bottomParams);

    cardView = new CardView(getContext());
    // The card fills the whole strip here, with no margin below it as in the base.
    LayoutParams cardViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, handleHeight);
    cardViewParams.gravity = Gravity.BOTTOM;
    cardViewParams.leftMargin = 0;
    cardViewParams.bottomMargin = 0;
    bottomContainer.addView(cardView, cardViewParams);

    arrowIcon = new ImageView(getContext());
    arrowIcon.setImageResource(R.mipmap.up_icon);
    // Rotated so the arrow points down, the way the window is dragged.
    arrowIcon.setRotation(180);
    arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
    LayoutParams arrowIconParams = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(8));
    arrowIconParams.gravity = Gravity.CENTER;
    bottomContainer.addView(arrowIcon, arrowIconParams);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Calls the base version, which still asks the parent not to intercept.
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public void setDarkColor(int color) {
    // The first four radii are 10dp and the last four zero, the reverse of the base.
    float[] borderRadius = new float[]{AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10),
        0, 0, 0, 0};
    // The branches differ only in the icon tint.
    if (ThemeColors.isDarkColor(color)) {//深色背景
      windowContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10),
          Color.TRANSPARENT, ThemeColors.borderWidth, ThemeColors.borderColor));
      cardView.setBackground(AppUiUtils.createStrokedRoundRadii(borderRadius, Color.TRANSPARENT,
          ThemeColors.borderWidth, ThemeColors.panelBackground));
      arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkIconColor)));
      windowContainer.setElevation(AppUiUtils.dpToPx(4));
    } else {
      windowContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10),
          Color.TRANSPARENT, ThemeColors.borderWidth, ThemeColors.borderColor));
      cardView.setBackground(AppUiUtils.createStrokedRoundRadii(borderRadius, Color.TRANSPARENT,
          ThemeColors.borderWidth, ThemeColors.panelBackground));
      arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
      windowContainer.setElevation(AppUiUtils.dpToPx(4));
    }

    for (BaseStyleFragment panel : panels) {
      panel.applyDarkMode(color);
    }
  }

  @Override
  protected void setStartDrag(MotionEvent ev) {
    Rect bounds = new Rect();
    bottomContainer.getHitRect(bounds);

    // The hit test uses view-local y against the strip, while the start point is stored in raw
    // coordinates for the drag math.
    if (bounds.top < ev.getY() && (bounds.top + bounds.height()) > ev.getY()) {
      startPoint = new CGPoint(ev.getRawX(), ev.getRawY());

      int dp = AppUiUtils.dpToPx(30);
      if (ev.getX() > (bounds.width() - dp) / 2 && ev.getX() < (bounds.width() / 2) + dp / 2) {
        lastTapTime = System.currentTimeMillis();
      } else {
        lastTapTime = -1;
      }
    } else {
      startPoint = null;
      lastTapTime = -1;
    }
    broadcastHideMenu();

  }
}
