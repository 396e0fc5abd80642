/*
 * Checks the menu bar end to end without a window. A scene renders NativeMenuBar once, and the
 * test decodes the payload handed to the bridge into per-node field lists. It asserts titles,
 * parents, selectors, shortcuts, targets and icons, then fires a native callback and checks that
 * the checkbox lambda ran. A second test checks that the text context menu provider keeps the
 * default menu off macOS.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.foundation.text.LocalTextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.key.Key
import java.awt.EventQueue
import java.io.DataInputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MenuBarTest {
    /**
     * One render runs the composition and its SideEffect, which is all the bridge needs.
     */
    private fun compose(content: @Composable () -> Unit) = ImageComposeScene(100, 100, content = content).run {
        render()
        close()
    }

    /** Each node's fields, in the order the encoder writes them. */
    private fun decode(payload: ByteArray): List<List<Any?>> = DataInputStream(payload.inputStream()).run {
        // Strings are length-prefixed bytes, and a negative length stands for null.
        fun text() = readInt().let { if (it < 0) null else String(readNBytes(it)) }
        // The header's two ints must match before any node is read.
        assertEquals(listOf(0x414D4231, 1), listOf(readInt(), readInt()))
        List(readInt()) {
            // Each node has sixteen fields, and nothing may follow the last node, so read() must
            // then return -1.
            listOf(readInt(), readInt(), text(), text(), text(), readInt(), readBoolean(), readInt(), readInt())
                .plus(listOf(readLong(), readInt(), text(), readBoolean(), text(), text(), text()))
        }.also { assertEquals(-1, read()) }
    }

    @Test
    fun `the menu bar's payload reaches the native side, whose clicks run the items`() {
        var toggled: Boolean? = null
        compose {
            NativeMenuBar("Demo") {
                applicationMenu { about(); separator(); quit() }
                menu("Café") {
                    checkbox("Wrap", true, shortcut = MenuShortcut(Key.W, meta = true, shift = true)) { toggled = it }
                    submenu("Export", icon = MenuIcon.SFSymbol("doc")) {
                        item("PNG", enabled = false, icon = MenuIcon.Png(byteArrayOf(1, 2, 3), template = false)) {}
                    }
                }
                editMenu(suppressAutomaticItems = true) { undo() }
                windowMenu { minimize() }
                helpMenu { sectionHeader("Docs") }
            }
        }
        // Needs the native library. Without it, NativeMenuBar returns early, payload stays null
        // and !! throws.
        val nodes = decode(NativeMenuBridge.payload!!)
        // Shows each node's kind, parent index and title. Parents are node indices, so Wrap's 4
        // points at Café and PNG's 6 points at Export, while top menus have -1.
        assertEquals(
            "1 -1 Demo, 10 0 About Demo, 12 0 null, 10 0 Quit Demo, 2 -1 Café, 10 4 Wrap, 11 4 Export, 10 6 PNG, " +
                "6 -1 Edit, 10 8 Undo, 3 -1 Window, 10 10 Minimize, 4 -1 Help, 13 12 Docs",
            nodes.joinToString { it.take(3).joinToString(" ") },
        )
        assertEquals(listOf("terminate:", "q", 1 shl 20, true, 0, Target.APPLICATION, 0L), nodes[3].subList(3, 10))
        // Compared with Quit's mask, meta alone gives 1 shl 20 and shift adds 1 shl 17. The
        // callback id 6 is one past Wrap's index 5.
        assertEquals(listOf(null, "w", 1 shl 20 or (1 shl 17), true, 1, Target.CALLBACK, 6L), nodes[5].subList(3, 10))
        // The disabled PNG still gets callback id 8, and its bytes 1, 2, 3 arrive Base64-encoded
        // as AQID.
        assertEquals(listOf(false, 0, Target.CALLBACK, 8L, 2, "AQID", false), nodes[7].subList(6, 13))
        assertEquals(listOf(1, "doc", true), nodes[6].subList(10, 13))
        assertEquals(listOf(Target.EDIT_BRIDGE, 0L), nodes[9].subList(8, 10))
        assertEquals(listOf("performMiniaturize:", Target.RESPONDER), listOf(nodes[11][3], nodes[11][8]))

        assertEquals(setOf(6L, 8L), NativeMenuBridge.callbacks.keys)
        // The callback is queued with invokeLater, so the empty invokeAndWait flushes it before
        // the check. The checkbox was checked, so its callback passes false.
        NativeMenuBridge.onMenuCallback(6L)
        EventQueue.invokeAndWait {}
        assertEquals(false, toggled)
    }

    @Test
    fun `off macOS the text context menu provider keeps the default menu`() {
        var menu: Any? = null
        compose { NativeTextContextMenuProvider { menu = LocalTextContextMenu.current } }
        // The default menu must stay non-null and must not be the native one.
        assertTrue(menu != null && menu !is NSMenuTextContextMenu)
    }
}
