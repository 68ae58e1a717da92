/*
 * Drives /mbg subcommands through player and console lines on a server limited to two active
 * games, with Sudoku costing 5.0. It asserts on the printed replies, on the game GameManager
 * reports for a player and on inventories printed by show. The static helpers, which
 * PlayRequestTest also uses, find a menu item's slot by its display name, turn a player name into
 * a UUID and look up that player's current game. The tests cover help by permission, list, the
 * play menu and its paging, play by name, costs, force, spectate, reload, debug and tab
 * completion.
 */
package xyz.obvodex.miniboardgames.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.defaultgames.Memory;
import xyz.obvodex.miniboardgames.manager.GameManager;

/** /mbg help, list, play (menu, by name, cost), force, spectate, reload, debug and tab completion. */
class CommandsTest extends ServerTest {

    /** A limit of 2: the third game is refused. */
    @Override
    protected String config() {
        // With this limit, bob's and alex's Memory games in playAnswersItsErrors fill both places,
        // so carl's start is refused.
        return super.config() + "  maxActiveGames: 2\n";
    }

    @Override
    protected void configure() throws IOException {
        // configure() runs before the server starts, so this cost is in place when the games load
        // and makes Sudoku open the confirm menu.
        write("games/sudoku_config.yml", "cost: 5.0\n");
    }

    /** The slot of the item named name in a `show` listing. */
    static int slotOf(String show, String name) {
        // Each line must be the slot digits, a material token, " x" and a count, then the exact
        // name, optionally followed by " |" and lore; for "13 GOLD_NUGGET:0 x1 Play this game cost
        // 5.0$" the name "Play this game cost 5.0$" yields 13. Pattern.quote keeps "$" and "."
        // literal.
        Matcher m = Pattern.compile("(?m)^(\\d+) \\S+ x\\d+ " + Pattern.quote(name) + "( \\|.*)?$").matcher(show);
        assertTrue(m.find(), name + " not in " + show);
        return Integer.parseInt(m.group(1));
    }

    static UUID id(String name) {
        return Bukkit.getPlayer(name).getUniqueId();
    }

    static MBGGame gameOf(String name) {
        // Gives null when the player is in no game, which the tests check with assertNull.
        return GameManager.checkPlayerInGame(id(name));
    }

    @Test
    void helpListsWhatTheSenderMayUse() {
        String out = run("join alex", "alex /mbg");
        assertTrue(out.contains("Version 1.0"), out);
        assertTrue(out.contains("/mbg play [game] [rounds]"), out);
        // alex is not an op here, so reload is left out of his help.
        assertFalse(out.contains("/mbg reload"), out);

        // An unknown subcommand falls back to the full help.
        out = run("alex /mbg nothing");
        assertTrue(out.contains("Version 1.0") && out.contains("/mbg list"), out);

        // stats without a game prints only its usage line and no version header.
        out = run("alex /mbg stats");
        assertTrue(out.contains("[alex] [MiniBoardGames] /mbg stats <game> (Check the stats)"), out);
        assertFalse(out.contains("Version"), out);

        out = run("alex /mbg reload");
        assertTrue(out.contains("you don't have permission"), out);
    }

    @Test
    void listShowsTheLoadedGames() {
        String out = run("join alex", "alex /mbg list");
        assertTrue(out.contains("25 games loaded!"), out);
        assertTrue(out.contains("- CoinFlip For 2 players"), out);
        assertTrue(out.contains("- TicTacToe For 1-2 players"), out);
        assertTrue(out.contains("- SnakeGame For 1 players"), out);
    }

    @Test
    void playMenuStartsASinglePlayerGameAndOpensInvitesForMultiplayer() {
        String out = run("join alex", "alex /mbg play", "show alex");
        assertTrue(out.contains("inventory of alex: Select a game to play! (25)"), out);
        // A single-player entry starts its game at once.
        run("click alex " + slotOf(out, "Memory"));
        assertTrue(gameOf("alex") instanceof Memory);
        assertTrue(run("show alex").contains("inventory of alex: Memory (27 slots)"));

        out = run("close alex", "alex /mbg play", "show alex");
        // A two-player entry opens the invite menu and starts no game.
        out = run("click alex " + slotOf(out, "CoinFlip"), "show alex");
        assertTrue(out.contains("inventory of alex: Invite your friends!"), out);
        assertNull(gameOf("alex"));
    }

    @Test
    void playMenuTurnsPages() {
        // 21 more entries make 46 games: two pages of 45.
        for (int i = 0; i < 21; i++)
            MBG.getInstance().getGameRegister().getGames().put("Extra" + i, new Memory());
        String out = run("join alex", "alex /mbg play", "show alex");
        // Page 1 puts the page indicator in slot 49 and the next-page arrow in 53.
        assertTrue(out.contains("49 ARROW:0 x1 Page 1/2"), out);
        assertTrue(out.contains("53 ARROW:0 x1 Go to page 2"), out);

        out = run("click alex 53", "show alex");
        assertTrue(out.contains("45 ARROW:0 x1 Go to page 1"), out);
        assertTrue(out.contains("49 ARROW:0 x1 Page 2/2"), out);
        // On page 2, slot 0 holds the 46th game, recognised by a one-word name followed by lore,
        // and slot 1 is already a filler pane.
        assertTrue(Pattern.compile("(?m)^0 \\S+ x1 \\w+ \\|").matcher(out).find(), out);
        assertTrue(out.contains("\n1 STAINED_GLASS_PANE:15 x1 \n"), out);

        out = run("click alex 45", "show alex");
        assertTrue(out.contains("49 ARROW:0 x1 Page 1/2"), out);
    }

    @Test
    void playByNameStartsTheGameWithItsRounds() {
        run("join alex", "alex /mbg play Memory 3");
        assertTrue(gameOf("alex") instanceof Memory);
        assertEquals(3, ((InventoryGame) gameOf("alex")).rounds);
        String out = run("join bob", "bob /mbg play CoinFlip", "show bob");
        assertTrue(out.contains("inventory of bob: Invite your friends!"), out);
    }

    @Test
    void playAnswersItsErrors() {
        // A non-numeric round count, an unknown name and a third argument each give an error, and
        // none of them starts a game.
        String out = run("join alex", "alex /mbg play Memory x", "alex /mbg play Nope", "alex /mbg play Memory 1 2");
        assertTrue(out.contains("x must be number!"), out);
        assertTrue(out.contains("Invalid minigame name \"Nope\""), out);
        assertTrue(out.contains("/mbg play [game] [rounds]"), out);
        assertNull(gameOf("alex"));

        out = run("join bob", "perm bob mbg.cantplay", "bob /mbg play Memory");
        assertTrue(out.contains("[bob] [MiniBoardGames] Sorry but you don't have permission"), out);
        assertNull(gameOf("bob"));
        run("perm bob mbg.canplay", "bob /mbg play Memory");
        assertTrue(gameOf("bob") instanceof Memory);

        out = run("bob /mbg play Memory");
        assertTrue(out.contains("You can't do this, you are ingame!"), out);

        // bob's and alex's Memory games now reach the limit of 2, so carl is refused.
        run("alex /mbg play Memory");
        assertTrue(gameOf("alex") instanceof Memory);
        out = run("join carl", "carl /mbg play Memory");
        assertTrue(out.contains("[carl] [MiniBoardGames] Sorry but there are too much players playing"), out);
        assertNull(gameOf("carl"));

        // A line with no player name is sent by the console.
        out = run("/mbg play Memory");
        assertTrue(out.contains("[console] [MiniBoardGames] This command is only for players"), out);
        assertFalse(out.contains("internal error"), out);
    }

    @Test
    void aGameWithACostIsPaidThroughVaultFirst() {
        // A balance of 3 is below the 5.0 cost; slot 30 is clicked in the "You are sure?" menu.
        String out = run("join alex", "eco alex 3", "alex /mbg play", "show alex");
        out = run("click alex " + slotOf(out, "Sudoku"), "show alex");
        assertTrue(out.contains("inventory of alex: You are sure?"), out);
        assertTrue(out.contains("13 GOLD_NUGGET:0 x1 Play this game cost 5.0$"), out);
        out = run("click alex 30");
        assertTrue(out.contains("You don't have money to do this!"), out);
        assertNull(gameOf("alex"));

        out = run("eco alex 12", "alex /mbg play", "show alex");
        run("click alex " + slotOf(out, "Sudoku"), "click alex 30");
        assertEquals("Sudoku", gameOf("alex").getName());
        // 7.0 is 12 minus 5, so eco sets the balance rather than adding to it, and the refused
        // first attempt charged nothing.
        assertEquals(7.0, MBG.econ.getBalance(Bukkit.getPlayer("alex")));

        // By name as well: a paid single-player game starts, with no player selection.
        out = run("join bob", "eco bob 5", "bob /mbg play Sudoku", "click bob 30", "show bob");
        assertEquals("Sudoku", gameOf("bob").getName());
        assertTrue(out.contains("inventory of bob: Sudoku"), out);
        // The balance of 5 pays the cost of 5 exactly, leaving 0.
        assertEquals(0.0, MBG.econ.getBalance(Bukkit.getPlayer("bob")));
    }

    @Test
    void forceStartsTheGameForTheNamedPlayers() {
        run("join alex", "join bob", "/mbg force CoinFlip alex bob");
        assertEquals("CoinFlip", gameOf("alex").getName());
        // Both players must share one game instance, so the check is by reference.
        assertTrue(gameOf("alex") == gameOf("bob"));
        assertTrue(run("show bob").contains("inventory of bob: CoinFlip"));
    }

    @Test
    void forceAnswersItsErrors() {
        // alex is made an op so that force is allowed; the lines in turn lack players, name an
        // unknown game, name offline dave, give one of the two players needed, give three of the
        // two allowed, and come from bob, who is not an op.
        String out = run("join alex", "join bob", "join carl", "op alex", "alex /mbg force CoinFlip",
                "alex /mbg force Nope alex bob", "alex /mbg force CoinFlip alex dave",
                "alex /mbg force CoinFlip alex", "alex /mbg force CoinFlip alex bob carl",
                "bob /mbg force Memory bob");
        assertTrue(out.contains("/mbg force <game> <players (Separation with spaces)>"), out);
        assertTrue(out.contains("Invalid minigame name \"Nope\""), out);
        assertTrue(out.contains("can't found player \"dave\""), out);
        assertTrue(out.contains("This minigame is min for 2 players, please invite 1 user/s!"), out);
        assertTrue(out.contains("This minigame is max for 2 players, please remove 1 user/s!"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] Sorry but you don't have permission"), out);
        assertNull(gameOf("alex"));
        assertNull(gameOf("bob"));

        // carl is first forced into Memory alone, so forcing CoinFlip with him is refused and alex
        // stays out of any game.
        out = run("/mbg force Memory carl", "/mbg force CoinFlip alex carl");
        assertTrue(out.contains("carl is in game!"), out);
        assertNull(gameOf("alex"));
    }

    @Test
    void spectateShowsThePlayersGameWithoutClicks() {
        String out = run("join alex", "join bob", "alex /mbg spectate bob", "alex /mbg spectate nobody");
        // One reply comes for bob, who is not playing yet, and one for the unknown name.
        assertEquals(2, out.split("This player is not current playing!").length - 1, out);

        out = run("bob /mbg play Memory", "alex /mbg spectate bob", "show alex");
        assertTrue(out.contains("[bob] [MiniBoardGames] alex is now spectating you!"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] You are spectating bob!"), out);
        assertTrue(out.contains("inventory of alex: Memory (27 slots)"), out);

        // Slot 0 of a fresh Memory board is hidden; a click by the player turns it, one by the
        // spectator does not.
        assertTrue(run("click alex 0", "show bob").contains("\n0 STAINED_GLASS_PANE:15 x1 \n"));
        // After bob's own click, alex's view no longer shows the hidden pane, so the spectator's
        // view follows bob's board.
        assertFalse(run("click bob 0", "show alex").contains("\n0 STAINED_GLASS_PANE:15 x1 \n"));

        // A game started by force can be spectated as well.
        out = run("join carl", "/mbg force Game2048 carl", "alex /mbg spectate carl");
        assertTrue(out.contains("[alex] [MiniBoardGames] You are spectating carl!"), out);
    }

    @Test
    void reloadReportsEachStageAndReadsEditedGameConfig() throws IOException {
        String out = run("join alex", "op alex", "alex /mbg play Memory");
        assertTrue(gameOf("alex") instanceof Memory);
        // The file is written after the start, so only the reload reads it.
        write("games/memory_config.yml", "displayName: Pairs\n");
        out = run("alex /mbg reload");
        for (String stage : new String[] {"Games reloaded!", "Configuration reloaded!", "Connected to DataBase",
                "DataBase reloaded!", "Games reinitialized!", "25 games reloaded!"})
            assertTrue(out.contains("[alex] [MiniBoardGames] " + stage), out);
        // The reload ends the game alex was in.
        assertNull(gameOf("alex"));

        out = run("alex /mbg play Memory", "alex /mbg play Pairs");
        // After the reload, the edited displayName replaces Memory as the name that /mbg play
        // accepts.
        assertTrue(out.contains("Invalid minigame name \"Memory\""), out);
        assertTrue(gameOf("alex") instanceof Memory);
    }

    @Test
    void debugGivesBannersMenuUpdatesAndColourMap() {
        String out = run("join alex", "op alex", "alex /mbg debug", "alex /mbg debug banner", "alex /mbg debug nothing");
        // The bare debug, banner with no text and an unknown option each print the usage; the
        // parentheses are escaped for split's regex.
        assertEquals(3, out.split("/mbg debug <banner/menu/cfgupdates/colormodel> \\(Debug\\)").length - 1, out);

        out = run("alex /mbg debug banner Hi", "show alex");
        // "Hi" gives exactly two banners, in slots 0 and 1.
        assertTrue(out.contains("0 BANNER:15 x1") && out.contains("1 BANNER:15 x1"), out);
        assertFalse(out.contains("2 BANNER"), out);

        out = run("alex /mbg debug cfgupdates");
        assertTrue(out.contains("updated nodes:"), out);
        // The node name must end its line, so nothing is printed after it.
        assertTrue(out.contains("[alex] [MiniBoardGames] MBG mbg.header\n"), out);

        out = run("alex /mbg debug colormodel", "show alex");
        assertTrue(out.contains("2 MAP:0 x1"), out);

        out = run("alex /mbg debug menu", "show alex");
        assertTrue(out.contains("inventory of alex: Select a game to play! (25)"), out);
    }

    @Test
    void tabCompletesSubcommandsGamesAndStats() {
        // Completions are checked in turn for a subcommand prefix, a game prefix, CoinFlip's stat
        // names starting with "He" and the game argument of reset; each expected reply ends with a
        // newline, so no further candidates may follow it.
        String out = run("join alex", "tab alex /mbg st", "tab alex /mbg top Coin", "tab alex /mbg top CoinFlip He",
                "tab alex /mbg reset alex Sud");
        assertTrue(out.contains("[alex] tab: stats\n"), out);
        assertTrue(out.contains("[alex] tab: CoinFlip\n"), out);
        assertTrue(out.contains("[alex] tab: Heads_Winned, Heads_Bets\n"), out);
        assertTrue(out.contains("[alex] tab: Sudoku\n"), out);

        // An empty argument after the space must list each subcommand.
        out = run("tab alex /mbg ");
        for (String sub : new String[] {"play", "list", "accept", "cancel", "force", "spectate", "stats", "top",
                "reset", "reload", "debug", "playmoney"})
            assertTrue(out.contains(" " + sub), out);
    }
}
