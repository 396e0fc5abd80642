/*
 * Resolves paths under a fixed composeResources prefix, either reading the bytes with a suspending
 * call or returning a URI. The nested objects serve as namespaces for resource kinds.
 */
package tellenor.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/tellenor.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/tellenor.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
