/*
 * Drives the screens reached from Home's side drawer, logging in through the inherited
 * LoggedInTest helpers and then checking what each screen loads or starts. Each test opens a
 * drawer row by its label with openFromDrawer, then follows the screen started from there with
 * next. Where a case needs more rows than the server starts with, a test appends them to
 * serverList before the screen asks for its first page. List pages and details arrive
 * asynchronously, so assertions on them sit behind waitUntil.
 */
package com.fenneTro

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.fenneTro.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DrawerTest : LoggedInTest() {

    /**
     * Expected helpdesk and share links are built from this JVM property, so they follow whichever
     * server the run is configured against.
     */
    private val site = System.getProperty("fennetro.server")

    /** What the screen's web view shows: the address it loaded or the HTML text it was given. */
    private fun Activity.page(): String {
        // The shadow keeps Robolectric's record of what the WebView was told to load.
        val web = shadowOf(findViewById<WebView>(R.id.mWebView))
        // lastLoadedUrl is checked first, so a screen that loaded an address reports it; otherwise
        // the HTML given to loadDataWithBaseURL is returned.
        return web.lastLoadedUrl ?: web.lastLoadDataWithBaseURL.data
    }

    /** Pulls the list down, as a user does to refresh it. */
    private fun Activity.pullToRefresh() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // SwipeRefreshLayout exposes no getter for its listener, so reflection reads the private
        // mListener field. Calling onRefresh then runs the screen's refresh path without a touch
        // gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun webPagesShowTheConfiguredPages() {
        val home = logIn("admin@example.com", "admin123").get()
        val about = openFromDrawer(home, "About Mu")
        assertEquals("About Mu", about.text(R.id.mToolbarText))
        assertEquals("<p>We are a community chapter of members working together.</p>", about.page())
        assertEquals("<p>The Torch: the chapter's quarterly newsletter.</p>", openFromDrawer(home, "The Torch").page())
        assertEquals("$site/owner/uploads/helpline/helpline.html", openFromDrawer(home, "Helpdesk").page())
        // Row 5 is counted from zero on Home's tile list, not the drawer. In the admin's
        // eight-tile order it is the tile that opens CommonViewActivity.
        tapRow(home, R.id.mRecyclerview, 5)
        assertEquals("<p>No vote is open at the moment.</p>", next(home).page())
        val settings = openFromDrawer(home, "Settings")
        // Privacy and terms each open their own web screen from Settings. Each assertion reads the
        // screen started by the click just before it.
        settings.click(R.id.mPrivacyLay)
        assertEquals("<p>Member data is used only for chapter business.</p>", next(settings).page())
        settings.click(R.id.mTncLay)
        assertEquals("<p>Use of this app is limited to chapter members.</p>", next(settings).page())
    }

    @Test
    fun messageAlertsArePagedRefreshedAndOpened() {
        // 45 alerts: the newest 20 come first, 20 more each time the list is scrolled to its end.
        for (i in 4..45) serverList("messages").add(JsonObject().apply {
            addProperty("id", i); addProperty("name", "Older alert $i"); addProperty("details", "<p>Alert $i</p>")
            // Minutes run from 04 to 45, so every generated time is valid within one hour.
            addProperty("created_at", "2023-01-01 10:%02d:00".format(i))
        })
        val home = logIn("member@example.com", "member123").get()
        val alerts = openFromDrawer(home, "Message Alert")
        waitUntil { alerts.rows(R.id.mRecyclerview) == 20 }
        // Scroll events that come while the next page loads ask for no further page.
        val list = alerts.findViewById<RecyclerView>(R.id.mRecyclerview)
        // row lays the list out at 1080x1920 first. Without children laid out, scrollBy has
        // nothing to move and never reaches the end.
        alerts.row(R.id.mRecyclerview, 0)
        // The first scroll reaches the end and asks for page two. The small scrolls that follow
        // land while that request is still open.
        list.scrollBy(0, 100_000); list.scrollBy(0, -10); list.scrollBy(0, 10)
        waitUntil { alerts.rows(R.id.mRecyclerview) >= 40 }
        // The pause and idle give any extra page request time to arrive. The exact count of 40
        // then shows that only one page was asked for.
        Thread.sleep(300); idle()
        assertEquals(40, alerts.rows(R.id.mRecyclerview))
        scrollDown(alerts, R.id.mRecyclerview)
        // The third page holds the last 5 alerts: 40 + 5 = 45.
        waitUntil { alerts.rows(R.id.mRecyclerview) == 45 }
        alerts.pullToRefresh()
        // Refresh drops the loaded pages and shows only the first page of 20 again.
        waitUntil { alerts.rows(R.id.mRecyclerview) == 20 }
        assertEquals(listOf("Welcome to the app", "Meeting moved", "Dues reminder"), alerts.rowTexts(R.id.mRecyclerview).take(3))

        // Row 1 is "Meeting moved", second in the refreshed order.
        tapRow(alerts, R.id.mRecyclerview, 1)
        val detail = next(alerts)
        assertEquals("Meeting moved", detail.text(R.id.mMsgAlert))
        assertEquals("<p>This month's meeting moves to Thursday.</p>", detail.page())

        // A push for one message opens it by id.
        val pushed = Robolectric.buildActivity(MessageAlertDetailActivity::class.java,
            Intent(home, MessageAlertDetailActivity::class.java)
                .putExtra("type", "notificationService").putExtra("target_id", "1")).setup().get()
        // Alert id 1 is fetched from the server by id, so its title appears only after that
        // answer.
        waitUntil { pushed.text(R.id.mMsgAlert) == "Dues reminder" }
    }

    @Test
    fun anEmptyMessageListShowsItsNoDataText() {
        // The list is emptied before login, so the first answer the screen gets holds no messages.
        serverList("messages").clear()
        val alerts = openFromDrawer(logIn("member@example.com", "member123").get(), "Message Alert")
        waitUntil { alerts.findViewById<View>(R.id.noDataFoundText).visibility == View.VISIBLE }
        assertEquals("No messages found", alerts.text(R.id.noDataFoundText))
    }

    @Test
    fun newsListOpensAndSharesAnItem() {
        val home = logIn("member@example.com", "member123").get()
        // 23 items: a page of 20, then the rest once scrolled to the end.
        for (i in 4..23) serverList("news").add(JsonObject().apply {
            // Loop 4..23 adds 20 items to the three the server starts with, giving 23: a page of
            // 20, then 3.
            addProperty("id", i); addProperty("name", "Archive item $i"); addProperty("description", "<p>$i</p>")
            addProperty("date", "2023-01-%02d".format(i))
        })
        val news = openFromDrawer(home, "News Ticker")
        waitUntil { news.rows(R.id.mRecyclerview) == 20 }
        scrollDown(news, R.id.mRecyclerview)
        waitUntil { news.rows(R.id.mRecyclerview) == 23 }
        assertEquals(listOf("Clean-up volunteers needed", "Scholarship winners announced", "New members welcomed"),
            news.rowTexts(R.id.mRecyclerview).take(3))

        // The row has separate detail and share targets, so the view id is passed rather than
        // letting tapRow pick the first clickable view.
        tapRow(news, R.id.mRecyclerview, 1, R.id.mDetailLay)
        val detail = next(news)
        waitUntil { detail.text(R.id.mNameText) == "Scholarship winners announced" }
        assertEquals("<p>Three students receive this year's awards.</p>", detail.page())

        tapRow(news, R.id.mRecyclerview, 0, R.id.mShareLay)
        // The share intent is wrapped in EXTRA_INTENT of the started intent, as
        // Intent.createChooser does.
        val share = shadowOf(news).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The link ends in the Base64 of the id, "3".
        assertEquals("$site/chapter/news-pdf/Mw==", share.getStringExtra(Intent.EXTRA_TEXT)!!.trim())
    }

    @Test
    fun socialAndAlphaLinksOpenTheirAddresses() {
        val home = logIn("admin@example.com", "admin123").get()
        val social = openFromDrawer(home, "Mu Social Media")
        waitUntil { social.rows(R.id.mRecyclerview) == 3 }
        // Social rows keep their label in mSocialText, not the default mText.
        assertEquals(listOf("Facebook", "Twitter", "Instagram"), social.rowTexts(R.id.mRecyclerview, R.id.mSocialText))
        tapRow(social, R.id.mRecyclerview, 0)
        val page = next(social)
        // Social links open inside the app's web screen.
        assertTrue(page is CommonViewActivity)
        assertEquals("https://facebook.example.com/chapter", page.page())

        val alpha = openFromDrawer(home, "Alpha Links")
        waitUntil { alpha.rows(R.id.mRecyclerview) == 3 }
        assertEquals(listOf("National headquarters", "Regional council", "Scholarship fund"), alpha.rowTexts(R.id.mRecyclerview))
        tapRow(alpha, R.id.mRecyclerview, 1)
        // Alpha links leave the app through an ACTION_VIEW intent instead. Row 1 is "Regional
        // council".
        val view = shadowOf(alpha).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://region.example.org", view.dataString)
    }
}
