/*
 * Runs a tic-tac-toe match inside a shared inventory, either one player against a bot or two
 * players. The 3x3 board array holds 0 for empty, 1 for player 0 or the bot, and 2 for player 1 or
 * the human facing the bot, and setCell keeps the inventory slots listed in slots in step with it.
 * onGameStart sets up the view and calls nextTurn, which checks test() for a result and then
 * either flips turn and refreshes the titles and turn marker, or records stats and ends the game.
 * Clicks on empty cells, the bot's scheduled autoplay and a timeout seen by loop all lead into
 * nextTurn.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.tictactoe;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class TicTacToeGame extends InventoryGame {

	/**
	 * Codes that test() stores in winType to say which kind of line won; nextTurn turns them into
	 * a message key and a stat name.
	 */
	private static final int HLINE = 1;
	private static final int VLINE = 2;
	private static final int DLINE = 3;

	private static final String BLOCK = "\u2588";

	/**
	 * Stays -1 until test() finds a full line, and is read only right after test() has returned 1
	 * or 2.
	 */
	private int winType = -1;

	/**
	 * Restarted by every nextTurn; when loop finds it finished, the turn passes without a move.
	 */
	private TimerAPI timer = new TimerAPI(30000);

	/**
	 * True when the game starts with one player; the second side is then played by autoplay and
	 * playerIds[1] stays null.
	 */
	private boolean AI = false;

	/**
	 * Inventory slot of each board cell, indexed [row][column] like board; rows are nine slots
	 * apart, so the grid sits in the middle three columns of the top three rows.
	 */
	private int[][] slots = new int[][]{
				{3, 4, 5},
				{12, 13, 14},
				{21, 22, 23}};

	private int[][] board = new int[3][3];
	/**
	 * Index into playerIds of the side to move; in bot games, 1 means the bot.
	 */
	private int turn = 0;
	private UUID[] playerIds = new UUID[2];

	@Override
	public void onGameStart() {
		this.AI = players.size() == 1;
		int i = 0;
		for(UUID id :players.keySet()){
			this.playerIds[i] = id;	
			i++;
		}

		// Starting at 1 makes nextTurn flip turn to 0, so playerIds[0] moves first; on the empty
		// board test() returns -1, so nextTurn only sets the titles and the marker.
		this.turn = 1;
		nextTurn();
		fillAll(getCover());

		// Board cells get the gray pane from getCoverT, which setCell also uses for value 0.
		for (int j = 0; j < slots.length; j++) {
			for (int k = 0; k < slots[j].length; k++) {
				sendToAllClients(getCoverT(), slots[j][k]);	
			}	
		}

		// Slots 16 and 17 show who is playing: player 0's head, then the bot's dispenser or player
		// 1's head.
		sendToAllClients(Helper.headizer(playerIds[0], 
				MaterialFallback.PLAYER_HEAD.createItem(0,1,Bukkit.getPlayer(playerIds[0]).getDisplayName())),16);


		if(this.AI) sendToAllClients(createItem(Material.DISPENSER,0,1, getStringNode("bot")), 17);
		else 
			sendToAllClients(Helper.headizer(playerIds[1], 
					MaterialFallback.PLAYER_HEAD.createItem(0,1,Bukkit.getPlayer(playerIds[1]).getDisplayName())),17);

		// The turn marker is sent again after the painting above; the emerald goes to slot 25 on
		// player 0's turn and to 26 on player 1's, and the other slot gets the cover. Here turn is
		// 0, so 25 gets the emerald.
		String name = Bukkit.getPlayer(playerIds[this.turn]).getDisplayName();

		sendToAllClients(getCover(), this.turn == 1 ? 25 : 26);
		sendToAllClients(createItem(Material.EMERALD, 0, 1, getStringNode("turn", "{player}"+":"+name)), this.turn == 0 ? 25 : 26);
	}

	@Override
	public void onPlayerClickOnGUI(InventoryClickEvent e) {	
		// getFromSlot returns {-1,-1} for any slot off the board, so clicks elsewhere do nothing.
		int[] pos = getFromSlot(e.getSlot());
		if(pos[0] == -1) return;
		// Clicks are ignored while the bot is to move, and otherwise only the player whose turn it
		// is can place.
		if(turn == 1 && this.AI) return;
		if(!playerIds[turn].equals(e.getWhoClicked().getUniqueId())) return;

		// A click on an occupied cell is ignored and the turn does not pass. The human facing the
		// bot places 2 because the bot uses 1; in two-player games player 0 places 1 and player 1
		// places 2.
		if(board[pos[0]][pos[1]] == 0){
			setCell(pos[0], pos[1], this.AI ? 2 : this.turn == 0 ? 1 : 2);
			this.incrementStat(e.getWhoClicked().getUniqueId(), "skullsPlaced", 1);	
			nextTurn();	
		}

	}

	public void nextTurn(){
		// test() runs before turn changes, because its result decides between passing the turn and
		// ending the game.
		int win = test();

		this.timer.start();

		if(win == -1){			
			playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1, 1);
			this.turn = this.turn == 0 ? 1 : 0;

			UUID id;
			String name = "";
			
			// A random UUID matches no player, so everyone gets the other-player title with the
			// bot's name. The bot's move and the following nextTurn run later through waitTime,
			// with a delay of 20.
			if(this.turn == 1 && this.AI) {
				id = UUID.randomUUID();
				name = getStringNode("bot");
				waitTime(new Runnable() {
					@Override
					public void run() {
						autoplay();
						nextTurn();	
					}
				}, 20);
			}
			else {
				id = playerIds[this.turn];
				name = Bukkit.getPlayer(playerIds[this.turn]).getName();
			}
			
			for(UUID uuid : players.keySet()) {
				setInventoryTitle(uuid, uuid.equals(id) ? getStringNode("title.your") : getStringNode("title.other", "{player}"+":"+name));
			}
			
			
			sendToAllClients(getCover(), this.turn == 1 ? 25 : 26);
			sendToAllClients(createItem(Material.EMERALD, 0, 1, getStringNode("turn", "{player}"+":"+name)), this.turn == 0 ? 25 : 26);
		}
		
		else if(win == 0) {
			// In a tie with the bot only player 0 gets botTies; otherwise both players get ties.
			this.incrementStat(playerIds[0], this.AI ? "botTies" : "ties", 1);

			if(!this.AI) this.incrementStat(playerIds[1], "ties", 1);
			sendTitleAll(getStringNode("win.tie.title"), getStringNode("win.tie.sub"));
			
			playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1, 0);

			String p1 = Bukkit.getPlayer(playerIds[0]).getDisplayName();
			String p2 = this.AI ? getStringNode("bot") : Bukkit.getPlayer(playerIds[1]).getDisplayName();

			sendChatMessageAll("&c"+BLOCK+"&a: &6" + p1);
			sendChatMessageAll("&a"+BLOCK+"&a: &6" + p2);

			sendChatMessageAll("");
			print("&c"+BLOCK, "&a"+BLOCK);

			super.endGame(true);
		}

		else if(win == 1 || win == 2) {
			String name = "";

			Player p = null;
			
			// With a bot, mark 1 winning means the bot won and mark 2 means the human won; both
			// update only player 0's bot stats and leave p null. In two-player games p is the
			// winner and gets a firework.
			if(win == 1) {
				if(this.AI) {
					name = getStringNode("bot"); 
					incrementStat(playerIds[0], "botWins", 1);
				}
				else {
					p = Bukkit.getPlayer(playerIds[0]);
					name = p.getDisplayName();	
					Helper.spawnFirework(Bukkit.getPlayer(playerIds[0]).getLocation(), 3);
				}
			}
			else if(win == 2) {
				if(this.AI) {				
					name = Bukkit.getPlayer(playerIds[0]).getDisplayName();
					incrementStat(playerIds[0], "botLoses", 1);
				}
				else {
					p = Bukkit.getPlayer(playerIds[1]);
					name = p.getDisplayName();
					Helper.spawnFirework(Bukkit.getPlayer(playerIds[1]).getLocation(), 3);					
				}
			}
			
			

			// winType was set by the same test() call that returned this win.
			String winWord = "";
			switch (winType) {
			case HLINE:
				winWord = "win.horizontal";
				break;
			case VLINE:
				winWord = "win.vertical";
				break;
			case DLINE:
				winWord = "win.diagonal";
				break;
			default:
				winWord = "???";
				break;
			}
			// Two-player games count the win, the loss and the line of the win.
			if(p != null) {
				incrementStat(p.getUniqueId(), "wins", 1);
				// The loser is the other index: win 1 means player 0 won, so playerIds[1] gets
				// lose. Dropping the first four characters turns win.horizontal into horizontal,
				// which gives the horizontalWins column from registerDBStats.
				incrementStat(playerIds[win == 1 ? 1 : 0], "lose", 1);
				incrementStat(p.getUniqueId(), winWord.substring(4) + "Wins", 1);
			}

			sendTitleAll(getStringNode("win.win.title", "{player}"+":"+name), getStringNode("win.win.sub", "{line}"+":"+getStringNode(winWord)));


			String p1 = Bukkit.getPlayer(playerIds[0]).getDisplayName();
			String p2 = this.AI ? getStringNode("bot") : Bukkit.getPlayer(playerIds[1]).getDisplayName();

			sendChatMessageAll("&c"+BLOCK+"&a: &6" + p1);
			sendChatMessageAll("&a"+BLOCK+"&a: &6" + p2);

			sendChatMessageAll("");
			
			print("&c"+BLOCK, "&a"+BLOCK);
			// Passes p, which is null after a bot game.
			super.endGame(true, p);
		}
	}

	public ItemStack getCoverT(){
		return MaterialFallback.GRAY_STAINED_GLASS_PANE.createItem(0,1,"");
	}

	@Override
	public void loop() {
		// On timeout nextTurn runs with no move placed, so the turn goes to the other side.
		if(this.timer.isFinished()){
			nextTurn();
			this.timer.start();
		}
		// The countdown item in slot 18 is not refreshed while the bot is to move.
		if(turn == 1 && this.AI) return;

		sendToAllClients(this.timer.getItemTimer(), 18);
	}

	/**
	 * Linear search of the nine cells that returns {row, column} of the matching slot.
	 */
	public int[] getFromSlot(int slot){
		for (int j = 0; j < slots.length; j++) {
			for (int k = 0; k < slots[j].length; k++) {
				if(slots[j][k] == slot) return new int[]{j, k};
			}	
		}		
		return new int[]{-1,-1};
	}


	/**
	 * AI 
	 */

	public void autoplay(){
		// Once the bot has at least one mark, it first completes any line holding two bot marks
		// (value 1) to win, then any line holding two opponent marks (value 2) to block, trying
		// rows, then columns, then diagonals. The first success stops the chain. On its first move
		// the bot plays at random.
		if(countTurn(1) != 0) {	
			boolean place = false;
			if(!place) { place = completeRow(0, 1); }
			if(!place) { place = completeRow(1, 1); }
			if(!place) { place = completeRow(2, 1); }

			if(!place) { place = completeColumn(0, 1); }
			if(!place) { place = completeColumn(1, 1); }
			if(!place) { place = completeColumn(2, 1); }

			if(!place) { place = completeDiagonal(1, 1); }
			if(!place) { place = completeDiagonal(-1, 1); }

			if(!place) { place = completeRow(0, 2); }
			if(!place) { place = completeRow(1, 2); }
			if(!place) { place = completeRow(2, 2); }

			if(!place) { place = completeColumn(0, 2); }
			if(!place) { place = completeColumn(1, 2); }
			if(!place) { place = completeColumn(2, 2); }

			if(!place) { place = completeDiagonal(1, 2); }
			if(!place) { place = completeDiagonal(-1, 2); }

			if(!place) { randomMove(); }
		}
		else randomMove();
	}
	/**
	 * Writes the board to chat one row per message: s1 for mark 1, s2 for mark 2 and a dark gray
	 * block for each empty cell.
	 */
	public void print(String s1, String s2){	
		for(int[] i : this.board){
			String msg = "";
			for(int k : i){
				if(k == 1) msg += s1;
				else if(k == 2) msg += s2;
				else msg += "&8"+BLOCK;
			}
			sendChatMessageAll(msg);
		}

	}

	public void randomMove() {
		// The empty-cell check keeps the retry loop from spinning forever on a full board. Each
		// pick is drawn from all nine cells and redrawn until an empty one comes up, and the bot's
		// mark 1 is always placed.
		if(countTurn(0) != 0) {
			boolean place = false;
			int x = 0;
			int y = 0;
			while(!place) {
				x = Helper.random.nextInt(3);
				y = Helper.random.nextInt(3);
				if(board[x][y] == 0) place = true;
			}
			setCell(x, y, 1);
		}
	}
	/**
	 * Test if any player has won
	 * @return -1 if has not winner, 0 if are TIE, 1 if the first wins and 2 if the other player wins
	 */
	public int test(){		
		// Mark 1 is checked before mark 2, and rows and columns before diagonals. With no full
		// line, any empty cell means play goes on (-1), and a full board is a tie (0).
		for(int k : new int[]{1,2}) {
			for(int s : new int[]{0,1,2}) {
				int v = checkRow(s, k);
				if(v == 3) {
					winType = HLINE;
					return k;
				}
				v = checkColumn(s, k);
				if(v == 3) {
					winType = VLINE;
					return k;
				}
			}

			for(int i : new int[]{1,-1}) {
				int v = checkDiagonal(i, k);
				if(v == 3) {
					winType = DLINE;
					return k;
				}
			}
		}
		if(countTurn(0) != 0) return -1;
		else return 0;


	}

	/**
	 * Updates both the array and the inventory slot. In bot games mark 1 shows the dispenser,
	 * otherwise player 0's head. Mark 2 shows player 0's head in bot games and player 1's head
	 * otherwise.
	 */
	public void setCell(int x, int y, int n) {
		board[x][y] = n;	
		ItemStack is = null;

		if(n == 0) is = getCoverT();
		else if(n == 1) {
			if(this.AI) {
				is = this.createItem(Material.DISPENSER,0,1, getStringNode("bot")); 
			}
			else is = Helper.headizer(playerIds[0], 
					MaterialFallback.PLAYER_HEAD.createItem(0,1,"&6"+Bukkit.getPlayer(playerIds[0]).getDisplayName()));
		}

		else if(n == 2) {

			is = Helper.headizer(playerIds[this.AI ? 0 : 1], 
					MaterialFallback.PLAYER_HEAD.createItem(0,1,"&6"+Bukkit.getPlayer(playerIds[this.AI ? 0 : 1]).getDisplayName()));
		}
		sendToAllClients(is, this.slots[x][y]);
	}

	/**
	 * Takes the column first and the row second, the reverse of setCell, and changes only the
	 * array, so the inventory slot keeps its item.
	 */
	public void clearCell(int s, int i) {
		this.board[i][s] = 0;
	}

	/**
	 * Counts the cells holding the given value; with 0 it counts empty cells, which is how test()
	 * and randomMove check for room.
	 */
	public int countTurn(int player) {
		int turn = 0;
		for(int t[] : this.board) {
			for(int k : t) {
				if(k == player) turn++;
			}
		}
		return turn;
	}
	public int checkRow(int row, int player){
		int val = 0;
		for(int k = 0; k < 3; k++) {
			if(this.board[row][k] == player) val++;
		}
		return val;
	}

	public int checkColumn(int column, int player){
		int val = 0;
		for(int k = 0; k < 3; k++) {
			if(this.board[k][column] == player) val++;
		}
		return val;
	}

	/**
	 * type 1 covers (2,0), (1,1) and (0,2); type -1 covers (0,0), (1,1) and (2,2). Both share the
	 * center.
	 */
	public int checkDiagonal(int type, int player){
		int val = 0;
		if(this.board[1 + type][0] == player) val++;
		if(this.board[1][1] == player) val++;
		if(this.board[1 - type][2] == player) val++;
		return val;
	}

	/**
	 * When the row holds two of the given mark, the bot's mark 1 goes into its empty cell. If the
	 * third cell holds the other mark there is no empty cell and it returns false, for example a
	 * row of 2,2,1 when checking 2.
	 */
	public boolean completeRow(int row, int player) {
		int val = checkRow(row, player);
		if(val == 2) {
			for(int k = 0; k < 3; k++) {
				if(this.board[row][k] == 0) {
					setCell(row, k, 1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Works like completeRow, down a column.
	 */
	public boolean completeColumn(int column, int player) {
		int val = checkColumn(column, player);
		if(val == 2) {
			for(int k = 0; k < 3; k++) {
				if(this.board[k][column] == 0) {
					setCell(k, column, 1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries the center first, then the diagonal's cell in column 2, then its cell in column 0.
	 */
	public boolean completeDiagonal(int type, int player) {
		int val = checkDiagonal(type, player);
		if(val == 2) {
			if(this.board[1][1] == 0) {
				setCell(1, 1, 1);
				return true;
			}
			if(this.board[1 - type][2] == 0){
				setCell(1 - type, 2, 1);
				return true;
			}
			if(this.board[1 + type][0] == 0){
				setCell(1 + type, 0, 1);
				return true;
			}

		}
		return false;
	}

	/////////////////////////////////////////////////////////
	////////////////////// HEADER ///////////////////////////
	/////////////////////////////////////////////////////////
	@Override
	public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {
		// Default texts; {player} and {line} are filled from the second argument that this class
		// passes to getStringNode.
		nodes.put("win.win.title","&6{player}&a wins!");
		nodes.put("win.win.sub","&6With {line} line");
		nodes.put("win.tie.title","&c&lTie");
		nodes.put("win.tie.sub","&6The board it's full and anyone wins!");
		nodes.put("win.vertical","vertical");
		nodes.put("win.horizontal","horizontal");
		nodes.put("win.diagonal","diagonal");
		nodes.put("turn","&6{player}'s&a turn");
		nodes.put("bot", "&d&lGLaDOS");
		nodes.put("title.other", "&cTicTacToe: &a{player}&c turn");
		nodes.put("title.your", "&cTicTacToe: &aYour turn");
		return nodes;
	}

	@Override
	public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> nodes) {
		// The stat names must match the keys passed to incrementStat, including the line stats
		// that nextTurn builds from winWord.
		nodes.put("diagonalWins", "INT(10)");
		nodes.put("horizontalWins", "INT(10)");
		nodes.put("verticalWins", "INT(10)");
		nodes.put("skullsPlaced", "INT(10)");

		nodes.put("wins", "INT(10)");
		nodes.put("lose", "INT(10)");
		nodes.put("ties", "INT(10)");

		nodes.put("botWins", "INT(10)");
		nodes.put("botLoses", "INT(10)");
		nodes.put("botTies", "INT(10)");
		return nodes;
	}



	@Override 
	public String getGameInstructions() {
		return "In 3x3 board#you and the other player#need place skulls##The first make a line of 3#in diagonal, horizontal, vertical#wins the game";
	}

	@Override
	public String getName() {
		return "TicTacToe";
	}

	@Override
	public int getMinPlayers() {
		return 1;
	}

	@Override
	public int getMaxPlayers() {
		return 2;
	}

	@Override
	public ItemStack getItemIcon() {
		return new ItemStack(Material.STICK);
	}

	@Override
	public ChatColor getMinigameNameColor() {
		return ChatColor.DARK_RED;
	}

	@Override
	public int getGUISize() {
		return SMALL_GUI;
	}

	@Override
	public boolean allowLeave() {
		return false;
	}

	@Override
	public String getShortName() {
		return "tictacto";
	}

	@Override
	public boolean canBePlayedWithAI() {
		return true;
	}

}
