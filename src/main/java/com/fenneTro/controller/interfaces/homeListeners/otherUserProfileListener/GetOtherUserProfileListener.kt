package com.fenneTro.controller.interfaces.homeListeners.otherUserProfileListener

import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.Data

/**
 * A Listener that provides another member's profile.
 */
interface GetOtherUserProfileListener {
    /**
     * model is the response's data, which may be null; the service passes it by the name model.
     */
    fun getOtherUserProfileListener(model: Data?)
}
