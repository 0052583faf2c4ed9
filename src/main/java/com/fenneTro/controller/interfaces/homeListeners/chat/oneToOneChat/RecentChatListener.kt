package com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat

import com.fenneTro.model.chatModel.ChatModel

import java.util.ArrayList

/**
 * A Listener that provides the list of recent chats.
 */
interface RecentChatListener {
    /**
     * mArraylist is non-null by type, so no recent chats arrives as an empty list.
     */
    fun getRecentChatList(mArraylist: ArrayList<ChatModel>)
}
