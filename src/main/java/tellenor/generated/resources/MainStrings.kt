/*
 * Declares the string resources used by the menu DSL and the context menu, as extension properties
 * on Res.string. Each one points at a byte range of a single strings file with no qualifiers. Two
 * collector functions add the resources to a map by key, one for each group of declarations.
 */
package tellenor.generated.resources

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every getter calls this, so each access builds a new StringResource. Lookups in MenuBarScope's
 * map keyed by these values therefore depend on equality rather than identity.
 */
private fun init(key: String, offset: Long, size: Long): StringResource = StringResource(
    "string:$key", key,
    setOf(ResourceItem(setOf(), "composeResources/tellenor.generated.resources/values/strings.main.cvr", offset, size)),
)

/**
 * The offset and size give the entry's byte range in the file. The ranges follow alphabetical key
 * order across both groups, so they interleave: bring_all_to_front at 40 with size 50 ends just
 * before copy, from the second group, at 91.
 */
val Res.string.about get() = init("about", 10, 29)
val Res.string.bring_all_to_front get() = init("bring_all_to_front", 40, 50)
val Res.string.edit get() = init("edit", 151, 20)
val Res.string.help get() = init("help", 322, 20)
val Res.string.hide get() = init("hide", 343, 24)
val Res.string.hide_others get() = init("hide_others", 368, 35)
val Res.string.minimize get() = init("minimize", 454, 28)
val Res.string.open_recent get() = init("open_recent", 483, 35)
val Res.string.quit get() = init("quit", 599, 24)
val Res.string.services get() = init("services", 680, 28)
val Res.string.show_all get() = init("show_all", 709, 28)
val Res.string.window get() = init("window", 822, 22)
val Res.string.zoom get() = init("zoom", 845, 20)

/**
 * associateByTo keys each resource by its key and writes into the caller's map, so a key already
 * present is overwritten.
 */
internal fun _collectMainString0Resources(map: MutableMap<String, StringResource>) {
    listOf(
        Res.string.about, Res.string.bring_all_to_front, Res.string.edit, Res.string.help,
        Res.string.hide, Res.string.hide_others, Res.string.minimize, Res.string.open_recent,
        Res.string.quit, Res.string.services, Res.string.show_all, Res.string.window,
        Res.string.zoom,
    ).associateByTo(map) { it.key }
}

/**
 * These entries fill the gaps in the byte ranges left by the group above.
 */
val Res.string.copy get() = init("copy", 91, 20)
val Res.string.cut get() = init("cut", 112, 15)
val Res.string.delete get() = init("delete", 128, 22)
val Res.string.find get() = init("find", 172, 24)
val Res.string.find_and_replace get() = init("find_and_replace", 197, 52)
val Res.string.find_next get() = init("find_next", 250, 29)
val Res.string.find_previous get() = init("find_previous", 280, 41)
val Res.string.jump_to_selection get() = init("jump_to_selection", 404, 49)
val Res.string.paste get() = init("paste", 519, 21)
val Res.string.paste_and_match_style get() = init("paste_and_match_style", 541, 57)
val Res.string.redo get() = init("redo", 624, 20)
val Res.string.select_all get() = init("select_all", 645, 34)
val Res.string.undo get() = init("undo", 738, 20)
val Res.string.use_selection_for_find get() = init("use_selection_for_find", 759, 62)

/**
 * Works like the first collector; the two lists together cover all 27 getters in this file, 13
 * plus 14.
 */
internal fun _collectMainString1Resources(map: MutableMap<String, StringResource>) {
    listOf(
        Res.string.copy, Res.string.cut, Res.string.delete, Res.string.find,
        Res.string.find_and_replace, Res.string.find_next, Res.string.find_previous,
        Res.string.jump_to_selection, Res.string.paste, Res.string.paste_and_match_style,
        Res.string.redo, Res.string.select_all, Res.string.undo, Res.string.use_selection_for_find,
    ).associateByTo(map) { it.key }
}

/**
 * Returns the allStringResources map of the given Res as it is.
 */
public fun getAllStringResources(res: Res): Map<String, StringResource> = res.allStringResources
