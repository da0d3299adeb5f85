/*
 * Wraps the application context's broadcast calls so any class can send, register and unregister
 * global broadcasts without holding a Context. sendActionBroadcast builds an Intent from an action
 * and key/value pairs, and each pair is written through intentPutExtra, which picks the extra type
 * from the value's runtime class. Receivers registered here must be unregistered through the same
 * application context.
 */
package mind.yushu.com.mindmap.core.common

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import com.google.gson.Gson
import mind.yushu.com.mindmap.main.MindMapApplication
import java.io.Serializable

object FastBroadcastManager {

    @JvmStatic
    fun sendActionBroadcast(action: String, vararg pair:Pair<String,Any?>){
        val intent= Intent(action)
        for (item in pair){
            intentPutExtra(intent,item.first,item.second)
        }
        MindMapApplication.instance.sendBroadcast(intent)
    }

    @JvmStatic
    fun unregisterReceiver(receiver: BroadcastReceiver) {
        MindMapApplication.instance.unregisterReceiver(receiver)
    }

    fun intentPutExtra(intent: Intent, key: String, o: Any?) {
        // The order of checks matters: String is matched before CharSequence and Parcelable before
        // Serializable, so a value that fits both is stored as the first. Anything unmatched,
        // including null, falls through to Gson, so a null value is stored as the string "null".
        if (o is String) intent.putExtra(key, o) else if (o is Int) intent.putExtra(key, o.toInt()) else if (o is Short) intent.putExtra(key, o as Short) else if (o is Long) intent.putExtra(key, o.toLong()) else if (o is Float) intent.putExtra(key, o as Float) else if (o is Double) intent.putExtra(key, o as Double) else if (o is Byte) intent.putExtra(key, o as Byte) else if (o is Boolean) intent.putExtra(key, o) else if (o is Char) intent.putExtra(key, o.toChar()) else if (o is CharSequence) intent.putExtra(key, o) else if (o is Parcelable) intent.putExtra(key, o) else if (o is Serializable) intent.putExtra(key, o) else {
            val gson = Gson()
            intent.putExtra(key, gson.toJson(o))
        }
    }

    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver, action: String) {
        MindMapApplication.instance
                .registerReceiver(receiver, IntentFilter(action))
    }

    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        MindMapApplication.instance.registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun sendBroadcast(intent: Intent) {
        MindMapApplication.instance.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendBroadcast(intent: Intent?,
                      receiverPermission: String) {
        MindMapApplication.instance.sendBroadcast(intent, receiverPermission)
    }

}
