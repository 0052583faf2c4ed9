package com.fenneTro.controller.interfaces.homeListeners.socialLinkListener

import com.fenneTro.model.homeModel.socialLinkModel.SocialLinksModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface GetSocialLinkListener {
    /**
     * message is "success" when arraylist holds the links; the list may be empty.
     */
    fun getSocialLinkListener(message: String, arraylist: ArrayList<SocialLinksModel>)
}
