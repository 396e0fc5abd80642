/*
 * Flattens a tree of menu models into a binary payload for a native menu bar and pairs it with a
 * table of click callbacks. encode walks each top menu depth-first through appendElement and
 * appendSubmenu, appending NativeNode records to one list where each node stores the list index of
 * its parent. A parent is therefore always written before its children, and top menus carry parent
 * -1. The payload is a header of magic, version and node count, followed by each node's fields in
 * a fixed order. Nodes that call back into Kotlin get an id equal to their index plus one, and the
 * returned map resolves that id to the lambda.
 */
package dev.talnotor.advancedmenubar

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.Base64
import androidx.compose.ui.input.key.nativeKeyCode

internal object NativeMenuEncoder {
    /**
     * Builds the node list first and serializes it afterwards, because callback ids come from
     * final list positions.
     */
    fun encode(appName: String, menus: List<MenuModel.TopMenu>): EncodedMenu {
        val nodes = mutableListOf<NativeNode>()
        for (top in menus) {
            // Any top menu not matched here gets kind MENU, the same kind as a Window menu with its
            // automatic window list suppressed.
            val nativeKind = when (top) {
                is MenuModel.TopMenu.Application -> NodeKind.APPLICATION
                is MenuModel.TopMenu.Edit ->
                    if (top.suppressAutomaticItems) NodeKind.EDIT_SUPPRESSED else NodeKind.EDIT
                is MenuModel.TopMenu.Window ->
                    if (top.suppressAutoWindowList) NodeKind.MENU else NodeKind.WINDOW
                is MenuModel.TopMenu.Help -> NodeKind.HELP
                else -> NodeKind.MENU
            }
            // Taken before the add, so it is the top menu's own index; every element appended
            // below refers to it as its parent.
            val topIndex = nodes.size
            nodes += NativeNode(nativeKind, -1, title(top, appName))
            for (element in menuElements(top)) appendElement(nodes, topIndex, element)
        }
        // Filled during writing, keyed by the same id written into the node's action value field.
        val callbacks = mutableMapOf<Long, () -> Unit>()
        val output = ByteArrayOutputStream()
        DataOutputStream(output).use { stream ->
            stream.writeInt(MAGIC)
            stream.writeInt(VERSION)
            stream.writeInt(nodes.size)
            // The order and width of these writes is the record layout: writeInt is 4 bytes,
            // writeLong 8, writeBoolean 1, and strings use writeString.
            nodes.forEachIndexed { index, node ->
                val actionValue = if (node.target == Target.CALLBACK && node.callback != null) {
                    (index + 1L).also { callbacks[it] = node.callback }
                } else node.actionValue
                stream.writeInt(node.kind)
                stream.writeInt(node.parent)
                stream.writeString(node.title)
                stream.writeString(node.selector)
                stream.writeString(node.keyEquivalent)
                stream.writeInt(node.modifiers)
                stream.writeBoolean(node.enabled)
                stream.writeInt(node.state)
                stream.writeInt(node.target)
                stream.writeLong(actionValue)
                stream.writeInt(node.iconKind)
                stream.writeString(node.iconValue)
                stream.writeBoolean(node.iconTemplate)
                stream.writeString(node.subtitle)
                stream.writeString(node.tooltip)
                stream.writeString(node.badge)
            }
        }
        return EncodedMenu(output.toByteArray(), callbacks)
    }

    private fun appendElement(
        nodes: MutableList<NativeNode>,
        parent: Int,
        element: MenuModel.MenuElement,
    ) {
        // Checkbox items report the toggled value to onToggle, so a checked box passes false, and
        // their state field is 1 or 0. Elements matched by no branch go to standardNode, which
        // adds a node only for StandardItem; anything else is left out of the payload.
        when (element) {
            MenuModel.Separator -> nodes += NativeNode(NodeKind.SEPARATOR, parent)
            is MenuModel.SectionHeader -> nodes += NativeNode(NodeKind.SECTION_HEADER, parent, element.title)
            is MenuModel.Submenu -> appendSubmenu(
                nodes,
                parent,
                element.title,
                element.enabled,
                element.icon,
                element.children,
                element.subtitle,
                element.badge,
            )
            is MenuModel.FileStd.OpenRecent -> appendSubmenu(
                nodes,
                parent,
                element.title,
                element.enabled,
                element.icon,
                element.children,
            )
            is MenuModel.SystemItem.Services -> nodes += NativeNode(NodeKind.SERVICES, parent, element.title)
            is MenuModel.CustomItem -> nodes += NativeNode.item(
                parent = parent,
                title = element.title,
                enabled = element.enabled,
                icon = element.icon,
                shortcut = element.shortcut.nativeShortcut(),
                target = Target.CALLBACK,
                onClick = element.onClick,
                subtitle = element.subtitle,
                tooltip = element.tooltip,
                badge = element.badge,
            )
            is MenuModel.CheckboxItem -> nodes += NativeNode.item(
                parent = parent,
                title = element.title,
                enabled = element.enabled,
                icon = element.icon,
                shortcut = element.shortcut.nativeShortcut(),
                target = Target.CALLBACK,
                onClick = { element.onToggle(!element.checked) },
                state = if (element.checked) 1 else 0,
                subtitle = element.subtitle,
                tooltip = element.tooltip,
                badge = element.badge,
            )
            else -> element.standardNode(parent)?.let(nodes::add)
        }
    }

    /**
     * Open Recent reuses this path without subtitle or badge, which stay null.
     */
    private fun appendSubmenu(
        nodes: MutableList<NativeNode>,
        parent: Int,
        title: String,
        enabled: Boolean,
        icon: MenuIcon?,
        children: List<MenuModel.MenuElement>,
        subtitle: String? = null,
        badge: String? = null,
    ) {
        // Recorded before the submenu node is added so its children point at it, even when they
        // are nested submenus themselves.
        val index = nodes.size
        nodes += NativeNode.submenu(parent, title, enabled, icon, subtitle, badge)
        children.forEach { appendElement(nodes, index, it) }
    }

    /**
     * The Application menu is titled with appName, ignoring its own title.
     */
    private fun title(top: MenuModel.TopMenu, appName: String) =
        if (top is MenuModel.TopMenu.Application) appName else top.title

    private fun menuElements(top: MenuModel.TopMenu) = top.elements

    /**
     * Standard items are always enabled, have no icon and no callback, and keep their own target,
     * selector and action value.
     */
    private fun MenuModel.MenuElement.standardNode(parent: Int) = (this as? MenuModel.StandardItem)?.let {
        NativeNode.item(parent, title, true, null, shortcut.nativeShortcut(), target, null, 0, selector, actionValue)
    }

    // NSEvent flags are bits 17 to 20; AWT key codes are ASCII for space, digits, capitals and , - . / ; = [ \ ].
    private fun MenuShortcut?.nativeShortcut(): Pair<String, Int>? {
        // Returns null when there is no shortcut or no key, and also when the key code is outside
        // the accepted set. An item with no shortcut then gets no key equivalent and modifiers 0.
        val code = this?.key?.nativeKeyCode ?: return null
        // Accepts 32 and 44 through 93. For example 'S' is 83 and passes, and it is later
        // lowercased to "s".
        if (code != ' '.code && code !in ','.code..']'.code) return null
        // shift, ctrl, alt and meta map to bits 17, 18, 19 and 20, since shl binds looser than +.
        // For example, shift plus meta gives 131072 + 1048576 = 1179648.
        val flags = listOf(shift, ctrl, alt, meta).withIndex().sumOf { (bit, on) -> if (on) 1 shl 17 + bit else 0 }
        return code.toChar().lowercase() to flags
    }

    // Length-prefixed UTF-8; a length of -1 marks null.
    private fun DataOutputStream.writeString(value: String?) {
        if (value == null) { writeInt(-1); return }
        // The prefix counts bytes, not characters: "é" is one character but writes length 2.
        val bytes = value.toByteArray()
        writeInt(bytes.size)
        write(bytes)
    }

    /**
     * Written as the first int of every payload, with VERSION second and the node count third.
     */
    private const val MAGIC = 0x414D4231
    private const val VERSION = 1
}

/** A node of the payload. Icon kinds: 0 none, 1 SF Symbol name, 2 PNG bytes in base64, 3 PNG path. */
internal class NativeNode(
    val kind: Int, val parent: Int, val title: String? = null, val enabled: Boolean = true, icon: MenuIcon? = null,
    shortcut: Pair<String, Int>? = null, val target: Int = Target.RESPONDER, val callback: (() -> Unit)? = null,
    val state: Int = 0, val selector: String? = null, val actionValue: Long = 0, val subtitle: String? = null,
    val tooltip: String? = null, val badge: String? = null,
) {
    /**
     * With no shortcut, keyEquivalent is null and modifiers is 0.
     */
    val keyEquivalent = shortcut?.first
    val modifiers = shortcut?.second ?: 0
    /**
     * The when has no else branch, so these three cases must cover every MenuIcon. The PNG case is
     * encoded to base64 text here, once per node.
     */
    private val iconFields = when (icon) {
        null -> Triple(0, null, false)
        is MenuIcon.SFSymbol -> Triple(1, icon.name, icon.template)
        is MenuIcon.Png -> Triple(2, Base64.getEncoder().encodeToString(icon.bytes), icon.template)
        is MenuIcon.File -> Triple(3, icon.path, icon.template)
    }
    val iconKind = iconFields.first
    val iconValue = iconFields.second
    val iconTemplate = iconFields.third

    companion object {
        /**
         * Every node built here has kind ITEM. Only target and onClick together decide whether
         * encode assigns it a callback id.
         */
        fun item(
            parent: Int, title: String, enabled: Boolean, icon: MenuIcon?, shortcut: Pair<String, Int>?, target: Int,
            onClick: (() -> Unit)? = null, state: Int = 0, selector: String? = null, actionValue: Long = 0,
            subtitle: String? = null, tooltip: String? = null, badge: String? = null,
        ) = NativeNode(
            NodeKind.ITEM, parent, title, enabled, icon, shortcut, target, onClick, state, selector, actionValue,
            subtitle, tooltip, badge,
        )

        /**
         * Submenus get no shortcut and no callback, and keep the RESPONDER target, so encode never
         * gives them a callback id.
         */
        fun submenu(parent: Int, title: String, enabled: Boolean, icon: MenuIcon?, subtitle: String?, badge: String?) =
            NativeNode(NodeKind.SUBMENU, parent, title, enabled, icon, subtitle = subtitle, badge = badge)
    }
}
