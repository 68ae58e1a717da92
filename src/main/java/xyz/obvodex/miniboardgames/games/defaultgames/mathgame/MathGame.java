/*
 * Runs a single-player arithmetic drill in an inventory GUI. Each round shows a random sum or
 * difference of two digits from 0 to 9 as banners, and the player types the answer on a banner
 * keypad. Clicks build the answer in result, where -1 means nothing has been typed yet. check
 * compares it to realResult, counts a right or wrong answer, draws the next problem and decrements
 * rounds, and the game ends once rounds reaches zero. print redraws the problem and the keypad
 * after each click, and title keeps the correct/total count in the inventory title.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.mathgame;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.SplittableRandom;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class MathGame extends InventoryGame {
	/**
	 * The typed answer; -1 means no digit has been entered yet, which printOperation shows as
	 * "__".
	 */
	int result = -1;
	/**
	 * The answer to the current problem, set by createOperation; it ranges from 0 to 18.
	 */
	int realResult = -1;
	int firstNumber = 1;
	int secondNumber = 2;
	int correct;
	int incorrect;
	/**
	 * Problems left; it is overwritten from the rounds config node when the game starts.
	 */
	int rounds = 10;
	Operator operator;
	SplittableRandom rand = new SplittableRandom();

	@Override
	public void onGameStart() {
		this.rounds = getConfigNode("rounds", Integer.class);
		fillAll(getCover());
		title();
		createOperation();
		print();
	}

	/**
	 * A match scores at once, so a one-digit answer is judged on its first key. A wrong single
	 * digit is left waiting for a second key, and only a wrong two-digit entry counts as
	 * incorrect. E.g. for 7+5, which is 12, keys 1 then 2 score on the 2, while keys 3 then 4 give
	 * 34 and an incorrect round.
	 */
	public void check() {
		if (this.result != -1 && this.realResult == this.result) {
			playSoundToAll(SoundHelper.ENTITY_VILLAGER_YES, 1, 1);
			playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1, 1);
			incrementStat(getSinglePlayer(), "correct", 1);
			this.correct++;
			this.result = -1;
			createOperation();
			this.rounds--;
		} else if (numLen(this.result) == 2) {
			playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1, 1);
			incrementStat(getSinglePlayer(), "incorrect", 1);
			this.incorrect++;
			this.result = -1;
			createOperation();
			this.rounds--;
		}

		// This runs on every call, so the title is refreshed even when no round was decided.
		if (this.rounds <= 0) {
			sendTitleAll(getStringNode("end.title"),
					getStringNode("end.subtitle", "{correct}:" + correct, "{total}:" + (correct + incorrect)));
			endGame(true);
		} else {
			title();
		}
	}

	public void title() {
		setInventoryTitle(getSinglePlayer(), getStringNode("title", "{correct}:" + correct, "{total}:" + (correct + incorrect)));
	}

	public void print() {
		printOperation(firstNumber, secondNumber, result, operator);
		printKeyboard();
	}

	public void printOperation(int num1, int num2, int result, Operator operator) {
		int slot = 10;
		// E.g. 7, PLUS, 5 and an empty answer give "7+5=__", while an answer of 3 is padded to
		// "03".
		String operation	 = num1 + operator.operator + num2 + "=" + (result == -1 ? "__" : String.format("%02d", result));
		// One banner per character, starting at slot 10, so a six-character operation fills slots
		// 10 to 15.
		for (ItemStack item : BannerBuilder.buildString(operation, DyeColor.WHITE, DyeColor.BLACK)) {
			sendToAllClients(Helper.setItemName(item, "&9" + operation), slot);
			slot++;
		}
	}

	public void printKeyboard() {
		int slot = 36;
		// Keys sit in slots 36 to 46 in this order: 1 to 9 at slots 36 to 44, 0 at slot 45 and the
		// red X at slot 46. onPlayerClickOnGUI depends on this layout.
		for (char c : "1234567890X".toCharArray()) {
			DyeColor color = DyeColor.BLACK;
			if (c == 'X') color = DyeColor.RED;

			sendToAllClients(Helper.setItemName(BannerBuilder.buildCharacter(String.valueOf(c), DyeColor.WHITE, color), "&9" + String.valueOf(c)), slot);
			slot++;
		}
	}

	public void createOperation() {
		// Picks PLUS or TAKE, each with equal chance.
		operator = Operator.values()[this.rand.nextInt(Operator.values().length)];

		if (operator == Operator.PLUS) {
			// nextInt(10) gives 0 to 9, so sums range from 0 to 18.
			firstNumber = this.rand.nextInt(9 + 1);
			secondNumber = this.rand.nextInt(9 + 1);
			realResult = firstNumber + secondNumber;
		} else if (operator ==Operator.TAKE) {
			int n1 = this.rand.nextInt(9 + 1);
			int n2 = this.rand.nextInt(9 + 1);
			// The larger operand goes first so the difference is never negative, e.g. 3 and 8
			// become 8-3=5.
			firstNumber = Math.max(n1, n2);
			secondNumber = Math.min(n1, n2);
			realResult = firstNumber - secondNumber;
		}
	}

	@Override
	public void onPlayerClickOnGUI(InventoryClickEvent e) {
		// Maps keypad slots 36 to 46 to keys 1 to 11; any other slot gives a key outside that
		// range and only triggers a redraw.
		int key = e.getSlot() - 35;

		if (key > 0 && key <= 11) {
			// Slot 45 is the 0 key.
			if (key == 10) key = 0;
			else if (key == 11) {
				// The X key clears the current input
				this.result = -1;
				print();
				return;
			}

			// The first digit is stored as it is; a second digit is appended, e.g. 1 then 2 gives
			// 12.
			if (this.result == -1) {
				this.result = key;
			} else if (numLen(this.result) == 1) {
				// The parse drops a leading zero, so a wrong digit after 0 stands as 99, a two-digit
				// answer that is never right.
				this.result = this.result == 0 && key != this.realResult ? 99 : Integer.parseInt(this.result + "" + key);
			} else {
				this.result = -1;
			}

			check();
		}

		// Redraws after every click so the typed digits and any newly drawn problem appear.
		print();
	}

	public int numLen(int value) {
		// Counts characters, so -1 has length 2 because of the minus sign.
		return String.valueOf(value).length();
	}

	@Override
	public String getName() {
		return "MathGame";
	}

	@Override
	public int getMinPlayers() {
		return 1;
	}

	@Override
	public int getMaxPlayers() {
		return 1;
	}

	@Override
	public ItemStack getItemIcon() {
		return new ItemStack(MaterialFallback.WRITABLE_BOOK.material());
	}

	@Override
	public ChatColor getMinigameNameColor() {
		return ChatColor.BLUE;
	}

	@Override
	public String getShortName() {
		return "math";
	}

	@Override
	public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> def) {
		def.put("title", "&9Math: &a{correct}/{total}");
		// Default number of problems per game, read into rounds at start.
		def.put("rounds", 10);
		def.put("end.title", "&cGameOver");
		def.put("end.subtitle", "&7You complete correct {correct} of {total}");
		return def;
	}

	@Override
	public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> def) {
		def.put("correct", "INT(10)");
		def.put("incorrect", "INT(10)");
		return def;
	}

	@Override
	public String getGameInstructions() {
		return "Solve the math problems!";
	}
}
