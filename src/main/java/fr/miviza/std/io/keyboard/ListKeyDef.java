package fr.miviza.std.io.keyboard;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard layout. It holds the key list, the grid size, the output size and the pressed value
 * used as instance data.
 */
public abstract class ListKeyDef extends ClockState implements InstanceData, Cloneable   {

    private final List<Key> listLabel;//lines of keyboard
    /**
     * width is the number of rows and height the number of columns. Drawing code uses
     * getHeight()*30 for the horizontal size.
     */
    private int width;//size of window
    private int height;//size of window
    private int size;//number of button
    private int asciiMin;//this value free next all possible key to obtain an ascii code
    private int asciiMax;//this value free next all possible key to obtain an ascii code
    /**
     * Holds Value.TRUE or Value.FALSE once set, and null before the first press.
     */
    private Object value;//to know if a key was press

    //kind of keyboard identification
    public String BINARY_HEXA = "binary_hexa";
    public String BINARY_DIGI = "binary_digi";
    public String BINARY_AZERTY = "binary_azerty";
    public String BINARY_QWERTY = "binary_qwerty";

    /** Constructor */
    public ListKeyDef(int width,int height) {
        listLabel = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.asciiMin = 0;
        this.asciiMax = 0;
        init();
    }

    /** initialisation of the keyboard */
    private void init(){
        // This is private and so not overridden. It runs with the list still empty, so size starts
        // at 0 until a subclass's own init sets it.
        setSize(listLabel.size());
    }

    /** dimension of the tab */
    protected void dim(int width,int height){
        this.width = width;
        this.height = height;
    }

    /** max value to free choice */
    protected void setAsciiMax(int asciiMax) {
        this.asciiMax = asciiMax;
    }

    /** min value to free choice */
    protected void setAsciiMin(int asciiMin) {
        this.asciiMin = asciiMin;
    }

    /** max value to free choice */
    public int getAsciiMax() {
        return asciiMax;
    }

    /** min value to free choice */
    public int getAsciiMin() {
        return asciiMin;
    }

    /** ascii code of the key of this value */
    public int ascii(int value){
        return value + asciiMin;
    }

    /** nb Bit minimal for the keyboard */
    public int nbBit(){
        // Bits needed to write size-1: 27 gives "11010", which is 5 bits. A size of 1 gives 1 bit,
        // and 0 gives 32 bits because -1 is all ones.
        return Integer.toBinaryString(size - 1).length();
    }

    /** number of key */
    public int getSize() {
        return size;
    }

    /** calcul of the capacity of the keyboard */
    protected void setSize(int size) {
        this.size = size;
    }

    /** add key in the list */
    protected void add(Key key){
        listLabel.add(key);
    }

    /** reset the list */
    protected void reset(){
        listLabel.clear();
    }

    /** get the list of key */
    public List<Key> getListLabel(){
        // This is the live list. propagate sets the active flags on these same Key objects.
        return listLabel;
    }

    /** entier value */
    public int getWidth() {
        return width;
    }

    /** entier value */
    public int getHeight() {
        return height;
    }

    /** to know keyboard state */
    public Object getValue() {
        return value;
    }

    /** to modify keyboard state */
    public void setValue(Object value) {
        this.value = value;
    }

    /** identification of keyboard, hexa by default */
    public String name(){
        // getState compares these strings to tell whether the layout has changed, so each subclass
        // must return a distinct one.
        return BINARY_HEXA;
    }
}
