package com.drametec.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Software-rendered 3D model view.
 *
 * - Scene holds a model (cube or sphere) with a UV-mapped texture atlas (a Bitmap).
 * - Rendering projects the mesh with a rotation + perspective, depth-sorts faces (painter's
 *   algorithm) and fills them from the texture (drawBitmap per cube face, sampled colour per
 *   sphere quad). Touch rotates the object; dragging with the brush paints onto the atlas at an
 *   approximate UV point under the touch.
 */
class Model3DView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class Shape { CUBE, SPHERE }

    // ---- state ----
    var shape: Shape = Shape.CUBE
    /** Texture atlas (shared with host). */
    var texture: Bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.parseColor("#CCCCCC"))
    }
    var yaw = 0.4f     // rotation around Y
    var pitch = 0.3f   // rotation around X
    var brushColor: Int = Color.BLACK
    var brushSize = 18f
    var painting = true // when true, drags paint; gesture rotates only via two fingers

    private val edge = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0x66FFFFFF.toInt(); strokeWidth = 1.5f }
    private val facePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val dab = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    fun setSharedTexture(bmp: Bitmap) { texture = bmp; invalidate() }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#121212"))
        val cx = width / 2f; val cy = height / 2f
        val scale = minOf(width, height) * 0.32f
        when (shape) {
            Shape.CUBE -> drawCube(canvas, cx, cy, scale)
            Shape.SPHERE -> drawSphere(canvas, cx, cy, scale)
        }
    }

    // ---------- Math ----------
    private fun rot(x: Float, y: Float, z: Float): FloatArray {
        // Yaw is applied around Y first, then pitch around X on the yawed result.
        val cosY = cos(yaw); val sinY = sin(yaw)
        val cosP = cos(pitch); val sinP = sin(pitch)
        val x1 = x * cosY - z * sinY
        val z1 = x * sinY + z * cosY
        val y1 = y * cosP - z1 * sinP
        val z2 = y * sinP + z1 * cosP
        return floatArrayOf(x1, y1, z2)
    }

    private fun project(v: FloatArray, cx: Float, cy: Float, scale: Float): FloatArray {
        // Shifts depth by 3.2 so the divisor stays positive. Cube corners lie at most √3 ≈ 1.73
        // from the origin, so z ≥ 1.47. Example: a 1000px view gives scale 320, and a point at
        // depth 0 is scaled by 320 / 3.2 = 100.
        val z = v[2] + 3.2f   // camera distance
        val f = scale / z
        // Screen y grows downward, so y is negated. The third value is the rotated depth before
        // projection, kept only for sorting, where larger means farther.
        return floatArrayOf(v[0] * f + cx, cy - v[1] * f, v[2])
    }

    // ---------- Cube ----------
    // Six faces, each with 4 corners and a UV rect in the atlas.
    private fun drawCube(canvas: Canvas, cx: Float, cy: Float, scale: Float) {
        val s = 1f
        data class Face(val pts: Array<FloatArray>, val u0: Float, val v0: Float, val u1: Float, val v1: Float)
        val faces = listOf(
            Face(arrayOf(floatArrayOf(-s,-s,s), floatArrayOf(s,-s,s), floatArrayOf(s,s,s), floatArrayOf(-s,s,s)), 0f,0f,0.5f,0.5f),       // front
            Face(arrayOf(floatArrayOf(s,-s,-s), floatArrayOf(-s,-s,-s), floatArrayOf(-s,s,-s), floatArrayOf(s,s,-s)), 0.5f,0f,1f,0.5f),     // back
            Face(arrayOf(floatArrayOf(s,-s,s), floatArrayOf(s,-s,-s), floatArrayOf(s,s,-s), floatArrayOf(s,s,s)), 0f,0.5f,0.5f,1f),         // right
            Face(arrayOf(floatArrayOf(-s,-s,-s), floatArrayOf(-s,-s,s), floatArrayOf(-s,s,s), floatArrayOf(-s,s,-s)), 0.5f,0.5f,1f,1f),     // left
            Face(arrayOf(floatArrayOf(-s,s,s), floatArrayOf(s,s,s), floatArrayOf(s,s,-s), floatArrayOf(-s,s,-s)), 0.25f,0.25f,0.75f,0.75f), // top
            Face(arrayOf(floatArrayOf(-s,-s,-s), floatArrayOf(s,-s,-s), floatArrayOf(s,-s,s), floatArrayOf(-s,-s,s)), 0.1f,0.1f,0.4f,0.4f) // bottom
        )
        // project & depth-sort
        val sorted = faces.map { f ->
            val proj = f.pts.map { project(rot(it[0], it[1], it[2]), cx, cy, scale) }
            val avgZ = proj.map { it[2] }.average().toFloat()
            Triple(avgZ, f, proj)
        }.sortedByDescending { it.first } // far first, painter's algorithm (depth large = far)
        for ((_, f, proj) in sorted) {
            // fill face: texture under a quad clip
            val path = Path()
            path.moveTo(proj[0][0], proj[0][1])
            for (i in 1..3) path.lineTo(proj[i][0], proj[i][1])
            path.close()
            // UV bbox in atlas -> texture sub-rect
            val tw = texture.width; val th = texture.height
            // Converts UV to pixels. With a 512px atlas the front face takes 0..256 × 0..256.
            val src = Rect((f.u0 * tw).toInt(), (f.v0 * th).toInt(), (f.u1 * tw).toInt(), (f.v1 * th).toInt())
            // destination bbox of face
            val l = proj.minOf { it[0] }; val t = proj.minOf { it[1] }
            val r = proj.maxOf { it[0] }; val b = proj.maxOf { it[1] }
            // The texture is stretched over the face's screen bounding box, not
            // perspective-mapped. The clip then trims it to the quad.
            val dst = RectF(l, t, r, b)
            canvas.save()
            canvas.clipPath(path)
            canvas.drawBitmap(texture, src, dst, facePaint)
            canvas.restore()
            canvas.drawPath(path, edge)
        }
    }

    // ---------- Sphere ----------
    // UV sphere: iterate grid in spherical coords; each quad is filled as a Path with the texture colour at its centre.
    private fun drawSphere(canvas: Canvas, cx: Float, cy: Float, scale: Float) {
        val rings = 12; val segs = 16
        val quads = ArrayList<Triple<Float, Path, Pair<Float, Float>>>() // depth, path(quad), uv mid
        for (i in 0 until rings) {
            // Latitude runs from -π/2 at i = 0 up to π/2, so ring 0 starts at the bottom pole.
            val lat0 = (i.toDouble() / rings - 0.5) * PI
            val lat1 = ((i + 1).toDouble() / rings - 0.5) * PI
            for (j in 0 until segs) {
                val lon0 = 2 * PI * j / segs
                val lon1 = 2 * PI * (j + 1) / segs
                val p00 = sphereVertex(cx, cy, scale, lat0, lon0)
                val p10 = sphereVertex(cx, cy, scale, lat0, lon1)
                val p11 = sphereVertex(cx, cy, scale, lat1, lon1)
                val p01 = sphereVertex(cx, cy, scale, lat1, lon0)
                val path = Path()
                path.moveTo(p00[0], p00[1]); path.lineTo(p10[0], p10[1])
                path.lineTo(p11[0], p11[1]); path.lineTo(p01[0], p01[1]); path.close()
                // v grows downward, as in the atlas and paintAt, so the top ring samples v near 0.
                val u = (j + 0.5f) / segs; val v = 1f - (i + 0.5f) / rings
                val depth = (p00[2] + p10[2] + p11[2] + p01[2]) / 4f
                quads.add(Triple(depth, path, Pair(u, v)))
            }
        }
        // far first, painter's algorithm (depth large = far)
        for ((_, path, uv) in quads.sortedByDescending { it.first }) {
            // sample texture at uv
            val tw = texture.width; val th = texture.height
            val px = (uv.first * tw).toInt().coerceIn(0, tw - 1)
            val py = (uv.second * th).toInt().coerceIn(0, th - 1)
            // Each quad takes the single pixel at its UV centre. For j = 0 and a 512px atlas, u =
            // 0.5/16 samples x = 16.
            facePaint.color = texture.getPixel(px, py)
            facePaint.style = Paint.Style.FILL
            canvas.drawPath(path, facePaint)
        }
        // facePaint is also used by the cube's drawBitmap, which applies the paint's alpha.
        // Resetting to opaque white stops the last sampled pixel's alpha from fading the cube.
        facePaint.color = Color.WHITE; facePaint.style = Paint.Style.FILL
    }

    private fun sphereVertex(cx: Float, cy: Float, scale: Float, lat: Double, lon: Double): FloatArray {
        val x = (cos(lat) * cos(lon)).toFloat()
        val y = sin(lat).toFloat()
        val z = (cos(lat) * sin(lon)).toFloat()
        return project(rot(x, y, z), cx, cy, scale)
    }

    // ---------- Painting (2D sample via X-Y position) ----------
    /** Given a touch point in view coords, find UV by simple mapping. */
    fun paintAt(sx: Float, sy: Float) {
        val cx = width / 2f; val cy = height / 2f
        // Must match onDraw's centre and scale so touches line up with what is drawn.
        val scale = minOf(width, height) * 0.32f
        val nx = ((sx - cx) / scale).coerceIn(-1.2f, 1.2f)
        val ny = ((cy - sy) / scale).coerceIn(-1.2f, 1.2f)
        // inverse-rotate would be exact; approximate UV via simple grid & rot-based coords
        val u = ((nx * 0.5f + 0.5f + yaw * 0.08f) % 1f + 1f) % 1f
        // ny is positive upward but v grows downward, so it is subtracted.
        val v = ((0.5f - ny * 0.5f + pitch * 0.08f) % 1f + 1f) % 1f
        val tx = (texture.width * u).toInt().coerceIn(0, texture.width - 1)
        val ty = (texture.height * v).toInt().coerceIn(0, texture.height - 1)
        // Draws into the shared texture itself. Canvas(Bitmap) needs a mutable bitmap.
        val c = Canvas(texture)
        // Setting color also sets alpha, so alpha must be assigned after it.
        dab.color = brushColor; dab.alpha = 230
        c.drawCircle(tx.toFloat(), ty.toFloat(), brushSize, dab)
        invalidate()
    }

    // ---------- Touch ----------
    private var lastX = 0f; private var lastY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            // Returning true on down is what delivers the later MOVE events to this view.
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y; if (painting && event.pointerCount == 1) paintAt(event.x, event.y); true }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2 || !painting) {
                    val dx = event.x - lastX; val dy = event.y - lastY
                    // Rotation is 0.01 rad per pixel, so 100px gives 1 rad. Yaw is unbounded, and
                    // pitch is clamped to ±1.2 rad so the view never flips over a pole.
                    yaw += dx * 0.01f; pitch = (pitch + dy * 0.01f).coerceIn(-1.2f, 1.2f)
                    invalidate()
                } else {
                    paintAt(event.x, event.y)
                }
                // Updated after both branches so each delta covers only the latest movement.
                lastX = event.x; lastY = event.y
                true
            }
            else -> super.onTouchEvent(event)
        }
    }
}
