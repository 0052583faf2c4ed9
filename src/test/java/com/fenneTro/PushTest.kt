/*
 * Drives the app under Robolectric to check what a push does. A test logs in through the login
 * screen, then hands a data push straight to the messaging service and finds the notification it
 * posted through the shadow NotificationManager. It then builds the activity that the
 * notification's content intent names, using that same intent, as a tap would. The tests check
 * four outcomes: each target type opens a screen filled with that target's data, a birthday push
 * greets the user on home, and chat and message pushes light their dots on the home screen already
 * showing.
 */
package com.fenneTro

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.controller.firebase.MessagingServiceClass
import com.fenneTro.view.activities.home.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pushes become notifications whose tap opens the screen of their target with its data. */
class PushTest : AppTest() {

    private fun logInAs(email: String, password: String): HomeActivity {
        val login = startApp()
        login.type(R.id.mEmailEdit, email)
        login.type(R.id.mPwdEdit, password)
        login.click(R.id.mLoginLay)
        // peekNextStartedActivity leaves the intent in the queue, so next(login) can still take
        // it; the cast fails the test if that screen is not home.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return next(login) as HomeActivity
    }

    /** Delivers a push to the messaging service and returns the notification it posts. */
    private fun push(targetType: String, targetId: String, targetName: String = "") =
        Robolectric.setupService(MessagingServiceClass::class.java).run {
            // Every value goes in as a String, since those are the values the messaging stub's
            // RemoteMessage copies into its data map.
            onMessageReceived(RemoteMessage(Bundle().apply {
                putString("target_type", targetType)
                putString("target_id", targetId)
                putString("target_name", targetName)
                // The title embeds the target type, so the lookup below can tell this push's
                // notification from ones posted earlier in the same test.
                putString("title", "New $targetType")
            }))
            idle()
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // single fails the test unless exactly one posted notification carries this push's
            // title.
            shadowOf(manager).allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "New $targetType" }
        }

    /** Pushes, taps the notification and returns the screen that opens. */
    private fun pushAndTap(targetType: String, targetId: String, targetName: String = ""): Activity {
        // savedIntent is the Intent the notification's PendingIntent wraps; the service must mark
        // it with type "notificationService".
        val intent = shadowOf(push(targetType, targetId, targetName).contentIntent).savedIntent
        assertEquals("notificationService", intent.getStringExtra("type"))
        // The target screen is whatever class the intent names (the !! fails on an implicit
        // intent), started with that intent so it reads the push's extras.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Every text shown in the rows of a list, laid out. */
    private fun Activity.listTexts(recyclerId: Int): List<String> {
        val list = findViewById<RecyclerView>(recyclerId)
        // A RecyclerView only attaches row views during layout, so without a fixed 1080 by 1920
        // pass the walk below would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Depth-first walk in child order: a TextView gives its text, a group gives its children's
        // texts, and any other view gives nothing.
        fun View.texts(): List<String> = when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
        return list.texts()
    }

    @Test
    fun chatPushOpensTheConversation() {
        logInAs("admin@example.com", "admin123")
        val chat = pushAndTap("Chat", "2", "Jamie Lee")
        // Rows appear only after the conversation has loaded, so the toolbar and texts are checked
        // after this wait.
        waitUntil { chat.rows(R.id.mRecyclerview) > 0 }
        assertEquals("Jamie Lee", chat.text(R.id.mToolbarText))
        assertTrue(chat.listTexts(R.id.mRecyclerview).contains("Hi Alex, are you coming to the dinner?"))
    }

    @Test
    fun replyPushOpensTheThread() {
        logInAs("member@example.com", "member123")
        val replies = pushAndTap("Reply", "1")
        // Two rows: the parent post first, then its single reply.
        waitUntil { replies.rows(R.id.mRecyclerview) == 2 }
        val texts = replies.listTexts(R.id.mRecyclerview)
        assertTrue(texts.contains("Welcome to the chapter chat!") && texts.contains("Glad to be here."))
    }

    @Test
    fun eventPushOpensTheEvent() {
        logInAs("member@example.com", "member123")
        val event = pushAndTap("Event", "2")
        waitUntil { event.text(R.id.mTitle) == "Community Clean-up" }
    }

    @Test
    fun messageAndSchedulePushesOpenTheMessage() {
        logInAs("member@example.com", "member123")
        val message = pushAndTap("Message", "1")
        waitUntil { message.text(R.id.mMsgAlert) == "Dues reminder" }
        // A second push in the same test; its different title keeps the lookup from matching the
        // Message notification still posted.
        val scheduled = pushAndTap("Schedule Messages", "2")
        waitUntil { scheduled.text(R.id.mMsgAlert) == "Meeting moved" }
    }

    @Test
    fun birthdayPushGreetsTheUserOnHome() {
        logInAs("sam@example.com", "sam12345")
        // A birthday push opens home rather than a detail screen, and the greeting shows as a
        // dialog there.
        assertTrue(pushAndTap("Birthday Message", "3") is HomeActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Sam Patel", dialog.findViewById<TextView>(R.id.mUserName).text.toString())
    }

    @Test
    fun chatAndMessagePushesLightTheirDotsOnHome() {
        val home = logInAs("member@example.com", "member123")
        // Both dots must start hidden, so home's start-up work is run before reading them.
        idle()
        val chatDot = home.findViewById<View>(R.id.mChatNotificationView)
        val messageDot = home.findViewById<View>(R.id.mMessageNotificationView)
        assertEquals(View.GONE, chatDot.visibility)
        assertEquals(View.GONE, messageDot.visibility)

        // The dots are read straight after push, without a tap.
        push("Chat", "1", "Alex Morgan")
        assertEquals(View.VISIBLE, chatDot.visibility)
        assertEquals(View.GONE, messageDot.visibility)
        // Only the message dot is asserted after the second push.
        push("Message", "3")
        assertEquals(View.VISIBLE, messageDot.visibility)
    }
}
