package fr.miviza.std.io.keyboard;

/* very simple 0 to 9 keyboard */
public class Digital extends ListKeyDef {

    /* Constructor */
    public Digital() {
        // Four rows of three keys give a body 3*30+10 = 100 wide and 4*30+10 = 130 tall.
        super(4,3);
        init();
    }

    /* initialisation of the list of key */
    private void init(){
        add(new Key("0",0,1,3));
        add(new Key("1",1,0,2));
        add(new Key("2",2,1,2));
        add(new Key("3",3,2,2));
        add(new Key("4",4,0,1));
        add(new Key("5",5,1,1));
        add(new Key("6",6,2,1));
        add(new Key("7",7,0,0));
        add(new Key("8",8,1,0));
        add(new Key("9",9,2,0));

        // Values 0 to 9 use every code, so the size is 10 and the binary output is 4 bits
        // ("1001").
        setSize(getListLabel().size());

        // '0' is 48, so key "7" gives 7 + 48 = 55, the code of '7'.
        setAsciiMin('0');
        setAsciiMax('0');
    }

    /* identification of the keyboard */
    @Override
    public String name(){
        return BINARY_DIGI;
    }
}
