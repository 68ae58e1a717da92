package standin;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in server: an item a player dropped (it lies nowhere; remove() does nothing).
 */
class StandInItem extends StandInEntity implements Item {

    private ItemStack stack;

    StandInItem(Location location, ItemStack stack) {
        super(location, "Item");
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }
}
