package app

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.ServerAddress
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.io.File

/**
 * The start (README, "Start"): runs the stand-in server, points the app at it, launches the
 * package's launcher activity as the manifest names it, runs the main looper, saves what the screen
 * shows to target/start.png and prints the visible texts. Not a test: its name keeps it out of the
 * test run; `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = StandInServer(0).start()
        System.setProperty(ServerAddress.KEY, server.address)
        try {
            val app = RuntimeEnvironment.getApplication()
            // Read from the manifest, so renaming the launcher activity needs no change here.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            // setup runs create, start, postCreate, resume and visible, so the decor view has been
            // laid out.
            val activity = Robolectric.buildActivity(type, launch).setup().get()
            // Network work runs on other threads and posts back: let the looper take it for a while.
            repeat(30) {
                // About 3 s in all: 30 turns with 100 ms sleeps.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
            // Every dialog still showing, in the order the app opened them (the last one on top).
            val dialogs: List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }
            val screen = activity.window.decorView
            // A zero width or height would make createBitmap throw.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            println("Screen: ${type.simpleName} (${app.javaClass.name})")
            printTexts(screen)
            for (dialog in dialogs) {
                val window = dialog.window!!.decorView
                // Each dialog dims everything drawn before it, so a dialog under another one is
                // darkened twice.
                canvas.drawColor(Color.argb(120, 0, 0, 0))
                canvas.save()
                // Centred on the screen; a dialog larger than the screen gets a negative offset.
                canvas.translate((screen.width - window.width) / 2f, (screen.height - window.height) / 2f)
                window.draw(canvas)
                canvas.restore()
                println("Dialog:")
                printTexts(window)
            }
            val file = File("target/start.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            // Cleared even on failure, so later code in the same JVM does not reach a stopped
            // server.
            System.clearProperty(ServerAddress.KEY)
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // A hidden view and all its children are skipped, as the screen would not show them.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
