package com.fenneTro.controller.interfaces.homeListeners.paymentListener

import com.fenneTro.model.homeModel.donationPaymentModel.PaymentModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface PaymentListListener {
    /**
     * mList is non-null by type, so no payments arrive as an empty list.
     */
    fun paymentListener(mList: ArrayList<PaymentModel>)
}
