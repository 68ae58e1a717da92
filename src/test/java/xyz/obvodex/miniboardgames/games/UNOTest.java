/*
 * Tests UNO turn order, card effects and which cards may be played. The deal is random, so each
 * test overwrites hands and the centre card through the game's own methods. hand() rewrites slots
 * 36 to 53 of a player's game inventory, and center() puts a card in slot 13 for everyone. seat()
 * reads the private turns map, which maps a seat index to a UUID, through the inherited get
 * helper. turn() reads the seat index of the player to move, so the tests can follow the order.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.uno.UNOCardType;
import xyz.obvodex.miniboardgames.games.defaultgames.uno.UNOGame;
import xyz.obvodex.miniboardgames.utils.Helper;

class UNOTest extends ServerTest {

    private UNOGame game;
    private UUID first, second;
    private String p0, p1;

    private void start() throws Exception {
        run("join alex", "join bob", "/mbg force UNO alex bob");
        seat();
    }

    @SuppressWarnings("unchecked")
    private UUID seat(int i) throws Exception {
        // turns maps a seat index to the UUID of the player sitting there.
        return ((Map<Integer, UUID>) get(game, "turns")).get(i);
    }

    private void seat() throws Exception {
        game = (UNOGame) MBG.getInstance().games.get(0);
        first = seat(0);
        second = seat(1);
        p0 = Bukkit.getPlayer(first).getName();
        p1 = Bukkit.getPlayer(second).getName();
    }

    private int turn() throws Exception {
        return (int) get(game, "turn");
    }

    private ItemStack card(UNOCardType type, int value, DyeColor color) {
        return game.getCard(type, value, color);
    }

    /** Replaces the dealt hand. */
    private void hand(UUID id, ItemStack... cards) {
        // Every hand slot from 36 to 53 is first overwritten with getCardSlot(slot - 35), that is
        // arguments 1 to 18, clearing the dealt cards. The given cards then go in from slot 36
        // onward.
        for (int slot = 36; slot < 54; slot++)
            game.sendItem(id, game.getCardSlot(slot - 35), slot);
        for (int i = 0; i < cards.length; i++)
            game.sendItem(id, cards[i], 36 + i);
    }

    private void center(ItemStack card) {
        game.sendToAllClients(card, 13);
    }

    /** The hand slot holding the card of this name (the hand is repacked after each play). */
    private int slotOf(UUID id, String name) {
        // Matches the display name with colour codes stripped. The slot must be looked up again
        // after each play, because the hand is repacked.
        for (int slot = 36; slot < 54; slot++) {
            ItemStack item = game.getClientInventory(id).getItem(slot);
            if (item != null && item.hasItemMeta() && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(name))
                return slot;
        }
        throw new AssertionError("no " + name);
    }

    @Test
    void skipThenLastCardWins() throws Exception {
        start();
        // A Red 5 is put in the centre card slot.
        center(card(UNOCardType.NUMBER, 5, DyeColor.RED));
        hand(first, card(UNOCardType.SKIP, -1, DyeColor.RED), card(UNOCardType.NUMBER, 7, DyeColor.RED));
        hand(second, card(UNOCardType.NUMBER, 2, DyeColor.GREEN));
        // With two players a Skip leaves the turn with seat 0.
        run("click " + p0 + " " + slotOf(first, "Red Skip"));
        assertEquals(0, turn());
        // Red 7 goes on Red Skip by colour. It is the first player's last card, so that player
        // wins.
        String out = run("click " + p0 + " " + slotOf(first, "Red 7"), "show " + p1);
        assertTrue(out.contains("[" + p1 + "] title: " + p0 + " wins! / Has 0 cards!"), out);
        assertTrue(out.contains("inventory of " + p1 + ": (own inventory"), out);
        MBGGame uno = Helper.findGameFromDisplay("UNO");
        assertEquals("1", MBGApi.getDBStat(uno, first, "wins"));
        // Two cards were placed: the Skip and the 7.
        assertEquals("2", MBGApi.getDBStat(uno, first, "cardsPlaced"));
        assertEquals("1", MBGApi.getDBStat(uno, second, "lose"));
    }

    /** Reverse between two acts as a skip, a wild keeps the turn, Draw 2 deals two from a refilled deck. */
    @SuppressWarnings("unchecked")
    @Test
    void effectsAndAnEmptyDeck() throws Exception {
        start();
        center(card(UNOCardType.NUMBER, 5, DyeColor.RED));
        hand(first, card(UNOCardType.REVERSE, -1, DyeColor.RED), card(UNOCardType.WILDCARD, -1, DyeColor.BLACK),
                card(UNOCardType.DRAW2, -1, DyeColor.RED), card(UNOCardType.NUMBER, 3, DyeColor.BLUE));
        hand(second, card(UNOCardType.NUMBER, 2, DyeColor.GREEN));
        List<ItemStack> deck = (List<ItemStack>) get(game, "cardDeck");
        // The deck is emptied so that the later Draw 2 has to refill it.
        deck.clear();

        run("click " + p0 + " " + slotOf(first, "Red Reverse"));
        // With two players a Reverse keeps the turn at seat 0.
        assertEquals(0, turn());
        // Blue 3 does not go on Red Reverse
        run("click " + p0 + " " + slotOf(first, "Blue 3"));
        // The Blue 3 was refused: the centre card is unchanged and three cards remain of the four.
        assertEquals("Red Reverse", ChatColor.stripColor(game.getCenterCard().getItemMeta().getDisplayName()));
        assertEquals(3, game.getPlayerCards(first).size());

        run("click " + p0 + " " + slotOf(first, "Wild"));
        // A wild keeps the turn with the player who played it.
        assertEquals(0, turn());
        String out = run("click " + p0 + " " + slotOf(first, "Red Draw 2"), "show " + p1);
        // After the Draw 2 the turn passes to seat 1, and that player holds 1 + 2 = 3 cards.
        assertEquals(1, turn());
        assertTrue(out.contains("EMERALD:0 x1 " + p1 + "'s turn!"), out);
        assertEquals(3, game.getPlayerCards(second).size());
        // The empty deck was refilled to 108 and two cards were dealt from it, leaving 106.
        assertEquals(108 - 2, deck.size());
        // Only the Blue 3 remains in the first player's hand.
        assertEquals(1, game.getPlayerCards(first).size());
    }

    /** Among three, Reverse turns the order back; Wild Draw 4 deals four to the next in that order. */
    @Test
    void reverseAmongThree() throws Exception {
        run("join alex", "join bob", "join carl", "/mbg force UNO alex bob carl");
        seat();
        UUID third = seat(2);
        String p2 = Bukkit.getPlayer(third).getName();
        center(card(UNOCardType.NUMBER, 5, DyeColor.RED));
        hand(first, card(UNOCardType.REVERSE, -1, DyeColor.RED), card(UNOCardType.NUMBER, 1, DyeColor.BLUE));
        hand(second, card(UNOCardType.NUMBER, 9, DyeColor.GREEN));
        hand(third, card(UNOCardType.WILDDRAW4, -1, DyeColor.BLACK), card(UNOCardType.NUMBER, 3, DyeColor.GREEN),
                card(UNOCardType.NUMBER, 4, DyeColor.GREEN));
        run("click " + p0 + " " + slotOf(first, "Red Reverse"));
        // With three players the Reverse turns the order back, so play goes from seat 0 to seat 2.
        assertEquals(2, turn());
        run("click " + p2 + " " + slotOf(third, "Wild Draw 4"));
        // Wild Draw 4 keeps the turn at seat 2 and deals four to seat 1, the next seat in the
        // reversed order, which now holds 1 + 4 = 5 cards.
        assertEquals(2, turn());
        assertEquals(5, game.getPlayerCards(second).size());
        assertEquals(1, game.getPlayerCards(first).size());
        run("click " + p2 + " " + slotOf(third, "Green 3"));
        // After the Green 3 the reversed order moves the turn from seat 2 to seat 1.
        assertEquals(1, turn());
    }

    @Test
    void playableCards() throws Exception {
        start();
        center(card(UNOCardType.NUMBER, 5, DyeColor.RED));
        // On a Red 5, a card plays if it matches the colour or the number, and both wild types
        // always play.
        assertTrue(game.canSetCard(card(UNOCardType.NUMBER, 9, DyeColor.RED)));
        assertTrue(game.canSetCard(card(UNOCardType.NUMBER, 5, DyeColor.BLUE)));
        assertTrue(!game.canSetCard(card(UNOCardType.NUMBER, 9, DyeColor.BLUE)));
        assertTrue(game.canSetCard(card(UNOCardType.SKIP, -1, DyeColor.RED)));
        assertTrue(!game.canSetCard(card(UNOCardType.SKIP, -1, DyeColor.BLUE)));
        assertTrue(game.canSetCard(card(UNOCardType.WILDCARD, -1, DyeColor.BLACK)));
        assertTrue(game.canSetCard(card(UNOCardType.WILDDRAW4, -1, DyeColor.BLACK)));

        center(card(UNOCardType.SKIP, -1, DyeColor.RED));
        // On a Skip, another Skip of any colour plays, a Reverse of another colour does not, and a
        // number of the same colour does.
        assertTrue(game.canSetCard(card(UNOCardType.SKIP, -1, DyeColor.GREEN)));
        assertTrue(!game.canSetCard(card(UNOCardType.REVERSE, -1, DyeColor.GREEN)));
        assertTrue(game.canSetCard(card(UNOCardType.NUMBER, 1, DyeColor.RED)));

        center(card(UNOCardType.DRAW2, -1, DyeColor.BLUE));
        assertTrue(game.canSetCard(card(UNOCardType.DRAW2, -1, DyeColor.YELLOW)));
        // A Draw 2 matches any Draw 2, but a number of another colour does not.
        assertTrue(!game.canSetCard(card(UNOCardType.NUMBER, 2, DyeColor.YELLOW)));

        // after a wild any coloured card goes, but no second wild
        center(card(UNOCardType.WILDDRAW4, -1, DyeColor.BLACK));
        assertTrue(game.canSetCard(card(UNOCardType.NUMBER, 3, DyeColor.GREEN)));
        assertTrue(!game.canSetCard(card(UNOCardType.WILDCARD, -1, DyeColor.BLACK)));
        assertTrue(!game.canSetCard(card(UNOCardType.WILDDRAW4, -1, DyeColor.BLACK)));
    }
}
