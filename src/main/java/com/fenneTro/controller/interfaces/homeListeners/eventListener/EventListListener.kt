package com.fenneTro.controller.interfaces.homeListeners.eventListener

import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface EventListListener {
    /**
     * One page of events; isLastPage is true when there is no further page.
     */
    fun getEventListListener(mArrayList: ArrayList<EventList>, isLastPage: Boolean)
}
