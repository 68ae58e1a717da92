/*
 * Bukkit listener that routes inventory events to the menus in the shared static list, which menus
 * join through InventoryMenu.initialize. A click in a menu's inventory goes to that menu's
 * listenClick and remains cancelled, and closing that inventory removes the menu from the list.
 */
package xyz.obvodex.miniboardgames.menulib;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryMenuManager implements Listener {

  public static List<InventoryMenu> menus = new ArrayList<InventoryMenu>();

  @EventHandler
  public void InventoryClickEvent(InventoryClickEvent e){

    for(int i = 0; i<menus.size(); i++){
			InventoryMenu m = menus.get(i);
      // Matching is by inventory equality, so the event reaches every listed menu whose inventory
      // equals the clicked one.
      if(e.getInventory().equals(m.inventory)){
        m.listenClick(e);
        e.setCancelled(true);
      }
    }
  }

  @EventHandler
  public void InventoryCloseEvent(InventoryCloseEvent e){

    for(int i = 0; i<menus.size(); i++){
			InventoryMenu m = menus.get(i);
      if(e.getInventory().equals(m.inventory)){
        menus.remove(i);
      }
    }
  }


}
