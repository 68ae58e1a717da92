/*
 * Runs a single-player blackjack round inside an inventory GUI, with stakes withdrawn and winnings
 * deposited through the Vault economy held in MBG.econ. Clicks drive a small state machine. While
 * selectingBet is set, a gold-nugget slot picks the stake and start() deals. While selecting is
 * set, the bottom row offers hit, stand, double and split. Each action schedules delayed steps
 * through interval or waitTime, and those callbacks reopen the options, move to the next unlocked
 * hand via stand(), or pass to playDealer(). stop() prices every hand in calculateWinning,
 * deposits the total and ends the game.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.casino.blackjack;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.api.PokerCard;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Blackjack extends InventoryGame {

    private BlackJackDeck dealer;
    /**
     * Player hands, with the active one at index currentHand. checkSplit caps this list at four,
     * which keeps updatePlayerCards within the four layouts that displayInline can place.
     */
    private List<BlackJackDeck> hands = new ArrayList<>();
    /**
     * True only while the option row is live, so clicks that arrive during dealing or drawing
     * animations are ignored.
     */
    private boolean selecting = false;
    /**
     * Starts true so the first display() shows the bet choices instead of cards.
     */
    private boolean selectingBet = true;
    /**
     * Maps an inventory slot to a bet amount. It is rebuilt by showBets and read by the bet-phase
     * click handler.
     */
    private Map<Integer, Double> betMap = new HashMap<>();
    /**
     * Base stake chosen by the player. Every split and double withdraws this same amount again, so
     * a 200 stake that is split once and then doubled withdraws 600 in total.
     */
    private double initialBet = 0d;
    /**
     * Running total of successful withdrawals, reported in stop() next to the payout.
     */
    private double spent = 0d;
    private int currentHand = 0;
    /**
     * Once set, visualDeck stops making the active hand glow.
     */
    private boolean dealerTurn;

    @Override
    public void onGameStart() {
        dealer = new BlackJackDeck();
        display();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        int slot = event.getSlot();
        Player p = this.getPlayerSingle();

        // Bet phase. The flag is cleared before the money check, so a failed payment cannot lead
        // to a second bet. Those paths end the game anyway.
        if (selectingBet) {
            if (betMap.containsKey(slot)) {
                initialBet = betMap.get(slot);
                selectingBet = false;

                // Checked before withdrawMoney because that method dereferences MBG.econ without a
                // null test. Every later economy call relies on this check having passed.
                if (MBG.econ != null) {
                    if (MBG.econ.has(p, initialBet)) {
                        if (!withdrawMoney(initialBet)) return;

                        log(p.getName() + " started a new game betting " + initialBet);

                        //Prepare game
                        currentHand = 0;
                        // Resets the hand state for the fresh round and seeds one hand that
                        // carries the chosen stake.
                        hands.clear();
                        hands.add(new BlackJackDeck().setBet(initialBet));

                        display();
                        start();

                        playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
                        playSoundToAll(SoundHelper.ENTITY_VILLAGER_YES, 1f, 1f);
                        return;
                    }

                    sendChatMessageAll(ConfigurationManager.getConfigNode("mbg.cost.nomoney", String.class));
                }
                else sendChatMessageAll("&cPlease install vault to enable this game!");

                endGame(false, false);
                return;
            }

            // The click was not on a bet slot, for example a cover slot or an empty bet list.
            playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }

        if (selecting) {
            // Slot 45 and higher is the bottom row where showOptions places its buttons. Any click
            // above it is refused.
            if (slot >= 45) {
                boolean finishedSelecting = true;

                switch (event.getCurrentItem().getType()) {
                    case IRON_SWORD:
                        playSoundToAll(SoundHelper.BLOCK_PISTON_EXTEND, 1f, 1f);
                        incrementStat(this.getSinglePlayer(), "hits", 1);
                        // delayedHit(false) never fails, so finishedSelecting stays true for a
                        // hit.
                        delayedHit(false);
                        break;
                    case GLOWSTONE_DUST:
                        playSoundToAll(SoundHelper.ENTITY_ARROW_HIT, 1f, 1.5f);
                        incrementStat(this.getSinglePlayer(), "doubleDowns", 1);
                        // A double or split returns false when the withdrawal fails. This leaves
                        // selecting true and the buttons shown, so the player can choose again.
                        finishedSelecting = delayedHit(true);
                        break;
                    case SHEARS:
                        playSoundToAll(SoundHelper.BLOCK_DISPENSER_DISPENSE, 1f, 1f);
                        incrementStat(this.getSinglePlayer(), "splits", 1);
                        finishedSelecting = delayedSplit();
                        break;
                    default:
                        // Stairs are matched through MaterialFallback rather than a case label,
                        // since the material is resolved at runtime.
                        if (event.getCurrentItem().getType() == MaterialFallback.OAK_STAIRS.material()) {
                            playSoundToAll(SoundHelper.BLOCK_PISTON_CONTRACT, 1f, 1f);
                            incrementStat(this.getSinglePlayer(), "stands", 1);
                            stand();
                        }
                        else {
                            finishedSelecting = false;
                            playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
                        }
                }

                if (finishedSelecting) {
                    selecting = false;
                    // Redrawing clears the whole inventory with the cover, which removes the
                    // option row until a callback calls showOptions again.
                    display();
                }

                return;
            }

            playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    @Override
    public String getGameInstructions() {
        return "Don't go over 21 or lower than the dealer's hand";
    }

    //Withdraws the extra bet and splits the current hand into two
    private boolean delayedSplit() {
        if (withdrawMoney(initialBet)) {
            log(this.getPlayerSingle().getName() + " split and increment the bet by " + initialBet);

            // The new hand takes the top card of the active hand and gets its own stake. It is
            // appended, so stand() visits it after the earlier hands.
            final BlackJackDeck newDeck = new BlackJackDeck();
            newDeck.setBet(initialBet);
            newDeck.push(hands.get(currentHand).pop());
            hands.add(newDeck);

            display();

            interval(new BukkitRunnable() {
                // Captured once when the runnable is created, so both draws and the final check
                // use the hand that was split, whatever currentHand is later.
                BlackJackDeck hand = hands.get(currentHand);
                int step = 0;

                @Override
                public void run() {
                    if (step == 0) {
                        newDeck.draw();
                        playSoundToAll(SoundHelper.ENTITY_SHEEP_SHEAR, 1f, 1f);
                        // A split hand that reaches 21 on its second card is locked, so the search
                        // in stand() skips it and it is never offered options.
                        if (newDeck.eval() == 21) newDeck.locked = true;
                    }
                    else if (step == 1) {
                        hand.draw();
                        playSoundToAll(SoundHelper.ENTITY_SHEEP_SHEAR, 1f, 1f);
                    }
                    else {
                        // Step 2 runs after both hands have their second card. A 21 on the active
                        // hand stands immediately. Otherwise options return, with split offered
                        // again only if the new pair qualifies and fewer than four hands exist.
                        if (hand.eval() == 21) stand();
                        else {
                            selecting = true;
                            showOptions(true, checkSplit(hand.getCards().get(0), hand.getCards().get(1)));
                        }
                        cancel();
                        return;
                    }

                    updatePlayerCards();
                    step++;
                }
            }, 10, 15);

            return true;
        }

        return false;
    }

    private void playDealer() {
        interval(new BukkitRunnable() {
            @Override
            public void run() {
                int eval = dealer.eval();

                // The dealer draws while below 17 and stops on any 17 or more, soft or hard. A
                // draw past 21 marks the dealer busted, so its hand is drawn as a map.
                if (eval < 17) {
                    dealer.draw();
                    if (dealer.eval() > 21) dealer.busted = true;

                    updateDealer();
                    playSoundToAll(SoundHelper.ENTITY_SHEEP_SHEAR, 1f, 1f);
                }
                else {
                    // The extra wait lets the final dealer card stay visible before the summary.
                    // The cancel() ends the repeating draw.
                    waitTime(() -> stop(), 15);
                    cancel();
                }
            }
        }, 20, 15);
    }

    private boolean delayedHit(boolean doubleDown) {
        if (doubleDown) {
            BlackJackDeck deck = hands.get(currentHand);

            // On a failed withdrawal nothing is drawn and false tells the click handler to keep
            // the options open.
            if (!withdrawMoney(initialBet)) return false;

            log(this.getPlayerSingle().getName() + " doubled the bet to " + initialBet*2);

            // The hand's bet grows by one base stake, so a 200 hand becomes 400. This matches the
            // doubled figure that is logged.
            deck.incrementBet(initialBet);
        }

        waitTime(() -> {
            hands.get(currentHand).draw();
            updatePlayerCards();
            playSoundToAll(SoundHelper.ENTITY_SHEEP_SHEAR, 1f, 1f);

            // The check is scheduled a further 10 after the draw, so the drawn card is shown
            // before any bust or stand follows.
            delayedCheck(doubleDown);
        }, 10);

        return true;
    }

    private void delayedCheck(boolean doubleDown) {
        waitTime(() -> {
            int eval = hands.get(currentHand).eval();

            // With one hand, a bust ends the round at once through stop(). The dealer never plays,
            // and calculateWinning pays the busted hand nothing.
            if (hands.size() == 1) {
                if (eval > 21) {
                    hands.get(currentHand).busted = true;
                    updatePlayerCards();

                    stop();
                }
                else if (doubleDown) stand();
                else {
                    selecting = true;
                    // After a hit the player may only hit or stand again, so double and split are
                    // not offered.
                    showOptions(false, false);
                    playSoundToAll(SoundHelper.ENTITY_PLAYER_LEVELUP, 1f, 0.5f);
                }

                return;
            }

            // With several hands, a bust marks and locks this hand through stand(), and play moves
            // on to the next unlocked hand.
            if (eval > 21) {
                hands.get(currentHand).busted = true;
                playSoundToAll(SoundHelper.ENTITY_GENERIC_EXPLODE, 1f, 0.5f);
                stand();
            }
            else if (doubleDown) stand();
            else {
                selecting = true;
                showOptions(false, false);
                playSoundToAll(SoundHelper.ENTITY_PLAYER_LEVELUP, 1f, 0.5f);
            }
        }, 10);
    }

    /**
     * Locks the active hand, then either starts the dealer or switches to the first other hand, in
     * index order, that is still unlocked.
     */
    private void stand() {
        hands.get(currentHand).locked = true;

        if (hands.size() == 1) {
            dealerTurn = true;
            updatePlayerCards();
            playDealer();
            return;
        }

        waitTime(() -> {
            for (int i = 0; i < hands.size(); i++) {
                if (i != currentHand && !hands.get(i).locked) {
                    selecting = true;
                    currentHand = i;
                    List<PokerCard> cards = hands.get(currentHand).getCards();
                    // Switching hands offers double and split again, because the split hands here
                    // have not been played yet.
                    showOptions(true, checkSplit(cards.get(0), cards.get(1)));
                    updatePlayerCards();

                    return;
                }
            }

            // Reached when every hand is locked, whether by standing, busting or a 21 after a
            // split.
            dealerTurn = true;
            updatePlayerCards();
            playDealer();
        }, 10);
    }

    private boolean withdrawMoney(double amount) {
        if (!MBG.econ.has(this.getPlayerSingle(), initialBet)) {
            sendChatMessageAll(ConfigurationManager.getConfigNode("mbg.cost.nomoney", String.class));
            playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
            return false;
        }

        EconomyResponse response = MBG.econ.withdrawPlayer(this.getPlayerSingle(), amount);

        // spent only grows on success, so the spent figure in the summary counts only money
        // actually taken.
        if (response.transactionSuccess()) {
            spent += amount;
        }
        else {
            sendChatMessageAll("&cAn error occurred validating your transaction: &6" + response.errorMessage);
            // A failed transaction ends the game without a payout. Any amount withdrawn earlier in
            // the round is not deposited back here.
            endGame(false, false);
            return false;
        }

        return true;
    }

    public void start() {
        // Steps run on a repeating schedule until cancel(). Step 0 gives the dealer one card,
        // steps 1 and 2 give the player two, and step 3 decides. The dealer therefore shows a
        // single card until playDealer runs.
        interval(new BukkitRunnable() {
            int step = 0;
            @Override
            public void run() {
                if (step == 0) {
                    dealer.draw();
                    updateDealer();
                }

                if (step < 3) {
                    if (step != 0) {
                        hands.get(0).draw();
                        updatePlayerCards();
                    }
                    playSoundToAll(SoundHelper.ENTITY_SHEEP_SHEAR, 1f, 1f);
                }
                else {
                    // A 21 on the opening two cards ends the round at once. The dealer does not
                    // draw, and calculateWinning pays it as blackjack unless the dealer's hand
                    // already evaluates to 21.
                    if (hands.get(0).eval() == 21) stop();
                    else {
                        selecting = true;
                        List<PokerCard> cards = hands.get(0).getCards();
                        showOptions(true, checkSplit(cards.get(0), cards.get(1)));

                        playSoundToAll(SoundHelper.ENTITY_PLAYER_LEVELUP, 1f, 0.5f);
                    }
                    cancel();
                }
                step++;
            }
        }, 20, 15);
    }

    public void stop() {
        List<String> summary = new ArrayList<>();
        // Fills summary with chat lines and returns the total payout, which includes the returned
        // stake on wins and ties.
        double toDeposit = calculateWinning(summary);

        for (String s : summary) {
            sendChatMessageAll(s);
        }

        sendChatMessageAll(getStringNode("messages.spent", "{amount}:" + spent));
        sendChatMessageAll(getStringNode("messages.money", "{amount}:" + toDeposit));

        // Deposits even when the total is zero. A failed deposit is logged and reported, and the
        // game still ends.
        EconomyResponse response = MBG.econ.depositPlayer(this.getPlayerSingle(), toDeposit);

        if (!response.transactionSuccess()) {
            log("Error while completing transaction of " + toDeposit + " to " + this.getPlayerSingle().getName() + ": " + response.errorMessage);
            sendChatMessageAll("Error while completing your transaction of " + toDeposit + ": " + response.errorMessage);
        }

        log(this.getPlayerSingle().getName() + " finished the game spent " + spent + "$ and won " + toDeposit + "$");

        this.endGame(true, this.getPlayerSingle());
    }

    private double calculateWinning(List<String> summary) {
        double toDeposit = 0d;
        summary.add(getStringNode("messages.summary.title"));

        summary.add(getStringNode("messages.dealer", "{cards}:" + dealer.getCards().stream().map((c) ->
                (c.getSuit() == PokerCard.Suit.HEARTS || c.getSuit() == PokerCard.Suit.DIAMONDS ? "&c" : "&7") + c.getRank().icon + " " + c.getSuit().icon
        ).collect(Collectors.joining(", "))));

        for (int i = 0; i < hands.size(); i++) {
            BlackJackDeck deck = hands.get(i);

            // The result follows this order: bust pays 0. A two-card 21 against a dealer not at 21
            // pays the blackjack multiplier (200 × 2.5 = 500). A total at or below a dealer total
            // of 21 or less ties or loses. Anything else, including a dealer bust, pays the win
            // multiplier (200 × 2 = 400).
            int eval = deck.eval(), dealerEval = dealer.eval();
            String action;
            double winning = 0d;

            if (!deck.busted) {
                winning = deck.bet;
                if (deck.getCards().size() == 2 && eval == 21 && dealer.eval() != 21) {
                    winning *= getConfigNode("multiplier.blackjack", Double.class);
                    action = getStringNode("messages.blackjack");
                    incrementStat(this.getSinglePlayer(), "blackjacks", 1);
                }
                else if (eval <= dealerEval && dealerEval <= 21) {
                    // Equal totals tie and return the stake, except when both reach 21 and the
                    // dealer did so with two cards. That case loses.
                    if (eval == dealerEval && (dealerEval != 21 || dealer.getCards().size() != 2)) {
                        action = getStringNode("messages.tie");
                        incrementStat(this.getSinglePlayer(), "ties", 1);
                    }
                    else {
                        winning = 0d;
                        action = getStringNode("messages.lost");
                    }
                }
                else {
                    winning *= getConfigNode("multiplier.win", Double.class);
                    action = getStringNode("messages.won");
                    incrementStat(this.getSinglePlayer(), "won", 1);
                }
            }
            else {
                action = getStringNode("messages.bust");
                incrementStat(this.getSinglePlayer(), "busts", 1);
            }

            String cards = "(" + eval + ") " + deck.getCards().stream().map((c) ->
                    (c.getSuit() == PokerCard.Suit.HEARTS || c.getSuit() == PokerCard.Suit.DIAMONDS ? "&c" : "&7") + c.getRank().icon + " " + c.getSuit().icon
            ).collect(Collectors.joining(", "));

            summary.add(getStringNode("messages.summary.entry", "{hand}:" + (i+1), "{amount}:" + winning, "{action}:" + action, "{cards}:" + cards));
            toDeposit += winning;
        }

        return toDeposit;
    }

    private void display() {
        clear();

        if (selectingBet) displayBets();
        else {
            updatePlayerCards();
            updateDealer();
        }
    }

    private void clear() {
        fillAll(this.getCover());
        sendToAllClients(MaterialFallback.SKELETON_SKULL.createItem(0, 1, getStringNode("dealer")), 4);
    }

    private void displayBets() {
        // showBets lays out only one to three choices, so extra configured bets are dropped from
        // the end. An empty list shows no bet slots.
        List<Double> bets = (List<Double>) this.getConfigList("bets");

        while (bets.size() > 3) {
            bets.remove(bets.size()-1);
        }

        showBets(bets);
    }

    private void updatePlayerCards() {
        List<ItemStack> items = new ArrayList<>();

        for (int i = 0; i < hands.size(); i++) {
            items.add(visualDeck(hands.get(i), i == currentHand, true));
        }

        // Row 27 holds the player's hands, laid out by displayInline according to how many there
        // are.
        displayInline(items, 27);
    }

    private void updateDealer() {
        // Slot 13 sits under the dealer skull placed at slot 4 by clear().
        sendToAllClients(visualDeck(dealer, false, false), 13);
    }

    private void showBets(List<Double> bets) {
        betMap.clear();

        // Positions centre the choices around slot 31. Three bets land on 29, 31 and 33, two on 30
        // and 32, and one on 31.
        if (bets.size() == 1) betMap.put(31, bets.get(0));
        if (bets.size() == 2) {
            betMap.put(30, bets.get(0));
            betMap.put(32, bets.get(1));
        }
        if (bets.size() == 3) {
            betMap.put(29, bets.get(0));
            betMap.put(31, bets.get(1));
            betMap.put(33, bets.get(2));
        }

        for (Map.Entry<Integer, Double> bet : betMap.entrySet()) {
            sendToAllClients(createItem(Material.GOLD_NUGGET, 0, 1, getStringNode("betLore", "{amount}:" + bet.getValue())), bet.getKey());
        }
    }

    private void showOptions(boolean withDouble, boolean withSplit) {
        List<ItemStack> items = new ArrayList<>();
        items.add(createItem(Material.IRON_SWORD, 0, 1, getStringNode("options.hit")));
        items.add(MaterialFallback.OAK_STAIRS.createItem(0, 1, getStringNode("options.stand")));
        if (withDouble) items.add(createItem(Material.GLOWSTONE_DUST, 0, 1, getStringNode("options.double")));
        if (withSplit) items.add(createItem(Material.SHEARS, 0, 1, getStringNode("options.split")));
        displayInline(items, 45);
    }

    /**
     * Spreads up to four items symmetrically across the nine-slot row starting at startIndex, for
     * example two items at offsets 3 and 5. Any other count places nothing.
     */
    private void displayInline(List<ItemStack> items, int startIndex) {
        switch (items.size()) {
            case 0: break;
            case 1:
                sendToAllClients(items.get(0), startIndex + 4);
                break;
            case 2:
                sendToAllClients(items.get(0), startIndex + 3);
                sendToAllClients(items.get(1), startIndex + 5);
                break;
            case 3:
                sendToAllClients(items.get(0), startIndex + 2);
                sendToAllClients(items.get(1), startIndex + 4);
                sendToAllClients(items.get(2), startIndex + 6);
                break;
            case 4:
                sendToAllClients(items.get(0), startIndex + 1);
                sendToAllClients(items.get(1), startIndex + 3);
                sendToAllClients(items.get(2), startIndex + 5);
                sendToAllClients(items.get(3), startIndex + 7);
                break;

        }
    }

    private ItemStack visualDeck(BlackJackDeck deck, boolean running, boolean showBet) {
        int eval = deck.eval();

        // The stack count and name both show the hand total, so a hand worth 18 appears as 18
        // items. A busted hand switches to a map icon.
        ItemStack item = createItem(deck.busted ? MaterialFallback.MAP.material() : Material.PAPER, 0, eval, "&6" + eval);

        for (PokerCard c : deck.getCards()) {
            // Hearts and diamonds are coloured red, and the other suits grey.
            String cardString = (c.getSuit() == PokerCard.Suit.HEARTS || c.getSuit() == PokerCard.Suit.DIAMONDS ? "&c" : "&7") + c.getRank().icon + " " + c.getSuit().icon;
            Helper.addLore(item, cardString);
        }

        if (showBet) Helper.addLore(item, getStringNode("messages.bet", "{amount}:" + deck.bet));

        // Only the active player hand glows, and only before the dealer's turn.
        if (running && !dealerTurn) Helper.glowItem(true, item);

        return item;
    }

    private void log(String message) {
        if (this.getConfigNode("logs", Boolean.class)) MBG.getInstance().getLogger().info("[Blackjack] " + message);
    }

    private boolean checkSplit(@NotNull PokerCard card1, @NotNull PokerCard card2) {
        // Split is allowed with fewer than four hands when both cards are face cards or share the
        // same rank icon. For example, a king and a queen qualify as two face cards.
        return hands.size() < 4 && ((card1.getRank().face && card2.getRank().face) || card1.getRank().icon.equalsIgnoreCase(card2.getRank().icon));
    }

    @Override
    public String getName() {
        return "Blackjack";
    }

    @Override
    public String getShortName() {
        return "bj";
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.IRON_SWORD);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.LIGHT_PURPLE;
    }

    @Override
    public int getMaxPlayers() {
        // Fixed to one player because every method acts on getPlayerSingle.
        return 1;
    }

    @Override
    public int getMinPlayers() {
        return 1;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
        // Column names must match the keys passed to incrementStat elsewhere in this class.
        stats.put("won", "int(10)");
        stats.put("hits", "int(10)");
        stats.put("stands", "int(10)");
        stats.put("doubleDowns", "int(10)");
        stats.put("splits", "int(10)");
        stats.put("busts", "int(10)");
        stats.put("blackjacks", "int(10)");
        stats.put("ties", "int(10)");
        return stats;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {
        nodes.put("dealer", "&6Dealer");
        nodes.put("logs", true);
        // Default bet choices, of which displayBets shows at most the first three. Placeholders
        // such as {amount} in the messages below are filled by passing "name:value" strings to
        // getStringNode.
        nodes.put("bets", new double[] {200d, 500d, 1000d});
        nodes.put("betLore", "&7Click here to bet &6{amount}$");
        nodes.put("multiplier.blackjack", 2.5d);
        nodes.put("multiplier.win", 2d);
        nodes.put("messages.spent", "&7You spent: &6{amount}$");
        nodes.put("messages.money", "&7You won: &6{amount}$");
        nodes.put("messages.bet", "&7Bet: &6{amount}$");
        nodes.put("messages.summary.entry", "&7Hand {hand} ({action}&7):&6 {amount}$ &7[{cards}&7]");
        nodes.put("messages.summary.title", "&6--||-- &aSummary &6--||--");
        nodes.put("messages.dealer", "&7Dealer Card: &7[{cards}&7]");
        nodes.put("messages.bust", "&4Bust");
        nodes.put("messages.tie", "&6Tie");
        nodes.put("messages.blackjack", "&dBlackjack");
        nodes.put("messages.won", "&aWon");
        nodes.put("messages.lost", "&cLost");
        nodes.put("options.hit", "&7Hit");
        nodes.put("options.stand", "&aStand");
        nodes.put("options.double", "&6Double");
        nodes.put("options.split", "&5Split");
        return nodes;
    }

}
