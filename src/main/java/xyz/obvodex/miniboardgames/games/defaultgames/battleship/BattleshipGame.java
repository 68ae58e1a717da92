/*
 * Runs a two-player Battleship match in an inventory GUI and keeps each player's grids and
 * placement progress in a CaptainData keyed by UUID. While placing, a player picks a ship size in
 * the right-hand column and clicks the grid to lay it. A left click lays it toward lower rows and
 * a right click toward higher columns. Once both players have placed all four ships,
 * checkStartGame picks a random first turn. In play, the player on turn bombs an untouched cell of
 * the attack board, and locked blocks further clicks while two delayed callbacks resolve the shot,
 * run winCheck and pass the turn.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.battleship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.Vector2;

public class BattleshipGame extends InventoryGame {

	private GameState state = GameState.PLACING_SHIPS;

	/**
	 * This is the fixed order of the two players, and other() relies on it holding exactly two
	 * entries.
	 */
	private List<UUID> playerIndex = new ArrayList<>();
	private HashMap<UUID, CaptainData> captainData = new HashMap<>();
	/**
	 * This stays null until checkStartGame runs, so during placing other(turn) goes through
	 * indexOf(null) == -1 and resolves to the first player.
	 */
	private UUID turn;

	private ItemStack sign, gotoBoard, gotoAttack, attackSign;
	/**
	 * Because it is static, the water item is built once and shared by every game instance.
	 */
	private static ItemStack water;

	/**
	 * These are the board cell values; NULL and RED also serve as return codes 0 and 2 of
	 * checkShip and setShip.
	 */
	private static final int NULL = 0;
	private static final int SHIP = 1;
	private static final int RED = 2;
	private static final int WHITE = 3;

	/**
	 * Ship lengths are indexed by the selector row, and index i is shown at slot 8 + 9 * i.
	 */
	private static final int[] SIZES = new int[]{2,3,4,5};
	/**
	 * This is filled lazily with the total number of ship cells, 2 + 3 + 4 + 5 = 14, and shared
	 * across instances.
	 */
	private static int SIZE = -1;

	/**
	 * This is set while a shot resolves and cleared only when the turn passes, so after a win it
	 * stays set.
	 */
	private boolean locked = false;

	@Override
	public void onGameStart() {
		if (water == null)
			water = MaterialFallback.LIGHT_BLUE_STAINED_GLASS_PANE.createItem(0, 1, "&r");

		sign = createItem(Material.SIGN, 0, 1, getStringNode("selector.help.title"));
		Helper.addLore(sign, getConfigList("selector.help.lore").stream().map(object -> object.toString()).toArray(String[]::new));

		attackSign = createItem(Material.SIGN, 0, 1, getStringNode("attack.help.title"));
		Helper.addLore(attackSign, getConfigList("attack.help.lore").stream().map(object -> object.toString()).toArray(String[]::new));

		gotoBoard = createItem(Material.COMPASS, 0, 1, getStringNode("navigation.board"));
		gotoAttack = createItem(Material.DIAMOND_SWORD, 0, 1, getStringNode("navigation.attack"));

		if (SIZE == -1){
			SIZE = 0;
			for (int i = 0; i < SIZES.length; i++)
				SIZE += SIZES[i];
		}

		playerIndex.addAll(players.keySet());
		setInventoryTitleAll(getStringNode("placing_ships"));

		// Every player needs a CaptainData before the next loop runs, because updateSideMenu also
		// reads the opponent's data.
		for (UUID uuid: players.keySet()){
			captainData.put(uuid, new CaptainData());
		}

		for (UUID uuid: players.keySet()){
			updateSideMenu(uuid);
			updateBoard(uuid);
		}
	}

	@Override
	public void onPlayerClickOnGUI(InventoryClickEvent event) {
		ClickType type = event.getClick();
		// After the swap, Y == 8 matches the side slots 8, 17, …, 53 drawn by updateSideMenu, and
		// other X, Y pairs index the 6 by 8 board arrays.
		Vector2 vp = getSlot(event.getSlot()).swap();
		// other is derived from turn, not from the clicker. It names the clicker's opponent only
		// in the attack branch, where turn == captain is required.
		UUID other = other(turn), captain = event.getWhoClicked().getUniqueId();

		CaptainData otherCD = captainData.get(other), captainCD = captainData.get(captain);

		if (state == GameState.PLACING_SHIPS){
			// Side rows 0 to 3 are the ship selectors. Clicks on rows 4 and 5 fall to the placing
			// branch, where Y = 8 fails the bounds check with code 1.
			if (vp.getY() == 8 && vp.getX() < SIZES.length){
				if(captainCD.isInUse(vp.getX())) {
					playSound(captain, SoundHelper.ENTITY_VILLAGER_NO,1,1);
					sendChatMessage(captain, getStringNode("selector.loreused"));
				}else
					captainCD.setSelected(vp.getX());
			}else{
				if (captainCD.hasSelectedShip()) {
					// A left click passes type 0 (vertical); any other click passes type 1
					// (horizontal).
					int r = setShip(vp.getX(), vp.getY(), SIZES[captainCD.getSelectedShip()], type.isLeftClick()? 0:1, captainCD.board);
					if (r == NULL){
						updateBoard(captain);
						playSound(captain,SoundHelper.ENTITY_GENERIC_SPLASH,1,1);
						// The ship is marked used before checkStartGame runs, so that call sees
						// the new placed() count.
						captainCD.setInUse(captainCD.getSelectedShip());
						captainCD.setSelected(-1);
						updateSideMenu(captain);
						// The opponent's menu shows this player's placed count, so it is redrawn
						// as well.
						updateSideMenu(other(captain));
						checkStartGame();
					}else{
						playSound(captain,SoundHelper.ENTITY_VILLAGER_NO,1,1);
						sendChatMessage(captain,getStringNode(r==1? "place.outofbound":"place.overship"));
					}
				}else{
					playSound(captain, SoundHelper.ENTITY_VILLAGER_NO,1,1);
					sendChatMessage(captain,getStringNode("selector.noselected"));
				}
			}
		}else{
			if (vp.getY() == 8){
				// Slot 53 holds the navigation item that toggles between the attack board and the
				// player's own board.
				if (event.getSlot() == 53){
					captainCD.currentBoard = captainCD.currentBoard == CaptainData.Board.ATTACK_BOARD? CaptainData.Board.SELF_BOARD: CaptainData.Board.ATTACK_BOARD;
					update(captain);
				}
			}else{
				if (captainCD.currentBoard == CaptainData.Board.ATTACK_BOARD && turn == captain && !locked){
					// Cells already marked RED or WHITE are refused, so each cell can be bombed
					// only once.
					if (captainCD.attack_board[vp.getX()][vp.getY()] == NULL){
						playSoundToAll(SoundHelper.ENTITY_CREEPER_PRIMED,1,1);
						incrementStat(captain, "bombsLaunched", 1);
						locked = true;
						waitTime(() -> {
							int slot = otherCD.board[vp.getX()][vp.getY()];
							if (slot == SHIP){
								captainCD.attack_board[vp.getX()][vp.getY()] = RED;
								// Both grids get the mark: the attacker's view and the defender's
								// own board, which winCheck scans.
								otherCD.board[vp.getX()][vp.getY()] = RED;
								playSoundToAll(SoundHelper.ENTITY_GENERIC_EXPLODE,1,1);
								incrementStat(captain, "bombsLandedInShips", 1);
							}else if (slot == NULL){
								captainCD.attack_board[vp.getX()][vp.getY()] = WHITE;
								otherCD.board[vp.getX()][vp.getY()] = WHITE;
								playSoundToAll(SoundHelper.ENTITY_GENERIC_SPLASH,1,1);
								incrementStat(captain, "bombsLandedInWater", 1);
							}

							updateBoard(captain);
							updateBoard(other(captain));
							// On a win the turn-change callback is never scheduled, so locked
							// stays true and no more bombs are accepted.
							if (!winCheck())
								waitTime(() -> {
									turn = other(turn);
									updateNextTurn();
									locked = false;
								}, 20);
						}, 20);
					}else{
						playSound(captain, SoundHelper.ENTITY_VILLAGER_NO,1,1);
					}
				}
			}
		}
	}

	public boolean winCheck(){
		for (Map.Entry<UUID, CaptainData> entry: captainData.entrySet()){
			// A player wins when the opponent's own board has no SHIP cell left, for example after
			// all 14 ship cells turn RED.
			CaptainData data = captainData.get(other(entry.getKey()));
			boolean win = true;
			for (int x = 0; x < data.board.length; x++){
				for (int y = 0; y < data.board[x].length; y++){
					if (data.board[x][y] == 1){
						win = false;
						break;
					}
				}
			}
			// The method returns at the first winner found, so win runs at most once per check.
			if (win){win(entry.getKey()); return true;}
		}
		return false;
	}

	public void win(UUID winner){
		Player p = getBPlayer(winner);
		incrementStat(winner, "wins", 1);
		incrementStat(other(winner), "lose", 1);
		sendTitleAll(getStringNode("win.title", "{player}:"+p.getName()), getStringNode("win.subtitle"));
		endGame(true, new Player[]{p});
	}

	public void checkStartGame(){
		for (CaptainData data: captainData.values()){
			// placed() counts distinct ship indexes, so each player must have placed all four
			// sizes.
			if (SIZES.length != data.placed())
				return;
		}
		playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1, 1);
		turn = playerIndex.get(Helper.random.nextInt(playerIndex.size()));
		state = GameState.INGAME;
		updateNextTurn();
	}

	public void updateNextTurn(){
		// The attacker is switched to the attack board and the defender to their own board before
		// both views are redrawn.
		captainData.get(turn).currentBoard = CaptainData.Board.ATTACK_BOARD;
		captainData.get(other(turn)).currentBoard = CaptainData.Board.SELF_BOARD;
		update(turn);
		update(other(turn));
		playSound(turn, SoundHelper.BLOCK_NOTE_PLING,1,2);
		playSound(other(turn), SoundHelper.BLOCK_NOTE_PLING, 1,1);
	}

	/**
	 * @param type 0 - v , 1 - h
	 * @return 0 if placed, 1 if out of the board, 2 if over another ship
	 */
	public int setShip(int x, int y, int size, int type, int[][] board){
		// The ship grows from the clicked cell: type 0 toward lower X and type 1 toward higher Y.
		// The whole ship is checked before any cell is written, so a refused placement leaves the
		// board unchanged. Example: size 3 with type 0 at x = 1 reaches x = -1 and returns 1.
		int r = checkShip(x, y, size, type, board);
		if (r != NULL)
			return r;
		for (int i = 0; i < size; i++) {
			int shipX = x - (type == 0 ? i : 0);
			int shipY = y + (type == 1 ? i : 0);
			if (shipX < 0 || shipY > 7)
				return 1;
			board[shipX][shipY] = 1;
		}
		return r;
	}

	/**
	 * @param type 0 - v , 1 - h
	 * @return 0 if free, 1 if out of the board, 2 if over another ship
	 */
	public int checkShip(int x, int y, int size, int type, int[][] board) {
		// Only the low X and high Y edges are tested, because a ship extends only in those
		// directions from its cell. Example: size 4 with type 1 at y = 5 reaches y = 8 > 7.
		for (int i = 0; i < size; i++) {
			int shipX = x - (type == 0 ? i : 0);
			int shipY = y + (type == 1 ? i : 0);
			if (shipX < 0 || shipY > 7)
				return 1;
			// RED is returned here as overlap code 2, not as a cell value.
			if (board[shipX][shipY] == SHIP) {
				return RED;
			}
		}
		return NULL;
	}

	public void update(UUID uuid){
		// Titles are set only in play; during placing the title set in onGameStart remains.
		if (state == GameState.INGAME){
			CaptainData data = captainData.get(uuid);
			Player turnP = getBPlayer(turn);
			setInventoryTitle(uuid, getStringNode(data.currentBoard != CaptainData.Board.SELF_BOARD?"board.attack":"board.self",
					"{turn}:"+(turn.equals(uuid)?getStringNode("your_turn"):getStringNode("turn", "{player}:"+turnP.getName()))));
		}
		updateBoard(uuid);
		updateSideMenu(uuid);
	}

	public void updateBoard(UUID uuid){
		// Draws whichever grid the player is viewing, placing cell [x][y] at getSlot(y, x), which
		// reverses the swap applied to clicks.
		int[][] board = captainData.get(uuid).getCurrentBoard();
		for (int x = 0; x < board.length; x++){
			for (int y = 0; y < board[x].length; y++){
				ItemStack item;
				switch (board[x][y]){
					case NULL: item = water; break;
					case SHIP: item = new ItemStack(MaterialFallback.OAK_BOAT.material()); break;
					// Any value other than the four known ones is drawn as red.
					case RED:default:
						item = MaterialFallback.RED_STAINED_GLASS_PANE.createItem(0, 1, "&r");
						break;
					case WHITE:
						item = MaterialFallback.WHITE_STAINED_GLASS_PANE.createItem(0, 1, "&r");
						break;
				}
				sendItem(uuid, item, getSlot(y, x));
			}
		}
	}

	public void updateSideMenu(UUID uuid){
		CaptainData data = captainData.get(uuid);
		if (state == GameState.PLACING_SHIPS){
			int shipIndex = 0;
			sendItem(uuid, sign, 44);

			Player other = getBPlayer(other(uuid));
			CaptainData otherCD = captainData.get(other.getUniqueId());

			sendItem(uuid, Helper.addItemLore(Helper.headizer(other.getUniqueId(),
					MaterialFallback.PLAYER_HEAD.createItem(0,1,other.getDisplayName())),
					getStringNode("selector.other","{player}:"+other.getName(), "{placed}:"+otherCD.placed(),"{max}:"+SIZES.length)), 53);

			// The loop stops after four ships at slots 8, 17, 26 and 35, leaving slots 44 and 53
			// to the sign and the head set above.
			for (int y = 8; y <= 53; y+=9){
				if (shipIndex == 4)
					break;
				// The stack amount equals the ship size, so the item count shows the ship's
				// length.
				ItemStack item = MaterialFallback.OAK_BOAT.createItem(0, SIZES[shipIndex], getStringNode("selector.title", "{size}:"+SIZES[shipIndex]));
				if (data.isInUse(shipIndex)){
					item = Helper.addItemLore(item, getStringNode("selector.loreused"));
				}else{
					item = Helper.glowItem(true, Helper.addItemLore(item, getStringNode("selector.loreunused")));
				}
				sendItem(uuid, item, y);
				shipIndex++;
			}
		}else{
			// The whole column is covered first, then slots 26 and 53 get the items for the
			// current view.
			for (int y = 8; y <= 53; y+=9)
				sendItem(uuid, getCover(), y);
			if (data.currentBoard == CaptainData.Board.ATTACK_BOARD){
				sendItem(uuid, attackSign, 26);
				sendItem(uuid, gotoBoard, 53);
			}else{
				sendItem(uuid, gotoAttack, 53);
			}
		}
	}

	public UUID other(UUID uuid){
		// Any UUID not at index 0, including null, maps to index 0.
		return playerIndex.get(playerIndex.indexOf(uuid) == 0? 1:0);
	}

	@Override
	public String getName() {
		return "BattleShip";
	}

	@Override
	public int getMaxPlayers() {
		return 2;
	}

	@Override
	public int getMinPlayers() {
		return 2;
	}

	@Override
	public String getShortName() {
		return "shipswar";
	}

	@Override
	public ItemStack getItemIcon() {
		return new ItemStack(MaterialFallback.OAK_BOAT.material());
	}

	@Override
	public ChatColor getMinigameNameColor() {
		return ChatColor.BLUE;
	}

	@Override
	public String getGameInstructions() {
		return "Sink your friend's ship";
	}

	@Override
	public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {
		nodes.put("placing_ships", "&cPlace your ships");

		nodes.put("selector.title", "&aSize {size}");
		nodes.put("selector.loreunused", "&6Click to select");
		nodes.put("selector.loreused", "&7This ship is already used");
		nodes.put("selector.noselected", "&cYou don't have any ship selected");
		nodes.put("selector.help.title", "&6How to place your ships:");
		nodes.put("selector.help.lore", new String[]{
			"&aSelect a ship to place",
			"&aLeft Click: Place the ship vertically",
			"&aRight Click: Place the ship horizontally"
		});
		nodes.put("selector.other", "&6{player}&7 placed &6{placed}&7 of &6{max}&7 ships");

		nodes.put("place.outofbound", "&cIn this place the ship will leave from the board!");
		nodes.put("place.overship", "&cYou cannot place ships over others!");

		nodes.put("board.attack", "&cAttack (&6{turn}&c)");
		nodes.put("board.self", "&aYou Board (&6{turn}&a)");

		nodes.put("turn","{player} &7turn");
		nodes.put("your_turn","&6Your turn");

		nodes.put("attack.help.title", "&6How to attack:");
		nodes.put("attack.help.lore", new String[]{
			"&aClick in any slot",
			"&aThe bombs will be launched",
			"&aIf you impact a ship the slot will turn &cred",
			"&aIf you don't impact ships the slot will turn &fwhite"});

		nodes.put("navigation.attack", "&cGo to attack menu");
		nodes.put("navigation.board", "&aGo to your board");

		nodes.put("win.title","&6{player}&a win the war!");
		nodes.put("win.subtitle","&4Ahoy captain!");

		return nodes;
	}

	@Override
	public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
		stats.put("bombsLaunched", "INT(10)");
		stats.put("bombsLandedInWater", "INT(10)");
		stats.put("bombsLandedInShips", "INT(10)");
		stats.put("wins", "INT(10)");
		stats.put("lose", "INT(10)");
		return stats;
	}

	enum GameState{
		PLACING_SHIPS,
		INGAME
	}

}
