/*
 * Reports the result of uploading the local template list after LatexActivity has already added
 * inputText locally. A success shows the added toast. Otherwise, in either callback, inputText is
 * removed from LatexViewHelper's local list again and a failure toast is shown. onError treats a
 * code that passes isSuccess as success.
 */
package mind.yushu.com.mindmap.main.edit.latex

import app.latex.LatexViewHelper
import app.ui2.ToastUtils
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.http.kotlin.KHttp

class UploadCallback(val inputText: String) : KHttp.Listen<String>(){
    override fun onResponse(response: String) {
        if (0.isSuccess()){ //结果返回正常，添加成功
            ToastUtils.showToast(ResourceUtil.getStringRes(R.string.Global_Formwork_Add_SUSSCESS))
        } else {//添加失败，移除本地的某条数据
            LatexViewHelper.removeLatex(inputText)
            ToastUtils.showToast(ResourceUtil.getStringRes(R.string.upload_fail))
        }
    }
    override fun onError(code: Int, message: String?) {
        if (code.isSuccess()){
            ToastUtils.showToast(ResourceUtil.getStringRes(R.string.Global_Formwork_Add_SUSSCESS))
        } else {
            LatexViewHelper.removeLatex(inputText)
            ToastUtils.showToast(ResourceUtil.getStringRes(R.string.upload_fail))
        }
    }

}
