/*
 * Drives the login, account request, password reset, settings and profile screens through
 * AppTest's helpers. It checks both what each screen shows and what the server answered or stored.
 * Every test starts from startApp, and most log in with logIn, which types the credentials and
 * waits for the asynchronous login response before next builds the screen it opened. Refusals from
 * the server are read as the text of the latest showing alert dialog (alertText), checks made
 * before any request as EditText errors, and successful profile saves as the latest toast. The
 * server object is shared through AppTest's companion and reset before each test.
 */
package com.fenneTro

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.userDetail.LoginActivity
import com.fenneTro.view.widgets.SwitchButton
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The account jobs against the stand-in: log in, request an account, forgotten password, settings,
 * the own profile (text, photo, QR code) and another member's profile.
 */
class AccountTest : AppTest() {

    /**
     * Covers the ads on the login screen, the empty-email check, a wrong password, a server outage
     * and a good login, in that order.
     */
    @Test
    fun loginShowsTheAdsRefusesAWrongPasswordAndOpensHome() {
        val login = startApp()
        val strip = login.findViewById<RecyclerView>(R.id.mRecyclerview)
        // A function rather than a value: the holder at position 0 exists only once the adapter
        // has bound it, so each poll looks it up again.
        fun firstAd() = strip.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.mImageview)
        // Waits for both ads to load and for the first one's image to show before tapping it.
        waitUntil { login.rows(R.id.mRecyclerview) == 2 && firstAd()?.visibility == View.VISIBLE }
        firstAd()!!.performClick()
        // Tapping an ad starts a view intent whose data is the ad's link; the shadow records it
        // without launching anything.
        assertEquals("https://bakery.example.com", shadowOf(login).nextStartedActivity.dataString)

        // With both fields empty the email check fails at once, so the error is set synchronously
        // and no wait is needed.
        login.click(R.id.mLoginLay)
        assertEquals(login.getString(R.string.error_email), login.findViewById<EditText>(R.id.mEmailEdit).error)

        login.type(R.id.mEmailEdit, "member@example.com")
        login.type(R.id.mPwdEdit, "not-my-password")
        login.click(R.id.mLoginLay)
        // A wrong password comes back as an alert with the invalid_email text, and the screen
        // stays on login, so nothing was started.
        waitUntil { alertText() == login.getString(R.string.invalid_email) }
        assertNull(shadowOf(login).nextStartedActivity)

        // With the server down, a few retries and then the failure shows.
        val port = server!!.port()
        server!!.stop()
        login.click(R.id.mLoginLay)
        // The finally block restarts the server even when the wait times out, because later steps
        // and later tests use the same shared server.
        try { waitUntil { alertText() == "Something went wrong Please try again" } } finally { server = StubServer.start(port) }

        // Logs in with logIn's default credentials, which the server accepts.
        val home = logIn(login)
        assertTrue(home is HomeActivity)
        assertEquals("Jamie Lee", home.text(R.id.mNameText))
    }

    @Test
    fun requestAnAccountRefusesATakenEmailThenGoesBackToLogin() {
        val login = startApp()
        login.click(R.id.mSignUpLay)
        val signup = next(login)
        signup.click(R.id.mRequestLay)
        // An empty request form is refused with the first-name error on the name field, before any
        // request is sent.
        assertEquals(signup.getString(R.string.error_first_name), signup.findViewById<EditText>(R.id.mUsernameEdit).error)

        signup.type(R.id.mUsernameEdit, "Riley Stone")
        signup.type(R.id.mEmailEdit, "member@example.com")
        signup.type(R.id.mPwdEdit, "riley123")
        signup.type(R.id.mConfirmPwdEdit, "riley123")
        signup.type(R.id.mAlphaIDEdit, "ALPHA-0200")
        // Every field is filled, so the request reaches the server, which refuses an email already
        // in use.
        signup.click(R.id.mRequestLay)
        waitUntil { alertText() == signup.getString(R.string.email_already_existed) }

        // Only the email changes; the other fields keep what was typed above.
        signup.type(R.id.mEmailEdit, "riley@example.com")
        signup.click(R.id.mRequestLay)
        waitUntil { alertText() == "Your account request has been submitted successfully." }
        // The OK button of the success dialog leads back to the login screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mOkClick).performClick()
        assertTrue(next(signup) is LoginActivity)
    }

    @Test
    fun forgotPasswordChecksTheEmailAndSendsTheResetLink() {
        val login = startApp()
        login.click(R.id.mForgotPasswordText)
        val forgot = next(login)
        // An address without an @ fails the email check, so the error appears with no wait for a
        // response.
        forgot.type(R.id.mEmailEdit, "member.example.com")
        forgot.click(R.id.mDoneLay)
        assertEquals(forgot.getString(R.string.error_email), forgot.findViewById<EditText>(R.id.mEmailEdit).error)

        forgot.type(R.id.mEmailEdit, "member@example.com")
        forgot.click(R.id.mDoneLay)
        // A known email gets the reset-link message, and OK on that dialog returns to login.
        waitUntil { alertText() == forgot.getString(R.string.password_rest_link) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mOkClick).performClick()
        assertTrue(next(forgot) is LoginActivity)
    }

    @Test
    fun settingsChangeThePasswordTurnNotificationsOffAndLogOut() {
        val home = logIn(startApp())
        val settings = openSettings(home)
        // This member starts with notifications on.
        assertTrue(settings.findViewById<SwitchButton>(R.id.mNotificationToggle).isChecked)

        settings.click(R.id.mUpdatePwdLay)
        val password = next(settings)
        password.type(R.id.mCurrentPwdEdit, "not-my-password")
        password.type(R.id.mNewPwdEdit, "abc")
        password.type(R.id.mConfirmPwdEdit, "abd")
        // The confirmation differs from the new password, so the match check refuses the form
        // before anything is sent.
        password.click(R.id.mDoneLay)
        assertEquals(password.getString(R.string.error_match_password),
            password.findViewById<EditText>(R.id.mConfirmPwdEdit).error)
        password.type(R.id.mConfirmPwdEdit, "abc")
        password.click(R.id.mDoneLay)
        // The two new passwords now agree, but the server answers about the wrong current password
        // rather than the three-letter new one.
        waitUntil { alertText() == "The old password is incorrect." }
        password.type(R.id.mCurrentPwdEdit, "member123")
        password.click(R.id.mDoneLay)
        // With the right current password, "abc" is refused as too short.
        waitUntil { alertText() == "The password must be at least 6 characters." }
        password.type(R.id.mNewPwdEdit, "newpass1")
        password.type(R.id.mConfirmPwdEdit, "newpass1")
        password.click(R.id.mDoneLay)
        waitUntil { alertText() == "Password has been successfully updated" }
        // After a successful update the new-password field is emptied.
        assertEquals("", password.text(R.id.mNewPwdEdit))

        settings.findViewById<SwitchButton>(R.id.mNotificationToggle).performClick()
        // Toggling saves the change; the test waits until the stored user detail has isNotify 0
        // rather than for a dialog.
        waitUntil { PrefData.getUserDetailModel(settings, PrefData.KEY_USER_DETAIL_MODEL)?.isNotify == 0 }
        val again = openSettings(home)
        // Settings opened again read the switch from the stored value, so it now starts off.
        assertFalse(again.findViewById<SwitchButton>(R.id.mNotificationToggle).isChecked)

        again.click(R.id.mLogoutClick)
        // Logout asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertTrue(next(again) is LoginActivity)
        // The bearer token is gone from the preferences after logout.
        assertNull(PrefData.getStringPrefs(again, PrefData.KEY_BEARER_TOKEN))
        // The new password logs in, so the change reached the server and not only the screen.
        assertTrue(logIn(startApp(), "member@example.com", "newpass1") is HomeActivity)
    }

    @Test
    fun ownProfileShowsTheStoredUserSavesEditsAndEncodesTheIdAsQrCode() {
        val home = logIn(startApp())
        home.click(R.id.mProfile)
        val profile = next(home)
        assertEquals("Jamie Lee", profile.text(R.id.mName))
        // The birth date from the stored user is shown with the month name, for example "November
        // 05, 1990".
        assertEquals("November 05, 1990", profile.text(R.id.mDob))
        assertEquals("M-0002", profile.text(R.id.mIdNoText))

        profile.type(R.id.mName, " ")
        // A name of one space is not stopped on the screen; the save ends in the generic failure
        // alert.
        profile.click(R.id.mUpdate)
        waitUntil { alertText() == "Something went wrong Please try again" }

        profile.type(R.id.mName, "Jamie Park")
        profile.type(R.id.mCity, "Ogdenville")
        profile.click(R.id.mUpdate)
        // A successful save is reported as a toast, not as an alert.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }
        // Reopening the profile from home shows the saved values, so the edit outlived this
        // screen.
        home.click(R.id.mProfile)
        val reopened = next(home)
        assertEquals("Jamie Park", reopened.text(R.id.mName))
        assertEquals("Ogdenville", reopened.text(R.id.mCity))

        reopened.click(R.id.mQRCode)
        val qr = (next(reopened).findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable).bitmap
        // The QR screen's bitmap is read back as pixels, which ZXing then binarizes and decodes.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val code = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        // The code holds the bare id "2", not the "M-0002" shown as the ID number.
        assertEquals("2", code.text)
    }

    @Test
    fun aPhotoFromTheCameraIsCroppedAndUploadedWithTheProfile() {
        val home = logIn(startApp())
        home.click(R.id.mProfile)
        val profile = next(home)
        // Permissions are granted up front so the camera choice goes straight to the capture
        // intent.
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve on the
        // test's package manager.
        shadowOf(profile.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        profile.click(R.id.mEditProfile)
        // Edit profile opens the chooser dialog, and its camera row starts the capture.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mCameraLay).performClick()

        // The crop screen starts from the picture the camera was told to write, and writes the
        // square it cut to its own EXTRA_OUTPUT.
        val camera = shadowOf(profile).nextStartedActivityForResult.intent
        // The result intent is empty: the picture is expected at the EXTRA_OUTPUT uri the app gave
        // the camera.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, Intent())
        val crop = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment, crop.data!!.lastPathSegment)
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A cancelled crop leaves no photo to send: the rest of the profile is saved.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_CANCELED, null)
        profile.click(R.id.mUpdate)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }
        // Clears the toast just shown, so the next wait can only match a toast from the second
        // save.
        ShadowToast.reset()
        // Acts as the crop screen by writing a 40 by 40 JPEG to the file its EXTRA_OUTPUT names.
        File(cropped.path!!).outputStream().use {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // With the file in place, a successful crop result is handed back.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped))

        profile.click(R.id.mUpdate)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }
        val image = PrefData.getUserDetailModel(profile, PrefData.KEY_USER_DETAIL_MODEL)!!.profileImage!!
        // The stored user's image name is no longer user_2.png and ends in .jpg, so the cropped
        // photo was uploaded with the profile.
        assertTrue(image != "user_2.png" && image.endsWith(".jpg"))
    }

    @Test
    fun anotherMembersProfileFromAGroupPostOpensPhoneMailWebAndChat() {
        val home = logIn(startApp())
        // Opens the group chat from its home tile; the sender image on another member's post then
        // opens that member's profile.
        tapRow(home, R.id.mRecyclerview, "Group Chat", R.id.mHomeLay)
        val group = next(home)
        tapRow(group, R.id.mRecyclerview, "Alex Morgan", R.id.mSenderImage)
        val other = next(group)
        // The profile loads from the server, so the test waits for the name before reading other
        // fields.
        waitUntil { other.text(R.id.mNameText) == "Alex Morgan" }
        assertEquals("5550100101", other.text(R.id.mPhoneText))
        assertEquals("LT-1001", other.text(R.id.mLifeTimeText))

        other.click(R.id.mPhoneLay)
        // Each contact row starts an intent whose data uses the tel, mailto or web scheme.
        assertEquals("tel:5550100101", shadowOf(other).nextStartedActivity.dataString)
        other.click(R.id.mEmailLay)
        assertEquals("mailto:admin@example.com", shadowOf(other).nextStartedActivity.dataString)
        other.click(R.id.mWebsiteLay)
        assertEquals("https://alex.example.org", shadowOf(other).nextStartedActivity.dataString)
        other.click(R.id.mChatImg)
        val chat = next(other)
        // The chat button opens a one-to-one chat with target_id 1.
        assertEquals("OneToOneChatActivity/1", chat.javaClass.simpleName + "/" + chat.intent.getStringExtra("target_id"))
        // That conversation loads with one earlier message.
        waitUntil { chat.rows(R.id.mRecyclerview) == 1 }
    }

    /**
     * Types the credentials, taps login and waits until the asynchronous response has started a
     * screen, then builds that screen with next.
     */
    private fun logIn(login: Activity, email: String = "member@example.com", password: String = "member123"): Activity {
        login.type(R.id.mEmailEdit, email)
        login.type(R.id.mPwdEdit, password)
        login.click(R.id.mLoginLay)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return next(login)
    }

    /** Opens the drawer and taps its Settings row. */
    private fun openSettings(home: Activity): Activity {
        // The menu icon opens the drawer, and the Settings row is found by its text.
        home.click(R.id.mMenuImg)
        tapRow(home, R.id.mDrawerRecyclerview, home.getString(R.string.settings), R.id.mDrawerLay)
        return next(home)
    }

    /** Taps the [clickId] view of the row of [recyclerId] that shows [text], once that view shows. */
    private fun tapRow(screen: Activity, recyclerId: Int, text: String, clickId: Int) {
        val list = screen.findViewById<RecyclerView>(recyclerId)
        // Only rows attached to the list are searched, so the row must be on screen; it is a
        // function because rows can be rebound while waiting.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { shows(it, text) }
        waitUntil { row()?.findViewById<View>(clickId)?.visibility == View.VISIBLE }
        // A second passes before the tap, as in AppTest.click.
        SystemClock.sleep(1000)
        row()!!.findViewById<View>(clickId).performClick()
        // Lets half a second of app time run so that whatever the tap posted is handled.
        idle()
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; partial matches do
     * not count.
     */
    private fun shows(v: View, text: String): Boolean = v is TextView && v.text.toString() == text ||
        v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) }

    /** The message of the app's alert dialog showing last, if any. */
    private fun alertText(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.mText)?.text?.toString()
}
