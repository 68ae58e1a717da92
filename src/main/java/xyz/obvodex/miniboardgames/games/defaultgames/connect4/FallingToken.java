/*
 * Animates one placed disc as it drops down a board column, one row per call, and reports when it
 * has landed.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.connect4;

import org.bukkit.inventory.ItemStack;

public class FallingToken {
    ItemStack stack;
    int x = 0;
    int y = 0;

    public boolean draw(Connect4 connect4, boolean move) {
        // Falls only while above row 5 and the cell below is still empty; a false return means the
        // disc has landed.
        if (y < 5 && connect4.getNewCover().equals(connect4.getItem(connect4.getTurn(), connect4.getSlot(x, y + 1)))) {
            if (move) {
                connect4.sendToAllClients(connect4.getNewCover(), connect4.getSlot(x, y));
                y++;
            }

            connect4.sendToAllClients(stack, connect4.getSlot(x, y));
            return true;
        } else {
            connect4.sendToAllClients(stack, connect4.getSlot(x, y));
            return false;
        }
    }
}
