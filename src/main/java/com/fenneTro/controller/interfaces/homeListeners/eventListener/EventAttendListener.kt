package com.fenneTro.controller.interfaces.homeListeners.eventListener

/**
 * Listener Interfaces
 */
interface EventAttendListener {
    /**
     * Called once the server has recorded the user as going.
     */
    fun onEventAttend()
}
