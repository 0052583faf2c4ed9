package com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat

import com.fenneTro.model.chatModel.ChatModel

/**
 * A Listener that provides a one-to-one chat message received over the socket.
 */
interface GetSocketOneToOneListener {
    /**
     * Called once per socket message, carrying a single model rather than a batch.
     */
    fun getGetSocketChatListener(chatModel: ChatModel)
}
