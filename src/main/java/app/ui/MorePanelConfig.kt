package app.ui

/**
 * Receiver of the pop-up menu and login helpers in PopupMenuKt.kt.
 */
object MorePanelConfig
