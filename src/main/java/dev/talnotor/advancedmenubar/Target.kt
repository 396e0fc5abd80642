/*
 * Compile-time Int codes 0 to 3 naming target kinds.
 */
package dev.talnotor.advancedmenubar

internal object Target {
    const val RESPONDER = 0
    const val APPLICATION = 1
    const val CALLBACK = 2
    const val EDIT_BRIDGE = 3
}
