package dev.talnotor.advancedmenubar

/** Marks the library's internal API, which a caller must opt in to. */
@RequiresOptIn
annotation class InternalAdvancedMenuBarApi
