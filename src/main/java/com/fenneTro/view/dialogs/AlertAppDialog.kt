/*
 * Shows full-screen message dialogs over the given activity, each built fresh from the
 * dialog_alert_app layout with a transparent window so only the layout's own card is visible.
 * Every method puts the passed message into mText and wires the OK button. The plain variant only
 * dismisses. The sign-up and forgot-password variants first clear the host screen's fields, then
 * dismiss, then call CommonUtils.performIntentFinish toward LoginActivity. Those two variants need
 * the constructor activity to be the matching screen type.
 */
package com.fenneTro.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenneTro.R
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.view.activities.userDetail.ForgotPasswordActivity
import com.fenneTro.view.activities.userDetail.LoginActivity
import com.fenneTro.view.activities.userDetail.SignupActivity

class AlertAppDialog(private val mActivity: Activity) {

    fun alertAppDialog(message : String) {
        val dialog = Dialog(mActivity)
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        // Dialog.window is nullable, so sizing is skipped when it is absent; MATCH_PARENT on both
        // axes makes the dialog cover the whole screen.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mOkClick = dialog.findViewById<Button>(R.id.mOkClick)
        val mText = dialog.findViewById<TextView>(R.id.mText)
        mText.text=message
        mOkClick.setOnClickListener {
           dialog.dismiss()
        }
        dialog.show()
    }

    @Throws(Exception::class)
    fun signUpAlertDialog(message : String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mOkClick = dialog.findViewById<Button>(R.id.mOkClick)
        val mText = dialog.findViewById<TextView>(R.id.mText)
        val mAlertImage = dialog.findViewById<ImageView>(R.id.mAlertImage)
        val mErrorImage = dialog.findViewById<ImageView>(R.id.mAlertErrorImage)
        // Swaps the layout's error icon for the alert icon, whereas the other two methods leave
        // both icons as the layout defines them.
        mErrorImage.visibility =View.GONE
        mAlertImage.visibility =View.VISIBLE
        mText.text=message
        mOkClick.setOnClickListener {
            (mActivity as SignupActivity).clearFields()
            dialog.dismiss()
            CommonUtils.performIntentFinish(mActivity, LoginActivity::class.java)
        }
        dialog.show()
    }

    @Throws(Exception::class)
    fun forgotAlertDialog(message : String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mOkClick = dialog.findViewById<Button>(R.id.mOkClick)
        val mText = dialog.findViewById<TextView>(R.id.mText)
        mText.text=message
        mOkClick.setOnClickListener {
            (mActivity as ForgotPasswordActivity).clearFields()
            dialog.dismiss()
            CommonUtils.performIntentFinish(mActivity, LoginActivity::class.java)
        }
        dialog.show()
    }

}
