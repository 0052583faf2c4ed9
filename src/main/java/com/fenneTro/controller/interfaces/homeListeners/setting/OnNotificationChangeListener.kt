package com.fenneTro.controller.interfaces.homeListeners.setting

/**
 * Listener Interfaces
 */
interface OnNotificationChangeListener {
    /**
     * Called after the server toggled the notification setting; it carries no new value, so the
     * user is read again.
     */
    fun getOnNotificationChangeListener()
}
