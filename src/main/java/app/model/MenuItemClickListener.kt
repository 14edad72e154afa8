/*
 * Lets a plain view trigger a menu item: a click runs the menu's action for that item's id.
 */
package app.model

import android.view.Menu
import android.view.MenuItem
import android.view.View

class MenuItemClickListener(val menuItem: MenuItem, val menu: Menu) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        menu.performIdentifierAction(menuItem.itemId, 0)
    }
}
