/*
 * Robolectric tests of the gallery, which lists saved canvases and opens them in the editor. A
 * DocumentStore built on the test application seeds canvases before the activity starts, and the
 * tests then read the rows of the RecyclerView. The list is newest first, and a stack of canvases
 * takes one row that opens into its members. Long presses bring up list dialogs for rename, delete
 * and stacking, driven by picking items and pressing OK. The tests check both the index kept by
 * the store and the files on disk.
 */
package com.drametec.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val store = DocumentStore(app)
    private val controller = Robolectric.buildActivity(GalleryActivity::class.java)
    /**
     * A getter, so each call returns the activity the controller currently holds, after setup,
     * pause and resume.
     */
    private val gallery get() = controller.get()

    /** A canvas a little newer than the one made before it. */
    private fun make(title: String, w: Int = 40, h: Int = 30): CanvasMeta {
        // Waiting 2 ms gives each canvas a later timestamp than the one before it, so the
        // newest-first order in the assertions is fixed.
        Thread.sleep(2)
        return store.create(title, w, h)
    }

    private fun start() = controller.setup().also { idle() }

    private fun rows(): List<View> {
        idle()
        val list = gallery.findViewById<RecyclerView>(R.id.galleryList)
        // Only the children laid out now; these small lists fit on screen, so that is every row.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun titles() = rows().map { it.text(R.id.title) }
    private fun row(title: String) = rows().first { it.text(R.id.title) == title }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun items() = dialog().listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /** Picks the item [label] of the latest list dialog. */
    private fun pick(label: String) {
        val i = items().indexOf(label)
        // An index of -1, when the label is missing, makes the click go nowhere, and the next
        // assertion then fails.
        dialog().listView.performItemClick(null, i, i.toLong())
        idle()
    }

    private fun ok() = dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }

    /**
     * Reads the canvas id from the next Intent that started an activity, so each call takes one
     * started activity off the queue.
     */
    private fun opened() = shadowOf(gallery).nextStartedActivity.getStringExtra(MainActivity.EXTRA_CANVAS_ID)

    @Test
    fun listShowsNewestFirstWithStacksAsOneRow() {
        make("A", 300, 200)
        val b = make("B")
        val c = make("C")
        make("D")
        // The sleep makes the stack changes later than D, and the expected order puts the stack
        // above D.
        Thread.sleep(2)
        store.setStack(c.id, "s1")
        store.setStack(b.id, "s1")
        start()
        assertEquals(listOf("Stack", "D", "A"), titles())
        // A stack row shows how many canvases it holds in place of a size, while a plain row shows
        // width × height.
        assertEquals("2 canvases", row("Stack").text(R.id.meta))
        assertEquals("300 × 200", row("A").text(R.id.meta))
        val thumb = (row("A").findViewById<ImageView>(R.id.thumb).drawable as BitmapDrawable).bitmap
        // Thumbnails are 256 pixels wide, here taken from a 300 × 200 canvas.
        assertEquals(256, thumb.width)
        row("Stack").performClick()
        // Inside the stack, B is first: it joined the stack after C.
        assertEquals(listOf("B", "C"), titles())
        // Back inside a stack goes up to the top level without finishing the gallery.
        @Suppress("DEPRECATION") gallery.onBackPressed()
        assertEquals(listOf("Stack", "D", "A"), titles())
        assertFalse(gallery.isFinishing)
    }

    @Test
    fun newCanvasOpensInTheEditor() {
        start()
        gallery.findViewById<View>(R.id.btnNewCanvas).performClick()
        val m = store.list().single()
        assertEquals(m.id, opened())
        // A new canvas is named "Canvas 1" and made 2048 × 1536.
        assertEquals(listOf("Canvas 1", "2048", "1536"), listOf(m.title, "${m.width}", "${m.height}"))
    }

    @Test
    fun importOpensThePickedImageAndRefusesOtherFiles() {
        start()
        val png = File(app.cacheDir, "red.png")
        val red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        png.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = File(app.cacheDir, "note.txt").apply { writeText("not a picture") }
        // The text file goes first: it is refused with a toast, and only the PNG then makes a
        // canvas, which single() needs.
        for (file in listOf(text, png)) {
            gallery.findViewById<View>(R.id.btnImport).performClick()
            val ask = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT to "image/*", ask.intent.action to ask.intent.type)
            shadowOf(gallery).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            idle()
        }
        assertEquals("Not an image", ShadowToast.getTextOfLatestToast())
        val m = store.list().single()
        assertEquals(m.id, opened())
        assertEquals(40 to 30, m.width to m.height)
        // The imported bitmap becomes the active layer; its centre pixel at 20, 15 keeps the red.
        assertEquals(Color.RED, store.loadStack(m.id)!!.first.active().bitmap.getPixel(20, 15))
    }

    @Test
    fun tapOpensTheCanvasAndItsSavedThumbnailComesFirstOnReturn() {
        val a = make("A")
        make("B")
        start()
        row("A").performClick()
        assertEquals(a.id, opened())
        // The editor saves the canvas painted blue, then the gallery resumes.
        controller.pause()
        val stack = store.loadStack(a.id)!!.first
        stack.active().bitmap.eraseColor(Color.BLUE)
        store.save(a, stack, Color.WHITE)
        controller.resume()
        // Saving A makes it newer than B, so A moves to the top.
        assertEquals(listOf("A", "B"), titles())
        val thumb = (rows()[0].findViewById<ImageView>(R.id.thumb).drawable as BitmapDrawable).bitmap
        // The thumbnail is a JPEG, so the blue comes back nearly exact.
        val p = thumb.getPixel(10, 10)
        assertTrue(Color.blue(p) > 240 && Color.red(p) < 16 && Color.green(p) < 16)
    }

    @Test
    fun renameAndDeleteReachTheIndex() {
        val a = make("A")
        val b = make("B")
        start()
        row("A").performLongClick()
        assertEquals(listOf("Rename", "Delete", "Stack with…"), items())
        pick("Rename")
        // The entered title is trimmed before it is stored.
        dialog().findViewById<EditText>(android.R.id.edit)!!.setText("  Sea  ")
        ok()
        assertEquals("Sea", store.list().first { it.id == a.id }.title)
        assertEquals(listOf("Sea", "B"), titles())
        // A blank title is refused.
        row("Sea").performLongClick()
        pick("Rename")
        dialog().findViewById<EditText>(android.R.id.edit)!!.setText(" ")
        ok()
        assertEquals(listOf("Sea", "B"), titles())

        row("B").performLongClick()
        pick("Delete")
        assertEquals(listOf(a.id), store.list().map { it.id })
        assertEquals(listOf("Sea"), titles())
        // Deleting removes the canvas's folder under filesDir/canvases as well as its index entry.
        assertFalse(File(app.filesDir, "canvases/${b.id}").exists())
    }

    @Test
    fun stackWithJoinsCanvasesAndStacksAndRemoveLeavesIt() {
        val a = make("A")
        val b = make("B")
        make("C")
        start()
        row("A").performLongClick()
        pick("Stack with…")
        // The candidates are the other canvases, newest first, without the one pressed.
        assertEquals(listOf("C", "B"), items())
        pick("B")
        val s = store.list().first { it.id == a.id }.stackId!!
        assertEquals(s, store.list().first { it.id == b.id }.stackId)
        assertEquals(listOf("Stack", "C"), titles())
        // C joins the existing stack rather than making a new one.
        row("C").performLongClick()
        pick("Stack with…")
        // Once a stack exists, it is offered by name with its member count, in place of its
        // members.
        assertEquals(listOf("Stack (2)"), items())
        pick("Stack (2)")
        // All three canvases share one stack id, so C joined s and no new stack was made.
        assertEquals(listOf(s, s, s), store.list().map { it.stackId })
        assertEquals("3 canvases", row("Stack").text(R.id.meta))

        row("Stack").performClick()
        row("B").performLongClick()
        // "Remove from stack" shows up only for rows inside a stack.
        assertEquals(listOf("Rename", "Delete", "Stack with…", "Remove from stack"), items())
        pick("Remove from stack")
        assertNull(store.list().first { it.id == b.id }.stackId)
        assertEquals(listOf("C", "A"), titles())
        // Removing the rest empties the stack and brings back the top level.
        for (t in listOf("C", "A")) { row(t).performLongClick(); pick("Remove from stack") }
        // Sorted, because the return of three canvases to the top level makes no order claim here.
        assertEquals(listOf("A", "B", "C"), titles().sorted())
    }
}
