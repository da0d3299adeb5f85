/*
 * Generic one-method callback taking a T, so a lambda can implement it.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

public interface MCallback<T> {
    void execute(T value);
}
