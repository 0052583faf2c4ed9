package com.fenneTro.controller.interfaces.homeListeners.alphaLinks

import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface GetAlphaListListener {
    /**
     * The list may be empty; isLastPage is passed alongside it on every call.
     */
    fun getAlphaLinks(mArraylist: ArrayList<AlphaLinkModel>, isLastPage: Boolean)
}
