package standin;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Stand-in server: an online player. What it receives is printed as "[NAME] ..." (colour codes
 * stripped). Opening an inventory closes the open one first (with an InventoryCloseEvent).
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private Location location;
    /** Set by teleport: a move whose event handler teleported the player ends there. */
    boolean teleported;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView ownView;
    private InventoryView openView;

    StandInPlayer(StandInServer server, String name, UUID uuid, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.location = location;
        this.ownView = new InventoryView(new Inventory(this, 5, "Crafting"), inventory, this);
    }

    private void receive(String what) {
        for (String line : ChatColor.stripColor(what).split("\n", -1))
            server.print("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages)
            receive(m);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    @Override
    public boolean isOp() {
        return server.isOp(uuid);
    }

    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location location) {
        // Moves at once and fires no PlayerTeleportEvent, unlike Bukkit, where that event can
        // cancel or redirect the teleport.
        this.location = location.clone();
        teleported = true;
        return true;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void remove() {
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent is fired here, so nothing can cancel the opening as a Bukkit
        // listener can.
        if (openView != null)
            closeInventory();
        InventoryView view = new InventoryView(inv, inventory, this);
        inv.getViewers().add(this);
        openView = view;
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : ownView;
    }

    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null)
            return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        if (openView == view)
            openView = null;
    }

    /** True while an inventory other than the player's own is open. */
    boolean hasContainerOpen() {
        return openView != null;
    }

    /** Forgets the open view without an event (when the player leaves). */
    void dropView() {
        if (openView != null)
            openView.getTopInventory().getViewers().remove(this);
        openView = null;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored; only the text is printed.
        receive("title: " + (title == null ? "" : title) + " / " + (subtitle == null ? "" : subtitle));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound's name is printed.
        receive("sound: " + sound.name());
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    @Override
    public boolean canSee(Player player) {
        // Always true here; in Bukkit it is false for a player hidden with hidePlayer.
        return true;
    }

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            StringBuilder sb = new StringBuilder();
            for (BaseComponent c : components)
                render(c, sb);
            receive(sb.toString());
        }
    };

    /** A component's text, with "(command)" after the text of a clickable one. */
    private static void render(BaseComponent c, StringBuilder sb) {
        String text = c instanceof TextComponent ? ((TextComponent) c).getText() : c.toPlainText();
        if (c.getClickEvent() != null) {
            String trimmed = text.replaceAll("\\s+$", "");
            sb.append(trimmed).append('(').append(c.getClickEvent().getValue()).append(')').append(text.substring(trimmed.length()));
        } else
            sb.append(text);
        if (c instanceof TextComponent && c.getExtra() != null)
            for (BaseComponent extra : c.getExtra())
                render(extra, sb);
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + name + "}";
    }
}
