package fr.miviza.std.io.keyboard;

/* hexadecimal 0 to F keyboard */
public class Hexa extends ListKeyDef {

    /* Constructor */
    public Hexa() {
        // Four rows of four keys give a square body 4*30+10 = 130 on each side.
        super(4,4);
        init();
    }

    /* initialisation of the list of key */
    private void init(){
        add(new Key("0",0,1,3));
        add(new Key("1",1,0,0));
        add(new Key("2",2,1,0));
        add(new Key("3",3,2,0));
        add(new Key("4",4,0,1));
        add(new Key("5",5,1,1));
        add(new Key("6",6,2,1));
        add(new Key("7",7,0,2));
        add(new Key("8",8,1,2));
        add(new Key("9",9,2,2));
        add(new Key("A",10,0,3));
        add(new Key("B",11,2,3));
        add(new Key("C",12,3,0));
        add(new Key("D",13,3,1));
        add(new Key("E",14,3,2));
        add(new Key("F",15,3,3));

        // Sixteen keys valued 0 to 15 give a size of 16 and a binary output of 4 bits ("1111").
        setSize(getListLabel().size());

        // In ASCII mode a digit adds 48, so key "7" gives 55, and a letter adds 55, so key "A"
        // (value 10) gives 65.
        setAsciiMin('0');
        setAsciiMax('A' - 10);
    }

    /* ascii code of a digit or of a letter A to F */
    @Override
    public int ascii(int value){
        return value + (value > 9 ? getAsciiMax() : getAsciiMin());
    }

    /* identification of the keyboard */
    @Override
    public String name(){
        return BINARY_HEXA;
    }
}
