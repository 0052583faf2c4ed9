/*
 * One callback that hands a User model to the implementer.
 */
package com.fenneTro.controller.interfaces.homeListeners

import com.fenneTro.controller.retrofit.retrofitModel.login.User

/**
 * Listener Interfaces
 */
interface HomeListener {
    fun getHomeListener(mModel: User)
}
