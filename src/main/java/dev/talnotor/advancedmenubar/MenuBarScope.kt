/*
 * Collects a menu bar declared through nested lambdas into MenuModel values, and titles the
 * standard menus and items from a map of already-resolved strings. MenuBarScope appends one
 * TopMenu per call to menus. Each menu's contents are built in a fresh MenuScope that shares the
 * same map, so the element order is exactly the order of the DSL calls. Standard items become
 * StandardItem values, routed either to the application, to the responder chain or to the edit
 * bridge. Edit items carry their EditCommand code, and that code also picks their shortcut from
 * editCommandShortcuts.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.ui.input.key.Key
import org.jetbrains.compose.resources.StringResource
import tellenor.generated.resources.*

/** The macOS shortcut of each [EditCommand], by code; the edit bridge sends it as key events. */
internal val editCommandShortcuts = listOf(
    MenuShortcut(Key.Z, meta = true),
    MenuShortcut(Key.Z, meta = true, shift = true),
    MenuShortcut(Key.X, meta = true),
    MenuShortcut(Key.C, meta = true),
    MenuShortcut(Key.V, meta = true),
    MenuShortcut(Key.V, meta = true, alt = true, shift = true),
    MenuShortcut(Key.Delete),
    MenuShortcut(Key.A, meta = true),
    MenuShortcut(Key.F, meta = true),
    MenuShortcut(Key.F, meta = true, alt = true),
    MenuShortcut(Key.G, meta = true),
    MenuShortcut(Key.G, meta = true, shift = true),
    MenuShortcut(Key.E, meta = true),
    MenuShortcut(Key.J, meta = true),
)

/** The menu bar DSL, with standard titles from the resolved strings. */
@MenuDsl
class MenuBarScope internal constructor(strings: List<Pair<StringResource, String>>) {
    // The list is turned into a map once. Later getValue calls throw NoSuchElementException when a
    // resource they need was not passed in, and a resource listed twice keeps its last string.
    private val strings = strings.toMap()
    internal val menus = mutableListOf<MenuModel.TopMenu>()

    // Empties the collected top menus so the same scope can take a new pass without keeping menus
    // from the previous one.
    internal fun reset() = menus.clear()

    fun applicationMenu(content: MenuScope.() -> Unit) {
        // The application menu is stored without a title, and no string is looked up for it.
        menus += MenuModel.TopMenu.Application(elements(content))
    }

    // The suppress flags of the edit and window menus are only stored in the model here.
    fun editMenu(suppressAutomaticItems: Boolean = false, content: MenuScope.() -> Unit) {
        menus += MenuModel.TopMenu.Edit(strings.getValue(Res.string.edit), suppressAutomaticItems, elements(content))
    }

    fun windowMenu(suppressAutoWindowList: Boolean = false, content: MenuScope.() -> Unit) {
        val title = strings.getValue(Res.string.window)
        menus += MenuModel.TopMenu.Window(title, suppressAutoWindowList, elements(content))
    }

    fun helpMenu(content: MenuScope.() -> Unit) {
        menus += MenuModel.TopMenu.Help(strings.getValue(Res.string.help), elements(content))
    }

    fun menu(title: String, content: MenuScope.() -> Unit) {
        menus += MenuModel.TopMenu.Titled(title, elements(content))
    }

    // Each call makes its own MenuScope, so the items of one menu never leak into another. The
    // lambda runs at once and only its finished list is kept.
    private fun elements(content: MenuScope.() -> Unit) = MenuScope(strings).apply(content).elements
}

/** One menu's elements, in order. */
@MenuDsl
class MenuScope internal constructor(private val strings: Map<StringResource, String>) {
    internal val elements = mutableListOf<MenuModel.MenuElement>()

    fun item(
        title: String, enabled: Boolean = true, icon: MenuIcon? = null, shortcut: MenuShortcut? = null,
        subtitle: String? = null, tooltip: String? = null, badge: String? = null, onClick: () -> Unit,
    ) {
        elements += MenuModel.CustomItem(title, enabled, icon, shortcut, subtitle, tooltip, badge, onClick)
    }

    fun checkbox(
        title: String, checked: Boolean, enabled: Boolean = true, icon: MenuIcon? = null,
        shortcut: MenuShortcut? = null, subtitle: String? = null, tooltip: String? = null,
        badge: String? = null, onToggle: (Boolean) -> Unit,
    ) {
        elements += MenuModel.CheckboxItem(title, checked, enabled, icon, shortcut, subtitle, tooltip, badge, onToggle)
    }

    fun submenu(
        title: String, enabled: Boolean = true, icon: MenuIcon? = null, subtitle: String? = null,
        badge: String? = null, content: MenuScope.() -> Unit,
    ) {
        // Nested scopes share the same strings, so standard items resolve their titles at any
        // depth.
        elements += MenuModel.Submenu(title, enabled, icon, MenuScope(strings).apply(content).elements, subtitle, badge)
    }

    fun openRecent(enabled: Boolean = true, icon: MenuIcon? = null, content: MenuScope.() -> Unit) {
        val children = MenuScope(strings).apply(content).elements
        // Only the title is fixed; the recent entries are whatever content adds, and an empty
        // lambda gives an empty child list.
        elements += MenuModel.FileStd.OpenRecent(strings.getValue(Res.string.open_recent), enabled, icon, children)
    }

    fun separator() { elements += MenuModel.Separator }

    fun sectionHeader(title: String) { elements += MenuModel.SectionHeader(title) }

    fun services() { elements += MenuModel.SystemItem.Services(strings.getValue(Res.string.services)) }

    /**
     * Application items send an AppKit selector to the application object. hide and hideOthers
     * share the H key and differ only by alt.
     */
    fun about() = app(Res.string.about, "orderFrontStandardAboutPanel:")
    fun hide() = app(Res.string.hide, "hide:", MenuShortcut(Key.H, meta = true))
    fun hideOthers() =
        app(Res.string.hide_others, "hideOtherApplications:", MenuShortcut(Key.H, meta = true, alt = true))
    fun showAll() = app(Res.string.show_all, "unhideAllApplications:")
    fun quit() = app(Res.string.quit, "terminate:", MenuShortcut(Key.Q, meta = true))
    fun bringAllToFront() = app(Res.string.bring_all_to_front, "arrangeInFront:")
    /**
     * Window items go to the responder chain instead of the application; zoom has no shortcut.
     */
    fun minimize() =
        standard(Res.string.minimize, "performMiniaturize:", Target.RESPONDER, MenuShortcut(Key.M, meta = true))
    fun zoom() = standard(Res.string.zoom, "performZoom:", Target.RESPONDER, null)

    fun undo() = edit(Res.string.undo, EditCommand.UNDO)
    fun redo() = edit(Res.string.redo, EditCommand.REDO)
    fun cut() = edit(Res.string.cut, EditCommand.CUT)
    fun copy() = edit(Res.string.copy, EditCommand.COPY)
    fun paste() = edit(Res.string.paste, EditCommand.PASTE)
    fun pasteAndMatchStyle() = edit(Res.string.paste_and_match_style, EditCommand.PASTE_MATCH_STYLE)
    /**
     * Passing null overrides the default lookup, so Delete shows no shortcut in the menu. The edit
     * bridge still sends the Key.Delete entry for this code.
     */
    fun delete() = edit(Res.string.delete, EditCommand.DELETE, shortcut = null)
    fun selectAll() = edit(Res.string.select_all, EditCommand.SELECT_ALL)
    fun find() = edit(Res.string.find, EditCommand.FIND)
    fun findAndReplace() = edit(Res.string.find_and_replace, EditCommand.FIND_REPLACE)
    fun findNext() = edit(Res.string.find_next, EditCommand.FIND_NEXT)
    fun findPrevious() = edit(Res.string.find_previous, EditCommand.FIND_PREVIOUS)
    fun useSelectionForFind() = edit(Res.string.use_selection_for_find, EditCommand.USE_SELECTION_FOR_FIND)
    fun jumpToSelection() = edit(Res.string.jump_to_selection, EditCommand.JUMP_TO_SELECTION)

    private fun app(title: StringResource, selector: String, shortcut: MenuShortcut? = null) =
        standard(title, selector, Target.APPLICATION, shortcut)

    /**
     * The default shortcut indexes editCommandShortcuts by the code, so that list's order must
     * match the EditCommand codes. For example, UNDO, whose actionValue the test shows as 0, gets
     * meta+Z, the list's first entry. A code past the list's end throws IndexOutOfBoundsException
     * here.
     */
    private fun edit(title: StringResource, code: Int, shortcut: MenuShortcut? = editCommandShortcuts[code]) =
        standard(title, null, Target.EDIT_BRIDGE, shortcut, code.toLong())

    private fun standard(
        title: StringResource, selector: String?, target: Int, shortcut: MenuShortcut?, code: Long = 0,
    ) {
        // Non-edit items keep code 0 and carry a selector. Edit items have no selector and carry
        // their code as actionValue instead.
        elements += MenuModel.StandardItem(strings.getValue(title), selector, target, code, shortcut)
    }
}
