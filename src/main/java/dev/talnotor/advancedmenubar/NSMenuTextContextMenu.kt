/*
 * Replaces Compose's text context menu with a native one. Area wraps the text in a detector that
 * marks the state open at the pointer. While the state is open, a keyed effect builds rows for
 * cut, copy, paste and select all from the text manager, then appends any custom actions. It shows
 * the rows natively, runs the chosen row's action and marks the state closed again.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.foundation.ContextMenuState
import androidx.compose.foundation.contextMenuOpenDetector
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.TextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import org.jetbrains.compose.resources.stringResource
import tellenor.generated.resources.*

/** The text context menu as a native `NSMenu`, opened by the secondary click over the text. */
internal class NSMenuTextContextMenu(
    private val showExtraOptions: Boolean,
    private val customActions: List<ContextMenuAction>?,
) : TextContextMenu {
    @Composable
    override fun Area(
        textManager: TextContextMenu.TextManager,
        state: ContextMenuState,
        content: @Composable () -> Unit,
    ) {
        // Resolved during composition, because stringResource is composable and cannot be called
        // inside the effect. The order must match the actions list below.
        val titles = listOf(Res.string.cut, Res.string.copy, Res.string.paste, Res.string.select_all)
            .map { stringResource(it) }
        // The zero-size Rect at the pointer offset marks where the menu opens.
        Box(Modifier.contextMenuOpenDetector(state) { state.status = ContextMenuState.Status.Open(Rect(it, 0f)) }) {
            content()
        }
        val status = state.status
        // Keyed on the Open status, so the effect restarts only when a new open status arrives.
        if (status is ContextMenuState.Status.Open) LaunchedEffect(status) {
            // Read when the menu opens, so the enabled flags reflect the text and selection at
            // that moment.
            val actions = listOf(textManager.cut, textManager.copy, textManager.paste, textManager.selectAll)
            // A null action becomes a disabled row that does nothing when run, so the indices stay
            // aligned with the four titles.
            val rows = titles.zip(actions) { title, action ->
                ContextMenuAction(title, enabled = action?.enabled == true) { action?.execute?.invoke() }
            } + customActions.orEmpty()
            val chosen = NativeTextContextMenuBridge.showMenu(rows.toTypedArray(), showExtraOptions)
            // The index counts over rows: 0 to 3 are the built-in actions and 4 is the first
            // custom one. A value of -1, or any other out-of-range value, runs nothing.
            rows.getOrNull(chosen)?.action?.invoke()
            // The state is closed even when nothing was chosen, so the next secondary click can
            // open the menu again.
            state.status = ContextMenuState.Status.Closed
        }
    }
}

/** The JNI calls of the native text context menu, in the library that [NativeMenuBridge] loads. */
internal object NativeTextContextMenuBridge {
    /** Runs [block] on the AppKit main thread. */
    @JvmStatic external fun dispatchAsyncOnMain(block: Runnable)

    /** Sets the app's appearance to dark or light. */
    @JvmStatic external fun applyAppearance(isDark: Boolean)

    /** Shows the rows as a menu at the pointer; returns the index of the row chosen, or -1. */
    @JvmStatic external fun showMenu(rows: Array<ContextMenuAction>, showExtraOptions: Boolean): Int
}
