/*
 * Turns a list of key/value pairs into the body parameters of an HTTP request and supplies the
 * endpoint, leaving sending and response parsing to AbsHttpProtocolPacket. KHttp's builder creates
 * it with the collected pairs and a callback.
 */
package mind.yushu.com.mindmap.core.http.kotlin

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket

class HttpProtocolPacket(private val api: String, private val pairs: List<Pair<*, *>?>?, callback: HttpCallback?) : AbsHttpProtocolPacket(callback){
    override fun getBaseParams(): List<BodyRequestParameter> {
        val arrayList = ArrayList<BodyRequestParameter>()
        pairs?.let {
            for (pair in it) {
                // A null pair gives the key "null" and a null value, which matches no branch below
                // and is skipped.
                val key = pair?.first.toString()
                // Only the listed types become parameters; any other value, such as a Double or
                // null, is dropped without error, so ("size", 1.5) sends nothing.
                when (val value = pair?.second) {
                    is String -> arrayList.add(BodyRequestParameter(key, value))
                    is Boolean -> arrayList.add(BodyRequestParameter(key, value))
                    is Int -> arrayList.add(BodyRequestParameter(key, value))
                    is Long-> arrayList.add(BodyRequestParameter(key, value))
                    is Float-> arrayList.add(BodyRequestParameter(key, value))
                    is JsonObject-> arrayList.add(BodyRequestParameter(key, value))
                    is JsonArray-> arrayList.add(BodyRequestParameter(key, value))
                }
            }
        }
        return arrayList
    }

    override fun getUrl(): String {
        return api;
    }

    @Throws(JSONException::class)
    override fun parse(response: String) {
        super.parse(response)
    }
}
