package com.fenneTro.controller.interfaces.homeListeners.documentListener

import com.fenneTro.model.homeModel.documentModel.DocumentModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface DocumentListListener {
    /**
     * Used for both document categories and the documents of one category; the list may be
     * empty.
     */
    fun getDocumentListListener(mArrayList: ArrayList<DocumentModel>)
}
