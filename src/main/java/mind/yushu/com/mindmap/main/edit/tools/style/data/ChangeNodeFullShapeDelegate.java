/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ChangeNodeFullShapeDelegate {
}
