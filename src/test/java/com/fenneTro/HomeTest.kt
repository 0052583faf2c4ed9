package com.fenneTro

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.fenneTro.view.activities.drawer.messageAlert.MessageAlertActivity
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.activities.home.directories.DirectoryActivity
import com.fenneTro.view.activities.home.documents.DocumentActivity
import com.fenneTro.view.activities.home.events.EventsActivity
import com.fenneTro.view.activities.home.payment.PaymentActivity
import com.fenneTro.view.activities.home.scan.ScanActivity
import com.fenneTro.view.activities.home.vipPartners.VipPartnerActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Screens behind the login: helpers to log in, tap list rows and open drawer rows.
 */
abstract class LoggedInTest : AppTest() {

    /** Logs in through the screens and returns Home's controller once its first answers are in. */
    fun logIn(email: String, password: String): ActivityController<HomeActivity> {
        val login = startApp()
        login.type(R.id.mEmailEdit, email)
        login.type(R.id.mPwdEdit, password)
        login.click(R.id.mLoginLay)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        waitUntil { PrefData.getOwnerConfigurationModel(home.get(), PrefData.KEY_OWNER_CONFIGURATION_MODEL) != null }
        idle()
        return home
    }

    /** The row at [position] of a list, laid out. */
    fun Activity.row(recyclerId: Int, position: Int): View {
        val list = findViewById<RecyclerView>(recyclerId)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the row at [position] (its first view that answers clicks), as a user does. */
    fun tapRow(a: Activity, recyclerId: Int, position: Int, viewId: Int = 0) {
        fun View.tappable(): View? = if (hasOnClickListeners()) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).tappable() } }
        SystemClock.sleep(1000)
        val row = a.row(recyclerId, position)
        (if (viewId != 0) row.findViewById(viewId) else row.tappable()!!).performClick()
        idle()
    }

    /** Scrolls a list down to its end, as a user does to see more. */
    fun scrollDown(a: Activity, recyclerId: Int) {
        val list = a.findViewById<RecyclerView>(recyclerId)
        a.row(recyclerId, 0)
        list.scrollBy(0, 100_000)
        idle()
    }

    /** The texts (R.id.mText) of a list's rows. */
    fun Activity.rowTexts(recyclerId: Int, textId: Int = R.id.mText): List<String> =
        (0 until findViewById<RecyclerView>(recyclerId).adapter!!.itemCount).map { row(recyclerId, it).findViewById<TextView>(textId).text.toString() }

    /** Opens the drawer and taps its row named [name]; returns the screen that opens. */
    fun openFromDrawer(home: Activity, name: String): Activity {
        home.click(R.id.mMenuImg)
        tapRow(home, R.id.mDrawerRecyclerview, home.rowTexts(R.id.mDrawerRecyclerview).indexOf(name))
        return next(home)
    }

    /** A list of the stand-in's data (users, messages...), to set up a case the starting data lacks. */
    @Suppress("UNCHECKED_CAST")
    fun serverList(name: String): MutableList<JsonObject> {
        val server = AppTest.server!!
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)!!
        return store.javaClass.getDeclaredMethod("list", String::class.java).apply { isAccessible = true }
            .invoke(store, name) as MutableList<JsonObject>
    }

    fun View.all(): Sequence<View> = sequence {
        yield(this@all)
        if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
    }

    /** Waits until a text view under this view shows [text] and returns it. */
    fun View.shown(text: String): TextView {
        var found: TextView? = null
        waitUntil {
            found = all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            found != null
        }
        return found!!
    }

    /** The list row (or tile) that shows [text]. */
    fun View.row(text: String): View {
        var v: View = shown(text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps what shows [text] as a user does: its nearest clickable holder gets the click. */
    fun View.tap(text: String) {
        var v: View = shown(text)
        while (!v.hasOnClickListeners()) v = v.parent as View
        SystemClock.sleep(1000)
        v.performClick()
    }

    fun <A : Activity> A.tap(text: String): A = apply { window.decorView.tap(text) }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}

class HomeTest : LoggedInTest() {

    @Test
    fun homeShowsTheRoleFeaturesAndRefreshesThemOnResume() {
        val controller = logIn("member@example.com", "member123")
        val home = controller.get()
        assertEquals(listOf("Directory", "Group Chat", "Events", "Scan"), home.rowTexts(R.id.mRecyclerview))
        assertEquals(listOf("About Mu", "Message Alert", "Mu Social Media", "News Ticker", "Settings", "Helpdesk"),
            home.rowTexts(R.id.mDrawerRecyclerview))
        assertEquals("Jamie Lee", home.text(R.id.mNameText))
        assertEquals("member@example.com", home.text(R.id.mEmailText))
        val photo = home.findViewById<ImageView>(R.id.mUserImage)
        waitUntil { photo.drawable != null && shadowOf(photo.drawable).createdFromResId != R.drawable.dummy_user }

        // The chapter makes Jamie an administrator: back on Home, every feature shows.
        serverList("users").first { it["id"].asInt == 2 }.addProperty("role_id", 1)
        controller.pause().resume()
        waitUntil { home.rows(R.id.mRecyclerview) == 8 }
        assertEquals(8, home.rows(R.id.mDrawerRecyclerview))
        val screens = listOf(DirectoryActivity::class, GroupChatActivity::class, EventsActivity::class,
            DocumentActivity::class, PaymentActivity::class, CommonViewActivity::class, ScanActivity::class,
            VipPartnerActivity::class)
        screens.forEachIndexed { i, screen ->
            tapRow(home, R.id.mRecyclerview, i)
            assertEquals(screen.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        }

        // Resumed offline, Home asks again for all it missed once the dialog's retry finds the
        // network: Jamie is a member again.
        serverList("users").first { it["id"].asInt == 2 }.addProperty("role_id", 2)
        val network = home.application.getSystemService(ConnectivityManager::class.java)
        val online = network.activeNetworkInfo
        shadowOf(network).setActiveNetworkInfo(null)
        controller.pause().resume()
        shadowOf(network).setActiveNetworkInfo(online)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRetryClick).performClick()
        waitUntil { home.rows(R.id.mRecyclerview) == 4 }
    }

    @Test
    fun unreadDotsFollowTheRecentChatsAndTheMessageFlag() {
        val controller = logIn("admin@example.com", "admin123")
        val home = controller.get()
        // Jamie's message to Alex is unread.
        waitUntil { home.findViewById<View>(R.id.mChatNotificationView).visibility == View.VISIBLE }
        val messageDot = home.findViewById<View>(R.id.mMessageNotificationView)
        assertEquals(View.GONE, messageDot.visibility)

        // A message alert arrives as a push.
        PrefData.setBooleanPrefs(home, PrefData.KEY_NOTIFICATION_IS_MESSAGE, true)
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent(AppConstant.INTENT_FILTER_NAME))
        idle()
        assertEquals(View.VISIBLE, messageDot.visibility)

        home.click(R.id.mMessageAlertImg)
        assertTrue(next(home) is MessageAlertActivity)
        controller.pause().resume()
        assertEquals(View.GONE, messageDot.visibility)
    }
}
