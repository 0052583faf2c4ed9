package com.fenneTro.controller.singleton

/**
 * Process-wide access to the chat socket. The socket wrapper lives as long as the process, so
 * the screens' socket listeners survive a destroySocket; only the connection itself comes and
 * goes.
 */
object Singleton {

    /**
     * Screens register their socket listeners here.
     */
    val webSocketClass: WebSocketClass? = WebSocketClass()

    //function opens the socket unless it is already connecting or open
    fun connectSocket() {
        webSocketClass?.connect()
    }

    /**
     * null when no socket exists (never connected, or destroyed), else whether it has closed.
     */
    fun isSocketClosed(): Boolean? {
        return webSocketClass?.isSocketClosed()
    }

    //function closes the socket and drops it; the next sendMessage connects again
    fun destroySocket() {
        webSocketClass?.destroy()
    }

    //function sends one JSON text frame, reconnecting first when the socket is missing or closed
    fun sendMessage(message: String) {
        webSocketClass?.sendMessage(message)
    }
}
