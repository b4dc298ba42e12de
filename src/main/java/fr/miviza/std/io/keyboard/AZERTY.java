/*
 * Builds the 26 letter keys, each valued 1 to 26 in alphabetical order and placed on an AZERTY row
 * grid. Keyboard reads this list to draw each key, find the key under a press and encode its
 * value.
 */
package fr.miviza.std.io.keyboard;

/* classic AZERTY keyboard */
public class AZERTY extends ListKeyDef {

    /* Constructor */
    public AZERTY() {
        // Three rows by ten columns: Keyboard draws getHeight()*30+10 = 310 pixels across and
        // getWidth()*30+10 = 100 down.
        super(3,10);
        init();
    }

    /* initialisation of the list of key */
    private void init(){
        add(new Key("A",1,0,0));
        add(new Key("B",2,4,2));
        add(new Key("C",3,2,2));
        add(new Key("D",4,2,1));
        add(new Key("E",5,2,0));
        add(new Key("F",6,3,1));
        add(new Key("G",7,4,1));
        add(new Key("H",8,5,1));
        add(new Key("I",9,7,0));
        add(new Key("J",10,6,1));
        add(new Key("K",11,7,1));
        add(new Key("L",12,8,1));
        add(new Key("M",13,9,1));
        add(new Key("N",14,5,2));
        add(new Key("O",15,8,0));
        add(new Key("P",16,9,0));
        add(new Key("Q",17,0,1));
        add(new Key("R",18,3,0));
        add(new Key("S",19,1,1));
        add(new Key("T",20,4,0));
        add(new Key("U",21,6,0));
        add(new Key("V",22,3,2));
        add(new Key("W",23,0,2));
        add(new Key("X",24,1,2));
        add(new Key("Y",25,5,0));
        add(new Key("Z",26,1,0));

        // Size 27 keeps value 0 free for no key, and nbBit turns 26 into 5 bits.
        setSize(getListLabel().size() +1);

        // ASCII adds 64, so A (value 1) gives 65.
        setAsciiMin('A' - 1);
        setAsciiMax('a' - 1);
    }

    /* identification of the keyboard */
    @Override
    public String name(){
        return BINARY_AZERTY;
    }
}
