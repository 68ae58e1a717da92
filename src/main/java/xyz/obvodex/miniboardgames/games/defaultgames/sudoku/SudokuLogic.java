/*
 * Generates a Sudoku puzzle by having SudokuSolver fill an empty 9x9 board, then clearing random
 * cells in each 3x3 box and marking them changeable in available. getErrorMatrix reports, for one
 * cell, the first group where its nonzero value repeats: its box first, then the cells sharing y,
 * then the cells sharing x.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.sudoku;

import xyz.obvodex.miniboardgames.utils.Helper;

public class SudokuLogic {
	/*
	 * This represent the current board state
	 * 0 is empty
	 *
	 * */
	public int[][] matrix;

	/*
	 * if is 0 then the user cannot change it
	 * if is 1 the user will be able to change the cell properly
	 *
	 * */
	public int[][] available;

	public SudokuLogic() {
		this.matrix		= new int[9][9];
		this.available	= new int[9][9];

		//Solved board
 		SudokuSolver solver = new SudokuSolver(this.matrix);
 		solver.initSubsets();
 		solver.solve();

 		int[][] mBoard = solver.mBoard;

 		for (int sX = 0; sX < 3; sX++) {
 			for (int sY = 0; sY < 3; sY++) {
 				// Makes six random picks per box; picks can repeat, so a box may lose fewer than
 				// six cells.
 				for (int i = 0; i < 6; i++) {
				 	int x = Helper.randomRange(sX * 3, sX * 3 + 2);
				 	int y = Helper.randomRange(sY * 3, sY * 3 + 2);

				 	mBoard[x][y] = 0;
				 	this.available[x][y] = 1;
 				}
 			}
 		}

		// From here on, the board shown and checked is the solver's board with those cells
		// cleared.
		this.matrix = mBoard;
	}

	/**
	 * Returns a 9x9 map with 1 across the whole conflicting group, or all zeros. E.g. two 5s in
	 * one box mark all nine cells of that box. Empty cells never conflict, because a value of 0
	 * fails the nonzero test.
	 */
	public int[][] getErrorMatrix(int x, int y) {
		int[][] newMatrix = new int[9][9];
		int value   = this.matrix[x][y];
		boolean err = false;

		int sX = x / 3;
		int sY = y / 3;

		for (int ix = sX * 3; ix < sX * 3 + 3; ix++) {
			for (int iy = sY * 3; iy < sY * 3 + 3; iy++) {
				if (!(ix == x && iy == y) && this.matrix[ix][iy] == value && this.matrix[ix][iy] != 0) err = true;
				newMatrix[ix][iy] = 1;
			}
		}

		if (err) return newMatrix;

		newMatrix = new int[9][9];
		for (int i = 0; i < this.matrix.length; i++) {
			if (i != x && this.matrix[i][y] == value && this.matrix[i][y] != 0) err = true;
			newMatrix[i][y] = 1;
		}
		if (err) return newMatrix;

		newMatrix = new int[9][9];
		for (int iy = 0; iy < this.matrix[x].length; iy++) {
			if (iy != y && this.matrix[x][iy] == value && this.matrix[x][iy] != 0) err = true;
			newMatrix[x][iy] = 1;
		}
		if (err) return newMatrix;

		return new int[9][9];
	}
}
