/*
 * Contract for an HTML label that rewrites source text and reports priority.
 */
package mind.yushu.com.utils.textview.html.label;

public interface IHTMLLabel {

    //标签的优先级
    int labelpriority();

    String htmlFormat(String src);
}
