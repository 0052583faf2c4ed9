/*
 * Single callback that passes a drawer item's position and its name.
 */
package com.fenneTro.controller.interfaces.homeListeners

/**
 * Listener Interfaces
 */
interface HomeDrawerAdapterListener {
    fun homeDrawerAdapterListener(position: Int, name: String)
}
