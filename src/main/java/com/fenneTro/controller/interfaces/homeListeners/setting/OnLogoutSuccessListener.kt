package com.fenneTro.controller.interfaces.homeListeners.setting

/**
 * Listener Interfaces
 */
interface OnLogoutSuccessListener {
    /**
     * Called only after the server confirmed the logout.
     */
    fun getOnLogout()
}
