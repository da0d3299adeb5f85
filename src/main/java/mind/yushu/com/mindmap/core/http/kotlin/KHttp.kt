/*
 * Provides a chained builder for HTTP requests: callers set the endpoint, add parameters and
 * flags, then call build, which wraps a CallBack and the pairs in a HttpProtocolPacket and queues
 * it on IOController through a RequestRunnable. When the response arrives, CallBack passes the
 * result text raw for String or decodes it into the listener's type with Gson, and it routes
 * failures to Listen.onError with optional toasts. CallBack is an inner class, so it reads the
 * builder's flags and progress view when the response is handled, not when build is called.
 */
package mind.yushu.com.mindmap.core.http.kotlin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui2.AppUiUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.main.kotlinTools.bean.PlayPurchase
import mind.yushu.com.mindmap.main.widget.WithProgressView
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import ui.dialog.WaitDialog

object KHttp {

    /**
     * The anonymous TypeToken subclass keeps the full reified type, so genericityTo<List<Foo>>
     * yields Foo elements rather than untyped maps.
     */
    inline fun <reified T>genericityTo(json: String):T{
        val type = object : TypeToken<T>() {}.type
        return Gson().fromJson(json, type)
    }

    fun api(api: String): Build {
        return Build.create().api(api)
    }

    fun api(context: Context, api: String): Build {
        return Build.create().api(context,api)
    }
    //T:代表返回数据类型
    abstract class  Listen<T> {

        /**
         * The default does nothing, so listeners that don't override it ignore failures silently.
         */
        open fun onError(code: Int, msg: String?) {}

        abstract fun onResponse(response: T)
    }

    class Build private constructor() {
        companion object{
             fun create():Build{
                 return Build()
             }
        }
        var progressView: WithProgressView? = null
        var api: String = ""
        /**
         * Pairs are only appended; putting the same key twice sends both pairs, since
         * HttpProtocolPacket walks the whole list.
         */
        var pairs = arrayListOf<Pair<String, Any>>()
        var showProgress: Boolean = false
        var showErrorToeast= false
        var isIgnoreCodeGreaterThanZero = false
        var context: Context?=null

        fun api(api: String):Build{
            this.api = api;
            return this
        }

        fun api(context: Context, api: String) :Build{
            this.api = api;
            this.context=context
            return this
        }

        /**
         * The view is removed again one second after the response is handled in CallBack.execute.
         */
        fun whitViewShowProgress(container: ViewGroup): Build {
            progressView= WithProgressView(container.context)
            progressView?.attachTo(container)
            return this
        }

        fun put(pair: Pair<String, Any>): Build  {
            pairs.add(pair)
            return this
        }

        /**
         * Values keep their argument order in the array, which is stored as one pair under key.
         */
        fun putJsonArr(key: String, vararg  values: String): Build {
            val jsonArray = JSONUtil.createJsonArray()
            for (value in values){
                jsonArray.put(value)
            }
            this.put(Pair(key,jsonArray))
            return this
        }

        fun putJsonList(key: String, values: List<String>): Build {
            val jsonArray = JSONUtil.createJsonArray()
            for (value in values){
                jsonArray.put(value)
            }
            this.put(Pair(key,jsonArray))
            return this
        }

        fun putJsonObjectList(key: String, values:  ArrayList<JsonObject>): Build {
            val jsonArray = JSONUtil.createJsonArray()
            for (value in values){
                jsonArray.put(value)
            }
            this.put(Pair(key,jsonArray))
            return this
        }

        fun putPurchaseList(key: String, values: ArrayList<PlayPurchase>): Build {
            val jsonArray = JSONUtil.createJsonArray()
            for (value in values){
                jsonArray.put(value)
            }
            this.put(Pair(key,jsonArray))
            return this
        }

        fun ignoreCodeGreaterThanZero(isIgnoreCodeGreaterThanZero :Boolean):Build{
            this.isIgnoreCodeGreaterThanZero=isIgnoreCodeGreaterThanZero;
            return this
        }

        /**
         * The dialog appears as soon as this is called; build and jarBuild dismiss it when they
         * queue the request, if a context is set.
         */
        fun showProgressDialog( showProgress: Boolean, context: Context):Build{
            this.context=context
            this.showProgress=showProgress;
            if (showProgress)
                WaitDialog.show(context)
            return this
        }

        fun showErrorToast(showErrorToeast :Boolean):Build{
            this.showErrorToeast=showErrorToeast;
            return this
        }

        /**
         * Adapts a single lambda to Listen: success passes code 0 and an empty message, and
         * failure passes a null result with the message or an empty string.
         */
        inline fun <reified T> build(noinline  callback: (T?,Int, String) -> Unit) {
            build( listen =  object : Listen<T>() {
                override fun onError(code: Int, msg: String?) {
                    callback.invoke(null,code, msg?:"")
                }
                override fun onResponse(response: T) {
                    callback.invoke(response,0, "")
                }
            })
        }

        inline fun <reified T> build(listen:  Listen<in T>) {
            // T::class.java loses type arguments, so the full type is kept separately for Gson
            // while the class is used only for the String check.
            val type: Type = object : TypeToken<T>() {}.type

            if (showProgress&&context!=null)
                WaitDialog.dismiss()

            val callBack = CallBack(T::class.java, listen, type)

            val httpPsi = HttpProtocolPacket(api, pairs, callBack)
            httpPsi.setIgnoreCodeGreaterThanZero(isIgnoreCodeGreaterThanZero)

            IOController.get().queueExecutTask(RequestRunnable(httpPsi))
        }

        // The screens call build() under these names as well.
        inline fun <reified T> request(listen: Listen<in T>) = build(listen)
        inline fun <reified T> httpGet(listen: Listen<in T>) = build(listen)

        /**
         * Takes an explicit Class, so Gson decodes into that raw class and generic element types
         * are not kept.
         */
        fun <T> jarBuild(cla:Class<T>,listen:  Listen<in T>) {

            if (showProgress&&context!=null)
                WaitDialog.dismiss()
            progressView?.visibility = View.VISIBLE
            val callBack = CallBack(cla, listen)

            val httpPsi = HttpProtocolPacket(api, pairs, callBack)
            httpPsi.setIgnoreCodeGreaterThanZero(isIgnoreCodeGreaterThanZero)

            IOController.get().queueExecutTask(RequestRunnable(httpPsi))
        }

        fun <T> getCallBack(cla:Class<T>,listen:  Listen<in T>): HttpCallback {

            return CallBack(cla, listen)
        }

        /**
         * Sends the given params instead of the builder's pairs, taking only the ignore-code flag
         * from the builder.
         */
        fun <K,V> request(api: String, callback: HttpCallback, httpParams:List<Pair<K,V>>?){
            val httpPsi = HttpProtocolPacket(api, httpParams, callback)
            httpPsi.setIgnoreCodeGreaterThanZero(isIgnoreCodeGreaterThanZero)
            IOController.get().queueExecutTask(RequestRunnable(httpPsi))
        }

        /**
         * Inner, so execute can read showErrorToeast, isIgnoreCodeGreaterThanZero and progressView
         * of the Build that created it.
         */
        inner class CallBack<T>(private val  cla: Class<T>,private val listen:  Listen<in T> ) : HttpCallback{

            /**
             * Defaults to the class; the three-argument constructor swaps in a full generic type.
             */
            private var responseType: Type = cla

            constructor(cla: Class<T>, listen: Listen<in T>, type: Type) : this(cla, listen) {
                this.responseType = type
            }

            override fun execute(responseData: HttpInboundPacketData){

                try {
                    // With the ignore flag set, the body is decoded even when the server reports
                    // failure.
                    if (isIgnoreCodeGreaterThanZero || responseData.isOperationSuccessful) {
                        if (cla == String::class.java || cla ==String::class.javaObjectType) {
                            // A null resultResponse throws here and is reported through the outer
                            // catch as CODE_DATA_PARSE_ERROR.
                            listen.onResponse( responseData.resultResponse!! as T )
                        } else {
                            // This catch also receives exceptions thrown by the listener's own
                            // onResponse, which then gets onError with the server's result code.
                            try {
                                listen.onResponse(Gson().fromJson<T>(responseData.resultResponse, responseType))
                            } catch (exception:Exception){
                                exception.printStackTrace()
                                listen.onError(responseData.result, responseData.tipMsg)
                                if (showErrorToeast){
                                    val message =
                                        SysTemErrorCode.getErrorMessageByResponse(responseData)
                                    AppUiUtils.showToast(message)
                                }
                            }
                        }
                    } else {
                        listen.onError(responseData.result, responseData.tipMsg)
                        if (showErrorToeast){
                            val message = SysTemErrorCode.getErrorMessageByResponse(responseData)
                            AppUiUtils.showToast(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listen.onError(SysTemErrorCode.CODE_DATA_PARSE_ERROR, responseData.tipMsg)
                    if (showErrorToeast){
                        AppUiUtils.showToastResource(R.string.data_parsing_error)
                    }
                }
                // Runs after every branch, so the progress view is cleared on success and failure
                // alike; without a view, nothing happens.
                progressView?.postDelayed(Runnable { progressView?.removeFromParent() },1000)
            }
        }
    }
}
