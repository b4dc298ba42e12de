/*
 * Holds one key's label, output value and grid cell. getX and getY turn the cell into pixels at 30
 * per step, so cell (2,1) sits at (60,30), and the active flag marks the key drawn as pressed.
 */
package fr.miviza.std.io.keyboard;

public class Key {
    private final String name;
    private final int val;
    private final int x;
    private final int y;
    private boolean active;

    public Key(String name,int val,int x ,int y){
        this.name = name;
        this.val = val;
        this.x = x;
        this.y = y;
        this.active = false;
    }

    public String getName() {
        return name;
    }

    public int getVal() {
        return val;
    }

    public int getX() {
        return x * 30;
    }

    public int getY() {
        return y * 30;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
