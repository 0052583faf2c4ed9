package com.fenneTro

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.view.activities.splash.SplashActivity
import java.time.Duration
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubserver.StubServer

/**
 * Runs the app as a user does, against the backend stand-in on the port that surefire's
 * fennetro.server names: start it, type, click, wait for the server, read what shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        var server: StubServer? = null
        private var testCount = 0L

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // As on a device, Retrofit and OkHttp take their Android paths (callbacks on the main
            // thread).
            System.setProperty("java.vm.name", "Dalvik")
            if (server == null) server = StubServer.start(System.getProperty("fennetro.server").substringAfterLast(":").toInt())
        }
    }

    @Before
    fun freshState() {
        server!!.reset()
        // SClick keeps its last click per process while the clock restarts with every test: each
        // test runs an hour of app time after the one before.
        ShadowSystemClock.advanceBy(Duration.ofHours(++testCount))
        // FileProvider keeps the app's folders per process while every test gets new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the main looper, letting time pass, until [done] holds or 10 s of real time pass. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Lets [ms] of app time pass on the main looper. */
    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the screen that [from] opened last. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} opened nothing")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the app from its launcher screen and returns the screen the splash leads to. */
    fun startApp(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(3000)
        return next(splash)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) {
        SystemClock.sleep(1000)
        findViewById<View>(id).performClick()
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.rows(id: Int): Int = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0
}
