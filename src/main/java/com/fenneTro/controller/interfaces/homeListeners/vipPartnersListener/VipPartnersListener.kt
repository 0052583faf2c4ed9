package com.fenneTro.controller.interfaces.homeListeners.vipPartnersListener

import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface VipPartnersListener {
    /**
     * Called only for a successful response; the list may be empty.
     */
    fun getvipPartners(list: ArrayList<VipPartnersModel>)
}
