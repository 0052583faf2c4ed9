package com.fenneTro.controller.interfaces.homeListeners.eventListener

/**
 * Listener Interfaces
 */
interface EventDetailListener {
    /**
     * response is an EventDetail, typed Any so the implementer casts it.
     */
    fun getDetailResponse(response: Any)
}
