package com.fenneTro.controller.interfaces.homeListeners.directory

import com.fenneTro.model.homeModel.directoryModel.DirectoryModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface DirectoryListListener {
    /**
     * One page of members; isLastPage is true when there is no further page.
     */
    fun getDirectoryListListener(mArrayList: ArrayList<DirectoryModel>, isLastPage: Boolean)
}
