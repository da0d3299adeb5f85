package mind.yushu.com.mindmap.core.http.kotlin

import kotlin.jvm.internal.Ref
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback

// Some screens spell out the steps of KHttp.Build.jarBuild by hand under these names.

typealias BuildPacket = HttpProtocolPacket

typealias BuildRequestTask = RequestRunnable

fun <T> BuildCallBack(build: KHttp.Build, cla: Class<T>, listen: KHttp.Listen<in T>): HttpCallback = build.getCallBack(cla, listen)

fun <T> GetCallBackCallback(build: KHttp.Build, cla: Class<T>, listen: KHttp.Listen<in T>): HttpCallback = build.getCallBack(cla, listen)

fun RequestTask(packet: Ref.ObjectRef<HttpProtocolPacket>) = RequestRunnable(packet.element)
