/*
 * Integer codes for kinds of menu node, held as compile-time Int constants.
 */
package dev.talnotor.advancedmenubar

internal object NodeKind {
    const val APPLICATION = 1
    const val MENU = 2
    const val WINDOW = 3
    const val HELP = 4
    const val EDIT = 5
    const val EDIT_SUPPRESSED = 6
    /**
     * Entry kinds start at 10, so values 7 to 9 are unassigned.
     */
    const val ITEM = 10
    const val SUBMENU = 11
    const val SEPARATOR = 12
    const val SECTION_HEADER = 13
    const val SERVICES = 14
}
