/*
 * Runs a UNO card game for two to four players inside a shared inventory GUI. Each card is a
 * banner item whose patterns and display name carry its type, colour and number. onGameStart
 * builds and shuffles a 108-card deck, deals seven cards into each player's hand slots 36–53, lays
 * the first centre card in slot 13 and covers every unused slot. Clicks go through
 * onPlayerClickOnGUI, which tests a card against the centre with canSetCard, applies its effect
 * and moves play on through nextTurn and calculateTurn. The turn index, the direction flag and the
 * turns map are shared by these methods, and loop ends turns whose timer has run out.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.uno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

/**
 * One instance holds one match: the draw pile, the slot layout and the turn state all live in its
 * fields.
 */
public class UNOGame extends InventoryGame {

    //
    // Settings
    //

    private DyeColor[] colors = new DyeColor[]{DyeColor.RED, DyeColor.YELLOW, DyeColor.GREEN, DyeColor.BLUE};

    //
    // Cards
    //

    private List<ItemStack> cardDeck = new ArrayList<>();
    /**
     * Hand slots 36 to 53, 18 in all, filled in onGameStart. A slot counts as empty while it holds
     * a gray pane placeholder and as holding a card while it holds a banner.
     */
    private List<Integer> cardSlots = new ArrayList<>();
    /**
     * Slots that the start-up filler loop must not cover: head slots, turn-marker slots and the
     * centre card.
     */
    private List<Integer> specialSlots = new ArrayList<>();

    //
    // Playerlist
    //

    private HashMap<Integer, Integer> heads = new HashMap<>();
    /**
     * Maps a turn index (0 up to player count minus 1) to a player. It is built in players
     * iteration order, and setPlayer relies on that same order to find a player's head slot.
     */
    private HashMap<Integer, UUID> turns = new HashMap<>();

    //
    // Game
    //

    private boolean normalturn = true;
    /**
     * Index into turns for the player on turn; calculateTurn wraps it in either direction.
     */
    private int turn = 0;
    /**
     * Countdown of loop calls until the next head refresh. Starting at 10, it refreshes on every
     * 11th call.
     */
    private int finaltime = 10;

    //
    // CONSTS
    //

    private final static int CENTER_CARD = 13;
    /**
     * Duration handed to the turn timer, which is restarted at game start and on every nextTurn.
     */
    private final static int TURN_TIME = 30000;

    private TimerAPI timer = new TimerAPI(TURN_TIME);

    /**
     * A player with turn index i has a head at heads.get(i), which is slot 0, 1, 7 or 8. The slot
     * nine higher (9, 10, 16 or 17) holds the marker that shows whose turn it is.
     */
    public UNOGame() {
        heads.put(0, 0);
        heads.put(1, 1);
        heads.put(2, 7);
        heads.put(3, 8);

        // Only the first two players' head and marker slots are preset here; onGameStart adds the
        // head and marker slots of each player who joined.
        specialSlots.add(0);
        specialSlots.add(1);
        specialSlots.add(9);
        specialSlots.add(10);
        specialSlots.add(CENTER_CARD);
    }

    @Override
    public void onGameStart() {
        generateCardDeck();
        // Each hand slot gets a numbered placeholder, so slot 36 is labelled #1 and slot 53 is
        // labelled #18.
        for (int i = 36; i < 54; i++) {
            cardSlots.add(i);
            sendToAllClients(getCardSlot(i - 35), i);
        }
        // The opening centre card is drawn from the deck, so it can be a wild or action card; its
        // effect is not applied.
        sendToAllClients(nextCard(), CENTER_CARD);

        int i = 0;
        // The loop index becomes the turn index, so seat order follows players iteration order.
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            drawCards(entry.getKey(), 7);
            turns.put(i, entry.getKey());
            specialSlots.add(heads.get(i));
            specialSlots.add(heads.get(i) + 9);
            setPlayer(entry.getKey());
            i++;
        }

        // An emerald in the first player's marker slot shows that turn 0 is on turn.
        sendToAllClients(createItem(Material.EMERALD, 0, 1,
                getStringNode("turn", "{player}:" + Bukkit.getPlayer(turns.get(turn)).getName())), heads.get(turn) + 9);

        // Any slot that is neither special nor a hand slot is covered, including slot 4 for the
        // timer and slot 22 for the draw chest; both are overwritten later.
        for (int slot = 0; slot < getGUISize(); slot++)
            if (!specialSlots.contains(slot) && !cardSlots.contains(slot))
                sendToAllClients(getCover(), slot);

        timer.start();
        // The timer is started before the titles are set, so the first player's time counts from
        // this point.
        fTurn();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        e.setCancelled(true);
        if (e == null || e.getWhoClicked() == null) return;

        UUID uuid = e.getWhoClicked().getUniqueId();
        // The condition groups as (the clicker is on turn and clicked a hand slot) or (slot 22 was
        // clicked).
        if (turns.get(turn).equals(uuid) &&
                cardSlots.contains(e.getSlot()) ||
                e.getSlot() == 22) {
            if (e.getCurrentItem() != null && e.getCurrentItem().getType().name().contains("BANNER")) {
                UNOCard card = getCardInfo(e.getCurrentItem());
                // After a failed check the clicker's head is still refreshed, so the shown card
                // count stays current.
                if (canSetCard(e.getCurrentItem())) {
                    playSound(uuid, SoundHelper.BLOCK_CLOTH_PLACE, 1f, 0f);
                    incrementStat(uuid, "cardsPlaced", 1);
                    sendToAllClients(e.getCurrentItem(), CENTER_CARD);
                    // The played slot is covered, and orderCards then repacks the hand so that no
                    // gap is left.
                    sendItem(uuid, getCover(), e.getSlot());
                    orderCards(turns.get(turn));
                    // The win check runs before any effect, so a last card never makes the next
                    // player draw.
                    int playerWin = testWin();
                    if (playerWin != -1) {
                        win(turns.get(playerWin));
                        return;
                    }
                    // calculateTurn is read before a reverse flips the direction, so the penalty
                    // goes to the player who would be next under the old direction.
                    if (card.getType() == UNOCardType.DRAW2) {
                        drawCards(turns.get(calculateTurn()), 2);
                    } else if (card.getType() == UNOCardType.WILDDRAW4) {
                        drawCards(turns.get(calculateTurn()), 4);
                    }
                    if (card.getType() == UNOCardType.REVERSE && players.size() > 2) {
                        normalturn = !normalturn;
                    }
                    // Skip, and reverse in a two-player game, advance play once more here.
                    // Together with the advance below, the same player is on turn again, for
                    // example 0 → 1 → 0 with two players.
                    if (card.getType() == UNOCardType.SKIP ||
                            (card.getType() == UNOCardType.REVERSE &&
                                    players.size() == 2)) {
                        nextTurn();
                    }
                    // A wild card does not end the turn, so the same player must follow it with a
                    // card; the wild-on-wild rule in canSetCard blocks a second wild.
                    if (!card.getType().isWildCard())
                        nextTurn();
                    else
                        setPlayer(uuid);
                }else
                    setPlayer(uuid);
            }else if(e.getCurrentItem().getType() == Material.CHEST && e.getSlot() == 22){
                // Drawing from the chest takes exactly one card and hides the chest. The turn
                // passes only if the new card still cannot be played.
                fTurn();
                drawCard(uuid);
                setPickCardItem(uuid, false);
                if(!canUseCards(uuid)){
                    nextTurn();
                }
            }
        }
    }

    @Override
    public void loop() {
        // The timer item in slot 4 is refreshed on every loop call.
        sendToAllClients(timer.getItemTimer(), 4);
        if(timer.isFinished()){
            // On timeout a player with no playable card draws one, and the turn passes in either
            // case.
            if(!canUseCards(turns.get(turn)))
                drawCard(turns.get(turn));
            nextTurn();
        }
        if(finaltime <= 0){
            finaltime = 10;
            updateCards();
        }else
            finaltime--;
    }

    /**
     * Redraws every player's head, so all card counts shown are up to date.
     */
    public void updateCards(){
        for(Map.Entry<UUID, ?> entry : players.entrySet()){
            setPlayer(entry.getKey());
        }
    }

    /**
     * Returns the turn index of the first player whose hand has no banner, or -1 if there is none.
     */
    public int testWin(){
        for(Map.Entry<Integer, UUID> entry : turns.entrySet()){
            if(getPlayerCards(entry.getValue()).size() == 0)
                return entry.getKey();
        }
        return -1;
    }

    /**
     * Wins are counted for the winner and losses for each other player before the game ends.
     */
    public void win(UUID winner){
        incrementStat(winner, "wins", 1);
        for(Map.Entry<UUID, ?> entry : players.entrySet())
            if(!entry.getKey().equals(winner))
                incrementStat(entry.getKey(), "lose", 1);
        sendTitleAll(getStringNode("win.title", "{player}:" + Bukkit.getPlayer(winner).getName()), getStringNode("win.sub"));
        Helper.spawnFirework(Bukkit.getPlayer(winner).getLocation(), 5);
        endGame(true, new Player[]{Bukkit.getPlayer(winner)});
    }

    /**
     * Walks players in the same order used to build turns, so position i maps to head slot
     * heads.get(i). The head's stack size is the player's card count.
     */
    public void setPlayer(UUID uuid){
        int i = 0;
        int cards = getPlayerCards(uuid).size();
        for(Map.Entry<UUID, ?> ent : players.entrySet()){
            if(uuid.equals(ent.getKey())){
                Player p = Bukkit.getPlayer(uuid);
                // The card count is shown both as the stack amount and through the {cards}
                // placeholder in the name.
                sendToAllClients(Helper.headizer(p.getUniqueId(), MaterialFallback.PLAYER_HEAD.createItem(0, cards,
                        getStringNode("player", "{player}:" + p.getName(), "{cards}:" + cards))), heads.get(i));
            }
            i++;
        }
    }

    /**
     * Slot 22 is per player: only the player who must draw sees the chest, and the others keep the
     * cover.
     */
    public void setPickCardItem(UUID uuid, boolean pick){
        if(pick)
            sendItem(uuid, createItem(Material.CHEST, 0, 1, getStringNode("pick")), 22);
        else
            sendItem(uuid, getCover(), 22);
    }

    /**
     * The player on turn gets the "your turn" title; everyone else gets a title that names that
     * player.
     */
    public void fTurn(){
        for(UUID player : players.keySet()){
            setInventoryTitle(player, player.equals(turns.get(turn)) ? getStringNode("title.your") : getStringNode("title.other", "{player}:" + Bukkit.getPlayer(turns.get(turn)).getName()));
        }
    }

    public void nextTurn(){
        // Slot 22 is reset for all players before the turn changes, which hides any chest left
        // from the previous turn.
        sendToAllClients(getCover(), 22);
        int oldTurn = turn;
        turn = calculateTurn();
        // The marker item is read from the new slot only after mergeItemAll is called with the old
        // and new marker slots, so this call must come first.
        mergeItemAll(heads.get(oldTurn) + 9, heads.get(turn) + 9, true);
        ItemStack head = getItem(turns.get(turn), heads.get(turn) + 9);
        Helper.setItemName(head, getStringNode("turn", "{player}:" + Bukkit.getPlayer(turns.get(turn)).getName()));
        sendToAllClients(head, heads.get(turn) + 9);
        fTurn();
        for(Map.Entry<UUID, ?> entry : players.entrySet()){
            playSound(entry.getKey(), SoundHelper.ENTITY_ARROW_HIT_PLAYER, 0.5f, entry.getKey().equals(turns.get(turn)) ? 0f : 1f);
        }
        // If the new player has no playable card, the draw chest is shown and the title changes to
        // ask for a pick.
        if(!canUseCards(turns.get(turn))){
            setPickCardItem(turns.get(turn), true);
            setInventoryTitle(turns.get(turn), getStringNode("title.card"));
        }
        timer.start();
    }

    /**
     * Steps one seat in the current direction and wraps at either end. With three players, turn 2
     * going forward gives 0, and turn 0 going in reverse gives 2.
     */
    public int calculateTurn(){
        int next = turn;
        if(turn == players.size() - 1 && normalturn)
            next = 0;
        else if(turn == 0 && !normalturn)
            next = players.size() - 1;
        else
            next += normalturn ? +1 : -1;
        return next;
    }

    /**
     * Checks each card in the hand against the current centre card.
     */
    public boolean canUseCards(UUID uuid){
        for(ItemStack s : getPlayerCards(uuid)){
            if(canSetCard(s))
                return true;
        }
        return false;
    }

    /**
     * The centre card is sent to all clients, so reading it from the first player's inventory
     * gives the shared value.
     */
    public ItemStack getCenterCard(){
        return getItem(turns.get(0), CENTER_CARD);
    }

    /**
     * Wild cards decode with colour WHITE, so they never match by colour.
     */
    public boolean canSetCard(ItemStack stack){
        UNOCard center = getCardInfo(getCenterCard());
        UNOCard s = getCardInfo(stack);
        // A wild card cannot be played on a wild card in the centre.
        if(center.getType().isWildCard() && s.getType().isWildCard())
            return false;
        // A card is allowed if its colour matches, or either card is wild, or both are numbers
        // with the same value, or both are the same action type. Example: a blue 5 on a red 5
        // passes through the number clause, and a blue skip on a red skip passes through the type
        // clause.
        return !(!center.getColor().equals(s.getColor()) &&
                !center.getType().isWildCard() &&
                !s.getType().isWildCard()) || (center.getType() == UNOCardType.NUMBER
                && s.getType() == UNOCardType.NUMBER &&
                center.getNumber() == s.getNumber()) || (center.getType() == s.getType() &&
                center.getType() != UNOCardType.NUMBER);
    }

    public void drawCards(UUID uuid, int amount){
        for(int i = 0; i < amount; i++){
            drawCard(uuid);
        }
    }

    /**
     * Fills the first placeholder slot in hand order. A hand holding 18 cards takes no card, but
     * the card is still removed from the deck.
     */
    public void drawCard(UUID uuid){
        for(Integer slot : cardSlots){
            if(getItem(uuid, slot) != null && getItem(uuid, slot).getType().name().contains("STAINED_GLASS_PANE")){
                sendItem(uuid, nextCard(), slot);
                return;
            }
        }
    }

    /**
     * Collects the banners in hand-slot order; other items in those slots are ignored.
     */
    public List<ItemStack> getPlayerCards(UUID uuid){
        List<ItemStack> items = new ArrayList<>();
        for(Integer slot : cardSlots) {
            if(getItem(uuid, slot) != null && getItem(uuid, slot).getType().name().contains("BANNER")){
                items.add(getItem(uuid, slot));
            }
        }
        return items;
    }

    /**
     * The second loop fills slots from 36 upward with cards taken from the end of the list, so the
     * cards are packed to the front and no gap is left. Slots left over get placeholders.
     */
    public void orderCards(UUID uuid){
        List<ItemStack> items = getPlayerCards(uuid);
        for(Integer slot : cardSlots)
            sendItem(uuid, getCardSlot(slot - 35), slot);
        for(Integer slot : cardSlots)
            if(items.isEmpty()){
                sendItem(uuid, getCardSlot(slot - 35), slot);
            }else
                sendItem(uuid, items.remove(items.size() - 1), slot);
    }

    /**
     * The placeholder's material is what drawCard looks for to spot an empty slot.
     */
    public ItemStack getCardSlot(int i){
        return MaterialFallback.GRAY_STAINED_GLASS_PANE.createItem(0, 1, "&7#" + i);
    }

    /**
     * Per colour this adds 18 numbers (1–9, two of each), two each of skip, reverse and draw 2,
     * one zero, one wild and one wild draw 4. That is 27 per colour and 108 in all.
     */
    public void generateCardDeck(){
        for(DyeColor color : colors){
            for(int i = 1; i < 10; i++) {
                cardDeck.add(getCard(UNOCardType.NUMBER, i, color));
                cardDeck.add(getCard(UNOCardType.NUMBER, i, color));
            }
            for(int j = 0; j < 2; j++) {
                cardDeck.add(getCard(UNOCardType.SKIP, -1, color));
                cardDeck.add(getCard(UNOCardType.REVERSE, -1, color));
                cardDeck.add(getCard(UNOCardType.DRAW2, -1, color));
            }
            cardDeck.add(getCard(UNOCardType.NUMBER, 0, color));
            // The wild cards are added inside the colour loop, so the deck holds four of each.
            cardDeck.add(getCard(UNOCardType.WILDCARD, -1, DyeColor.BLACK));
            cardDeck.add(getCard(UNOCardType.WILDDRAW4, -1, DyeColor.BLACK));
        }
        Collections.shuffle(cardDeck);
    }

    public ItemStack nextCard(){
        // Cards are taken from the end of the shuffled list; an empty deck is dealt anew.
        if (cardDeck.isEmpty()) generateCardDeck();
        ItemStack item = cardDeck.remove(cardDeck.size() - 1);
        ItemMeta meta = item.getItemMeta();
        // This flag hides the banner pattern lines from the item tooltip.
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The patterns and names built here are the features getCardInfo later reads back, so the two
     * methods must be changed together. The value is used only for NUMBER cards.
     */
    public ItemStack getCard(UNOCardType type, int value, DyeColor color){
        switch (type){
            case DRAW2:
                // The gray skull sets draw 2 apart from wild draw 4, whose skull is white.
                return Helper.setItemLore(Helper.setItemName(BannerBuilder.build(color,
                        new Pattern(DyeColor.WHITE, PatternType.STRIPE_TOP),
                        new Pattern(color, PatternType.RHOMBUS_MIDDLE),
                        new Pattern(DyeColor.WHITE, PatternType.STRIPE_DOWNLEFT),
                        new Pattern(DyeColor.WHITE, PatternType.STRIPE_BOTTOM),
                        new Pattern(DyeColor.GRAY, PatternType.SKULL),
                        new Pattern(color, PatternType.BORDER)),
                        "&" + Helper.getChatColorFromDye(color) + Helper.upperCaser(getNameColor(color)) + " " + getStringNode("cards.draw2.name")), getStringNode("cards.draw2.description"));
            case REVERSE:
                return Helper.setItemLore(Helper.setItemName(BannerBuilder.build(color,
                        new Pattern(DyeColor.WHITE, PatternType.STRIPE_RIGHT),
                        new Pattern(DyeColor.WHITE, PatternType.SQUARE_TOP_RIGHT),
                        new Pattern(DyeColor.WHITE, PatternType.STRIPE_LEFT),
                        new Pattern(DyeColor.WHITE, PatternType.SQUARE_BOTTOM_LEFT),
                        new Pattern(color, PatternType.BORDER)),
                        "&" + Helper.getChatColorFromDye(color) + Helper.upperCaser(getNameColor(color)) + " " + getStringNode("cards.reverse.name")), getStringNode("cards.reverse.description"));
            case SKIP:
                return Helper.setItemLore(Helper.setItemName(BannerBuilder.build(color,
                        new Pattern(DyeColor.WHITE, PatternType.CROSS)),
                        "&" + Helper.getChatColorFromDye(color) + Helper.upperCaser(getNameColor(color)) + " " + getStringNode("cards.skip.name")), getStringNode("cards.skip.description"));
            case WILDDRAW4:
                return Helper.setItemLore(Helper.setItemName(BannerBuilder.build(DyeColor.WHITE,
                        new Pattern(DyeColor.LIME, PatternType.DIAGONAL_RIGHT),
                        new Pattern(DyeColor.BLUE, PatternType.DIAGONAL_RIGHT_MIRROR),
                        new Pattern(DyeColor.YELLOW, PatternType.DIAGONAL_LEFT),
                        new Pattern(DyeColor.RED, PatternType.TRIANGLE_TOP),
                        new Pattern(DyeColor.BLACK, PatternType.BORDER),
                        new Pattern(DyeColor.WHITE, PatternType.SKULL)), getStringNode("cards.wilddraw4.name")),
                        getStringNode("cards.wilddraw4.description"));
            case WILDCARD:
                return Helper.setItemLore(Helper.setItemName(BannerBuilder.build(DyeColor.WHITE,
                        new Pattern(DyeColor.LIME, PatternType.DIAGONAL_RIGHT),
                        new Pattern(DyeColor.BLUE, PatternType.DIAGONAL_RIGHT_MIRROR),
                        new Pattern(DyeColor.YELLOW, PatternType.DIAGONAL_LEFT),
                        new Pattern(DyeColor.RED, PatternType.TRIANGLE_TOP),
                        new Pattern(DyeColor.BLACK, PatternType.BORDER)), getStringNode("cards.wild.name")),
                        getStringNode("cards.wild.description"));
            case NUMBER:
                 return Helper.setItemLore(Helper.setItemName(BannerBuilder.buildCharacter(String.valueOf(value), color, DyeColor.WHITE),
                        "&" + Helper.getChatColorFromDye(color) + Helper.upperCaser(getNameColor(color)) + " " + value), getStringNode("cards.number.description"));
        }
        // This is reached only if type is a value that none of the cases handles.
        return null;
    }

    /**
     * Decodes a card from its banner. Action types are found by their pattern sets, wild types by
     * an exact display-name match with the config names, and anything else is taken as a number.
     * Colour comes from the first word of the colour-stripped name, and a number's value comes
     * from the second word of the name.
     */
    public UNOCard getCardInfo(ItemStack stack){
        BannerMeta meta = (BannerMeta) stack.getItemMeta();
        final UNOCardType type;
        final DyeColor color;
        final int value;
        UNOCardType t = UNOCardType.NUMBER;
        DyeColor c = DyeColor.WHITE;
        int v = -1;
        // The checks run in order, and the draw 2 set is tested first.
        if(meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.STRIPE_TOP))
        && meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.STRIPE_DOWNLEFT))
         && meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.STRIPE_BOTTOM))
         && meta.getPatterns().contains(new Pattern(DyeColor.GRAY, PatternType.SKULL))){
            t = UNOCardType.DRAW2;
            // The colour word must be a single word with no spaces, because only the text before
            // the first space is matched.
            c = getColorName(ChatColor.stripColor(stack.getItemMeta().getDisplayName()).split(" ")[0]);
        }else if(meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.STRIPE_RIGHT))
                && meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.SQUARE_TOP_RIGHT))
                && meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.STRIPE_LEFT))
                && meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.SQUARE_BOTTOM_LEFT))){
            t = UNOCardType.REVERSE;
            c = getColorName(ChatColor.stripColor(stack.getItemMeta().getDisplayName()).split(" ")[0]);
        }else if(meta.getPatterns().contains(new Pattern(DyeColor.WHITE, PatternType.CROSS))){
            t = UNOCardType.SKIP;
            c = getColorName(ChatColor.stripColor(stack.getItemMeta().getDisplayName()).split(" ")[0]);
        }else if(stack.getItemMeta().getDisplayName().equals(getStringNode("cards.wilddraw4.name"))){
            t = UNOCardType.WILDDRAW4;
        }else if(stack.getItemMeta().getDisplayName().equals(getStringNode("cards.wild.name"))) {
            t = UNOCardType.WILDCARD;
        }else{
            t = UNOCardType.NUMBER;
            c = getColorName(ChatColor.stripColor(stack.getItemMeta().getDisplayName()).split(" ")[0]);
            // For a number card named "RED 7", the first word gives RED and "7" is parsed as the
            // value. A name without a numeric second word throws here.
            v = Integer.parseInt(stack.getItemMeta().getDisplayName().split(" ")[1]);
        }
        type = t;
        color = c;
        value = v;
        // The returned card holds the decoded values and the original stack.
        return new UNOCard() {
            @Override
            public UNOCardType getType() {
                return type;
            }

            @Override
            public int getNumber() {
                return value;
            }

            @Override
            public DyeColor getColor() {
                return color;
            }

            @Override
            public ItemStack getItemStack() {
                return stack;
            }
        };
    }

    /**
     * Gives the configured label for one of the four playable colours; any other colour, such as
     * BLACK, gets an empty string.
     */
    public String getNameColor(DyeColor color){
        switch (color){
            case RED:
                return getStringNode("cards.color.red");
            case GREEN:
                return getStringNode("cards.color.green");
            case BLUE:
                return getStringNode("cards.color.blue");
            case YELLOW:
                return getStringNode("cards.color.yellow");
        }
        return "";
    }

    /**
     * Inverse of getNameColor, ignoring case. An unknown word maps to WHITE, the same colour used
     * for wild cards.
     */
    public DyeColor getColorName(String name){
        if(name.equalsIgnoreCase(getStringNode("cards.color.red")))
            return DyeColor.RED;
        else if(name.equalsIgnoreCase(getStringNode("cards.color.yellow")))
            return DyeColor.YELLOW;
        else if(name.equalsIgnoreCase(getStringNode("cards.color.green")))
            return DyeColor.GREEN;
        else if(name.equalsIgnoreCase(getStringNode("cards.color.blue")))
            return DyeColor.BLUE;
        else
            return DyeColor.WHITE;
    }

    @Override
    public String getName() {
        return "UNO";
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    public int getMaxPlayers() {
        return 4;
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.RED;
    }

    /**
     * Defaults for the text keys read through getStringNode. {player} and {cards} are filled in by
     * the callers.
     */
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> config) {
        config.put("win.title", "&a{player} wins!");
        config.put("win.sub", "&6Has 0 cards!");
        config.put("player", "&7{player} &6{cards} cards");
        config.put("turn", "&6&l{player}'s turn!");
        config.put("pick", "&c&lPick a card from deck!");
        // getCardInfo identifies wild cards by exact equality with these two names, so an edit
        // here changes how cards already in play are decoded.
        config.put("cards.wild.name", "&4W&6i&2l&1d");
        config.put("cards.wild.description", "&fUse this card and now\n&fyou can set any card\n&7Note: You can't\n&7put 2 wild cards in\n&7one turn");
        config.put("cards.wilddraw4.name", "&4W&6i&2l&1d&6 Draw 4");
        config.put("cards.wilddraw4.description", "&fDraw 4 cards for\n&fthe next player\n&fUse this card and\n&fnow you can set any card\n&7Note: You can't put\n&72 wild cards in\n&7one turn");
        config.put("cards.draw2.name", "Draw 2");
        config.put("cards.draw2.description", "&fDraw 2 cards to the next player");
        config.put("cards.reverse.name", "Reverse");
        config.put("cards.reverse.description", "&fSwitch turn direction\n&7Note: In 2 players this card skip");
        config.put("cards.skip.name", "Skip");
        config.put("cards.skip.description", "&fThe next player misses a turn");
        config.put("cards.number.description", "&fOnly can be used\n&fif has the same color or number\n&fthan center");
        // Each colour name is matched as the first space-separated word of a card name, so it must
        // stay a single word.
        config.put("cards.color.red", "RED");
        config.put("cards.color.yellow", "YELLOW");
        config.put("cards.color.green", "GREEN");
        config.put("cards.color.blue", "BLUE");
        config.put("title.other", "&cUNO: &a{player} &cturn");
        config.put("title.your", "&cUNO: &aYour turn");
        config.put("title.card", "&cUNO: &aPick a card");
        return config;
    }

    /**
     * Column types for the three stats updated through incrementStat, keyed by the same names.
     */
    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
        stats.put("cardsPlaced", "INT(10)");
        stats.put("wins", "INT(10)");
        stats.put("lose", "INT(10)");
        return stats;
    }

    /**
     * The icon is built like a red number 1 card.
     */
    @Override
    public ItemStack getItemIcon() {
        return BannerBuilder.buildCharacter("1", DyeColor.RED, DyeColor.WHITE);
    }

    @Override
    public String getGameInstructions() {
        return "The players start with 7 cards#and have to place a card that have#the same color or number#as the card in the center#Or have wild card#You can see the lore of special cards#for chec their actions";
    }

    @Override
    public String getShortName() {
        return "uno";
    }
}
