/*
 * Formats the string resources with the app name, runs the caller's menu builder on a scope
 * holding them, and returns the top menus it collected.
 */
package dev.talnotor.advancedmenubar

import androidx.compose.runtime.Composable
import tellenor.generated.resources.Res
import tellenor.generated.resources.getAllStringResources
import org.jetbrains.compose.resources.stringResource

@Composable
@InternalAdvancedMenuBarApi
public fun buildMenuModel(appName: String, content: MenuBarScope.() -> Unit): List<MenuModel.TopMenu> {
    val strings = getAllStringResources(Res)
            .map { it.value to stringResource(it.value, appName) }
    val builder = MenuBarScope(strings)
    builder.reset()
    builder.content()
    // toList copies the menus, so later changes to the scope's list don't alter the returned
    // result.
    return builder.menus.toList()
}
