/*
 * Keeps an in-memory catalog of brush sets in one shared object, where each set pairs an id, a
 * display name and a drawable glyph with a mutable list of presets built from numeric parameters.
 * The catalog starts with the built-in sets in a fixed order, and any caller can read or change
 * the public list directly. addSet appends a new custom set that holds one copy of a base preset,
 * and it bumps a private counter to get a fresh id and name. default picks a preset by its
 * position in the list, and find looks up a preset by id across every set. So the result of both
 * lookups depends on the current contents and order of the list.
 */
package com.drametec.app

/**
 * Being an object, there is one catalog and one counter for the whole process, shared by every
 * caller.
 */
object BrushCatalog {
    /**
     * Only addSet changes this counter, and it only ever goes up, so each call gets a new number.
     * It is not tied to the size of sets, so the numbers stay distinct even if sets are removed
     * from the list.
     */
    private var customSets = 0

    /**
     * The editable catalog of brush sets. New custom sets can be appended with [addSet].
     */
    val sets = mutableListOf(
        BrushSet("sketch", "Sketching", R.drawable.ic_pc_set_pencil, mutableListOf(
            BrushPreset("pencil", "Graphite", 0.35f, 0.12f, 0.7f, 0.55f, 0.15f),
            BrushPreset("hb", "Soft Lead", 0.25f, 0.15f, 0.9f, 0.45f, 0.1f),
            BrushPreset("tech", "Tech Pen", 0.95f, 0.04f, 0.45f, 1.0f, 0.35f),
            BrushPreset("sketchy", "Sketchy", 0.4f, 0.20f, 0.8f, 0.4f, 0.05f),
            BrushPreset("blueprint", "Blueprint", 0.90f, 0.05f, 0.5f, 0.70f, 0.40f)
        )),
        BrushSet("ink", "Inking", R.drawable.ic_pc_set_ink, mutableListOf(
            BrushPreset("fineliner", "Fineliner", 1.0f, 0.03f, 0.35f, 1.0f, 0.45f),
            BrushPreset("brushpen", "Brush Pen", 0.7f, 0.06f, 1.1f, 0.95f, 0.25f, 0.55f, 0.2f),
            BrushPreset("india", "India Ink", 0.85f, 0.05f, 0.8f, 1.0f, 0.2f, 0.3f, 0.1f),
            BrushPreset("nib", "Calligraphy Nib", 0.9f, 0.04f, 0.9f, 1.0f, 0.3f, 0.7f, 0.15f),
            BrushPreset("dryink", "Dry Ink", 0.55f, 0.14f, 1.0f, 0.7f, 0.1f, 0.4f, 0.35f)
        )),
        BrushSet("draw", "Drawing", R.drawable.ic_pc_set_draw, mutableListOf(
            BrushPreset("round", "Round Soft", 0.4f, 0.08f, 1.0f, 0.85f, 0.1f),
            BrushPreset("hard", "Round Hard", 0.95f, 0.05f, 1.0f, 1.0f, 0.15f),
            BrushPreset("crayon", "Crayon", 0.5f, 0.16f, 1.2f, 0.75f, 0.08f),
            BrushPreset("marker", "Marker", 0.8f, 0.07f, 1.3f, 0.9f, 0.2f)
        )),
        BrushSet("paint", "Painting", R.drawable.ic_pc_set_brush, mutableListOf(
            BrushPreset("oil", "Oil Flat", 0.55f, 0.1f, 1.6f, 0.9f, 0.12f),
            BrushPreset("watercolor", "Wash", 0.15f, 0.2f, 2.0f, 0.35f, 0.05f),
            BrushPreset("gouache", "Gouache", 0.75f, 0.08f, 1.3f, 0.95f, 0.1f),
            BrushPreset("acrylic", "Acrylic", 0.7f, 0.09f, 1.4f, 0.92f, 0.1f),
            BrushPreset("impasto", "Impasto", 0.85f, 0.12f, 1.8f, 1.0f, 0.05f)
        )),
        BrushSet("art", "Artistic", R.drawable.ic_pc_set_palette, mutableListOf(
            BrushPreset("wildlight", "Wild Light", 0.55f, 0.09f, 1.60f, 0.9f, 0.1f),
            BrushPreset("aurora", "Aurora", 0.45f, 0.18f, 1.40f, 0.85f, 0.08f, 0f, 0f, 0f, 0.2f),
            BrushPreset("leatherwood", "Leatherwood", 0.60f, 0.14f, 1.80f, 0.95f, 0.08f, 0f, 0f, 0.1f),
            BrushPreset("hartz", "Hartz", 0.45f, 0.16f, 1.80f, 0.85f, 0.06f, 0f, 0f, 0.15f),
            BrushPreset("tarraleah", "Tarraleah", 0.60f, 0.10f, 1.70f, 0.95f, 0.10f, 0f, 0f, 0.1f),
            BrushPreset("plimsoll", "Plimsoll", 0.50f, 0.10f, 1.60f, 0.80f, 0.10f),
            BrushPreset("oldbeach", "Old Beach", 0.65f, 0.08f, 1.50f, 0.95f, 0.10f),
            BrushPreset("larapuna", "Larapuna", 0.70f, 0.10f, 1.60f, 1.00f, 0.08f),
            BrushPreset("sassafras", "Sassafras", 0.55f, 0.12f, 1.50f, 0.85f, 0.10f)
        )),
        BrushSet("callig", "Calligraphy", R.drawable.ic_pc_set_callig, mutableListOf(
            BrushPreset("slantnib", "Slanted Nib", 0.95f, 0.04f, 0.9f, 1.0f, 0.45f, 0.75f, 0.15f),
            BrushPreset("chisel", "Chisel", 0.9f, 0.05f, 0.8f, 0.95f, 0.3f, 0.6f, 0.2f),
            BrushPreset("script", "Script Pen", 0.85f, 0.05f, 0.7f, 1.0f, 0.5f, 0.5f, 0.1f),
            BrushPreset("roundhand", "Roundhand", 0.8f, 0.06f, 0.85f, 0.9f, 0.3f, 0.4f, 0.25f),
            BrushPreset("flourish", "Flourish", 0.7f, 0.08f, 1.0f, 0.85f, 0.25f, 0.5f, 0.3f)
        )),
        BrushSet("air", "Airbrushing", R.drawable.ic_pc_set_air, mutableListOf(
            BrushPreset("airsoft", "Soft Air", 0.05f, 0.12f, 2.4f, 0.2f, 0.15f),
            BrushPreset("airmed", "Medium Air", 0.15f, 0.1f, 1.8f, 0.35f, 0.15f),
            BrushPreset("hardair", "Hard Air", 0.4f, 0.08f, 1.4f, 0.5f, 0.2f)
        )),
        BrushSet("texture", "Textures", R.drawable.ic_pc_set_texture, mutableListOf(
            BrushPreset("burlap", "Burlap", 0.45f, 0.20f, 1.6f, 0.6f, 0.05f, 0.1f, 0.4f),
            BrushPreset("weave", "Canvas Weave", 0.5f, 0.18f, 1.4f, 0.65f, 0.05f, 0.15f, 0.35f),
            BrushPreset("coarse", "Coarse Grain", 0.3f, 0.22f, 1.5f, 0.5f, 0.05f, 0.05f, 0.45f),
            BrushPreset("stucco", "Stucco", 0.35f, 0.25f, 1.7f, 0.45f, 0.05f, 0.1f, 0.5f),
            BrushPreset("wool", "Wool", 0.2f, 0.24f, 1.8f, 0.4f, 0.05f, 0.05f, 0.55f),
            BrushPreset("noisefield", "Noise Field", 0.25f, 0.28f, 1.6f, 0.35f, 0.05f, 0.0f, 0.0f, 0f, 0.2f, 0.5f)
        )),
        BrushSet("abstract", "Abstract", R.drawable.ic_pc_set_abstract, mutableListOf(
            BrushPreset("blob", "Blob", 0.3f, 0.14f, 2.0f, 0.45f, 0.1f, 0f, 0f, 0f, 0.5f),
            BrushPreset("marble", "Marble", 0.25f, 0.16f, 1.8f, 0.5f, 0.1f, 0f, 0f, 0.3f, 0.65f, 0.3f),
            BrushPreset("spatter", "Spatter", 0.5f, 0.30f, 1.5f, 0.7f, 0.0f, 0f, 0f, 0f, 0.4f),
            BrushPreset("bloom", "Ink Bloom", 0.15f, 0.20f, 2.0f, 0.4f, 0.08f, 0f, 0f, 0.25f, 0.55f),
            BrushPreset("swirl", "Swirl", 0.35f, 0.12f, 1.6f, 0.55f, 0.2f, 0f, 0f, 0f, 0.45f)
        )),
        BrushSet("charcoal", "Charcoals", R.drawable.ic_pc_set_charcoal, mutableListOf(
            BrushPreset("vine", "Vine Charcoal", 0.35f, 0.16f, 1.1f, 0.7f, 0.08f),
            BrushPreset("willow", "Willow Charcoal", 0.3f, 0.18f, 1.2f, 0.6f, 0.06f),
            BrushPreset("burnttree", "Burnt Tree", 0.4f, 0.20f, 1.5f, 0.75f, 0.05f),
            BrushPreset("compressed", "Compressed", 0.5f, 0.14f, 1.4f, 0.85f, 0.06f),
            BrushPreset("charcoal", "Charcoal", 0.2f, 0.18f, 1.4f, 0.5f, 0.05f),
            BrushPreset("charblock", "Charcoal Block", 0.45f, 0.20f, 1.8f, 0.8f, 0.04f)
        )),
        BrushSet("element", "Elements", R.drawable.ic_pc_set_element, mutableListOf(
            BrushPreset("water", "Water", 0.2f, 0.16f, 1.8f, 0.45f, 0.1f, 0f, 0f, 0.4f, 0.25f),
            BrushPreset("smoke", "Smoke", 0.08f, 0.20f, 2.2f, 0.3f, 0.15f, 0f, 0f, 0f, 0.3f),
            BrushPreset("ember", "Ember", 0.3f, 0.20f, 1.6f, 0.55f, 0.0f, 0f, 0f, 0f, 0.6f, 0.35f),
            BrushPreset("cloud", "Cloud", 0.05f, 0.18f, 2.4f, 0.25f, 0.15f, 0f, 0f, 0f, 0.2f),
            BrushPreset("spark", "Spark", 0.6f, 0.26f, 1.4f, 0.7f, 0.0f, 0f, 0f, 0f, 0.5f, 0.4f),
            BrushPreset("frost", "Frost", 0.55f, 0.20f, 1.5f, 0.6f, 0.05f, 0f, 0f, 0f, 0.1f, 0.15f)
        )),
        BrushSet("spraypaint", "Spraypaints", R.drawable.ic_pc_set_spraycan, mutableListOf(
            BrushPreset("finenozzle", "Fine Nozzle", 0.3f, 0.10f, 1.0f, 0.7f, 0.05f),
            BrushPreset("mednozzle", "Medium Nozzle", 0.25f, 0.14f, 1.4f, 0.65f, 0.05f),
            BrushPreset("fatnozzle", "Fat Nozzle", 0.2f, 0.18f, 1.9f, 0.6f, 0.05f),
            BrushPreset("splatter", "Splatter", 0.5f, 0.30f, 1.5f, 0.7f, 0.0f),
            BrushPreset("drips", "Drips", 0.6f, 0.26f, 1.6f, 0.8f, 0.0f),
            BrushPreset("flicks", "Flicks", 0.55f, 0.32f, 1.3f, 0.75f, 0.0f)
        )),
        BrushSet("touchup", "Touchups", R.drawable.ic_pc_set_touchup, mutableListOf(
            BrushPreset("blender", "Soft Blender", 0.05f, 0.12f, 2.2f, 0.35f, 0.15f),
            BrushPreset("bristleblur", "Bristle Blur", 0.2f, 0.14f, 1.8f, 0.45f, 0.1f),
            BrushPreset("sharpen", "Sharpen Edge", 0.6f, 0.08f, 1.2f, 0.6f, 0.2f),
            BrushPreset("softener", "Softener", 0.08f, 0.16f, 2.4f, 0.3f, 0.15f),
            BrushPreset("roundsmudge", "Round Smudge", 0.15f, 0.10f, 1.8f, 0.5f, 0.12f)
        )),
        BrushSet("vintage", "Vintage", R.drawable.ic_pc_set_vintage, mutableListOf(
            BrushPreset("halftone", "Halftone", 0.7f, 0.22f, 1.4f, 0.8f, 0.0f),
            BrushPreset("dither", "Dither", 0.75f, 0.24f, 1.3f, 0.85f, 0.0f),
            BrushPreset("pixel", "Pixel Block", 0.9f, 0.30f, 1.6f, 0.9f, 0.0f),
            BrushPreset("riso", "Risograph", 0.55f, 0.18f, 1.5f, 0.7f, 0.05f, 0f, 0f, 0f, 0.35f),
            BrushPreset("screentone", "Screentone", 0.65f, 0.26f, 1.5f, 0.75f, 0.0f)
        )),
        BrushSet("luminance", "Luminance", R.drawable.ic_pc_set_lum, mutableListOf(
            BrushPreset("glowcore", "Glow Core", 0.05f, 0.14f, 2.2f, 0.3f, 0.1f),
            BrushPreset("bokeh", "Bokeh", 0.08f, 0.30f, 2.6f, 0.25f, 0.0f),
            BrushPreset("streak", "Light Streak", 0.3f, 0.10f, 2.0f, 0.5f, 0.3f),
            BrushPreset("bloomlight", "Bloom", 0.06f, 0.18f, 2.8f, 0.22f, 0.12f),
            BrushPreset("starflare", "Star Flare", 0.1f, 0.22f, 2.4f, 0.3f, 0.0f)
        )),
        BrushSet("industrial", "Industrial", R.drawable.ic_pc_set_indust, mutableListOf(
            BrushPreset("concrete", "Concrete", 0.3f, 0.22f, 1.7f, 0.5f, 0.05f),
            BrushPreset("scrape", "Metal Scrape", 0.6f, 0.16f, 1.5f, 0.7f, 0.08f),
            BrushPreset("rust", "Rust", 0.35f, 0.24f, 1.6f, 0.55f, 0.05f, 0f, 0f, 0f, 0.25f, 0.2f),
            BrushPreset("splatterspray", "Splatter Spray", 0.45f, 0.28f, 1.8f, 0.65f, 0.0f),
            BrushPreset("tapemask", "Tape Mask", 0.85f, 0.05f, 1.3f, 0.9f, 0.2f)
        ))
    )

    /** Append a new custom brush set, holding a copy of [base], to the catalog. */
    fun addSet(base: BrushPreset = default()): BrushSet {
        // The counter goes up before the id is built, so the first call gives "custom-1" and "New
        // Set 1", and the second gives "custom-2" and "New Set 2".
        customSets++
        val id = "custom-${customSets}"
        // The single brush gets the id "<set id>-brush", for example "custom-1-brush", so find can
        // tell it apart from the catalog preset it came from. Its name is kept from base and its
        // other fields come from base.copy, so the copy is a separate object from a preset already
        // in a set. The also(sets::add) call appends the new set to the end of the catalog and
        // returns that same instance to the caller.
        return BrushSet(
            id = id,
            name = "New Set $customSets",
            glyph = R.drawable.ic_pc_set_brush,
            brushes = mutableListOf(base.copy(id = "$id-brush", name = base.name))
        ).also(sets::add)
    }

    /**
     * The lookup is purely by position: the second preset of the second set. With the startup list
     * that is Inking, then Brush Pen. If sets or that set's brushes are reordered, or hold fewer
     * than two entries, the result changes or the indexing throws. It returns the instance held in
     * the list, not a copy, which is why addSet copies it before reuse.
     */
    fun default(): BrushPreset = sets[1].brushes[1]   // Inking → Brush Pen

    /**
     * Flattens every set in list order and returns the first preset whose id matches, or null if
     * none does. With duplicate ids, the one in the earlier set wins. Only preset ids are checked,
     * never set ids: "charcoal" is both a set id and a preset id, and it resolves to the Charcoal
     * preset inside the Charcoals set. A new flattened list is built on each call, so the cost
     * grows with the total number of brushes, and presets added by addSet are found on the next
     * call.
     */
    fun find(id: String): BrushPreset? =
        sets.flatMap { it.brushes }.firstOrNull { it.id == id }
}
