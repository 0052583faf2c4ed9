/*
 * Drives the feature screens behind Home's tiles, logging in as the admin through the real login
 * screen at the start of each test. The test follows screens through the intents Robolectric
 * records. Where a screen expects onActivityResult, the test hands the result back with
 * receiveResult, and it reads dialogs with ShadowDialog. Tests change server data mid-run through
 * serverList. One test counts finished calls on the owner client's OkHttp dispatcher to show that
 * retries come to an end. The private helpers log in, feed a scanner answer into the scan flow,
 * and find rows inside fragments and pagers.
 */
package com.fenneTro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitClientUtils.RetrofitClient
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.fenneTro.view.activities.home.events.AllAttendiesActivity
import com.fenneTro.view.activities.home.events.EventDetailActivity
import com.fenneTro.view.fragments.events.PastFragment
import com.fenneTro.view.fragments.events.UpcomingFragment
import com.google.zxing.client.android.Intents
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The feature screens behind the home tiles, driven as the admin (who has every tile). */
class FeaturesTest : LoggedInTest() {

    @Test
    fun eventsListDetailGoingAndAttendees() {
        val events = next(home().tap("Events")) as FragmentActivity
        // The event lists live in fragments, so rows are searched under the UpcomingFragment's
        // view rather than the activity's.
        val upcoming = events.supportFragmentManager.fragments.first { it is UpcomingFragment }.requireView()
        assertEquals("1 People Going", upcoming.row("Founders' Day Dinner").text(R.id.mAttendees))
        // row(1) is the second adapter position of the first RecyclerView under this view.
        assertEquals("Community Clean-up", upcoming.row(1).text(R.id.mName))
        upcoming.row("Founders' Day Dinner").findViewById<View>(R.id.mShareLay).performClick()
        val share = shadowOf(events).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared link is the event share base followed by an encoded event id.
        assertEquals(ApiUtils.BASE_EVENT_SHARE_URL + "MQ==", share.getStringExtra(Intent.EXTRA_TEXT)!!.trim())

        upcoming.tap("Founders' Day Dinner")
        // Peeking leaves the record in place so next can still take it. Its intent is kept for
        // passing the result back later.
        val opened = shadowOf(events).peekNextStartedActivityForResult()
        val detail = next(events) as EventDetailActivity
        // The attendee count comes from a separate answer, so the detail fills in after opening.
        waitUntil { detail.text(R.id.noOfPeople) == "1 people going" }
        assertEquals("Founders' Day Dinner", detail.text(R.id.mTitle))
        assertEquals("April 18,2031", detail.text(R.id.mDate))
        assertEquals("06:30 PM-10:00 PM", detail.text(R.id.mTime))
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.mWebDes)).lastLoadDataWithBaseURL.data.contains("founders"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.mGoing).visibility)

        // Tapping Going adds the admin, taking the count from 1 to 2.
        detail.click(R.id.mGoing)
        waitUntil { detail.text(R.id.noOfPeople) == "2 people going" }
        assertEquals(2, detail.rows(R.id.mRecyclerview))
        detail.click(R.id.mViewAll)
        val all = next(detail) as AllAttendiesActivity
        waitUntil { all.rows(R.id.mRecyclerview) == 2 }
        all.window.decorView.shown("Alex Morgan")

        // Back on the list, the row counts the new attendee.
        detail.onBackPressed()
        shadowOf(events).receiveResult(opened.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        idle()
        // The list row updates from that result, going from 1 to 2 People Going.
        assertEquals("2 People Going", upcoming.row("Founders' Day Dinner").text(R.id.mAttendees))

        // A past event, here one with no image, shows its attendees but cannot be joined any more.
        events.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        // The pager builds the PastFragment only after switching to page 1, so the loop is idled
        // first.
        idle()
        val past = events.supportFragmentManager.fragments.first { it is PastFragment }.requireView()
        assertEquals("Leadership Workshop", past.row(1).text(R.id.mName))
        // Event 3's image is removed only after the past list has loaded, so only the detail
        // request sees an event with no image.
        serverList("events").first { it["id"].asInt == 3 }.remove("image")
        past.tap("Scholarship Gala")
        val pastDetail = next(events)
        waitUntil { pastDetail.text(R.id.noOfPeople) == "2 people going" }
        assertEquals("Scholarship Gala", pastDetail.text(R.id.mTitle))
        // Going is hidden for past events.
        assertEquals(View.GONE, pastDetail.findViewById<View>(R.id.mGoing).visibility)
    }

    @Test
    fun directorySearchDetailAndItsActions() {
        val directory = next(home().tap("Directory"))
        waitUntil { directory.rows(R.id.mRecyclerview) == 3 }
        directory.type(R.id.mSearchEdit, "casey")
        idle(600)
        // The search answers asynchronously, so one row remains only after it returns.
        waitUntil { directory.rows(R.id.mRecyclerview) == 1 }
        val casey = next(directory.tap("Casey Quinn"))
        assertEquals("North Haverbrook, Illinois", casey.text(R.id.mAddressText))
        // Casey's entry belongs to no member, so no chat button shows.
        assertEquals(View.GONE, casey.findViewById<View>(R.id.mChatImg).visibility)
        casey.click(R.id.mPhoneLay)
        // Phone, email and website each start an intent whose data is a tel, mailto or https
        // address.
        assertEquals("tel:5550100202", shadowOf(casey).nextStartedActivity.dataString)
        casey.click(R.id.mEmailLay)
        assertEquals("mailto:casey@example.net", shadowOf(casey).nextStartedActivity.dataString)
        casey.click(R.id.mWebsiteLay)
        assertEquals("https://casey.example.net", shadowOf(casey).nextStartedActivity.dataString)

        // An entry that belongs to a member offers a chat with that member.
        directory.type(R.id.mSearchEdit, "jamie")
        idle(600)
        val jamie = next(directory.tap("Jamie Lee"))
        jamie.click(R.id.mChatImg)
        val chat = shadowOf(jamie).nextStartedActivity
        assertEquals(OneToOneChatActivity::class.java.name, chat.component!!.className)
        // target_id "2" is Jamie's user id, the entry's member.
        assertEquals("2", chat.getStringExtra("target_id"))
    }

    @Test
    fun documentsCategoryListAndFile() {
        val categories = next(home().tap("Documents"))
        val list = next(categories.tap("Meeting Minutes"))
        assertEquals("Meeting Minutes", list.text(R.id.mToolbarText))
        waitUntil { list.rows(R.id.mRecyclerview) == 2 }
        val document = next(list.tap("Minutes - February"))
        val url = shadowOf(document.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
        // The document screen loads the file by address: the document base plus the file name.
        assertEquals(ApiUtils.BASE_DOCUMENT_URL + "minutes_february.pdf", url)
        // Opens a real HTTP connection, so the test also fails if the server does not serve the
        // file.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
    }

    @Test
    fun paymentsListRefreshAndRefusedCharge() {
        val payments = next(home().tap("Payments"))
        payments.window.decorView.shown("Scholarship fund")
        assertEquals(2, payments.rows(R.id.mRecyclerview))
        // A pull to refresh replaces the rows instead of adding them again.
        val refresh = payments.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !refresh.isRefreshing }
        // Still 2 after refresh, not 4, so the old rows were replaced.
        assertEquals(2, payments.rows(R.id.mRecyclerview))

        val checkout = next(payments.tap("Community projects"))
        checkout.click(R.id.mCheckOutButton)
        // The refusal shows in a dialog only after the charge request answers.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mText) != null }
        assertEquals("Card payments are not available at the moment. Your card has not been charged.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mText).text.toString())
    }

    @Test
    fun vipPartnersPagesImagesAndCall() {
        val partners = next(home().tap("VIP Partners"))
        val pager = partners.findViewById<ViewPager>(R.id.mViewPager)
        // rootOf narrows the search to this partner's page. Pages the pager keeps beside it also
        // hold an mImageViewPager.
        val page = pager.shown("Corner Bakery").rootOf(pager)
        val images = page.findViewById<ViewPager>(R.id.mImageViewPager)
        assertEquals(2, images.adapter!!.count)
        // The partner's first image arrives from the owner server's uploads.
        waitUntil { images.all().any { it is ImageView && it.id == R.id.mViewImg && it.isShown && it.drawable != null } }
        page.findViewById<View>(R.id.mCallLay).performClick()
        assertEquals("tel:5550100301", shadowOf(partners).nextStartedActivity.dataString)
        // The second page shows the next partner.
        pager.currentItem = 1
        pager.shown("Lakeside Fitness")
    }

    @Test
    fun vipPartnersListThatAlwaysFailsIsNotAskedForEndlessly() {
        // A partner the app cannot read fails every answer; once the retries end, no call is left.
        serverList("partners")[0].addProperty("images", "partner_1a.png")
        val home = home()
        // The owner client's dispatcher is reached by casting Retrofit's call factory to
        // OkHttpClient.
        val owner = (RetrofitClient.getOwnerClient("")!!.callFactory() as OkHttpClient).dispatcher
        val answers = AtomicInteger()
        // OkHttp runs idleCallback each time its running calls drop to zero, so the counter counts
        // finished bursts of calls.
        owner.idleCallback = Runnable { answers.incrementAndGet() }
        next(home.tap("VIP Partners"))
        // Waits for at least four finished bursts, no call running and the main looper idle.
        // Together these show no further attempt is underway or due.
        waitUntil { answers.get() >= 4 && owner.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
        // Cleared so this counter stops receiving callbacks after the test.
        owner.idleCallback = null
    }

    @Test
    fun scanShowsTheScannedMembersCard() {
        // "2" is read as a member's id, Jamie's.
        scan("2")
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mIdNoText) != null }
        val card = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Jamie Lee", card.text(R.id.mNameText))
        assertEquals("M-0002", card.text(R.id.mIdNoText))
        // The lifetime number is hidden on this card.
        assertEquals(View.GONE, card.findViewById<View>(R.id.mLifeTimeNo).visibility)
    }

    @Test
    fun scanOfNoMembersCodeSaysSoAndFreesHome() {
        scan("https://example.org/menu")
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mText) != null }
        assertEquals("User not found.", ShadowDialog.getLatestDialog().window!!.decorView.text(R.id.mText))
        // Exactly one dialog is still showing, the message, so no other dialog stays open over
        // Home.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    // ---- helpers

    /** Logs in through the login screen as the admin and returns the home screen. */
    private fun home(): HomeActivity {
        // Unlike logIn, this takes Home through next and does not wait for the owner
        // configuration.
        val login = startApp()
        login.type(R.id.mEmailEdit, "admin@example.com")
        login.type(R.id.mPwdEdit, "admin123")
        login.click(R.id.mLoginLay)
        // The login answer arrives asynchronously; Home starts only after it.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return next(login) as HomeActivity
    }

    /** Scans from the home tile; the camera is a device, so the scanner's answer is handed in. */
    private fun scan(text: String) {
        val home = home().tap("Scan")
        // Peeking keeps the request so its intent can carry the scan result back to Home at the
        // end.
        val scanning = shadowOf(home).peekNextStartedActivityForResult()
        assertEquals(IntentConstant.REQUEST_CODE_EVENT_ATTENDED, scanning.requestCode)
        val scan = next(home)
        // The scan screen starts the barcode scanner for a result; the test answers in place of
        // the camera.
        val camera = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intents.Scan.ACTION, camera.intent.action)
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        idle()
        // The scan screen finishes once it has the answer, leaving its result for Home.
        assertTrue(scan.isFinishing)
        shadowOf(home).receiveResult(scanning.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
    }

    /** Row [position] of the first list under this view, once it shows. */
    private fun View.row(position: Int): View {
        // The first RecyclerView in depth-first order from all().
        val list = all().filterIsInstance<RecyclerView>().first()
        // The holder exists only once the row is bound and laid out.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The child of [parent] that holds this view. */
    private fun View.rootOf(parent: ViewGroup): View {
        var v: View = this
        // Climbs parents until reaching the direct child of parent. It fails with a cast exception
        // if this view is not inside parent.
        while (v.parent !== parent) v = v.parent as View
        return v
    }
}
