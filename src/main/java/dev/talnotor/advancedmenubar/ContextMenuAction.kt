package dev.talnotor.advancedmenubar

/**
 * One row of a flat context menu: a clickable [label], an optional [systemImageName] SF Symbol,
 * an [enabled] flag, and the [action] to run on selection.
 */
data class ContextMenuAction(
    val label: String,
    val systemImageName: String? = null,
    val enabled: Boolean = true,
    val action: () -> Unit,
)
