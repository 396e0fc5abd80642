package dev.talnotor.advancedmenubar

/**
 * `@DslMarker` for the menu builder scopes, so a call from an inner scope only binds to the
 * innermost implicit receiver.
 */
@DslMarker
annotation class MenuDsl
