/*
 * Describes a menu item's image as a symbol name, raw PNG bytes or a PNG file path, each with a
 * template flag that defaults to true. The composable helper turns a Compose ImageVector into the
 * PNG form by drawing it onto an offscreen bitmap, encoding that bitmap, and caching the bytes
 * across recompositions.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image

/**
 * Reference to a menu item's image.
 */
sealed interface MenuIcon {
    /** An SF Symbol by name. */
    data class SFSymbol(val name: String, val template: Boolean = true) : MenuIcon

    /** PNG bytes. */
    data class Png(val bytes: ByteArray, val template: Boolean = true) : MenuIcon {
        /**
         * Compares bytes by content, because a data class compares arrays by reference.
         */
        override fun equals(other: Any?): Boolean =
            this === other || (other is Png && template == other.template && bytes.contentEquals(other.bytes))

        /**
         * Uses the content hash so that it stays consistent with equals.
         */
        override fun hashCode(): Int = 31 * template.hashCode() + bytes.contentHashCode()

        override fun toString(): String = "Png(bytes=${bytes.contentToString()}, template=$template)"
    }

    /** A PNG file on disk at [path]. */
    data class File(val path: String, val template: Boolean = true) : MenuIcon
}

@Composable
public fun rememberMenuIconFrom(imageVector: ImageVector, template: Boolean = true): MenuIcon {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // Rasterize at no less than 2x density.
    val rasterDensity = Density(
        density = density.density.coerceAtLeast(2f),
        fontScale = density.fontScale,
    )
    // Density is raised to at least 2, so at density 1 or 1.5 the 16dp side becomes 32 px, and at
    // density 3 it becomes 48 px.
    val pixelSize = rasterDensity.run {
        16.dp.roundToPx().coerceAtLeast(1)
    }
    val painter = rememberVectorPainter(imageVector)
    // Rasterizes again only when the vector, pixel size or layout direction changes.
    val bytes = remember(imageVector, pixelSize, layoutDirection) {
        val bitmap = ImageBitmap(width = pixelSize, height = pixelSize)
        val canvas = Canvas(bitmap)
        val scope = CanvasDrawScope()
        val drawSize = Size(pixelSize.toFloat(), pixelSize.toFloat())
        scope.draw(
            density = rasterDensity,
            layoutDirection = layoutDirection,
            canvas = canvas,
            size = drawSize,
        ) {
            with(painter) { draw(drawSize) }
        }
        // Returns an empty array if PNG encoding yields null.
        Image.makeFromBitmap(bitmap.asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)?.bytes ?: ByteArray(0)
    }
    return MenuIcon.Png(bytes, template = template)
}
