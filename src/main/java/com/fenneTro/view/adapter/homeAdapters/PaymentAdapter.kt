package com.fenneTro.view.adapter.homeAdapters

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.model.homeModel.donationPaymentModel.PaymentModel
import com.fenneTro.view.activities.home.payment.StripePaymentActivity

/**
 * Lists donations: name, description and amount. The adapter keeps the caller's list object, so
 * PaymentActivity adds pages to it and calls notifyDataSetChanged. Tapping a row opens
 * StripePaymentActivity with the donation id in the "id" extra.
 */
class PaymentAdapter(private val mActivity: Activity, private val mArrayList: ArrayList<PaymentModel>) :
    RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_payment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]

        holder.mNameText.text = model.name ?: ""

        // Rows are recycled, so empty fields hide their text instead of keeping an older row's.
        if (model.description.isNullOrEmpty()) {
            holder.mDescriptionText.visibility = View.GONE
        } else {
            holder.mDescriptionText.visibility = View.VISIBLE
            holder.mDescriptionText.text = model.description
        }
        // The amount is shown as the server sends it.
        if (model.amount.isNullOrEmpty()) {
            holder.mAmountText.visibility = View.GONE
        } else {
            holder.mAmountText.visibility = View.VISIBLE
            holder.mAmountText.text = mActivity.getString(R.string.payment_amount, model.amount)
        }

        holder.mCardViewClick.setOnClickListener {
            val bundle = Bundle()
            // StripePaymentActivity reads the id as a String under "id".
            bundle.putString(IntentConstant.KEY_ID, model.id.toString())
            CommonUtils.performIntentWithBundle(mActivity, StripePaymentActivity::class.java, bundle)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
        val mNameText: TextView = itemView.findViewById(R.id.mNameText)
        val mDescriptionText: TextView = itemView.findViewById(R.id.mDescriptionText)
        val mAmountText: TextView = itemView.findViewById(R.id.mAmountText)
    }
}
