package mind.yushu.com.mindmap.core.common;

/**
 * 可执行命令接口，子类应该至少实现 execute 方法来提供单个方法的可执行代码。
 */
public interface Command extends Executable {

}
