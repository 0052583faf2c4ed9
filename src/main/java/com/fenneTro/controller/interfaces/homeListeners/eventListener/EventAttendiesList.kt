package com.fenneTro.controller.interfaces.homeListeners.eventListener

/**
 * Listener Interfaces
 */
interface EventAttendiesList {
    /**
     * response is an ArrayList of AttendiesList, typed Any so the implementer casts it.
     */
    fun getEventAttendiesList(response: Any)
}
