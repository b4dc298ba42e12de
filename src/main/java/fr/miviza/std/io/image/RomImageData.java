/*
 * Holds the state each RomImage instance keeps between propagations. It inherits clock-edge
 * tracking from ClockState and records the row and column bit widths and the color mode it was
 * built with, so RomImage can tell when the state is stale. Pixel reading and the coordinate and
 * counter queries are passed on to a CreateXYImg reader.
 */
package fr.miviza.std.io.image;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

public class RomImageData extends ClockState implements InstanceData {

    /**
     * clear() replaces this with a new reader, so reading restarts from a new reader's initial
     * state.
     */
    private CreateXYImg createXYImg = new CreateXYImg();
    private boolean screenColor;
    /**
     * RomImage compares these with the current widths and builds a new object when they differ.
     */
    private final int nBRows;
    private final int nBCols;

    public RomImageData(int nBRows, int nBCols) {
        this.nBRows = nBRows;
        this.nBCols = nBCols;
        // RomImage sets the real mode right after construction.
        this.screenColor = false;
    }

    public int getnBRows() {
        return nBRows;
    }

    public int getnBCols() {
        return nBCols;
    }

    public void clear() {
        createXYImg = new CreateXYImg();
    }

    public boolean isScreenColor() {
        return screenColor;
    }

    public void setScreenColor(boolean screenColor) {
        this.screenColor = screenColor;
    }

    /**
     * RomImage calls this on a triggered clock edge while clear is low.
     */
    public void read(int value) {
       createXYImg.read(value);
    }

    public boolean isImg() {
        return createXYImg.isDataColor();
    }

    public int getCmpt() {
        return createXYImg.getCmpt();
    }

    public int getHeight() {
        return createXYImg.getHeight();
    }

    public int getWidth() {
        return createXYImg.getWidth();
    }

    public int getX() {
        return createXYImg.getX();
    }

    public int getY() {
        return createXYImg.getY();
    }

    /**
     * Get DATA as String
     *
     * @return toString
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("RomImageData[");
        text.append("createXYImg=").append(createXYImg.toString()).append(";");
        text.append("screenColor=").append(screenColor).append(";");
        text.append("nBRows=").append(nBRows).append(";");
        text.append("nBCols=").append(nBCols).append("]");
        return text.toString();
    }

}
