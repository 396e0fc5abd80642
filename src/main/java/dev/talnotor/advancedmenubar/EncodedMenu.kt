package dev.talnotor.advancedmenubar

/**
 * An encoded menu: the byte payload for the native menu bar, plus the callbacks keyed by id.
 */
class EncodedMenu(
    val payload: ByteArray,
    val callbacks: Map<Long, () -> Unit>,
)
