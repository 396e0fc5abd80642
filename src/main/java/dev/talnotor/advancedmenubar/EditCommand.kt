/*
 * Gives each Edit menu command a fixed integer code: editing actions take 0–7 and find actions
 * take 8–13.
 */
package dev.talnotor.advancedmenubar

/**
 * Integer command codes for the Edit menu.
 */
internal object EditCommand {
    const val UNDO = 0
    const val REDO = 1
    const val CUT = 2
    const val COPY = 3
    const val PASTE = 4
    const val PASTE_MATCH_STYLE = 5
    const val DELETE = 6
    const val SELECT_ALL = 7

    /**
     * The find codes continue straight after SELECT_ALL.
     */
    const val FIND = 8
    const val FIND_REPLACE = 9
    const val FIND_NEXT = 10
    const val FIND_PREVIOUS = 11
    const val USE_SELECTION_FOR_FIND = 12
    const val JUMP_TO_SELECTION = 13
}
