/*
 * Holds one player's Battleship state: the distinct ship indexes already placed, the selected
 * index (-1 for none), their own 6 by 8 grid, the attack grid and which grid is shown.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.battleship;

import java.util.ArrayList;
import java.util.List;

public class CaptainData {

	private List<Integer> used = new ArrayList<>();
	private int current_ship = -1;
	public int[][] board = new int[6][8];
	public int[][] attack_board = new int[6][8];
	public Board currentBoard = Board.SELF_BOARD;

	public int[][] getCurrentBoard(){
		return currentBoard == Board.ATTACK_BOARD? attack_board:board;
	}

	public boolean isInUse(int shipIndex){
		return used.contains(shipIndex);
	}

	/**
	 * Repeated indexes are ignored, so placed() never counts a ship twice.
	 */
	public void setInUse(int shipIndex){
		if (!isInUse(shipIndex))
			used.add(shipIndex);
	}

	public void setSelected(int shipIndex){
		this.current_ship = shipIndex;
	}

	public int getSelectedShip(){return current_ship;}

	public boolean hasSelectedShip(){return getSelectedShip() != -1;}

	public int placed(){return used.size();}

	public enum Board{
		SELF_BOARD, ATTACK_BOARD
	}

}
