/*
 * Abstract base for paged chest menus of 54 slots, where items holds the full list and each page
 * shows up to 45 of them in slots 0–44 above a bottom row of navigation and filler icons.
 * initialize must run before any click arrives: it builds the inventory, records the owner, draws
 * the page, opens it and registers the menu with InventoryMenuManager, whose listener forwards
 * clicks to listenClick. listenClick turns arrow clicks into page changes and redraws, and passes
 * other real items in this inventory to the subclass's onSelectItem. Icons are matched by equals
 * against freshly built stacks, so each icon method must build an equal stack for the same page.
 */
package xyz.obvodex.miniboardgames.menulib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public abstract class InventoryMenu {


  /**
   * Full unpaged list, filled before setupItems runs; page p reads indices p*45 through p*45+44.
   */
  public List<ItemStack> items = new ArrayList<ItemStack>();
  /**
   * Zero-based page index, changed only by the arrow clicks in listenClick.
   */
  public int currentPage=0;
  public Inventory inventory;
  public UUID owner;
  public Player ownerPlayer;


	public abstract void onSelectItem(InventoryClickEvent e);

  public abstract String getTitle();

  public void close(){
    Bukkit.getPlayer(owner).closeInventory();
    // Unregistering stops the manager from routing further clicks to this menu.
    InventoryMenuManager.menus.remove(this);
  }



  public void listenClick( InventoryClickEvent e){
    // Cancelled first so nothing can be moved in or out of the menu, even when the click is
    // ignored below.
    e.setCancelled(true);
    if(e.getSlot()<0 || e.getCurrentItem()== null){
      return;
    }

    // The next arrow is named "Page currentPage+2", the one-based number of the following page, so
    // on page 0 it reads "Page 2"; the match is made before currentPage changes.
    if(e.getCurrentItem().equals(getPageNextIcon())){

      SoundHelper.UI_BUTTON_CLICK.play((Player)e.getWhoClicked(), 1f, 1f);
      this.currentPage++;
      // Clearing before the redraw removes arrows that the new page does not place, since
      // setupItems sets slots 45 and 53 only conditionally.
      inventory.clear();
      this.setupItems();
    }

    if(e.getCurrentItem().equals(getPageBackIcon())){
      SoundHelper.UI_BUTTON_CLICK.play((Player)e.getWhoClicked(), 1f, 0f);
      this.currentPage--;
      inventory.clear();
      this.setupItems();
    }

    // Only clicks inside this menu's own inventory reach onSelectItem, and air, filler panes and
    // the page label are filtered out.
    if( e.getClickedInventory().equals(inventory) && e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR &&  !e.getCurrentItem().equals(getBlankIcon())&& !e.getCurrentItem().equals(getCurrentPageIcon())){
      this.onSelectItem(e);

    }

  }

  /**
   * The inventory must exist before setupItems writes into it, and registration comes last, after
   * the menu is open.
   */
  public void initialize(Player sender){
		this.inventory=Bukkit.createInventory(null, this.getGUISize(), ChatColor.translateAlternateColorCodes('&', this.getTitle()));
		this.owner=sender.getUniqueId();
    this.ownerPlayer = sender;
    this.setupItems();
    sender.openInventory(inventory);
		InventoryMenuManager.menus.add(this);
	}

  public ItemStack getPageBackIcon(){
    return Helper.createItem(Material.ARROW, 0, 1, "&3Page "+this.currentPage);

  }

  public ItemStack getPageNextIcon(){
    return Helper.createItem(Material.ARROW, 0, 1, "&3Page "+(this.currentPage+2));

  }

  public ItemStack getCurrentPageIcon(){
    return Helper.createItem(Material.EMERALD, 0, 1, "&3Page "+(this.currentPage+1));
  }

  public ItemStack getBlankIcon(){
    return MaterialFallback.BLACK_STAINED_GLASS_PANE.createItem( 0, 1, "&0");
  }

  /**
   * Bottom row layout: back arrow at 45, page label at 49, next arrow at 53.
   */
  public void setupItems(){
    if(currentPage!=0){
      inventory.setItem(45, getPageBackIcon());
    }
    // getPages is a zero-based last page index: 45 items give 0, so only page 0 is shown.
    if(currentPage!=this.getPages()){
      inventory.setItem(53, getPageNextIcon());
    }
    inventory.setItem(49, getCurrentPageIcon());
    List<ItemStack> pageItems = this.getItems(this.currentPage);
    // A page with fewer than 45 entries is padded with blank panes, so no slot keeps an item from
    // the previous page.
    for(int i = 0; i<=44; i++){
      if(pageItems.size()>i){
        inventory.setItem(i, pageItems.get(i));
      }else{
        inventory.setItem(i, getBlankIcon());

      }
    }
    // A single-page menu gets a fully blank bottom row, which also overwrites the page label set
    // at 49.
    if(this.getPages()==0){
      for(int i = 45; i<=53; i++){
          inventory.setItem(i, getBlankIcon());
      }

    }
  }

  public int getGUISize(){
    return 54;
  }

  public int getItemsPerPage(){
    return 45;
  }

  /**
   * Zero-based last page: 0-45 items give 0, 46-90 give 1.
   */
  public int getPages(){
    // An empty list also gives 0, since -1/45 truncates to 0 in integer division.
    return (items.size()-1)/45;
  }



  /**
   * Returns a new list; a page past the end of items comes back empty.
   */
  public List<ItemStack> getItems(int page){
    List<ItemStack> pageItems = new LinkedList<ItemStack>();
    for(int i = page*45; i<=page*45+44; i++){
      if(items.size()>i){
        pageItems.add(items.get(i));
      }
    }
    return pageItems;

  }



}
