package com.fenneTro.controller.interfaces.homeListeners.chat.groupChat

import com.fenneTro.model.chatModel.GroupChatModel

/**
 * A Listener that provides a group chat message received over the socket.
 */
interface GetSocketChatListener {
    /**
     * Called once per socket message, carrying a single model rather than a batch.
     */
    fun getGetSocketChatListener(groupChatModel: GroupChatModel)
}
