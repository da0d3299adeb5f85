package mind.yushu.com.mindmap.core.common;

/**
 * 此类接口是可执行类接口，如果不需要兼容某些对象，则完全可以使用 Runnable
 */
public interface Executable {
    /**
     * 执行方法，此方法不应该有任何返回值，所有对外需要返回的参数应该由子类的方法
     * 定义
     */
    void execute();
}
