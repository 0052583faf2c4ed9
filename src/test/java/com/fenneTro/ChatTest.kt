/*
 * Exercises the group feed, its gallery, reply threads and one-to-one chats by sending text and
 * photos through the screens and waiting for them to come back from the server. Photos go through
 * a chain that the helpers play out by hand: the chooser sheet, the gallery or camera result, the
 * crop result and the preview dialog. After that, showsPhoto waits for an image view with the
 * preview's picture size. Live messages from other members arrive through member, which uses a
 * separate OkHttp web socket on the server's /socket path. Every wait goes through
 * AppTest.waitUntil, so a missing result fails with "timed out" after ten seconds rather than
 * hanging.
 */
package com.fenneTro

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.fenneTro.view.activities.home.profile.OtherUserProfileActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The chat screens against the stand-in's REST API and socket; other members talk through a second socket. */
class ChatTest : LoggedInTest() {

    /**
     * The feed starts with two posts; a text post, a gallery photo and an unreadable crop follow,
     * and then the gallery tab is checked.
     */
    @Test
    fun groupChatSendsTextAndPhotoAndTheGalleryListsEveryImage() {
        val home = login("member@example.com", "member123")
        var chat = next(home.tap("Group Chat")) as FragmentActivity
        val feed = chat.page(0)
        feed.shown("Photos from the last meeting")
        assertEquals(2, feed.list().adapter!!.itemCount)

        feed.findViewById<EditText>(R.id.mEmailEdit).setText("See you on Friday")
        feed.press(R.id.mSendLay)
        feed.shown("See you on Friday")

        // The first tap asks for the permissions; once granted, the chooser opens.
        feed.press(R.id.mAttachment)
        // The first attachment tap only requests permissions, so the request is read back from the
        // shadow in order to answer it.
        val asked = shadowOf(chat).lastRequestedPermission
        shadowOf(chat.application).grantPermissions(*asked.requestedPermissions)
        // Each result is 0, which is PackageManager.PERMISSION_GRANTED, so the callback goes on to
        // the chooser.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val photo = sendPhoto(chat, R.id.mGalleryLay, "Group photo")
        // The row with the caption must show a picture of the preview's size once the photo comes
        // back from the server.
        assertTrue(feed.row("Group photo").showsPhoto(photo))

        // A crop that can't be read opens no preview, so the last photo is not offered again.
        feed.press(R.id.mAttachment)
        // With image false the cropped file is deleted before the crop result arrives.
        cropPhoto(chat, R.id.mGalleryLay, image = false)
        // The latest dialog is then the chooser, no longer showing, so no preview opened for the
        // missing file.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Opened again, the gallery lists both images, newest first, and shows one full screen.
        chat.onBackPressed()
        // The chat is opened anew so that the gallery loads from the server again.
        chat = next(home.tap("Group Chat")) as FragmentActivity
        chat.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        val gallery = chat.page(1)
        // Two images in all, counting the one just sent.
        waitUntil { gallery.list().adapter!!.itemCount == 2 }
        // Position 0 is the newest image, the photo just sent, so the full-screen dialog must show
        // a picture of its size.
        gallery.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.mImageview).showsPhoto(photo))
    }

    @Test
    fun repliesLoadTakeTextAndPhotoAndOpenTheAuthorsProfile() {
        // A different member logs in and opens the replies of the post that shows "1 Reply".
        val chat = next(login("sam@example.com", "sam12345").tap("Group Chat")) as FragmentActivity
        chat.page(0).tap("1 Reply")
        val replies = next(chat) as ChatRepliesActivity
        val thread = replies.window.decorView
        thread.shown("Glad to be here.")
        // Row 0 holds the original post, above its reply.
        assertEquals("Welcome to the chapter chat!", thread.list().row(0).text(R.id.mMessageText))

        replies.type(R.id.mEmailEdit, "Count me in")
        replies.click(R.id.mSendLay)
        thread.shown("Count me in")

        // Permissions are granted before the tap, so the chooser opens at once with no request
        // step.
        shadowOf(replies.application).grantPermissions(*PERMISSIONS)
        replies.click(R.id.mAttachment)
        val photo = sendPhoto(replies, R.id.mGalleryLay, "From the meeting")
        assertTrue(thread.row("From the meeting").showsPhoto(photo))
        // Four rows: the post and its reply as loaded, plus the text and the photo sent here.
        assertEquals(4, replies.rows(R.id.mRecyclerview))

        // The author image in row 0 opens that author's profile.
        thread.list().row(0).findViewById<View>(R.id.mUserImage).performClick()
        val profile = next(replies) as OtherUserProfileActivity
        profile.window.decorView.shown("Alex Morgan")
    }

    @Test
    fun anEmptyGroupChatTakesTheFirstPost() {
        serverList("chat").clear() // a group chat with no posts yet
        val feed = (next(login("member@example.com", "member123").tap("Group Chat")) as FragmentActivity).page(0)
        // Waits until the first, empty load has stopped refreshing before posting.
        waitUntil { !feed.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing }
        feed.findViewById<EditText>(R.id.mEmailEdit).setText("Anyone here?")
        feed.press(R.id.mSendLay)
        feed.shown("Anyone here?")
    }

    @Test
    fun repliesOpenedFromANotificationTakeAPhoto() {
        val home = login("sam@example.com", "sam12345")
        // Opens the replies of post 1 directly with type notificationService, without passing
        // through the feed.
        val replies = Robolectric.buildActivity(ChatRepliesActivity::class.java, Intent(home, ChatRepliesActivity::class.java)
            .putExtra("type", "notificationService").putExtra("target_id", "1")).setup().get()
        val thread = replies.window.decorView
        thread.shown("Glad to be here.")
        shadowOf(replies.application).grantPermissions(*PERMISSIONS)
        replies.click(R.id.mAttachment)
        val photo = sendPhoto(replies, R.id.mGalleryLay, "From the meeting")
        assertTrue(thread.row("From the meeting").showsPhoto(photo))
    }

    @Test
    fun oneToOneChatLoadsSendsTextAndPhotoAndReceivesLive() {
        val home = login("member@example.com", "member123")
        home.click(R.id.mChatImg)
        val recent = next(home).tap("Alex Morgan")
        // The recent list started the chat, and building it from that intent keeps the controller
        // so the screen can be paused, stopped and destroyed later.
        val screen = Robolectric.buildActivity(OneToOneChatActivity::class.java, shadowOf(recent).nextStartedActivity).setup()
        val chat = screen.get()
        val thread = chat.window.decorView
        // One earlier message loads first.
        thread.shown("Hi Alex, are you coming to the dinner?")

        chat.type(R.id.mEmailEdit, "Table for two?")
        chat.click(R.id.mSendLay)
        thread.shown("Table for two?")

        // The camera writes its picture where the screen asked it to.
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        // Registers a camera activity that answers ACTION_IMAGE_CAPTURE in the default category,
        // so the capture intent resolves.
        shadowOf(chat.packageManager).addActivityIfNotPresent(camera)
        shadowOf(chat.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(chat.application).grantPermissions(*PERMISSIONS)
        chat.click(R.id.mAttachment)
        // Taken with the camera, the photo is written at the capture intent's EXTRA_OUTPUT before
        // the crop.
        val photo = sendPhoto(chat, R.id.mCameraLay, "The menu")
        assertTrue(thread.row("The menu").showsPhoto(photo))
        // A crop that can't be read opens no preview.
        chat.click(R.id.mAttachment)
        cropPhoto(chat, R.id.mGalleryLay, image = false)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Only Alex's message shows in the conversation with Alex; Sam's, sent first, does not.
        member("""{"sender_id":3,"receiver_id":"2","type":"text","attachment":"","message":"Hi from Sam"}""",
            """{"sender_id":1,"receiver_id":"2","type":"text","attachment":"","message":"Yes, at eight"}""")
        // Of the two frames, only the one from sender 1 shows; the one from sender 3 to the same
        // receiver is not added.
        thread.shown("Yes, at eight")
        // Four rows: the loaded message, the text, the photo and the live reply.
        assertEquals(4, chat.rows(R.id.mRecyclerview))

        // Once the conversation is closed, Alex's next message, given time to reach the app, stays unread.
        chat.onBackPressed()
        // Back only finishes the activity; the controller carries the lifecycle through to
        // destroy, as happens when a screen is closed.
        screen.pause().stop().destroy()
        recent.onBackPressed()
        member("""{"sender_id":1,"receiver_id":"2","type":"text","attachment":"","message":"Still there?"}""")
        // The frame crosses a real socket on another thread, so a second of real time passes
        // before the main looper runs.
        Thread.sleep(1000)
        idle()
        home.click(R.id.mChatImg)
        // A fresh recent list shows the new message with its unread mark.
        val row = next(home).window.decorView.row("Still there?")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.mUnreadView).visibility)
    }

    @Test
    fun recentChatsMarkUnreadAndClearItOnReturn() {
        // This member received the earlier message, so its row shows that message and is marked
        // unread.
        val home = login("admin@example.com", "admin123")
        home.click(R.id.mChatImg)
        val recent = next(home)
        val row = recent.window.decorView.row("Jamie Lee")
        assertEquals("Hi Alex, are you coming to the dinner?", row.text(R.id.mMessageText))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.mUnreadView).visibility)

        recent.tap("Jamie Lee")
        // The for-result intent is only peeked, so it stays available to hand the chat's result
        // back later.
        val opened = shadowOf(recent).peekNextStartedActivityForResult()
        val chat = next(recent)
        chat.window.decorView.shown("Hi Alex, are you coming to the dinner?")
        // A live message to receiver 1 shows in the open chat.
        member("""{"sender_id":2,"receiver_id":"1","type":"text","attachment":"","message":"Are you there?"}""")
        chat.window.decorView.shown("Are you there?")
        chat.onBackPressed()
        // Closing the chat sets result code 3.
        assertEquals(3, shadowOf(chat).resultCode)
        // The result is handed to the recent list by hand, because the two screens were built
        // separately.
        shadowOf(recent).receiveResult(opened.intent, 3, shadowOf(chat).resultIntent)
        val updated = recent.window.decorView.row("Are you there?")
        // The row now shows the new message and no unread mark.
        assertEquals(View.GONE, updated.findViewById<View>(R.id.mUnreadView).visibility)

        // The server has the conversation read too.
        recent.onBackPressed()
        home.click(R.id.mChatImg)
        // A newly loaded list also shows the row as read, so the read state came from the server.
        val again = next(home).window.decorView.row("Are you there?")
        assertEquals(View.GONE, again.findViewById<View>(R.id.mUnreadView).visibility)
    }

    // ---- helpers

    private val PERMISSIONS = arrayOf("android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    /**
     * Like AccountTest's logIn but without defaults; the cast fails if the credentials lead
     * anywhere but home.
     */
    private fun login(email: String, password: String): HomeActivity {
        val login = startApp()
        login.type(R.id.mEmailEdit, email)
        login.type(R.id.mPwdEdit, password)
        login.click(R.id.mLoginLay)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return next(login) as HomeActivity
    }

    /**
     * From the open chooser sheet: picks (gallery) or takes (camera) a photo, hands the crop its
     * result, types [caption] in the preview and sends it. Returns the size the preview showed.
     */
    private fun sendPhoto(screen: Activity, source: Int, caption: String): String {
        cropPhoto(screen, source)
        val preview = ShadowDialog.getLatestDialog()
        // The preview must show a bitmap, and its "WxH" size is what the sent photo is matched by
        // later.
        val size = preview.findViewById<View>(R.id.imageView).picture()!!
        preview.findViewById<EditText>(R.id.mEmailEdit).setText(caption)
        preview.findViewById<View>(R.id.mSendLay).performClick()
        return size
    }

    /**
     * From the open chooser sheet: picks or takes a photo and hands the crop its result; with
     * [image] false the crop leaves no file.
     */
    private fun cropPhoto(screen: Activity, source: Int, image: Boolean = true) {
        // Drains every pending for-result intent, so the next one read is the one this tap starts.
        while (shadowOf(screen).nextStartedActivityForResult != null) continue
        ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
        // The answer for a pick: a file in the cache folder whose uri is returned as the result
        // data.
        val photo = File(screen.cacheDir, "photo.png").also { writePhoto(it) }
        val device = shadowOf(screen).nextStartedActivityForResult.intent
        // The camera writes where the FileProvider uri points ("external_files" is the app's external files folder).
        device.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)?.let {
            // Example: a uri path ending in /external_files/x.jpg becomes x.jpg under
            // getExternalFilesDir(null).
            writePhoto(File(screen.getExternalFilesDir(null), it.path!!.substringAfter("/external_files/")))
        }
        // The same result answers either source: the data uri serves a pick, the written file
        // serves a capture.
        shadowOf(screen).receiveResult(device, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(screen).nextStartedActivityForResult.intent
        // The crop's EXTRA_OUTPUT is a file uri, so its path is the file the crop is expected to
        // write.
        val cropped = File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        if (image) writePhoto(cropped) else cropped.delete()
        // The crop reports success either way; only whether the file exists decides whether a
        // preview opens.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, Intent())
    }

    private fun writePhoto(file: File) {
        // A 40 by 30 black PNG, encoded with ImageIO rather than Android's graphics.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
    }

    /** The size of the picture an image view shows, if it shows one. */
    private fun View.picture(): String? =
        (this as? ImageView)?.takeIf { it.isShown }?.let { it.drawable as? BitmapDrawable }?.bitmap?.let { "${it.width}x${it.height}" }

    /** Waits until an image view under this view shows a picture of [size] (loaded back from the server). */
    private fun View.showsPhoto(size: String): Boolean {
        // Never returns false: either the size is found, or waitUntil throws after ten seconds, so
        // the assertTrue around it never fails on its own.
        waitUntil { all().any { it.picture() == size } }
        return true
    }

    /** Other members' client: frames, in order, on its own socket, shaped as the app sends them. */
    private fun member(vararg frames: String) {
        // Uses the same fennetro.server value the server was started from, with /socket appended.
        OkHttpClient().newWebSocket(Request.Builder().url(System.getProperty("fennetro.server") + "/socket").build(),
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // Every frame goes out in order once the socket opens, and then the socket
                    // closes with the normal code 1000. The call returns before any of this
                    // happens, so callers wait for the effect.
                    frames.forEach { webSocket.send(it) }
                    webSocket.close(1000, null)
                }
            })
    }

    private fun FragmentActivity.page(position: Int): View {
        // Waits until the pager has created a fragment for this position; requireView then throws
        // if that fragment has no view.
        waitUntil { supportFragmentManager.fragments.size > position }
        return supportFragmentManager.fragments[position].requireView()
    }

    private fun View.press(id: Int) {
        // A second of app time passes first, as in AppTest.click.
        SystemClock.sleep(1000)
        findViewById<View>(id).performClick()
    }

    /**
     * The first shown RecyclerView under this view; first throws if none is shown.
     */
    private fun View.list(): RecyclerView = all().filterIsInstance<RecyclerView>().first { it.isShown }

    private fun RecyclerView.row(position: Int): View {
        // Scrolls first, because a holder exists only for a row that is bound and attached.
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
