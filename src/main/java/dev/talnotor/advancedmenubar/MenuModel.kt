/*
 * Holds the menu tree that MenuBarScope builds for encoding. Top menus hold ordered MenuElement
 * lists, and submenu-like elements nest further lists. Items with callbacks keep their Kotlin
 * lambdas inside the model.
 */
package dev.talnotor.advancedmenubar

/** The menu bar that the DSL declares, ready to encode. */
object MenuModel {
    /**
     * Title and elements are fixed at construction; the subclasses only add flags.
     */
    sealed class TopMenu(val title: String, val elements: List<MenuElement>) {
        /**
         * Always passes an empty title, whatever the DSL declares.
         */
        class Application(elements: List<MenuElement>) : TopMenu("", elements)
        class Edit(title: String, val suppressAutomaticItems: Boolean, elements: List<MenuElement>) :
            TopMenu(title, elements)
        class Window(title: String, val suppressAutoWindowList: Boolean, elements: List<MenuElement>) :
            TopMenu(title, elements)
        class Help(title: String, elements: List<MenuElement>) : TopMenu(title, elements)
        class Titled(title: String, elements: List<MenuElement>) : TopMenu(title, elements)
    }

    /**
     * Sealed, so a when over elements can be exhaustive without an else branch.
     */
    sealed interface MenuElement

    /**
     * A single shared instance, so every separator in the tree is the same object.
     */
    data object Separator : MenuElement

    data class SectionHeader(val title: String) : MenuElement

    data class Submenu(
        val title: String, val enabled: Boolean, val icon: MenuIcon?, val children: List<MenuElement>,
        val subtitle: String?, val badge: String?,
    ) : MenuElement

    object FileStd {
        data class OpenRecent(
            val title: String, val enabled: Boolean, val icon: MenuIcon?, val children: List<MenuElement>,
        ) : MenuElement
    }

    object SystemItem {
        data class Services(val title: String) : MenuElement
    }

    /**
     * As a data class, equality includes the lambda, which compares by reference. Two items built
     * with fresh lambdas are unequal even when their text matches.
     */
    data class CustomItem(
        val title: String, val enabled: Boolean, val icon: MenuIcon?, val shortcut: MenuShortcut?,
        val subtitle: String?, val tooltip: String?, val badge: String?, val onClick: () -> Unit,
    ) : MenuElement

    data class CheckboxItem(
        val title: String, val checked: Boolean, val enabled: Boolean, val icon: MenuIcon?,
        val shortcut: MenuShortcut?, val subtitle: String?, val tooltip: String?, val badge: String?,
        val onToggle: (Boolean) -> Unit,
    ) : MenuElement

    /** A standard item: AppKit sends [selector] to [target], or the target gets [actionValue]. */
    class StandardItem internal constructor(
        val title: String,
        internal val selector: String?,
        internal val target: Int,
        internal val actionValue: Long,
        val shortcut: MenuShortcut?,
    ) : MenuElement
}
