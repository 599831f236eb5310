/*
 * Starts the app from the manifest's launcher intent and checks that it is the gallery. It then
 * taps new canvas and builds MainActivity from the intent the gallery started. The editor is
 * snapped with its layers panel open. Two presses of Back close the panel and then finish the
 * editor. The gallery is brought back and snapped.
 */
package com.drametec.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command: launches the manifest's MAIN/LAUNCHER activity as Android would, opens a new
 * canvas from it, and writes a picture of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensGalleryThenEditor() {
        val app = RuntimeEnvironment.getApplication()
        // The activity class is read from the launch intent rather than named, so the test follows
        // whatever the manifest marks as launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val galleryController = Robolectric.buildActivity(launcher, launch).setup()
        val gallery = galleryController.get()
        assertTrue(gallery is GalleryActivity)

        gallery.findViewById<View>(R.id.btnNewCanvas).performClick()
        val open = shadowOf(gallery).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The gallery is paused and stopped while the editor is on top, which makes the later
        // restart().resume() a valid lifecycle step.
        galleryController.pause().stop()
        val editor = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        assertTrue(!editor.isFinishing)
        editor.findViewById<View>(R.id.btnLayers).performClick()
        snap(editor, "editor")

        // Back closes the panel, then saves the canvas and returns to the gallery, which lists it.
        repeat(2) {
            editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        assertTrue(editor.isFinishing)
        galleryController.restart().resume()
        snap(gallery, "gallery")
    }

    /**
     * Idling first lets pending layout and drawing finish, so the decor view has a real size;
     * Bitmap.createBitmap throws on a width or height of 0. The path is relative to the working
     * directory of the test run.
     */
    private fun snap(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
