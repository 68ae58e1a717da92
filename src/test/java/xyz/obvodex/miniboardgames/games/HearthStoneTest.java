package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.heartstone.HearthStone;
import xyz.obvodex.miniboardgames.games.defaultgames.heartstone.HearthStoneCard;
import xyz.obvodex.miniboardgames.games.defaultgames.heartstone.HearthStoneCards;
import xyz.obvodex.miniboardgames.utils.Helper;

class HearthStoneTest extends ServerTest {

    private HearthStone game;
    private List<HearthStoneCard> all, full;
    private UUID first, second;
    private String p, q;

    @Override
    protected void configure() throws IOException {
        // Heroes start with 2 health, so two hits of 1 from a chicken win.
        write("games/hearthstone_config.yml", "health: 2\n");
    }

    private Object field(String name) throws Exception {
        Field f = HearthStone.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    /** Starts a game and gives each player one card of this name; the deck holds only that card. */
    private void start(String card) throws Exception {
        run("join alex", "join bob", "/mbg force HearthStone alex bob");
        game = (HearthStone) MBG.getInstance().games.get(0);
        // turn indexes playerIds, and the other player is at 1 - turn.
        UUID[] ids = (UUID[]) field("playerIds");
        int turn = (int) field("turn");
        first = ids[turn];
        second = ids[1 - turn];
        p = Bukkit.getPlayer(first).getName();
        q = Bukkit.getPlayer(second).getName();
        // all is the deck's own list, so clearing and refilling it changes what is drawn. full
        // keeps every card for later decks.
        all = ((HearthStoneCards) field("cardDeck")).cards;
        full = new ArrayList<>(all);
        deck(card);
        for (UUID id : ids) {
            // The hand row 36..44 is covered, so each player holds only the one card drawn.
            for (int slot = 36; slot < 45; slot++)
                game.sendItem(id, game.getNewCover(), slot);
            game.drawCard(id, 1);
        }
    }

    /** Leaves only the card of this name in the deck. */
    private void deck(String card) {
        all.clear();
        for (HearthStoneCard c : full)
            if (ChatColor.stripColor(c.getName()).equals(card))
                all.add(c);
    }

    /**
     * The display name without colour codes, or "none" for an empty or unnamed slot.
     */
    private String name(UUID id, int slot) {
        ItemStack item = game.getClientInventory(id).getItem(slot);
        return item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName() ? "none"
                : ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    private int health(UUID id) throws Exception {
        @SuppressWarnings("unchecked")
        Map<UUID, Map.Entry<Integer, Integer>> heroes = (Map<UUID, Map.Entry<Integer, Integer>>) field("heroes");
        return heroes.get(id).getKey();
    }

    @Test
    void chickensBeatAHero() throws Exception {
        start("Chicken");
        // p plays its chicken (0 mana) and ends; q ends; the chicken hits q's hero (slot 4) twice
        run("click " + p + " 36", "click " + p + " 53", "click " + q + " 53",
                "click " + p + " 27", "click " + p + " 4", "click " + p + " 53", "click " + q + " 53");
        // One hit of 1 damage leaves the hero at 1 of 2.
        assertEquals(1, health(second));
        String out = run("click " + p + " 27", "click " + p + " 4", "wait 30", "show " + q);
        assertTrue(out.contains("[" + q + "] title: " + p + " win! / "), out);
        assertTrue(out.contains("inventory of " + q + ": (own inventory"), out);
        MBGGame hs = Helper.findGameFromDisplay("HearthStone");
        assertEquals("1", MBGApi.getDBStat(hs, first, "wins"));
        assertEquals("2", MBGApi.getDBStat(hs, first, "playersDamage"));
        assertEquals("1", MBGApi.getDBStat(hs, first, "ChickenPlaced"));
        assertEquals("1", MBGApi.getDBStat(hs, second, "lose"));
        // The loser has no wins row at all: null, not 0.
        assertNull(MBGApi.getDBStat(hs, second, "wins"));
    }

    /** Mana limits what is played, a new minion waits a turn, and two minions hit each other at once. */
    @Test
    void manaReadinessAndMinionFights() throws Exception {
        start("Spider");
        // a 5-mana spider stays in the hand with 1 mana
        run("click " + p + " 36");
        assertEquals("Spider", name(first, 36));
        assertEquals("none", name(first, 27));

        // The deck now holds only chickens, so the drawn card is a chicken in hand slot 37.
        deck("Chicken");
        game.drawCard(first, 1);
        run("click " + p + " 37");
        // A played minion stands at 27 in its owner's view and at 18 in the opponent's.
        assertEquals("Chicken", name(first, 27));
        assertEquals("Chicken", name(second, 18));
        // it cannot attack on the turn it was played
        String out = run("click " + p + " 27", "click " + p + " 4");
        assertTrue(out.contains("[" + p + "] sound: ENTITY_VILLAGER_NO"), out);
        assertEquals(2, health(second));

        // q draws a chicken at its turn and plays it; then p's chicken and q's kill each other
        run("click " + p + " 53", "click " + q + " 37", "click " + q + " 53");
        assertEquals("Chicken", name(second, 27));
        // Attacking the opposing minion, seen at 18, kills both chickens and leaves the hero
        // untouched. It counts 1 minion damage.
        run("click " + p + " 27", "click " + p + " 18");
        assertEquals("none", name(first, 27));
        assertEquals("none", name(first, 18));
        assertEquals("none", name(second, 27));
        assertEquals(2, health(second));
        assertEquals(1, game.getPlayerStat(first, "minionsDamage"));
    }

    /** A full row of nine minions takes no tenth and keeps its last one through a fight. */
    @Test
    void aFullMinionRowKeepsItsLastSlot() throws Exception {
        start("Chicken");
        // Ten chickens in all: one from the start, eight here and one more once the row is full.
        game.drawCard(first, 8);
        // Nine clicks on the first hand slot place all nine chickens.
        for (int i = 0; i < 9; i++)
            run("click " + p + " 36");
        game.drawCard(first, 1);
        run("click " + p + " 36");
        // The tenth stays in the hand because the row has nine places, 27 to 35.
        assertEquals("Chicken", name(first, 36));
        run("click " + p + " 53", "click " + q + " 53", "click " + p + " 27", "click " + p + " 4");
        assertEquals(1, health(second));
        // After the fight the row still holds its last slot, 35 in the owner's view and 26 in the
        // other's.
        assertEquals("Chicken", name(first, 35));
        assertEquals("Chicken", name(second, 26));
    }
}
