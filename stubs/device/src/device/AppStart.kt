/*
 * The device's stand-in for starting the app (run it with the README's start command): with the
 * backend stand-in up, Robolectric creates ApplicationClass from the manifest, starts the LAUNCHER
 * activity, follows each screen it opens past the splash delay, prints which screen is showing
 * and saves a screenshot of it to target/start-screen.png.
 */
package device

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // As on a device, Retrofit and OkHttp take their Android paths (callbacks on the main thread).
        System.setProperty("java.vm.name", "Dalvik")
        val server = StubServer.start(System.getProperty("fennetro.server").substringAfterLast(":").toInt())
        try {
            val context = RuntimeEnvironment.getApplication()
            var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            var activity: Activity? = null
            while (intent != null) {
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, intent).setup().get()
                // The splash waits 2.5 s; screens load from the server on background threads.
                for (i in 0 until 30) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    Thread.sleep(20)
                }
                intent = shadowOf(activity).nextStartedActivity
            }
            val shown = activity!!
            println("Showing: ${shown.javaClass.name}")
            val view = shown.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
