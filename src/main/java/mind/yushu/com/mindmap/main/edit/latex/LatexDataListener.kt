/*
 * Handles the template list fetched by LatexActivity: onResponse parses the LatexBean and passes
 * its parsed data to LatexViewHelper.saveLatexHistory.
 */
package mind.yushu.com.mindmap.main.edit.latex

import app.latex.LatexViewHelper
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.LatexBean

class LatexDataListener : KHttp.Listen<LatexBean>(){
    override fun onResponse(response: LatexBean) {
        response.parse()
        LatexViewHelper.saveLatexHistory(response._data)
    }

    override fun onError(code: Int, message: String?) {
        if (code == 0) throw NullPointerException()
    }

}
