package mind.yushu.com.mindmap.baseui

/**
 * Describes how KtBaseActivity builds a screen: the content layout, the title shown in the title
 * bar (a string resource), whether there is a title bar, whether the content clears a translucent
 * status bar, and whether the content scrolls.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityConfig(
    val layoutId: Int,
    val titleName: Int,
    val showTtitleBar: Boolean,
    val immersive: Boolean,
    val viewScroll: Boolean
)
