/*
 * Holds one instance's grid of on/off cells, with width rows and height columns, each 2 to the
 * given bit count. It also carries the clock tracking from ClockState that propagate uses through
 * updateClock. Cells start cleared and are read and written by row and column index.
 */
package fr.miviza.std.io.screen;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

class MatrixCollision extends ClockState implements InstanceData {
    private final boolean[][] matrix;
    private final int width;
    private final int height;
    private final int nBRows;
    private final int nBCols;
    private int widthPixel;
    private boolean mono;
    private boolean image;

    public MatrixCollision(int nBRows, int nBCols) {
        this.nBRows = nBRows;
        this.nBCols = nBCols;
        mono = false;
        image = false;
        // Example: 3 row bits and 2 column bits give an 8 by 4 matrix. Indexes outside these sizes
        // make setOn and isOn throw ArrayIndexOutOfBoundsException.
        width = (int) Math.pow(2, nBRows);
        height = (int) Math.pow(2, nBCols);
        matrix = new boolean[width][height];
        init();
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isImage() {
        return image;
    }

    /**
     * Returns true when the given bit counts differ from this grid's, so true means a grid of
     * another size.
     */
    public boolean isSize(int nBRows, int nBCols) {
        return (nBRows != this.nBRows || nBCols != this.nBCols);
    }

    public void setColor(boolean color) {
        mono = !color;
        // Changing the colour mode also wipes every cell.
        clear();
    }

    public void setMono(boolean mono) {
        this.mono = mono;
        clear();
    }

    public boolean isMono() {
        return mono;
    }

    public boolean isColor() {
        return !mono;
    }

    /**
     * widthPixel shrinks as the larger bit count grows: 7 gives 6, 8 gives 4, 9 gives 2, 10 gives
     * 1, and anything else gives 10. For example, 3 and 8 bits give 4.
     */
    private void init() {
        int maxvalue = (nBRows > nBCols) ? nBRows : nBCols;
        switch (maxvalue) {
            case 7:
                widthPixel = 6;
                break;
            case 8:
                widthPixel = 4;
                break;
            case 9:
                widthPixel = 2;
                break;
            case 10:
                widthPixel = 1;
                break;
            default:
                widthPixel = 10;
                break;
        }
        clear();
    }

    public int getWidthPixel() {
        return widthPixel;
    }

    public void setOn(int row, int col, boolean value) {
        matrix[row][col] = value;
    }

    public boolean isOn(int row, int col) {
        return matrix[row][col];
    }

    public void clear() {
        for (boolean[] row : matrix) {
            for (int j = 0; j < row.length; j++) {
                row[j] = false;
            }
        }
    }

    public int height() {
        return height;
    }

    public int width() {
        return width;
    }
}
