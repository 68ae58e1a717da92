/*
 * Runs a two-player card duel inside an inventory GUI. Each player sees a header row, a face-down
 * preview of the opponent's hand, the opponent's minions mirrored, their own minions, their hand,
 * and a bottom header row. A minion's mana, heal and damage live in its item lore: randomCard,
 * updateCard and addMinion write the lore, and getRealCard parses it back, so the item stacks hold
 * all minion state. onGameStart builds the config-driven deck and deals four cards to each player.
 * Clicks then play cards, pick an attacker and its target, or call nextTurn; loop watches hero
 * health, and win plays a short sound sequence before superWin records stats and ends the game.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.heartstone;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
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
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class HearthStone extends InventoryGame {
    /**
     * Both participants in the order taken from players at start; turn indexes into it, and
     * getOpposite and the two-index loops assume exactly two entries.
     */
    UUID[] playerIds;
    // Per player: hero health (key) and current mana (value)
    HashMap<UUID, Map.Entry<Integer, Integer>> heroes = new HashMap<>();
    /**
     * Slots that onGameStart does not fill with the plain cover: the header positions 2, 4, 6, 47,
     * 49, 51 and 53, and the four middle rows from slot 9 to 44.
     */
    List<Integer> special = new ArrayList<>();
    /**
     * Preview row 9 to 17 and hand row 36 to 44, which get the new cover at start.
     */
    List<Integer> cardSpace = new ArrayList<>();
    /**
     * Hand row 36 to 44; only a banner clicked here can be played.
     */
    List<Integer> turnCards = new ArrayList<>();
    /**
     * Each player's own minion row 27 to 35; its nine slots cap how many living minions a player
     * can have.
     */
    List<Integer> minionSlots = new ArrayList<>();
    /**
     * Minion item picked as attacker, or null while none is picked; while it is set, loop pings
     * the turn holder and the next click chooses the target.
     */
    ItemStack attack = null;
    /**
     * Slot of the picked attacker in the turn holder's inventory, used to rewrite its lore after
     * the strike.
     */
    int attackSlot = 0;
    HearthStoneCards cardDeck;
    int turn;
    /**
     * Mana ceiling shared by both players and raised on every turn change up to 10: the first
     * player starts with 1, the second gets 2 on their first turn, the first gets 3 next, and so
     * on.
     */
    int maxMana = 1;
    /**
     * Set by win; it stops click handling and further win checks.
     */
    boolean end = false;

    public HearthStone() {
        cardDeck = new HearthStoneCards();
        special.addAll(Arrays.asList(4, 49, 2, 47, 6, 51, 53));
        // i takes 9, 18, 27 and 36: row 9 goes to special and cardSpace, row 18 only to special,
        // row 27 also to minionSlots, and row 36 to cardSpace and turnCards.
        for (int i = 9; i < 37; i += 9)
            for (int j = 0; j < 9; j++) {
                int k = i + j;
                special.add(k);
                if (i == 9 || i == 36) cardSpace.add(k);
                if (i == 36) turnCards.add(k);
                if (i == 27) minionSlots.add(k);
            }
    }

    @Override
    public void onGameStart() {
        // Picks 0 or 1, so either player may start.
        turn = new SplittableRandom().nextInt(2);
        playerIds = players.keySet().toArray(new UUID[0]);
        cardDeck = new HearthStoneCards();
        List<HearthStoneCard> newCards = new ArrayList<>();
        // Each default card is replaced by a copy whose name, mana, heal and damage come from
        // config under its raw name, keeping its sound and item; getCard later matches banner
        // display names against this name.
        for (HearthStoneCard rawCard : cardDeck.cards) {
            String rawName = rawCard.getRawName() + ".";
            String name = getStringNode(rawName + "name");
            int mana = getConfigNode(rawName + "mana", Integer.class);
            int heal = getConfigNode(rawName + "heal", Integer.class);
            int damage = getConfigNode(rawName + "damage", Integer.class);
            newCards.add(new HearthStoneCard() {
                @Override
                public SoundHelper getSound() {
                    return rawCard.getSound();
                }

                @Override
                public String getName() {
                    return name;
                }

                @Override
                public int getMana() {
                    return mana;
                }

                @Override
                public int getHeal() {
                    return heal;
                }

                @Override
                public int getDamage() {
                    return damage;
                }

                @Override
                public ItemStack getCard() {
                    return rawCard.getCard();
                }

                @Override
                public String dbName() {
                    return HearthStoneCards.getDBName(rawCard.getName());
                }
            });
        }
        // The deck list is refilled in place, so everything that reads cardDeck.cards sees the
        // configured cards.
        cardDeck.cards.clear();
        cardDeck.cards.addAll(newCards);

        // Special slots other than the two card rows are filled later by setHead, orderCards and
        // orderMinions.
        for (int i = 0; i < getGUISize(); i++) {
            if (!special.contains(i))
                sendToAllClients(getCover(), i);
            if (cardSpace.contains(i))
                sendToAllClients(getNewCover(), i);
        }
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            // Health comes from config, capped at 64; mana starts at 1 to match the starting
            // maxMana.
            heroes.put(entry.getKey(), Helper.entryBuilder(Math.min(64, getConfigNode("health", Integer.class)), 1));
            // Each draw repacks the hand and refreshes the opponent's preview row.
            drawCard(entry.getKey(), 4);
        }
        // Runs after the loop because setHead needs both heroes in the map.
        setHead();
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            orderCards(entry.getKey());
        }
        fturn();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // Cancelled first so no click can move items out of the GUI.
        event.setCancelled(true);
        if (end) return;
        UUID player = event.getWhoClicked().getUniqueId();
        // Playing a card needs the turn holder, a banner, a slot in the hand row, enough
        // current mana and a free slot in the minion row.
        if (playerIds[turn].equals(player) && event.getCurrentItem() != null && event.getCurrentItem().getType().name().contains("BANNER"))
            if (turnCards.contains(event.getSlot())) {
                // The cost check uses the deck card found by display name, so it applies the
                // configured mana rather than the lore.
                HearthStoneCard card = getCard(event.getCurrentItem().getItemMeta().getDisplayName());
                // Room is checked by counting living minions in the player's own row against its
                // nine slots.
                if (card.getMana() <= heroes.get(event.getWhoClicked().getUniqueId()).getValue() && getMinions(player, 1).size() < minionSlots.size()) {
                    incrementStat(player, card.dbName(), 1);
                    playSoundToAll(card.getSound(), 1.0f, 1.0f);
                    getRealCard(event.getCurrentItem());
                    Map.Entry<Integer, Integer> old = heroes.get(player);
                    // Mana is spent at once; for example 5 current mana and a 3 mana card leave 2.
                    heroes.put(player, Helper.entryBuilder(old.getKey(), old.getValue() - card.getMana()));
                    setHead();
                    // The card goes to the player's own row and, as a clone, to the opponent's
                    // mirror row; addMinion appends the can't-attack line, so a new minion waits
                    // for its owner's next turn.
                    addMinion(player, 1, event.getCurrentItem().clone());
                    addMinion(player == playerIds[0] ? playerIds[1] : playerIds[0], 0, event.getCurrentItem().clone());
                    // The hand slot is emptied and the hand repacked so no gap stays between
                    // cards.
                    removeItem(player, event.getSlot());
                    orderCards(player);
            }
        }
        // Attacking takes two clicks by the turn holder: the first picks a ready minion in the own
        // row, the second picks the target.
        if (playerIds[turn].equals(player)) {
            if (attack == null) {
                if (minionSlots.contains(event.getSlot()) && event.getCurrentItem() != null) {
                    // Only a minion whose fourth lore line reads ready can be picked; nextTurn
                    // sets that line for the new turn holder, and each strike clears it.
                    if (canAttack(event.getCurrentItem())) {
                        attack = event.getCurrentItem();
                        attackSlot = event.getSlot();
                    } else playSound(player, SoundHelper.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                }
            } else {
                // A second click on an empty slot falls through to the rejection sound below and
                // still clears the selection.
                if (event.getCurrentItem() != null) {
                    HearthStoneCard card1 = getRealCard(attack);
                    // Slot 4 is where setHead shows the opponent's head to this viewer, so
                    // clicking it strikes the enemy hero.
                    if (event.getSlot() == 4) {
                        UUID opposite = getOpposite(player);
                        Map.Entry<Integer, Integer> old = heroes.get(opposite);
                        // Example: health 30 hit by damage 4 becomes 26; loop reacts once it
                        // reaches 0 or below.
                        heroes.put(opposite, Helper.entryBuilder(old.getKey() - card1.getDamage(), old.getValue()));
                        incrementStat(player, "playersDamage", card1.getDamage());
                        incrementStat(player, "totalDamage", card1.getDamage());
                        // The attacker keeps its stats but loses the ready line, so each minion
                        // strikes at most once per turn.
                        updateCard(getItem(player, attackSlot), card1.getMana(), card1.getHeal(), card1.getDamage(), false);
                        orderMinions();
                        setHead();
                        playSoundToAll(card1.getSound(), 1.0f, 1.0f);
                } else if (minionSlots.contains(event.getSlot() + 9)) {
                    ItemStack enemy = event.getCurrentItem();
                    card1 = getRealCard(attack);
                    HearthStoneCard card2 = getRealCard(enemy);
                    // Both minions take each other's damage at once; for example a 3 heal 2 damage
                    // attacker against a 4 heal 3 damage enemy ends at 0 heal, and the enemy at 2.
                    updateCard(getItem(player, attackSlot), card1.getMana(), card1.getHeal() - card2.getDamage(), card1.getDamage(), false);
                    updateCard(getItem(getOpposite(player), event.getSlot() + 9), card2.getMana(), card2.getHeal() - card1.getDamage(), card2.getDamage(), false);
                    incrementStat(player, "minionsDamage", card1.getDamage());
                    incrementStat(player, "totalDamage", card1.getDamage());
                    if (card2.getHeal() - card1.getDamage() <= 0) playSound(player, SoundHelper.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                    if (card1.getHeal() - card2.getDamage() <= 0) playSound(player, SoundHelper.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                    // orderMinions drops minions at 0 heal or below and rebuilds both mirror rows
                    // from the owners' rows, so the new lore shows in both views.
                    orderMinions();
                    playSoundToAll(card1.getSound(), 1.0f, 1.0f);
                } else playSound(player, SoundHelper.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                } else playSound(player, SoundHelper.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                // Every second click clears the selection, including a click on an own minion,
                // whose slot plus nine lands in the hand row and is rejected.
                attack = null;
                attackSlot = event.getSlot();
            }
        }
        // Clicking slot 53 also passes through the attack branch above first, so a pending
        // selection is dropped before the turn ends.
        if (playerIds[turn].equals(player) && event.getSlot() == 53) {
            nextTurn();
        }
    }

    @Override
    public void loop() {
        // Repeats each loop tick as a reminder that an attacker is still picked.
        if (attack != null) {
            playSound(playerIds[turn], SoundHelper.BLOCK_NOTE_PLING, 1.0f, 2.0f);
        }
        // A hero at 0 health or below gives the win to the other player; win sets end at once, so
        // later ticks do not start it again.
        if (!end)
            for (Map.Entry<UUID, Map.Entry<Integer, Integer>> entry : heroes.entrySet()) {
                if (entry.getValue().getKey() <= 0) {
                    win(getOpposite(entry.getKey()));
                }
            }
    }

    public void win(final UUID winner) {
        end = true;
        final Deque<SoundHelper> sounds = new ArrayDeque<>();
        sounds.addLast(SoundHelper.ENTITY_ITEM_BREAK);
        sounds.addLast(SoundHelper.ENTITY_LIGHTNING_THUNDER);
        sounds.addLast(SoundHelper.ENTITY_LIGHTNING_THUNDER);
        sounds.addLast(SoundHelper.ENTITY_GENERIC_EXPLODE);
        // Runs every 3 ticks from tick 0: the four sounds play at ticks 0, 3, 6 and 9, and on tick
        // 12 the empty queue calls superWin and stops the task.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (sounds.size() <= 0) {
                    superWin(winner);
                    cancel();
                    return;
                }
                playSoundToAll(sounds.pollFirst(), 1.0f, 1.0f);
            }
        }.runTaskTimer(MBG.getInstance(), 0, 3L);
    }

    public void superWin(UUID winner) {
        incrementStat(winner, "wins", 1);
        incrementStat(getOpposite(winner), "lose", 1);
        sendTitleAll(
                getStringNode("win.title", "{player}:" + Bukkit.getPlayer(winner).getDisplayName()),
                getStringNode("win.subtitle", "{live1}:" + heroes.get(playerIds[0]).getKey(), "{live2}:" + heroes.get(playerIds[1]).getKey()));
        Helper.spawnFirework(Bukkit.getPlayer(winner).getLocation(), 5);
        endGame(true, new Player[]{Bukkit.getPlayer(winner)});
    }

    public HearthStoneCard getRealCard(ItemStack card) {
        int fmana = 0, fheal = 0, fdamage = 0;
        // Returns null for a null or non-banner item, which the callers in nextTurn check before
        // use.
        if (card != null && card.getType().name().contains("BANNER")) {
            int i = 0;
            // Lore lines are read by position. For example the mana template stripped of colour is
            // "{mana} Mana"; removing the placeholder leaves " Mana", so a line reading "3 Mana"
            // becomes "3" and parses to 3. Lines after the third, such as the ready line, are
            // ignored.
            for (String l : card.getItemMeta().getLore()) {
                switch (i) {
                    case 0:
                        String n = ChatColor.stripColor(getStringNode("mana")).replace("{mana}", "");
                        fmana = Integer.parseInt(ChatColor.stripColor(l).replace(n, "").replace(" ", ""));
                        break;
                    case 1:
                        String n2 = ChatColor.stripColor(getStringNode("heal")).replace("{heal}", "");
                        // Heal can be negative after a fight; "-2 Heal" still parses, because only
                        // the label text and spaces are removed.
                        fheal = Integer.parseInt(ChatColor.stripColor(l).replace(n2, "").replace(" ", ""));
                        break;
                    case 2:
                        String n3 = ChatColor.stripColor(getStringNode("damage")).replace("{damage}", "");
                        fdamage = Integer.parseInt(ChatColor.stripColor(l).replace(n3, "").replace(" ", ""));
                        break;
                }
                i++;
            }
            // Name and sound come from the deck entry, while stats come from the lore, so damage
            // taken stays on the item.
            final HearthStoneCard c = getCard(card.getItemMeta().getDisplayName());
            final int mana = fmana;
            final int heal = fheal;
            final int damage = fdamage;
            return new HearthStoneCard() {
                @Override
                public SoundHelper getSound() {
                    return c.getSound();
                }

                @Override
                public String getName() {
                    return c.getName();
                }

                @Override
                public int getMana() {
                    return mana;
                }

                @Override
                public int getHeal() {
                    return heal;
                }

                @Override
                public int getDamage() {
                    return damage;
                }

                @Override
                public ItemStack getCard() {
                    // Returns the item passed in, not a copy.
                    return card;
                }
            };
        } else return null;
    }

    public void updateCard(ItemStack card, int mana, int heal, int damage, boolean attack) {
        // Replaces the whole lore with four lines; the boolean parameter shadows the attack field
        // and only picks the fourth line.
        ItemMeta meta = card.getItemMeta();
        List<String> lore = new ArrayList<>();
        lore.add(getStringNode("mana", "{mana}:" + mana));
        lore.add(getStringNode("heal", "{heal}:" + heal));
        lore.add(getStringNode("damage", "{damage}:" + damage));
        lore.add(attack ? getStringNode("ready") : getStringNode("notattack"));
        meta.setLore(lore);
        card.setItemMeta(meta);
    }

    public void fturn() {
        // The turn holder gets the own-turn title; the other player gets a title naming the turn
        // holder.
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            setInventoryTitle(entry.getKey(),
                    entry.getKey().equals(playerIds[turn]) ?
                    getStringNode("title.your") :
                    getStringNode("title.other", "{player}:" + Bukkit.getPlayer(playerIds[turn]).getName()));
        }
    }

    public void nextTurn() {
        // Clears the ready line on the outgoing player's own minions; their mirrored copies in the
        // other view keep the old lore until orderMinions copies the rows again.
        for (int x : minionSlots) {
            ItemStack card = getItem(playerIds[turn], x);
            if (card != null) {
                HearthStoneCard c = getRealCard(card);
                if (c == null) continue;
                updateCard(getItem(playerIds[turn], x), c.getMana(), c.getHeal(), c.getDamage(), false);
            }
        }
        turn = turn == 0 ? 1 : 0;
        // For example a ceiling of 9 becomes 10 and then stays at 10 on every later turn.
        maxMana = Math.min(maxMana + 1, 10);
        Map.Entry<Integer, Integer> old = heroes.get(playerIds[turn]);
        // Current mana is reset to the ceiling, so unspent mana is not carried over; health is
        // kept.
        heroes.put(playerIds[turn], Helper.entryBuilder(old.getKey(), maxMana));
        for (int x : minionSlots) {
            ItemStack card = getItem(playerIds[turn], x);
            if (card != null) {
                HearthStoneCard c = getRealCard(card);
                if (c == null) continue;
                updateCard(getItem(playerIds[turn], x), c.getMana(), c.getHeal(), c.getDamage(), true);
            }
        }
        playSound(playerIds[turn], SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);
        // The one new card is lost if the hand already holds nine.
        drawCard(playerIds[turn], 1);
        setHead();
        fturn();
    }

    public void setHead() {
        // Slots 51, 6 and 53 are covered first, which removes the previous turn marker and
        // end-turn star before they are drawn for the new holder.
        sendToAllClients(getCover(), 51);
        sendToAllClients(getCover(), 6);
        sendToAllClients(getCover(), 53);
        for (Map.Entry<UUID, ?> e : players.entrySet())
            for (Map.Entry<UUID, Map.Entry<Integer, Integer>> entry : heroes.entrySet()) {
                // Each viewer sees their own head at 49 and the opponent's at 4; the mana dye and
                // turn marker follow the same pattern at 47 and 2, and at 51 and 6.
                sendItem(e.getKey(), Helper.headizer(entry.getKey(), MaterialFallback.PLAYER_HEAD.createItem(0, heroes.get(entry.getKey()).getKey(), "&a" + Bukkit.getPlayer(entry.getKey()).getDisplayName())), e.getKey().equals(entry.getKey()) ? 49 : 4);
                sendItem(e.getKey(), MaterialFallback.CYAN_DYE.createItem(0, entry.getValue().getValue(), getStringNode("mana", "{mana}:" + heroes.get(entry.getKey()).getValue())), e.getKey().equals(entry.getKey()) ? 47 : 2);
                UUID p = playerIds[turn];
                ItemStack header = createItem(Material.EMERALD, 0, 1, getStringNode("turn", "{player}:" + Bukkit.getPlayer(p).getName()));
                sendItem(e.getKey(), header, p.equals(e.getKey()) ? 51 : 6);
                // Only the turn holder receives the end-turn star at 53.
                sendItem(p, createItem(Material.NETHER_STAR, 0, 1, getStringNode("endturn")), 53);
            }
    }

    public boolean canAttack(ItemStack card) {
        // Hand cards carry only three lore lines, so they always fail; the fourth line must match
        // the ready string exactly.
        if (card == null || !card.hasItemMeta() || card.getItemMeta().getLore() == null || card.getItemMeta().getLore().size() < 4) return false;
        return card.getItemMeta().getLore().get(3).equals(getStringNode("ready"));
    }

    public UUID getOpposite(UUID player) {
        // Any id that is not the first player maps to the first player.
        return player.equals(playerIds[0]) ? playerIds[1] : playerIds[0];
    }

    public void sendOtherCardPreview(UUID player) {
        UUID other = playerIds[0] == player ? playerIds[1] : playerIds[0];
        // The preview row is cleared, then filled from the left with one identical banner per
        // opponent card, so only the size of the opponent's hand shows.
        for (int i = 9; i < 18; i++) {
            sendItem(player, getNewCover(), i);
        }
        int i2 = 9;
        for (int i = 0; i < getPlayerCards(other).size(); i++) {
            ItemStack banner = BannerBuilder.build(DyeColor.WHITE,
                    new Pattern(DyeColor.ORANGE, PatternType.BORDER),
                    new Pattern(DyeColor.ORANGE, PatternType.CURLY_BORDER),
                    new Pattern(DyeColor.ORANGE, PatternType.CIRCLE_MIDDLE));
            banner = Helper.setItemName(banner, getStringNode("card", "{player}:" + Bukkit.getPlayer(other).getName()));
            ItemMeta meta = banner.getItemMeta();
            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            banner.setItemMeta(meta);
            sendItem(player, banner, i2++);
        }
    }

    public void unenchant(UUID player) {
        // Removes the glow from every item that has meta, leaving plain slots untouched.
        for (int i = 0; i < getGUISize(); i++) {
            ItemStack old = getItem(player, i);
            if (old == null || !old.hasItemMeta()) continue;
            sendItem(player, Helper.glowItem(false, old), i);
        }
    }

    public void orderMinions() {
        // Both own rows are read before any slot is cleared, since the clearing below would wipe
        // them.
        HashMap<UUID, List<ItemStack>> cards = new HashMap<>();
        for (int i = 0; i <= 1; i++) {
            cards.put(playerIds[i], getMinionsReal(playerIds[i]));
        }
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            // Rows 18 to 35 are emptied for both players so dead minions and gaps disappear.
            for (int j = 18; j <= 35; j++) {
                removeItem(entry.getKey(), j);
            }
        }
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            int i = 18;
            // The opponent's living minions go from slot 18 and the viewer's own from slot 27,
            // both packed to the left.
            for (ItemStack stack : cards.get(getOpposite(entry.getKey()))) {
                sendItem(entry.getKey(), stack, i);
                i++;
            }

            int i2 = 27;
            for (ItemStack stack : cards.get(entry.getKey())) {
                sendItem(entry.getKey(), stack, i2);
                i2++;
            }
        }
    }

    public List<ItemStack> getMinions(UUID player, int type) {
        // Type 0 reads the mirror row from 18; any other value reads the own row from 27.
        int rowStart = type == 0 ? 18 : 27;
        List<ItemStack> minions = new ArrayList<>();
        for (int i = rowStart; i < rowStart + 9; i++) {
            if (getItem(player, i) != null && getItem(player, i).getType().name().contains("BANNER")) {
                // Only minions with heal above 0 are counted, so a dead one still in a slot does
                // not take space.
                if (getRealCard(getItem(player, i)).getHeal() > 0)
                    minions.add(getItem(player, i));
            }
        }
        return minions;
    }

    public List<ItemStack> getMinionsReal(UUID player) {
        List<ItemStack> minions = new ArrayList<>();
        // Reads only the player's own row, the source that orderMinions copies into both views.
        for (int i = 27; i < 36; i++) {
            if (getItem(player, i) != null && getItem(player, i).getType().name().contains("BANNER")) {
                if (getRealCard(getItem(player, i)).getHeal() > 0)
                    minions.add(getItem(player, i));
            }
        }
        return minions;
    }

    public void addMinion(UUID player, int type, ItemStack cardOriginal) {
        int rowStart = type == 0 ? 18 : 27;
        ItemMeta meta = cardOriginal.getItemMeta();
        List<String> l = new ArrayList<>();
        // Hand lore has three lines, so the appended line becomes the fourth, can't-attack line;
        // the passed item is changed in place, which is why the click handler passes clones.
        l.addAll(meta.getLore());
        l.add(getStringNode("notattack"));
        meta.setLore(l);
        cardOriginal.setItemMeta(meta);
        // The next slot follows the living minions, which relies on orderMinions keeping rows
        // packed; with 2 living minions in the own row the new one lands in slot 29.
        sendItem(player, cardOriginal, rowStart + getMinions(player, rowStart == 18 ? 0 : 1).size());
    }

    /**
     * Packs the hand to the left from slot 36, then refreshes the opponent's preview of this hand.
     */
    public void orderCards(UUID player) {
        // The hand is copied before its slots are overwritten with covers.
        List<ItemStack> cards = new ArrayList<>();
        cards.addAll(getPlayerCards(player));
        for (int i = 36; i < 45; i++) {
            sendItem(player, getNewCover(), i);
        }
        int i = 36;
        for (ItemStack banner : cards) {
            sendItem(player, banner, i++);
        }

        sendOtherCardPreview(getOpposite(player));
    }

    public List<ItemStack> getPlayerCards(UUID player) {
        List<ItemStack> cards = new ArrayList<>();
        for (int i = 36; i < 45; i++) {
            if (getItem(player, i) == null) continue;
            if (getItem(player, i).getType().name().contains("BANNER"))
                cards.add(getItem(player, i));
        }
        return cards;
    }

    /**
     * New cards go after the current hand, and then the hand is packed again. A full hand of nine
     * draws no more.
     */
    public void drawCard(UUID playerId, int cards) {
        // Drawing starts after the current hand; for example 7 cards and a draw of 4 fill slots 43
        // and 44, then stop, so 2 draws are lost.
        int slot = getPlayerCards(playerId).size() + 36;
        for (int i = 0; i < cards && slot < 45; i++) {
            sendItem(playerId, randomCard(), slot++);
        }
        orderCards(playerId);
    }

    public ItemStack randomCard() {
        // Picks uniformly from the configured deck, with a fresh generator on each call.
        HearthStoneCard c = cardDeck.cards.get(new SplittableRandom().nextInt(cardDeck.cards.size()));
        ItemStack card = Helper.setItemName(c.getCard(), c.getName());

        ItemMeta meta = card.getItemMeta();
        List<String> h = new ArrayList<>();
        // Writes the three lore lines that getRealCard reads back by position.
        h.add(getStringNode("mana", "{mana}:" + c.getMana()));
        h.add(getStringNode("heal", "{heal}:" + c.getHeal()));
        h.add(getStringNode("damage", "{damage}:" + c.getDamage()));
        meta.setLore(h);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        card.setItemMeta(meta);
        return card;
    }

    public HearthStoneCard getCard(String name) {
        // Returns the first card whose configured name equals the display name, or null if none
        // does.
        for (HearthStoneCard card : cardDeck.cards) {
            if (card.getName().equals(name)) return card;
        }
        return null;
    }

    public ItemStack getNewCover() {
        ItemStack stack = getCover();
        // This variant, set to durability 7, marks the preview and hand rows.
        stack.setDurability((short) 7);

        return stack;
    }

    @Override
    public String getName() {
        return "HearthStone";
    }

    @Override
    public int getMinPlayers() {
        // Exactly two players are allowed, matching the two-entry playerIds that the rest of the
        // class relies on.
        return 2;
    }

    @Override
    public int getMaxPlayers() {
        return 2;
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.YELLOW;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> map) {
        map.put("win.title", "&a{player}&a win!");
        map.put("win.subtitle", "{live1}-{live2}");
        map.put("mana", "&9&l{mana} Mana");
        map.put("heal", "&c&l{heal} Heal");
        map.put("damage", "&6&l{damage} Damage");
        map.put("turn", "&2{player}'s turn");
        map.put("health", 30);
        map.put("card", "&6{player}'s card");
        map.put("ready", "&aReady to attack");
        map.put("notattack", "&cCan't attack");
        map.put("endturn", "&6Click to end turn!");
        map.put("title.other", "&cHearthStone: &a{player}&c turn");
        map.put("title.your", "&cHearthStone: &aYour turn");
        // A fresh deck is used, so the per-card defaults come from the built-in values.
        for (HearthStoneCard card : new HearthStoneCards().cards) {
            map.put(card.getRawName() + ".name", card.getName());
            map.put(card.getRawName() + ".mana", card.getMana());
            map.put(card.getRawName() + ".heal", card.getHeal());
            map.put(card.getRawName() + ".damage", card.getDamage());
        }
        return map;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map) {
        // One column per card, named by the dbName that playing that card increments.
        for (HearthStoneCard card : cardDeck.cards) {
            map.put(card.dbName(), "INT(10)");
        }
        map.put("minionsDamage", "INT(20)");
        map.put("playersDamage", "INT(20)");
        map.put("totalDamage", "INT(20)");
        // wins and lose are incremented by superWin for the winner and the other player.
        map.put("wins", "INT(10)");
        map.put("lose", "INT(10)");
        return map;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.NETHER_STAR);
    }

    @Override
    public String getGameInstructions() {
        return "This mbg is based in the Blizzard Game#Spawn cards#Hit the other player cards#And hit the other player#The first with heal 0 lose";
    }

    @Override
    public String getShortName() {
        return "hthstone";
    }
}
