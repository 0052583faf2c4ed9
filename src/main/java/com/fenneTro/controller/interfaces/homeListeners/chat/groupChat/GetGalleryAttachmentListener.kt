/*
 * Callback for receiving a list of gallery AttachmentModel items.
 */
package com.fenneTro.controller.interfaces.homeListeners.chat.groupChat

import com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel

/**
 * A Listener that provides gallery attachments.
 */
interface GetGalleryAttachmentListener {
    /**
     * The list parameter is nullable, so implementations must handle null.
     */
    fun getAttachmentListener(dataList: java.util.ArrayList<AttachmentModel>?)
}
