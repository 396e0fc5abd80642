/*
 * A runnable demo: one window with a status text and a text field, plus a native menu bar whose
 * items change that text and a wrap flag. Because page and wrap are read inside the NativeMenuBar
 * lambda, changing them recomposes and rebuilds the menu, which keeps the checkbox in step.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.vector.*
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.*

/** The example app. */
fun main() = application {
    var page by remember { mutableStateOf("Welcome") }
    var wrap by remember { mutableStateOf(false) }
    // The vector is built anew on each recomposition, but remember below keeps only the first one.
    val triangle = ImageVector.Builder("Export", 16.dp, 16.dp, 16f, 16f)
        .addPath(PathData { moveTo(8f, 1f); lineTo(15f, 15f); lineTo(1f, 15f); close() }, fill = SolidColor(Color.Gray))
        .build()
    val exportIcon = rememberMenuIconFrom(remember { triangle })
    NativeMenuBar("Demo") {
        applicationMenu { about(); services(); hide(); hideOthers(); showAll(); separator(); quit() }
        menu("File") {
            item("New", shortcut = MenuShortcut(Key.N, meta = true)) { page = "New document" }
            // Each recent entry sets page to its own file name.
            openRecent { listOf("notes.txt", "plan.md").forEach { item(it) { page = it } } }
            checkbox("Wrap Lines", wrap) { wrap = it }
            submenu("Export", icon = exportIcon) { item("As PNG") { page = "Exported" } }
        }
        // These items go through the edit bridge to whichever text field has focus.
        editMenu { undo(); redo(); cut(); copy(); paste(); pasteAndMatchStyle(); delete(); selectAll() }
        windowMenu { minimize(); zoom(); bringAllToFront() }
        helpMenu {}
    }
    Window(::exitApplication, title = "Demo") {
        // Wraps the content so the text field inside it uses the provided context menu.
        NativeTextContextMenuProvider {
            Column {
                BasicText("$page, wrap ${if (wrap) "on" else "off"}")
                BasicTextField(rememberTextFieldState("Select me and try the Edit menu"))
            }
        }
    }
}
