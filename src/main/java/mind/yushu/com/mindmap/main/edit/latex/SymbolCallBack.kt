/*
 * Callback contract that receives a clicked symbol's name and content string.
 */
package mind.yushu.com.mindmap.main.edit.latex

interface SymbolCallBack {
    fun click(name: String, content: String)
}
