package dev.talnotor.advancedmenubar

import androidx.compose.ui.input.key.Key

/** A keyboard shortcut for a menu item, expressed as a [Key] plus optional modifiers. */
public data class MenuShortcut(
    val key: Key,
    val meta: Boolean = false,
    val ctrl: Boolean = false,
    val alt: Boolean = false,
    val shift: Boolean = false,
)
