/*
 * Defines a Logisim component whose main inputs sit on one edge and whose suffixed "_S" and "_I"
 * ports sit on the opposite edge; each propagation routes signals among them according to the
 * CLEAR, POWER and ENABLE inputs. One of three modes is chosen: a clear mode that forces zero
 * addresses and zero data, a powered mode that passes the main inputs through, and an unpowered
 * but enabled mode that routes the "_I" inputs instead. A per-instance ImageScreenData flag makes
 * CLEAR_S go high once when the powered, enabled mode is entered after any other mode. Port
 * geometry depends on facing, row and column widths and colour mode. updatePorts writes the shared
 * bdsX/bdsY offsets before calling either layout method, and those methods read the offsets.
 */
package fr.miviza.std.io.imageScreen;

import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeOption;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.Attributes;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.tools.key.BitWidthConfigurator;
import com.cburch.logisim.tools.key.JoinedConfigurator;
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.io.graphicTxt.GraphicText;
import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageScreen extends InstanceFactory {


    static final int MAX_INPUTS = 32;

     static final Attribute<Color> ATTR_ON_COLOR
    = Attributes.forColor("color", Strings.getter("ImageScreenOnColor"));

     static final Attribute<Color> ATTR_OFF_COLOR
    = Attributes.forColor("offcolor", Strings.getter("ImageScreenOffColor"));

    /**
     * Row address width, from 2 to 10 bits; it gives the width of the AL, AL_S and AL_I ports.
     */
    public static final Attribute<BitWidth> WIDTH_ROW = Attributes.forBitWidth("width_row",
	    Strings.getter("ImageScreenRow"), 2, 10);

    /**
     * Column address width, from 2 to 10 bits; it gives the width of the AC, AC_S and AC_I ports.
     */
    public static final Attribute<BitWidth> WIDTH_COLUMN =
	    Attributes.forBitWidth("width_column", Strings.getter("ImageScreenColumn"), 2, 10);

    static final AttributeOption SCREEN_COLOR_YES =
	    new AttributeOption("screen_color_yes", Strings.getter("ImageScreenYes"));
    static final AttributeOption SCREEN_COLOR_NO =
	    new AttributeOption("screen_color_no", Strings.getter("ImageScreenNo"));

    /**
     * YES makes DI, DO, DI_S, DO_S and D_I 24 bits wide; NO makes them 1 bit wide.
     */
    static final Attribute<AttributeOption> SCREEN_COLOR =
	    Attributes.forOption("screen_color", Strings.getter("ImageScreenColor"), new AttributeOption[]{
	SCREEN_COLOR_YES,
	SCREEN_COLOR_NO});

    // in
    private static final int AL = 0;
    /**
     * Indexes into the 23-entry port array; the layout methods, updatePorts, propagate and
     * drawLabelPaint all use these indexes, so each must stay unique within 0 to 22.
     */
    private static final int AC = 1;
    private static final int SCS = 2;
    private static final int DI = 3; // or 24 bites
    private static final int DO = 4;
    private static final int CK = 5;
    // input
    private static final int CLEAR = 6;
    private static final int POWER = 7;
    private static final int ENABLE = 8;
    // output
    private static final int ENDI = 9;

    // input chip
    private static final int CL_I = 10; 
    private static final int CK_I = 11;
    // SCREEN ---------------------------
    private static final int CLEAR_S = 12;
    private static final int DI_S = 13; // or 24 bites
    private static final int ENABLE_S = 14;

    private static final int CK_S = 15;
    private static final int AC_S = 16; // column address
    private static final int AL_S = 17; // row address

    private static final int DO_S = 18; // in
    private static final int AC_I = 19;
    private static final int AL_I = 20;
    private static final int D_I = 21;
    private static final int ENDI_I = 22; // input
    
    /**
     * Top-left corner of the bounds relative to the anchor, held on the factory instead of per
     * instance; the last caller of getOffsetBounds or updatePorts decides their values.
     */
    private int bdsX;
    private int bdsY;

    public ImageScreen() {

	super("ImageScreen", Strings.getter("ImageScreenComponent"));


	// A typed digit sets the row width when the modifier mask is 2 and the column width when Alt
	// is held; both are kept within 2 to 10 bits.
	setKeyConfigurator(JoinedConfigurator.create(
		new BitWidthConfigurator(WIDTH_ROW, 2, 10, 2),
		new BitWidthConfigurator(WIDTH_COLUMN, 2, 10, InputEvent.ALT_DOWN_MASK)
	));


	// Defaults pair up by position with the attribute array: east facing, 2-bit column and row,
	// colour on, green on colour, dark grey off colour, rising edge trigger.
	setAttributes(new Attribute[]{StdAttr.FACING, WIDTH_COLUMN, WIDTH_ROW, SCREEN_COLOR, ATTR_ON_COLOR, ATTR_OFF_COLOR, StdAttr.EDGE_TRIGGER},
		new Object[]{Direction.EAST,  BitWidth.create(2), BitWidth.create(2), SCREEN_COLOR_YES, Color.GREEN, Color.DARK_GRAY, StdAttr.TRIG_RISING});



	// When the icon resource is not found on the class path, setIcon is skipped and the factory
	// keeps its default icon.
	URL url = getClass().getClassLoader().getResource("fr/miviza/std/resources/logisim/icons/screen_image_add.png");
	if (url != null) {
	    this.setIcon(new ImageIcon(url));
	}
    }

    /**
     * East or west facing gives an 80 by 160 box centred on the anchor, x from -40 to 40 and y
     * from -80 to 80; north or south swaps this to 160 by 80. The bdsX/bdsY fields are also
     * updated as a side effect.
     */
    public Bounds getOffsetBounds(AttributeSet attrs) {

	Direction facing = attrs.getValue(StdAttr.FACING);

	bdsX = -40;
	bdsY = -80;
	Bounds bds = Bounds.create(bdsX, bdsY, 80, 160);

	if (facing == Direction.NORTH || facing == Direction.SOUTH) {
	    bdsX = -80;
	    bdsY = -40;
	    bds = Bounds.create(bdsX, bdsY, 160, 80);

	}

	return bds;


    }

    private void updatePorts(Instance instance) {
	int intColor;

	// intColor becomes the bit width of every data port: 24 in colour mode, 1 otherwise.
	if (instance.getAttributeValue(SCREEN_COLOR) ==  SCREEN_COLOR_YES) {
	    intColor = 24;
	} else {
	    intColor = 1;
	}
	
	// The shared offsets are reset here because they may still hold values from another
	// orientation, and the layout method called below reads them.
	bdsX = -40;
	bdsY = -80;
	
	
	

	Direction dir = instance.getAttributeValue(StdAttr.FACING);

	Port[] ps;
	
	if (dir == Direction.NORTH ||  dir == Direction.SOUTH) {
	    bdsX = -80;
	    bdsY = -40;
	    ps = updatePortsNorthSouth(instance, intColor);
	} else {
	    ps = updatePortsEastWest(instance, intColor);
	}

	// Both layouts fill the same indexes, so one set of tooltips serves every orientation.
	ps[AL].setToolTip(Strings.getter("ImageScreenALTip"));
	ps[AC].setToolTip(Strings.getter("ImageScreenACTip"));
	ps[SCS].setToolTip(Strings.getter("ImageScreenSCSTip"));
	ps[DI].setToolTip(Strings.getter("ImageScreenDITip"));
	ps[DO].setToolTip(Strings.getter("ImageScreenDOTip"));
	ps[CK].setToolTip(Strings.getter("ImageScreenCKTip"));
	ps[CLEAR].setToolTip(Strings.getter("ImageScreenCLEARTip"));
	ps[POWER].setToolTip(Strings.getter("ImageScreenPOWERTip"));
	ps[ENABLE].setToolTip(Strings.getter("ImageScreenENABLETip"));
	ps[ENDI].setToolTip(Strings.getter("ImageScreenENDITip"));
	ps[CL_I].setToolTip(Strings.getter("ImageScreenCL_ITip"));
	ps[CK_I].setToolTip(Strings.getter("ImageScreenCK_ITip"));
	ps[CLEAR_S].setToolTip(Strings.getter("ImageScreenCLEAR_STip"));
	ps[DI_S].setToolTip(Strings.getter("ImageScreenDI_STip"));
	ps[ENABLE_S].setToolTip(Strings.getter("ImageScreenENABLE_STip"));
	ps[CK_S].setToolTip(Strings.getter("ImageScreenCK_STip"));
	ps[AC_S].setToolTip(Strings.getter("ImageScreenAC_STip"));
	ps[AL_S].setToolTip(Strings.getter("ImageScreenAL_STip"));
	ps[DO_S].setToolTip(Strings.getter("ImageScreenDO_STip"));
	ps[AC_I].setToolTip(Strings.getter("ImageScreenAC_ITip"));
	ps[AL_I].setToolTip(Strings.getter("ImageScreenAL_ITip"));
	ps[D_I].setToolTip(Strings.getter("ImageScreenD_ITip"));
	ps[ENDI_I].setToolTip(Strings.getter("ImageScreenENDI_ITip"));
	instance.setPorts(ps);
    }

    private Port[] updatePortsEastWest(Instance instance, int intColor) {
	// The far edge is the bdsX offset plus the instance's current bounds width, so ports land on
	// the left and right edges of the box.
	Bounds bds = instance.getBounds();
	Direction dir = instance.getAttributeValue(StdAttr.FACING);
	int xin = bdsX;
	int xout = bds.getWidth() + bdsX;
	int ytip = bdsY;

	// West facing swaps the edges, which puts the main inputs on the right. Facing east, for
	// example, xin is -40 and xout is -40 + 80 = 40.
	if (dir == Direction.WEST) {
	    xout = bdsX;
	    xin = bds.getWidth() + bdsX;

	} 
	// Ports are spaced 10 units apart starting 10 below the top. Facing east, AL lands at (-40,
	// -70). A gap separates ENDI at +100 from CL_I at +130, and DO_S at +90 from AC_I at +120.
	Port[] ps = new Port[23];
	ps[AL] = new Port(xin, ytip + 10, Port.INPUT, WIDTH_ROW);
	ps[AC] = new Port(xin, ytip + 20, Port.INPUT, WIDTH_COLUMN);
	ps[SCS] = new Port(xin, ytip + 30, Port.INPUT, 1);
	ps[DI] = new Port(xin, ytip + 40, Port.INPUT, intColor);
	ps[DO] = new Port(xin, ytip + 50, Port.OUTPUT, intColor);
	ps[CK] = new Port(xin, ytip + 60, Port.INPUT, 1);
	ps[CLEAR] = new Port(xin, ytip + 70, Port.INPUT, 1);
	ps[POWER] = new Port(xin, ytip + 80, Port.INPUT, 1);
	ps[ENABLE] = new Port(xin, ytip + 90, Port.INPUT, 1);
	ps[ENDI] = new Port(xin, ytip + 100, Port.OUTPUT, 1);
	ps[CL_I] = new Port(xin, ytip + 130, Port.OUTPUT, 1);
	ps[CK_I] = new Port(xin, ytip + 140, Port.OUTPUT, 1);
	
	ps[CLEAR_S] = new Port(xout, ytip + 30, Port.OUTPUT, 1);
	ps[DI_S] = new Port(xout, ytip + 40, Port.OUTPUT, intColor);
	ps[ENABLE_S] = new Port(xout, ytip + 50, Port.OUTPUT, 1);
	ps[CK_S] = new Port(xout, ytip + 60, Port.OUTPUT, 1);
	ps[AC_S] = new Port(xout, ytip + 70, Port.OUTPUT, WIDTH_COLUMN);
	ps[AL_S] = new Port(xout, ytip + 80, Port.OUTPUT, WIDTH_ROW);
	ps[DO_S] = new Port(xout, ytip + 90, Port.INPUT, intColor);
	ps[AC_I] = new Port(xout, ytip + 120, Port.INPUT, WIDTH_COLUMN);
	ps[AL_I] = new Port(xout, ytip + 130, Port.INPUT, WIDTH_ROW);
	ps[D_I] = new Port(xout, ytip + 140, Port.INPUT, intColor);
	ps[ENDI_I] = new Port(xout, ytip + 150, Port.INPUT, 1);
	return ps;
    }

    /**
     * The same layout turned sideways: ports run along the top and bottom edges, with x measured
     * from bdsX. Facing south, yin is -40 at the top and yout is 40 at the bottom; north swaps the
     * two.
     */
    private Port[] updatePortsNorthSouth(Instance instance, int intColor) {
	Bounds bds = instance.getBounds();
	Direction dir = instance.getAttributeValue(StdAttr.FACING);
	int yin = bdsY;
	int yout = bds.getHeight() + bdsY;
	int xtip = bdsX;

	if (dir == Direction.NORTH) {
	    yout = bdsY;
	    yin = bds.getHeight() + bdsY;

	} 
	Port[] ps = new Port[23];
	ps[AL] = new Port(xtip + 10, yin, Port.INPUT, WIDTH_ROW);
	ps[AC] = new Port(xtip + 20, yin, Port.INPUT, WIDTH_COLUMN);
	ps[SCS] = new Port(xtip + 30, yin, Port.INPUT, 1);
	ps[DI] = new Port(xtip + 40, yin, Port.INPUT, intColor);
	ps[DO] = new Port(xtip + 50, yin, Port.OUTPUT, intColor);
	ps[CK] = new Port(xtip + 60, yin, Port.INPUT, 1);
	ps[CLEAR] = new Port(xtip + 70, yin, Port.INPUT, 1);
	ps[POWER] = new Port(xtip + 80, yin, Port.INPUT, 1);
	ps[ENABLE] = new Port(xtip + 90, yin, Port.INPUT, 1);
	ps[ENDI] = new Port(xtip + 100, yin, Port.OUTPUT, 1);
	ps[CL_I] = new Port(xtip + 130, yin, Port.OUTPUT, 1);
	ps[CK_I] = new Port(xtip + 140, yin, Port.OUTPUT, 1);
	
	ps[CLEAR_S] = new Port(xtip + 30, yout, Port.OUTPUT, 1);
	ps[DI_S] = new Port(xtip + 40, yout, Port.OUTPUT, intColor);
	ps[ENABLE_S] = new Port(xtip + 50, yout, Port.OUTPUT, 1);
	ps[CK_S] = new Port(xtip + 60, yout, Port.OUTPUT, 1);
	ps[AC_S] = new Port(xtip + 70, yout, Port.OUTPUT, WIDTH_COLUMN);
	ps[AL_S] = new Port(xtip + 80, yout, Port.OUTPUT, WIDTH_ROW);
	ps[DO_S] = new Port(xtip + 90, yout, Port.INPUT, intColor);
	ps[AC_I] = new Port(xtip + 120, yout, Port.INPUT, WIDTH_COLUMN);
	ps[AL_I] = new Port(xtip + 130, yout, Port.INPUT, WIDTH_ROW);
	ps[D_I] = new Port(xtip + 140, yout, Port.INPUT, intColor);
	ps[ENDI_I] = new Port(xtip + 150, yout, Port.INPUT, 1);
	return ps;
    }

    /**
     * Label directions follow the facing. East or west labels the main edge with the facing and
     * the opposite edge with its reverse. North or south labels the main edge with the reverse of
     * the facing and the opposite edge with the facing itself, and the clock symbol always uses
     * the facing.
     */
    private void drawLabelPaint(InstancePainter painter) {


	Direction dir = painter.getAttributeValue(StdAttr.FACING);
	Direction directEast = Direction.EAST;
	Direction directCK = Direction.EAST;
	Direction directWest = Direction.WEST;
	if (dir == Direction.WEST) {
	    directEast = Direction.WEST;
	    directCK = Direction.WEST;
	    directWest = Direction.EAST;

	} else {
	    if (dir == Direction.NORTH) {
		directEast = Direction.SOUTH;
		directCK = Direction.NORTH;
		directWest = Direction.NORTH;

	    } else {
		if (dir == Direction.SOUTH) {
		    directEast = Direction.NORTH;
		    directCK = Direction.SOUTH;
		    directWest = Direction.SOUTH;
		}
	    }
	}


	painter.drawClock(CK, directCK);
	GraphicText gt = new GraphicText(this, painter);
	gt.drawPort(AL, "AL", directEast);
	gt.drawPort(AC, "AC", directEast);
	gt.drawPort(SCS, "SCS", directEast);
	gt.drawPort(DI, "DI", directEast);
	gt.drawPort(DO, "DO", directEast);
	gt.drawPort(CLEAR, "CL", directEast);
	gt.drawPort(POWER, "P", directEast);
	gt.drawPort(ENABLE, "E", directEast);
	gt.drawPort(ENDI, "ENDI", directEast);
	gt.drawPort(CL_I, "CL_I", directEast);
	gt.drawPort(CK_I, "CK_I", directEast);

	gt.drawPort(CLEAR_S, "CL_S", directWest);
	gt.drawPort(DI_S, "DI_S", directWest);
	gt.drawPort(ENABLE_S, "E_S", directWest);
	gt.drawPort(CK_S, "CK_S", directWest);
	gt.drawPort(AC_S, "AC_S", directWest);
	gt.drawPort(AL_S, "AL_S", directWest);
	gt.drawPort(DO_S, "DO_S", directWest);
	gt.drawPort(AC_I, "AC_I", directWest);
	gt.drawPort(AL_I, "AL_I", directWest);
	gt.drawPort(D_I, "D_I", directWest);
	gt.drawPort(ENDI_I, "ENDI_I", directWest);
	// An extra "IGS" caption is drawn 10 across and 20 back from the CLEAR_S port.
	gt.drawPortOffset(CLEAR_S, 10, -20, "IGS", directWest);

    }

    /**
     * Port geometry and widths depend on these attributes, so bounds are recomputed and then the
     * ports rebuilt from them.
     */
    @Override
    protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {

	// Both branches do the same thing: the box shape and the port widths depend on all four
	// attributes.
	if (attr == WIDTH_ROW || attr == WIDTH_COLUMN || attr == SCREEN_COLOR) {
	    instance.recomputeBounds();
	    updatePorts(instance);
	} else if (attr == StdAttr.FACING) {
	    instance.recomputeBounds();
	    updatePorts(instance);

	}
    }

    @Override
    protected void configureNewInstance(Instance instance) {
	// The attribute listener is needed for instanceAttributeChanged to be called at all after
	// placement.
	instance.addAttributeListener();
	updatePorts(instance);
	instance.recomputeBounds();

    }

    @Override
    public void propagate(InstanceState state) {
	// The widths are read here so the clear paths can build zero addresses of the right width for
	// AC_S and AL_S.
	BitWidth column = state.getAttributeValue(WIDTH_COLUMN);
	BitWidth row   = state.getAttributeValue(WIDTH_ROW);
	boolean screen_color = state.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES;
	// Each flag is true only for an exact TRUE, so unknown or error values on these inputs count
	// as false.
	boolean clear =  state.getPort(CLEAR) == Value.TRUE;
	boolean vpower = state.getPort(POWER) == Value.TRUE;
	boolean venable = state.getPort(ENABLE) == Value.TRUE;
	boolean vendi_i = state.getPort(ENDI_I) == Value.TRUE;
	// Each instance keeps its own clear flag.
	ImageScreenData imageScreenData = (ImageScreenData) state.getData();
	// Data is created lazily, and it starts with the flag set, so the first powered, enabled
	// propagation pulses CLEAR_S.
	if (imageScreenData == null) {
	    imageScreenData = new ImageScreenData();
	    state.setData(imageScreenData);
	}
	// DO mirrors DO_S in every mode, before the mode branches run.
	state.setPort(DO, state.getPort(DO_S), 0); 
	// clear
	if (clear) {
	    // Clear mode overrides power and enable. It forces CLEAR_S and CL_I high, holds both
	    // clocks and ENABLE_S low, and drives zero on addresses and data.
	    imageScreenData.clear();
	    state.setPort(CLEAR_S, Value.TRUE, 0);

	    /* ######## chip ######## */	  
	    state.setPort(CL_I, Value.TRUE, 0);
	    state.setPort(CK_I, Value.FALSE, 0);

	    /* ######## screen ######## */
	    state.setPort(CK_S, Value.FALSE, 0);
	    state.setPort(AC_S, Value.createKnown(column, 0), 0);
	    state.setPort(AL_S, Value.createKnown(row, 0), 0);
	    state.setPort(ENABLE_S, Value.FALSE, 0);
	    // draw black
	    if (screen_color) {
		// The zero value is 24 bits wide to match DI_S in colour mode; in mono mode DI_S is 1 bit,
		// so FALSE is used.
		state.setPort(DI_S, Value.createKnown(BitWidth.create(24), 0), 0);
	    } else {
		state.setPort(DI_S, Value.FALSE, 0);
	    }
	}/* ######## use ######## */
	else {
	    // Powered and enabled: the main inputs CK, DI, AC and AL pass straight to the "_S"
	    // outputs.
	    if (vpower && venable) {
		// for init screen
		if (imageScreenData.isClear()) {
		    state.setPort(CLEAR_S, Value.TRUE, 0);
		    imageScreenData.setClear(false);
		} else {
		    state.setPort(CLEAR_S, state.getPort(CLEAR), 0);
		}
		/* ######## chip ######## */
		state.setPort(CL_I, Value.FALSE, 0);
		
		
		
		// Only an exact TRUE on SCS enables the output; unknown gives FALSE.
		if (state.getPort(SCS) == Value.TRUE) {
		    state.setPort(ENABLE_S, Value.TRUE, 0);
		} else {
		    state.setPort(ENABLE_S, Value.FALSE, 0);
		}
		
		state.setPort(CK_I, Value.FALSE, 0);
		

		/* ######## screen ######## */
		state.setPort(CK_S, state.getPort(CK), 0);
		state.setPort(DI_S, state.getPort(DI), 0);
		state.setPort(AC_S, state.getPort(AC), 0);
		state.setPort(AL_S, state.getPort(AL), 0);
	    } else {
		// clear ram
		if (!vpower && venable) {
		    imageScreenData.setClear(true);
		    state.setPort(CLEAR_S, state.getPort(CLEAR), 0);
		    state.setPort(ENABLE_S, Value.TRUE, 0);
		    /* ######## chip ######## */
		    state.setPort(CL_I, state.getPort(CLEAR), 0);
		    state.setPort(CK_I, state.getPort(CK), 0);

		    /* ######## screen ######## */
		    state.setPort(CK_S, state.getPort(CK), 0);
		    state.setPort(DI_S, state.getPort(D_I), 0);
		    state.setPort(AC_S, state.getPort(AC_I), 0);
		    state.setPort(AL_S, state.getPort(AL_I), 0);

		} else {
		    // Reached when ENABLE is not TRUE, whatever the power state. The outputs rest at zero
		    // with ENABLE_S low, and the flag is set for the next powered entry.
		    imageScreenData.setClear(true);
		    // clear screen
		    /* ######## chip ######## */
		    state.setPort(CL_I, Value.FALSE, 0);
		    state.setPort(CLEAR_S, state.getPort(CLEAR), 0);
		    state.setPort(CK_I, Value.FALSE, 0);

		    /* ######## screen ######## */
		    state.setPort(CK_S, Value.FALSE, 0);
		    state.setPort(AC_S, Value.createKnown(column, 0), 0);
		    state.setPort(AL_S, Value.createKnown(row, 0), 0);
		    state.setPort(ENABLE_S, Value.FALSE, 0);
		    // draw black
		    if (screen_color) {
			state.setPort(DI_S, Value.createKnown(BitWidth.create(24), 0), 0);
		    } else {
			state.setPort(DI_S, Value.FALSE, 0);
		    }
		}

	    }
	}
	/* ######## state ######## */
	boolean endi = vpower || !vendi_i;
	state.setPort(ENDI, endi ? Value.TRUE : Value.FALSE, 0);
    }

    @Override
    public void paintInstance(InstancePainter painter) {
	Bounds bds = painter.getBounds();

	Graphics g = painter.getGraphics();
	g.setColor(Color.BLACK);
	// The border is drawn 2 pixels wide, and the width is set back to 1 before the labels and
	// clock symbol are drawn.
	GraphicsUtil.switchToWidth(g, 2);
	g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
	GraphicsUtil.switchToWidth(g, 1);
	drawLabelPaint(painter);
    }
}
