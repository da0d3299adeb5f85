package toolbar;

/**
 * The editor view a bottom operate bar serves: the map canvas or the outline.
 */
public enum EditMode {
    MINDMAP,
    OUTLINE
}
