/*
 * Holds the four views of one social-link row, found once by id when the holder is created so
 * SocialLinkAdapter binds them without looking them up again.
 */
package com.fenneTro.view.adapter.drawerAdapters.socialLinkAdapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The whole card is the click target that opens the link.
     */
    internal var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    internal var mSocialText: TextView = itemView.findViewById(R.id.mSocialText)
    internal var mSocialImg: ImageView = itemView.findViewById(R.id.mSocialImg)
    internal var mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)

}
