package com.fenneTro.controller.interfaces.homeListeners.paymentListener

/**
 * Listener Interfaces
 */
interface DonationListener {
    /**
     * message is the server's text for the charge, e.g. "Successfully charged".
     */
    fun getDonationListener(message: String)
}
