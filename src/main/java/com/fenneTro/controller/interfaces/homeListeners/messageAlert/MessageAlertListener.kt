package com.fenneTro.controller.interfaces.homeListeners.messageAlert

import com.fenneTro.model.homeModel.messageModel.MessageAlertModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface MessageAlertListener {
    /**
     * Also used for a single alert (a list of one). isLastPage is true when there is no
     * further page.
     */
    fun getMessageAlertListener(mMessage: String, mArrayList: ArrayList<MessageAlertModel>, isLastPage: Boolean)
}
