/*
 * Connects the declared menu bar to a native library over JNI. NativeMenuBar builds and encodes
 * the model on every composition and hands it over after commit. The bridge keeps the latest
 * callback map and payload, and pushes bytes to the native side only when they changed. The native
 * side calls back either with a callback id, which runs on the AWT event thread, or with an edit
 * command code, which is replayed as a key press and release on the focused component.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.input.key.nativeKeyCode
import java.awt.EventQueue
import java.awt.KeyboardFocusManager
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import org.jetbrains.skiko.hostOs

/** The app's native menu bar, declared by [content]; without the native library it does nothing. */
@Composable
@OptIn(InternalAdvancedMenuBarApi::class)
fun NativeMenuBar(appName: String, content: MenuBarScope.() -> Unit) {
    // Checked before encoding, so no model is built without the library.
    if (!NativeMenuBridge.isAvailable()) return
    val menu = NativeMenuEncoder.encode(appName, buildMenuModel(appName, content))
    // SideEffect runs after each successful composition, so the menu handed over is always the
    // latest committed one.
    SideEffect { NativeMenuBridge.setMenu(menu) }
}

/** The JNI bridge to the native menu library, both ways. */
internal object NativeMenuBridge {
    /**
     * runCatching turns a failed load into false, so no error reaches callers of this object.
     */
    private val loaded = runCatching { System.loadLibrary("advancedmenubar") }.isSuccess

    /** The last menu's callbacks by id, and the last payload handed over. */
    @Volatile var callbacks: Map<Long, () -> Unit> = emptyMap()
    @Volatile var payload: ByteArray? = null

    fun isAvailable(): Boolean = loaded

    fun setMenu(menu: EncodedMenu) {
        // The callbacks are replaced on every call, since a fresh encoding can hold new lambdas
        // even when the bytes are identical.
        callbacks = menu.callbacks
        // The byte comparison skips the native rebuild when a recomposition produced the same
        // menu.
        if (!menu.payload.contentEquals(payload)) {
            payload = menu.payload
            nativeSetMenu(menu.payload)
        }
    }

    @JvmStatic private external fun nativeSetMenu(payload: ByteArray)

    /** Called by the native side: runs callback [id] on the AWT event thread. */
    @JvmStatic fun onMenuCallback(id: Long) {
        // An id that is not in the current map, such as one from a replaced menu, is ignored.
        EventQueue.invokeLater { callbacks[id]?.invoke() }
    }

    /** Called by the native side: sends the shortcut of [EditCommand] [code] to the focused component. */
    @JvmStatic fun onEditCommand(code: Int) {
        // Codes outside editCommandShortcuts are dropped.
        val shortcut = editCommandShortcuts.getOrNull(code) ?: return
        EventQueue.invokeLater {
            val target = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner ?: return@invokeLater
            // Compose reads the command key as meta on macOS and as control elsewhere.
            val command = if (hostOs.isMacOS) InputEvent.META_DOWN_MASK else InputEvent.CTRL_DOWN_MASK
            // For example, the meta+shift+Z entry on macOS gives META_DOWN_MASK or
            // SHIFT_DOWN_MASK.
            val modifiers = (if (shortcut.meta) command else 0) or
                (if (shortcut.ctrl) InputEvent.CTRL_DOWN_MASK else 0) or
                (if (shortcut.alt) InputEvent.ALT_DOWN_MASK else 0) or
                (if (shortcut.shift) InputEvent.SHIFT_DOWN_MASK else 0)
            val keyCode = shortcut.key.nativeKeyCode
            // A press and then a release, each with time 0 and no character, are dispatched
            // straight to the focus owner.
            for (id in listOf(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
                target.dispatchEvent(KeyEvent(target, id, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED))
            }
        }
    }
}
