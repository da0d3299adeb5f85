package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * 是否 作为 空数据
 */
public interface Nullable {
    /**
     * Implementations report whether this object is to be handled as empty data.
     */
    boolean isNull();
}
