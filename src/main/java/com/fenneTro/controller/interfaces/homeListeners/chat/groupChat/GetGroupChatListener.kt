package com.fenneTro.controller.interfaces.homeListeners.chat.groupChat

import com.fenneTro.model.chatModel.GroupChatModel

import java.util.ArrayList

/**
 * A Listener that provides group chat history.
 */
interface GetGroupChatListener {
    /**
     * Delivers the whole history at once; an empty list is a valid result.
     */
    fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?)
}
