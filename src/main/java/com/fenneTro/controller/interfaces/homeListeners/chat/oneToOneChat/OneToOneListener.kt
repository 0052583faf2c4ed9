package com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat

import com.fenneTro.model.chatModel.ChatModel

import java.util.ArrayList

/**
 * A Listener that provides one-to-one chat history.
 */
interface OneToOneListener {
    /**
     * Delivers the whole history at once; an empty list is a valid result.
     */
    fun getOneToOneListener(dataList: ArrayList<ChatModel>?)
}
