package xyz.obvodex.miniboardgames.games.defaultgames.sudoku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.obvodex.miniboardgames.utils.Helper;

/**
 * Fills a 9x9 board by backtracking. Candidates are tried in random order, so an empty board
 * gives a different full grid each time.
 */
public class SudokuSolver {

	/*
	 * The board being solved, 0 is empty; the array given to the constructor, filled in place
	 *
	 * */
	public int[][] mBoard;

	/*
	 * usedInRow[r][v] is true when value v (1-9) is already in row r; the same for columns and
	 * 3x3 boxes (numbered left to right, top to bottom)
	 *
	 * */
	private boolean[][] usedInRow;
	private boolean[][] usedInColumn;
	private boolean[][] usedInBox;

	public SudokuSolver(int[][] board) {
		this.mBoard = board;
	}

	/**
	 * Records the values already on the board; call before solve().
	 */
	public void initSubsets() {
		// Size 10 lets values 1-9 index directly, so index 0 stays unused.
		this.usedInRow		= new boolean[9][10];
		this.usedInColumn	= new boolean[9][10];
		this.usedInBox		= new boolean[9][10];

		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				int value = this.mBoard[r][c];
				// Repeated values in the given board are not detected. Both copies are just
				// marked.
				if (value != 0) mark(r, c, value, true);
			}
		}
	}

	/**
	 * @return true when the board could be completed; mBoard then holds a full valid grid
	 */
	public boolean solve() {
		return solve(0);
	}

	private boolean solve(int cell) {
		if (cell == 81) return true;

		// Cells are numbered row by row: cell 40 is r 4, c 4.
		int r = cell / 9;
		int c = cell % 9;

		// Given cells are kept as they are and skipped.
		if (this.mBoard[r][c] != 0) return solve(cell + 1);

		List<Integer> candidates = new ArrayList<>();
		for (int v = 1; v <= 9; v++) candidates.add(v);
		Collections.shuffle(candidates, Helper.random);

		for (int v : candidates) {
			if (this.usedInRow[r][v] || this.usedInColumn[c][v] || this.usedInBox[box(r, c)][v]) continue;

			this.mBoard[r][c] = v;
			mark(r, c, v, true);

			if (solve(cell + 1)) return true;

			// The mark and the cell are undone before the next candidate, so a failed branch
			// leaves no trace.
			mark(r, c, v, false);
			this.mBoard[r][c] = 0;
		}
		// No value fits this cell given the earlier ones, so the caller tries its next candidate.
		return false;
	}

	private void mark(int r, int c, int value, boolean used) {
		this.usedInRow[r][value]			= used;
		this.usedInColumn[c][value]			= used;
		this.usedInBox[box(r, c)][value]	= used;
	}

	private int box(int r, int c) {
		// Example: r 4, c 7 gives 1 * 3 + 2 = box 5.
		return (r / 3) * 3 + c / 3;
	}
}
