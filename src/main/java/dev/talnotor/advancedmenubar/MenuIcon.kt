package dev.talnotor.advancedmenubar

/**
 * Reference to a menu item's image.
 */
sealed interface MenuIcon {
    /** An SF Symbol by name. */
    data class SFSymbol(val name: String, val template: Boolean = true) : MenuIcon

    /** PNG bytes. */
    data class Png(val bytes: ByteArray, val template: Boolean = true) : MenuIcon {
        /**
         * Generated data-class equality would compare arrays by identity. This compares byte
         * contents and the template flag.
         */
        override fun equals(other: Any?): Boolean =
            this === other || (other is Png && template == other.template && bytes.contentEquals(other.bytes))

        /**
         * Must agree with equals, so it hashes the array contents rather than its identity.
         */
        override fun hashCode(): Int = 31 * template.hashCode() + bytes.contentHashCode()

        override fun toString(): String = "Png(bytes=${bytes.contentToString()}, template=$template)"
    }

    /** A PNG file on disk at [path]. */
    data class File(val path: String, val template: Boolean = true) : MenuIcon
}
