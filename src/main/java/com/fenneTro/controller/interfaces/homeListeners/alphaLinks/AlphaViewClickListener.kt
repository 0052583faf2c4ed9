/*
 * One callback delivering the AlphaLinkModel of a clicked item to the implementer.
 */
package com.fenneTro.controller.interfaces.homeListeners.alphaLinks

import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel

/**
 * Listener Interfaces
 */
interface AlphaViewClickListener {
    fun getAlphaClick(mAlphaModel: AlphaLinkModel)
}
