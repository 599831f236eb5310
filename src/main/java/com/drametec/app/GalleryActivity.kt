/*
 * Shows the saved canvases from DocumentStore as rows, sorted newest first. A row is either a
 * loose canvas or a stack, which groups canvases by stackId. reload rebuilds rows on every resume
 * and after every menu action, then redraws the whole list. Tapping a canvas starts MainActivity
 * with its id. Tapping a stack sets openStack, which lists that stack's canvases, and back returns
 * to the top level. New and import both create a canvas in the store and open it at once.
 */
package com.drametec.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drametec.app.databinding.ActivityGalleryBinding
import com.drametec.app.databinding.ItemGalleryBinding

/** The launcher: every saved canvas, newest first. */
class GalleryActivity : AppCompatActivity() {

    companion object {
        /**
         * onActivityResult checks for this code, so results of any other request are ignored.
         */
        private const val REQUEST_IMPORT = 1
    }

    /** One row of the list: a single canvas, or a stack of [items] (newest first) when [stackId] is set. */
    private class Row(val stackId: String?, val items: List<CanvasMeta>)

    private lateinit var binding: ActivityGalleryBinding
    private lateinit var store: DocumentStore
    private val adapter = Adapter()
    /**
     * The rows the adapter binds; reload replaces the whole list rather than editing it.
     */
    private var rows = listOf<Row>()
    /** The stack whose canvases show, or null at the top level. */
    private var openStack: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        store = DocumentStore(this)
        binding.galleryList.layoutManager = LinearLayoutManager(this)
        binding.galleryList.adapter = adapter
        // Every new canvas is 2048 × 1536 and gets a title numbered from the stored count.
        binding.btnNewCanvas.setOnClickListener { open(store.create(newTitle(), 2048, 1536)) }
        binding.btnImport.setOnClickListener {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                REQUEST_IMPORT,
            )
        }
    }

    // Read again on every return, so a canvas saved in the editor shows its new thumbnail first.
    override fun onResume() {
        super.onResume()
        reload()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (openStack == null) super.onBackPressed() else { openStack = null; reload() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Nothing happens when the result is for another request, the picker was cancelled, or no
        // uri came back.
        if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK || uri == null) return
        // bitmap is null either when the stream can't be opened or when BitmapFactory can't decode
        // the data; both cases end in the toast.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) Toast.makeText(this, "Not an image", Toast.LENGTH_SHORT).show()
        else open(store.createFromBitmap(newTitle(), bitmap))
    }

    /**
     * The title numbers from how many canvases the store holds: with 3 saved, the next is "Canvas
     * 4".
     */
    private fun newTitle() = "Canvas ${store.list().size + 1}"

    private fun open(m: CanvasMeta) =
        startActivity(Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_CANVAS_ID, m.id))

    /** Loose canvases and stacks, ordered by their newest canvas. */
    private fun topRows(): List<Row> {
        // The null key holds the loose canvases, and each of them becomes its own row. Every other
        // key becomes one row with all its canvases. Sorting reads items[0], the newest canvas: a
        // loose canvas updated at 500 sorts above a stack whose newest is 400.
        val groups = store.stacks()
        return (groups[null].orEmpty().map { Row(null, listOf(it)) } +
            groups.filterKeys { it != null }.map { (id, items) -> Row(id, items) })
            .sortedByDescending { it.items[0].updatedAt }
    }

    private fun reload() {
        // Empty when no stack is open, and also when the open stack has no canvases left.
        val inStack = openStack?.let { s -> store.list().filter { it.stackId == s } }.orEmpty()
        // A stack emptied by its last remove or delete leaves the top level showing.
        if (inStack.isEmpty()) openStack = null
        // Inside a stack each canvas gets its own row with a null stackId, so a tap opens it and a
        // long press gives its menu.
        rows = if (openStack == null) topRows() else inStack.map { Row(null, listOf(it)) }
        adapter.notifyDataSetChanged()
    }

    /** The long-press menu of a canvas. */
    private fun menu(m: CanvasMeta) {
        // Labels and actions stay paired, so the index the dialog returns picks the matching
        // action.
        val actions = mutableListOf<Pair<String, () -> Unit>>(
            getString(R.string.rename) to { rename(m) },
            "Delete" to { store.delete(m.id); reload() },
            "Stack with…" to { stackWith(m) },
        )
        // Only a canvas already in a stack gets this entry. Clearing its stack id makes it loose
        // again.
        if (m.stackId != null) actions += "Remove from stack" to { store.setStack(m.id, null); reload() }
        AlertDialog.Builder(this).setTitle(m.title)
            .setItems(actions.map { it.first }.toTypedArray()) { _, i -> actions[i].second() }
            .show()
    }

    private fun rename(m: CanvasMeta) {
        val edit = EditText(this).apply { id = android.R.id.edit; setText(m.title) }
        AlertDialog.Builder(this).setTitle(R.string.rename).setView(edit)
            .setPositiveButton(R.string.rename) { _, _ ->
                val title = edit.text.toString().trim()
                // A title that is blank after trimming is ignored and leaves the old title.
                if (title.isNotEmpty()) { store.rename(m.id, title); reload() }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Lists every other canvas and stack; the pick's stack id, or a new one, is given to both. */
    private fun stackWith(m: CanvasMeta) {
        // Drops the row that holds m, whether that is its own loose row or its whole stack, so m
        // can't be offered itself.
        val targets = topRows().filter { m !in it.items }
        AlertDialog.Builder(this).setTitle("Stack with…")
            .setItems(targets.map { label(it) }.toTypedArray()) { _, i ->
                val t = targets[i]
                // A stack is joined by its own id. A loose target instead gets a new id built from
                // the clock and is moved into it before m. For example, loose A picked for B puts
                // both in "s" plus the current milliseconds.
                val id = t.stackId ?: ("s" + System.currentTimeMillis())
                if (t.stackId == null) store.setStack(t.items[0].id, id)
                store.setStack(m.id, id)
                reload()
            }
            .show()
    }

    /**
     * A canvas shows its title; a stack shows its size, e.g. "Stack (3)".
     */
    private fun label(r: Row) = if (r.stackId == null) r.items[0].title else "Stack (${r.items.size})"

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(val b: ItemGalleryBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = rows[position]
            val m = row.items[0]
            // A stack shows its newest canvas's thumbnail.
            holder.b.thumb.setImageBitmap(m.thumbPath?.let { BitmapFactory.decodeFile(it) })
            holder.b.title.text = if (row.stackId == null) m.title else "Stack"
            holder.b.meta.text =
                if (row.stackId == null) "${m.width} × ${m.height}"
                else "${row.items.size} canvas" + if (row.items.size == 1) "" else "es"
            holder.b.root.setOnClickListener {
                if (row.stackId == null) open(m) else { openStack = row.stackId; reload() }
            }
            holder.b.root.setOnLongClickListener {
                if (row.stackId == null) menu(m)
                // Returns true only for a canvas row, which has consumed the long press; a stack
                // row reports it as not handled.
                row.stackId == null
            }
        }
    }
}
