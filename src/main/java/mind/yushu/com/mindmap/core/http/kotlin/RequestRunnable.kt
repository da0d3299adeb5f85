/*
 * Runs a packet's sendRequestWithoutToken, for queueing on IOController.
 */
package mind.yushu.com.mindmap.core.http.kotlin

class RequestRunnable(private val packet: HttpProtocolPacket) : Runnable {

    override fun run() {
        packet.sendRequestWithoutToken()
    }
}
