/*
 * Records a freshly logged-in user in the account, storage and user singletons, and shows a menu
 * panel in a PopupWindow placed against an anchor view. showMorePanel builds the panel from
 * parallel lists of labels and icon ids, wraps it in a focusable window 155dp wide, then places it
 * according to PopupShowMode. The wrappers below it only build those lists, using 0 as the icon
 * for each label when none is given and resolving string resource ids through AppUiUtils. The
 * returned window is already showing, so callers keep it only to dismiss it.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import mind.yushu.com.mindmap.core.calcule.Config
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.home.HomeMorePanelView
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

import app.ui2.AppUiUtils
import app.ui2.ThemeColors

/**
 * Returning false means the interceptor consumes nothing, so every touch goes on to the popup's
 * own handling.
 */
private fun onTouchPassThrough(view: View, event: MotionEvent): Boolean {
    // 允许穿透
    return false
}

/**
 * 设置账号并保存
 */
fun saveLoginUser(config: MorePanelConfig, result: UserLoginBean) {
    result.run {
        // A null or empty userId leaves every store untouched.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // The account is registered and the tab state reset before the user fields are replaced,
        // then the server time is stored last.
        AccountListManager.get().addAccount(userId)
        /*
            * 每次登陆用户更新数据，tab的状态重置
            * */
        StorageManager.get().resetTab()

        // Null name, jwt, avatar and motto are passed on as empty strings.
        MindMe.get().resetUser(
            /*设置当前登录账号Id*/userId,
            /*设置当前登录账号名字*/username ?: "",
            /*注册时间*/registerTime,
            /*会员类*/memberType,
            /*会员到期时间*/memberExpire,
            /*用户等级*/level,
            /*设置jwt*/jwt ?: "",
            /*设置当前登录账号头像*/avatar ?: "",
            /*设置用户用语*/motto ?: "",
            /*设置分享多少*/sharedCount,
            /*设置多少收藏*/collectCount)

        Config.setServerTime(serverTime)

    }
}

// TODO 弹出框
fun MorePanelConfig.showMorePanel(
    context: Context,
    view: View,
    mode: PopupShowMode,
    menuList: List<String>,
    icons: List<Int>,
    callback: HomeMorePanelViewCallback
): PopupWindow {
    // The callback is attached before the window exists, so item taps are wired from the first
    // display.
    val menuView = HomeMorePanelView(context, menuList, icons).apply {
        this.callback = callback
    }
    // Width is fixed at 155dp, height wraps the items, and the window is focusable.
    val menuWindow = PopupWindow(
        menuView,
        AppUiUtils.dpToPx(155f),
        ViewGroup.LayoutParams.WRAP_CONTENT,true
    ).apply {
        // Hands the panel a reference to the window that holds it.
        menuView.setPopWindow(this)
        isTouchable = true
        setBackgroundDrawable(
            AppUiUtils.createStrokedRoundRect(
                0,
                0,
                0,
                ThemeColors.popupBackgroundColor
            )
        )

        setTouchInterceptor { v, event ->
            onTouchPassThrough(v, event)
        }
    }

    // Anchor position in its window and its visible bounds; the left-placement branch reads these,
    // while the centred branches recompute their own copies.
    val anchorRect = Rect()
    val location = IntArray(2)
    view.getLocationInWindow(location);
    view.getLocalVisibleRect(anchorRect);
    when (mode) {
        PopupShowMode.SHOW_AS_DROP_DOWN -> {
            val listHeight = (menuView.itemHeight * menuList.size
                    + AppUiUtils.dpToPx(18f))

            val upRange = (AppUiUtils.getFullScreenHeight() - listHeight)

            // The popup's top goes to the anchor's vertical centre unless the list would then run
            // past the screen bottom, in which case it is pinned so the list ends at the bottom.
            // E.g. 3 items of 120px plus a 54px margin give 414; on a 2000px screen upRange is
            // 1586, and an anchor at y 1700 with height 40 has its centre at 1720 > 1586, so yPos
            // becomes 1586.
            val yPos = if (location[1] + anchorRect.height() / 2 > upRange) {
                (AppUiUtils.getFullScreenHeight() - listHeight);
            } else {
                location[1] + anchorRect.height() / 2
            }

            // Shows the panel directly below the anchor with default offsets.
            menuWindow.showAsDropDown(view)

        }
        PopupShowMode.SHOW_AS_HORIZONTAL_CENTER_IN_VIEW -> {
            val anchorRect = Rect()
            val location = IntArray(2)
            view.getLocationInWindow(location);
            view.getLocalVisibleRect(anchorRect);
            // This mode subtracts 8dp from the item total instead of adding the 18dp margin the
            // other modes use.
            val listHeight = (menuView.itemHeight * menuList.size - AppUiUtils.dpToPx(8f))

            val upRange = (AppUiUtils.getFullScreenHeight() - listHeight)

            val yPos = if (location[1] + anchorRect.height() / 2 > upRange) {
                (AppUiUtils.getFullScreenHeight() - listHeight);
            } else {
                location[1] + anchorRect.height() / 2
            }

            // With Gravity.TOP alone, x counts from the left edge: anchor left minus half the
            // anchor width, then minus half the panel width.
            var xPos = location[0] - view.width / 2;

            xPos += -menuView.width / 2;

            menuWindow.showAtLocation(
                view,
                Gravity.TOP,
                xPos, yPos
            );
            // The background is set again after showing here and once more after the switch for
            // every mode.
            menuWindow.setBackgroundDrawable(
                AppUiUtils.createStrokedRoundRect(
                    0,
                    0,
                    0,
                    ThemeColors.popupBackgroundColor
                )
            )

        }
        PopupShowMode.SHOW_AS_HORIZONTAL_CENTER -> {
            val anchorRect = Rect()
            val location = IntArray(2)
            view.getLocationInWindow(location);
            view.getLocalVisibleRect(anchorRect);
            val listHeight = (menuView.itemHeight * menuList.size
                    + AppUiUtils.dpToPx(18f))

            val upRange = (AppUiUtils.getFullScreenHeight() - listHeight)

            val yPos = if (location[1] + anchorRect.height() / 2 > upRange) {
                (AppUiUtils.getFullScreenHeight() - listHeight);
            } else {
                location[1] + anchorRect.height() / 2
            }

            // CENTER_HORIZONTAL with x offset 0 centres the popup across the screen; only y
            // follows the anchor.
            menuWindow.showAtLocation(
                view,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0, yPos
            );
            menuWindow.setBackgroundDrawable(
                AppUiUtils.createStrokedRoundRect(
                    0,
                    0,
                    0,
                    ThemeColors.popupBackgroundColor
                )
            )

        }
        PopupShowMode.SHOW_AS_HORIZONTAL_LEFT -> {
            val listHeight = (menuView.itemHeight * menuList.size
                    + AppUiUtils.dpToPx(18f))
            val upRange = (AppUiUtils.getFullScreenHeight() - listHeight)
            val yPos = if (location[1] + anchorRect.height() / 2 > upRange) {
                (AppUiUtils.getFullScreenHeight() - listHeight);
            } else {
                location[1] + anchorRect.height() / 2
            }
            // Starting 150dp left of the anchor with a 155dp width, the popup's right edge lands
            // 5dp past the anchor's left edge.
            menuWindow.showAtLocation(
                view,
                Gravity.TOP or Gravity.LEFT,
                location[0] - AppUiUtils.dpToPx(150f),
                yPos
            );
            menuWindow.setBackgroundDrawable(
                AppUiUtils.createStrokedRoundRect(
                    0,
                    0,
                    0,
                    ThemeColors.popupBackgroundColor
                )
            )
        }
        PopupShowMode.SHOW_AS_TOP -> {
            // Offsets are raw pixels, not scaled by density; since a drop-down starts at the
            // anchor's bottom, a y offset of minus twice the height puts the popup's top one
            // anchor height above the anchor's top.
            menuWindow.showAsDropDown(
                view,
                -420 /*x*/,
                -view.height * 2 /*y*/,
                Gravity.TOP
            )
        }
        PopupShowMode.SHOW_AS_HORIZONTAL_LEFT_AND_DROP_DOWN -> {
            // Same 420px left shift as SHOW_AS_TOP, but opening directly below the anchor.
            menuWindow.showAsDropDown(
                view,
                -420 /*x*/,
                0 /*y*/,
                Gravity.BOTTOM
            )
        }
    }

    menuWindow.setBackgroundDrawable(
        AppUiUtils.createStrokedRoundRect(
            0,
            0,
            0,
            ThemeColors.popupBackgroundColor
        )
    )

    // Applies the background change to the window that is already showing.
    menuWindow.update()
    return menuWindow
}


// TODO 弹出框
fun MorePanelConfig.showMorePanelNoIcons(
    context: Context,
    view: View,
    mode: PopupShowMode,
    menuList: List<String>,
    callback: HomeMorePanelViewCallback
) = this.showMorePanel(
    context, view, mode, menuList, (menuList.map { 0 }), callback
)

// TODO 弹出框
fun MorePanelConfig.showMorePanelResIds(
    context: Context,
    view: View,
    mode: PopupShowMode,
    callback: HomeMorePanelViewCallback,
    vararg arr: Int
) = this.showMorePanel(
    context,
    view,
    mode,
    (arr.map { AppUiUtils.getString(it) }),
    (arr.map { 0 }),
    callback
)

// TODO 弹出框
fun MorePanelConfig.showMorePanelTexts(
    context: Context,
    view: View,
    mode: PopupShowMode,
    callback: HomeMorePanelViewCallback,
    vararg arr: String
) = this.showMorePanel(
    context,
    view,
    mode,
    (arr.map { it }),
    (arr.map { 0 }),
    callback
)

// TODO 弹出框
fun MorePanelConfig.showMorePanelPairs(
    context: Context,
    view: View,
    mode: PopupShowMode,
    callback: HomeMorePanelViewCallback,
    vararg pair: Pair<Int, Int>
) = this.showMorePanel(
    context,
    view,
    mode,
    (pair.map { AppUiUtils.getString(it.second) }),
    (pair.map { it.first }),
    callback
)
