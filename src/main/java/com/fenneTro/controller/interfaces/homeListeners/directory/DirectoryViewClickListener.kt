package com.fenneTro.controller.interfaces.homeListeners.directory

import com.fenneTro.model.homeModel.directoryModel.DirectoryModel

/**
 * Listener Interfaces
 */
interface DirectoryViewClickListener {
    /**
     * model is non-null by type; each call carries exactly one tapped member.
     */
    fun getDirectoryClick(model: DirectoryModel)
}
