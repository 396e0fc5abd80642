package dev.talnotor.advancedmenubar

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.text.LocalTextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import org.jetbrains.skiko.hostOs

/**
 * Provides a native macOS `NSMenu` as the text context menu for everything
 * inside [content].
 *
 * On other platforms, or when the native bridge is not available, [content]
 * is rendered unchanged.
 *
 * @param isDark Forces a specific appearance (`true` = dark, `false` = light).
 *   `null` leaves the appearance untouched.
 * @param showExtraOptions Passed to the native menu to enable its extra options.
 * @param customActions Custom actions passed to the native menu.
 *   See [ContextMenuAction] for available items.
 */
@Composable
fun NativeTextContextMenuProvider(
    isDark: Boolean? = isSystemInDarkTheme(),
    showExtraOptions: Boolean = true,
    customActions: List<ContextMenuAction>? = emptyList(),
    content: @Composable () -> Unit
) {
    // Composables are skipped before any are called, so off macOS or without the bridge the
    // content keeps its default text context menu.
    if (!hostOs.isMacOS || !NativeMenuBridge.isAvailable()) {
        content()
        return
    }

    // A null isDark starts no effect, leaving the current appearance alone; otherwise the effect
    // reruns whenever isDark changes.
    if (isDark != null) {
        LaunchedEffect(isDark) {
            NativeTextContextMenuBridge.dispatchAsyncOnMain {
                NativeTextContextMenuBridge.applyAppearance(isDark)
            }
        }
    }

    // The menu is rebuilt only when either key changes; lists are compared by content, so a new
    // but equal list reuses it.
    val menu = remember(showExtraOptions, customActions) {
        NSMenuTextContextMenu(showExtraOptions, customActions)
    }

    CompositionLocalProvider(LocalTextContextMenu provides menu) {
        content()
    }
}
