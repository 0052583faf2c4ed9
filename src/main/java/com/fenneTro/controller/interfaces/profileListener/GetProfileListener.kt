package com.fenneTro.controller.interfaces.profileListener

/**
 * Listener Interface
 */
interface GetProfileListener {
    /**
     * Called after the own profile was updated and stored; message is "success".
     */
    fun getProfileListener(message: String)
}
