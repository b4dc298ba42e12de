/*
 * Holds one instance's grid as a Color per cell, sized and scaled like MatrixCollision, with clock
 * tracking from ClockState. A cell is off when it holds the current colorOff object and on
 * otherwise. setOn writes colorOn or colorOff, while setValue can store any other colour, which
 * then reads as on.
 */
package fr.miviza.std.io.screen;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

import java.awt.Color;

class MatrixColor extends ClockState implements InstanceData {
    private final Color[][] matrix;
    private final int width;
    private final int height;
    private final int nBRows;
    private final int nBCols;
    /**
     * Defaults are black for off and green for on. Changing either through its setter clears the
     * whole grid.
     */
    private Color colorOff = Color.BLACK;
    private Color colorOn = Color.GREEN;
    private int widthPixel;
    private boolean mono;
    private boolean image;

    public MatrixColor(int nBRows, int nBCols) {
        this.nBRows = nBRows;
        this.nBCols = nBCols;
        mono = false;
        image = false;
        width = (int) Math.pow(2, nBRows);
        height = (int) Math.pow(2, nBCols);
        matrix = new Color[width][height];
        init();
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isSize(int nBRows, int nBCols) {
        return (nBRows != this.nBRows || nBCols != this.nBCols);
    }

    public void setColor(boolean color) {
        mono = !color;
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

    private void init() {
        int maxvalue = (nBRows > nBCols) ? nBRows : nBCols;
        // The larger bit count picks the pixel size: 7, 8, 9 and 10 give 6, 4, 2 and 1, and any
        // other count gives 10. For example, 9 and 4 bits give 2.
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

    public void setColorOff(Color colorOff) {
        this.colorOff = colorOff;
        // Clearing refills every cell with the new off colour, so isOn stays consistent after the
        // change.
        clear();
    }

    public void setColorOn(Color colorOn) {
        this.colorOn = colorOn;
        clear();
    }

    public Color getColorOn() {
        return colorOn;
    }

    public void setOn(int row, int col, boolean value) {
        // Stores the current colorOn or colorOff object. A later colour change would not recolour
        // cells already set, but both setters clear the grid anyway.
        matrix[row][col] = (value) ? colorOn : colorOff;
    }

    public boolean isOn(int row, int col) {
        // Compares references, not colour values. A cell counts as off only when it holds the very
        // colorOff object, so an equal Color made elsewhere and stored with setValue reads as on.
        return matrix[row][col] != colorOff;
    }

    public Color getColorOff() {
        return colorOff;
    }

    public void setValue(int row, int col, Color value) {
        matrix[row][col] = value;
    }

    public Color getValue(int row, int col) {
        return matrix[row][col];
    }

    /**
     * Fills every cell with colorOff, which is also how init starts a new grid.
     */
    public void clear() {
        for (Color[] row : matrix) {
            for (int j = 0; j < row.length; j++) {
                row[j] = colorOff;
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
