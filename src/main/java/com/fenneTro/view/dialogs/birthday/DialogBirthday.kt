/*
 * Shows a full-screen birthday dialog that greets the current user by the name stored in shared
 * preferences, with a cross icon that closes it.
 */
package com.fenneTro.view.dialogs.birthday

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fenneTro.R
import com.fenneTro.controller.sharedPreferences.PrefData

class DialogBirthday(var activity: Activity) {

    fun dialogBirthday() {
        val dialog = Dialog(this.activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_birthday)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mUserName = dialog.findViewById<TextView>(R.id.mUserName)
        val mCross = dialog.findViewById<ImageView>(R.id.mCross)
        mCross.setOnClickListener {
            dialog.dismiss()
        }
        // Reads the saved user model under KEY_USER_DETAIL_MODEL; if none is stored, the safe call
        // passes null and the name view shows empty text, but the dialog still opens.
        val userDetail = PrefData.getUserDetailModel(activity, PrefData.KEY_USER_DETAIL_MODEL)
        mUserName.text=userDetail?.name
        dialog.show()
    }
}
