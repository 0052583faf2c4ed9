package com.fenneTro.controller.singleton

import android.util.Log
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.fenneTro.controller.retrofit.parametersConstants.ApiParameters
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.model.chatModel.GroupChatModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * The chat socket: one OkHttp WebSocket to ApiUtils.SINGELTON_WEBSOCKET_URL carrying JSON text
 * frames. Nothing identifies the client, so the server sends every stored message to every
 * connection, the sender's own included, and each frame is handed to the listener its ids point
 * at. Frames arrive on OkHttp's reader thread; the listeners move to the UI thread themselves.
 */
class WebSocketClass {
    //Objects
    private val mClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()
    private val mGson = Gson()
    private var mWebSocket: WebSocket? = null

    //Listeners, one slot each; every getXxxListener call replaces the last one
    @Volatile
    private var mGroupChatListener: GetSocketChatListener? = null
    @Volatile
    private var mReplyChatListener: GetSocketChatListener? = null
    @Volatile
    private var mOneToOneChatListener: GetSocketOneToOneListener? = null

    //Variables
    /**
     * True once the current socket has closed or failed; false while it connects or is open.
     */
    private var isClosed = false
    private var isOpen = false
    /**
     * Messages sent while the socket was connecting; they go out in onOpen.
     */
    private val mPendingMessages = ArrayList<String>()

    /**
     * null when no socket exists (never connected, or destroyed), else whether it has closed.
     */
    @Synchronized
    fun isSocketClosed(): Boolean? {
        return if (mWebSocket == null) null else isClosed
    }

    /**
     * Opens a new socket unless one is already connecting or open.
     */
    @Synchronized
    fun connect() {
        if (mWebSocket != null && !isClosed) {
            return
        }
        try {
            val request = Request.Builder().url(ApiUtils.SINGELTON_WEBSOCKET_URL).build()
            isClosed = false
            isOpen = false
            mWebSocket = mClient.newWebSocket(request, mSocketListener)
        } catch (e: Exception) {
            // A bad address must not take the app down; the socket just stays absent.
            Log.e(TAG, "socket connect failed: ${e.message}")
            mWebSocket = null
        }
    }

    /**
     * Closes the socket and drops it. The listeners stay, so a later connect serves the same
     * screens.
     */
    @Synchronized
    fun destroy() {
        mWebSocket?.close(1000, null)
        mWebSocket = null
        isClosed = true
        isOpen = false
        mPendingMessages.clear()
    }

    /**
     * Sends one text frame. A missing or closed socket is reconnected first and the message goes
     * out once it is open.
     */
    @Synchronized
    fun sendMessage(message: String) {
        if (mWebSocket == null || isClosed) {
            mPendingMessages.add(message)
            connect()
        } else if (!isOpen) {
            mPendingMessages.add(message)
        } else {
            mWebSocket?.send(message)
        }
    }

    //function connects again when a screen starts listening to a missing or closed socket
    private fun reconnectIfClosed() {
        if (isSocketClosed() != false) {
            connect()
        }
    }

    //Listeners setters
    fun getGroupChatListener(listener: GetSocketChatListener) {
        mGroupChatListener = listener
        reconnectIfClosed()
    }

    fun getReplyChatListener(listener: GetSocketChatListener) {
        mReplyChatListener = listener
        reconnectIfClosed()
    }

    fun getOneToOneChatListener(listener: GetSocketOneToOneListener) {
        mOneToOneChatListener = listener
        reconnectIfClosed()
    }

    //function frees the group chat slot when the given screen still holds it
    fun removeGroupChatListener(listener: GetSocketChatListener) {
        if (mGroupChatListener === listener) {
            mGroupChatListener = null
        }
    }

    //function frees the one-to-one slot when the given screen still holds it
    fun removeOneToOneChatListener(listener: GetSocketOneToOneListener) {
        if (mOneToOneChatListener === listener) {
            mOneToOneChatListener = null
        }
    }

    /**
     * Socket events. Events of a socket that has since been replaced or destroyed are ignored.
     */
    private val mSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@WebSocketClass) {
                if (webSocket !== mWebSocket) return
                isClosed = false
                isOpen = true
                for (message in mPendingMessages) {
                    webSocket.send(message)
                }
                mPendingMessages.clear()
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket !== mWebSocket) return
            dispatchMessage(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // The server is closing; answering completes the close handshake.
            webSocket.close(1000, null)
            setClosed(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            setClosed(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "socket failure: ${t.message}")
            setClosed(webSocket)
        }
    }

    //function marks the current socket closed; unsent messages are dropped
    private fun setClosed(webSocket: WebSocket) {
        synchronized(this) {
            if (webSocket !== mWebSocket) return
            isClosed = true
            isOpen = false
            mPendingMessages.clear()
        }
    }

    /**
     * A frame with a receiver is one-to-one (ChatModel); else one with a reply id belongs to a
     * reply thread; anything else is a group post (both GroupChatModel).
     */
    private fun dispatchMessage(text: String) {
        try {
            val jsonObject = JsonParser.parseString(text).asJsonObject
            val receiverId = jsonObject.get(ApiParameters.RECEIVER_ID)
            val replyId = jsonObject.get(ApiParameters.REPLY_ID)
            normaliseIds(jsonObject)
            when {
                isIdSet(receiverId) -> {
                    val chatModel = mGson.fromJson(jsonObject, ChatModel::class.java)
                    mOneToOneChatListener?.getGetSocketChatListener(chatModel)
                }
                isIdSet(replyId) -> {
                    val groupChatModel = mGson.fromJson(jsonObject, GroupChatModel::class.java)
                    mReplyChatListener?.getGetSocketChatListener(groupChatModel)
                }
                else -> {
                    val groupChatModel = mGson.fromJson(jsonObject, GroupChatModel::class.java)
                    mGroupChatListener?.getGetSocketChatListener(groupChatModel)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "socket message not understood: ${e.message}")
        }
    }

    //function tells whether an id value is present: not null, "", "0" or "null"
    private fun isIdSet(element: JsonElement?): Boolean {
        if (element == null || element.isJsonNull || !element.isJsonPrimitive) {
            return false
        }
        val value = element.asString.trim()
        return value.isNotEmpty() && value != "0" && value != "null"
    }

    /**
     * Clients send ids as numbers or strings, "" and "null" included; the empty forms are dropped
     * so the numeric model fields read them as null instead of failing.
     */
    private fun normaliseIds(jsonObject: JsonObject) {
        for (key in ID_KEYS) {
            val element = jsonObject.get(key)
            if (element != null && element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                val value = element.asString.trim()
                if (value.isEmpty() || value == "null") {
                    jsonObject.remove(key)
                }
            }
        }
    }

    companion object {
        private const val TAG = "WebSocketClass"
        private val ID_KEYS = arrayOf(
            ApiParameters.ID,
            ApiParameters.SENDER_ID,
            ApiParameters.RECEIVER_ID,
            ApiParameters.REPLY_ID
        )
    }
}
