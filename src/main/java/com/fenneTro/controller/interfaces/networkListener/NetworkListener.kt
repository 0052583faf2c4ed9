package com.fenneTro.controller.interfaces.networkListener

/**
 * A Listener that is told when the user retries from the internet dialog.
 */
interface NetworkListener {
    /**
     * isEventClick is true when the retry button was clicked and the connection is back; each
     * implementer re-sends only the request it marked as pending.
     */
    fun getNetworkListener(isEventClick: Boolean)
}
