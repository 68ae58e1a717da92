/*
 * Keeps the 2048 board as a 4x4 int grid, with the first index the row and 0 meaning empty. move
 * checks for a stuck board, slides and merges every tile in the chosen direction, then adds a
 * random tile if anything changed. init must run before move, because the three callbacks start as
 * null and are called without checks. score sums the value of every merged tile.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.G2048;

import java.util.Arrays;
import java.util.function.Consumer;

public class Logic2048 {
    public int[][] matrix;
    public int score=0;
    public Runnable fullCallback = null;
    public Consumer<Integer> mergeCallback = null;
    public Runnable endCallback=null;

    public Logic2048() {
        matrix = new int[4][4];
    }

    public void init(Runnable end, Runnable full, Consumer<Integer> merge) {
        // The board is empty here, so the spawn loop finds a free cell.
        spawnRandom();
        fullCallback = full;
        mergeCallback =merge;
        endCallback = end;
    }

    public int checkValue(int x, int y) {
        return matrix[x][y];
    }

    public void setValue(int x, int y, int value) {
        matrix[x][y] = value;
    }

    public boolean canMove(int xf, int yf) {
        return !isOutside(xf,yf) && checkValue(xf, yf) == 0;
    }

    public boolean isOutside(int x, int y) {
        // Bounds are fixed at 4x4 whatever the matrix size.
        return x<0 || y<0 || x>3 || y>3;
    }

    public void changeTile(int xi, int yi, int xf, int yf) {
        // An empty source is left alone, and a blocked or off-board target leaves both cells
        // unchanged.
        if (checkValue(xi,yi) == 0) return;
        if (canMove(xf,yf)) {
            setValue(xf,yf,checkValue(xi,yi));
            setValue(xi,yi,0);
        }
    }

    public void move(Direction2048 d) {
        // A full board ends the game only when no two neighbours are equal, as those could merge.
        boolean canMerge = false;
        // Checking only the right and down neighbours still covers every adjacent pair; isSame
        // treats off-board cells as no match.
        for (int x=0;x<matrix.length;x++)
            for (int y=0;y<matrix[x].length;y++)
                if (isSame(x,y,x+1,y) || isSame(x,y,x,y+1)) canMerge = true;
        // The check runs before the slide, so a board left stuck by this move is caught on the
        // next move.
        if (isFull() && !canMerge) {
            fullCallback.run();
            return;
        }

        // Comparing snapshots means a move that changes nothing spawns no tile, e.g. LEFT when
        // every tile already touches the left edge.
        String old = Arrays.deepToString(matrix);

        switch (d) {
            case LEFT:

                shiftAllLeft();
                break;
            case RIGHT:
                shiftAllRight();
                break;
            case DOWN:
                shiftAllDown();
                break;
            case UP:
                shiftAllUp();
                break;
        }
        if (!old.equals(Arrays.deepToString(matrix))) spawnRandom();
    }

    public void spawnRandom() {
        int x;
        int y;
        // Retries random cells until one is empty. A changed board always has one, since a slide
        // or a merge leaves a gap.
        do {
            x = (int) Math.floor(Math.random() * 4);
            y = (int) Math.floor(Math.random() * 4);
        } while (checkValue(x,y)!=0);
        // A 60% chance of a 2, otherwise a 4.
        setValue(x,y,Math.random()*100 < 60?2:4);
    }

    public boolean isFull() {
        for(int x=0;x<matrix.length;x++)
            for(int y=0;y<matrix[x].length;y++)
                if (checkValue(x,y)==0) return false;
        return true;
    }

    public void shiftAllUp() {

        // Pass 0 slides every tile as far as it can go, pass 1 merges equal neighbours toward the
        // move direction, and pass 2 slides again to close the gaps the merges left; a tile made
        // by a merge does not merge again in the same move.
        for(int i=0;i<3;i++)
            for (int x=0;x<matrix.length;x++)
                for (int y=0;y<matrix[x].length;y++) {
                    // Column 2,2,2,2 moved up: pass 1 merges rows 1 into 0 and 3 into 2, giving
                    // 4,0,4,0; pass 2 slides it to 4,4,0,0.
                    if (i!=1) shiftTile(x,y,-1,0);
                    else {
                        if (isSame(x,y,x-1,y)) {
                            merge(x,y,x-1,y);
                        }
                    }
                }
    }

    public void shiftAllDown() {

        for(int i=0;i<3;i++)
            for (int x=matrix.length-1;x>-1;x--)
                for (int y=0;y<matrix[x].length;y++) {
                    if (i!=1) shiftTile(x,y,1,0);
                    else {
                        if (isSame(x,y,x+1,y)) {
                            merge(x,y,x+1,y);
                        }
                    }
                }
    }

    public void shiftAllRight() {

        for(int i=0;i<3;i++)
            for (int x=matrix.length-1;x>-1;x--)
                for (int y=matrix[x].length-1;y>-1;y--) {
                    if (i!=1) shiftTile(x,y,0,1);
                    else {
                        if (isSame(x,y,x,y+1)) {
                            merge(x,y,x,y+1);
                        }
                    }
                }
    }

    public void shiftAllLeft() {

        for(int i=0;i<3;i++)
            for (int x=matrix.length-1;x>-1;x--)
                for (int y=0;y<matrix[x].length;y++) {
                    if (i!=1) shiftTile(x,y,0,-1);
                    else {
                        if (isSame(x,y,x,y-1)) {
                            merge(x,y,x,y-1);
                        }
                    }
                }
    }

    /**
     * The sum lands in the second cell, the one toward the move, and the first is emptied. On
     * reaching 2048 the end callback runs before the merge callback.
     */
    public void merge(int x1, int y1, int x2, int y2) {
        if (isOutside(x1,y1) || isOutside(x2,y2)) return;
        int newV = checkValue(x1,y1) + checkValue(x2,y2);
        score+=newV;
        setValue(x2,y2,newV);
        setValue(x1,y1,0);
        if (newV == 2048) endCallback.run();
        mergeCallback.accept(newV);
    }

    public boolean isSame(int x1,int y1, int x2, int y2) {
        if (isOutside(x1,y1) || isOutside(x2,y2)) return false;
        int p1 = checkValue(x1,y1);
        int p2 = checkValue(x2,y2);
        // Empty cells never count as a match.
        return p1 != 0 && p2 != 0 && p1==p2;

    }


    /**
     * gradX steps through rows and gradY through columns; the tile slides until the next cell is
     * off the board or occupied.
     */
    public void shiftTile(int x, int y, int gradX, int gradY) {
        //while the next tile coordinates are inside the map
        while(!isOutside(x+gradX,y+gradY)) {
            //stop if there is a tile
            if(checkValue(x+gradX,y+gradY)!=0) break;

            //swap values of coordinates (tile values)
            changeTile(x,y,x+gradX,y+gradY);

            x+=gradX;
            y+=gradY;
        }
    }

    public enum Direction2048 {
        UP,DOWN,RIGHT,LEFT
    }
}
