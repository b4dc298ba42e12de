package fr.miviza.std.io.image;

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

/**
 * Component that reads an image pixel by pixel and outputs its coordinates and color
 *
 */
public class RomImage extends InstanceFactory {

    /* Main Attributes */
    /**
     * Attribute to determine the number of row in binary
     */
    public static final Attribute<BitWidth> WIDTH_ROW = Attributes.forBitWidth("width_row", Strings.getter("RomImageRow"), 2, 10);

    /**
     * Attribute to determine the number of column in binary
     */
    public static final Attribute<BitWidth> WIDTH_COLUMN = Attributes.forBitWidth("width_column", Strings.getter("RomImageColumn"), 2, 10);

    /**
     * Include Color Screen
     */
    static final AttributeOption SCREEN_COLOR_YES = new AttributeOption("screen_color_yes", Strings.getter("RomImageYes"));
    static final AttributeOption SCREEN_COLOR_NO = new AttributeOption("screen_color_no", Strings.getter("RomImageNo"));
    /**
     * SCREEN_COLOR sets the OUTC width: YES passes the 24-bit color from IN straight through, NO
     * gives one bit from isWhite.
     */
    static final Attribute<AttributeOption> SCREEN_COLOR = Attributes.forOption("screen_color",
            Strings.getter("RomImageColor"), new AttributeOption[]{SCREEN_COLOR_YES, SCREEN_COLOR_NO});

    /* States of ports */
    /**
     * Port 0 => Input data
     */
    private static final int IN = 0;
    /**
     * Port 1 => Input Clearing
     */
    private static final int CLEAR = 1;
    /**
     * Port 2 => Input clocking
     */
    private static final int CK = 2;
    /**
     * Port 3 => Output X
     */
    private static final int OUTX = 3;
    /**
     * Port 4 => Output Y
     */
    private static final int OUTY = 4;
    /***
     * Port 5 => Output Color
     */
    private static final int OUTC = 5;
    /**
     * Port 6 => Image end flag
     */
    private static final int IMG_END = 6;
    /**
     * Port Ram bit Read Address
     * Counter
     */
    private static final int OUTR = 7;

    /**
     * Bounds origin last computed by getOffsetBounds. The port helpers compute the bounds of their
     * own instance before they read these fields.
     */
    private int bdsX;
    private int bdsY;

    /**
     * Initialize empty Rom Image Screen
     */
    public RomImage() {
        super("ImageRomScreen", Strings.getter("RomImageComponent"));
        this.setKeyConfigurator(JoinedConfigurator.create(
                new BitWidthConfigurator(WIDTH_ROW, 2, 10, 2),
                new BitWidthConfigurator(WIDTH_COLUMN, 2, 10, InputEvent.ALT_DOWN_MASK)));
        // Defaults are facing east, rising edge, 2 row bits, 2 column bits and color output. The
        // key configurator accepts widths 2 to 10, the same range as the attributes.
        this.setAttributes(new Attribute[]{StdAttr.FACING, StdAttr.EDGE_TRIGGER,
                    WIDTH_ROW, WIDTH_COLUMN, SCREEN_COLOR}, new Object[]{Direction.EAST,
                    StdAttr.TRIG_RISING, BitWidth.create(2), BitWidth.create(2), SCREEN_COLOR_YES});
        URL url = this.getClass().getClassLoader().getResource("fr/miviza/std/resources/logisim/icons/screen_image.png");
        // The icon is set only when the resource is found on the class path; otherwise the factory
        // keeps its default icon.
        if (url != null) {
            this.setIcon(new ImageIcon(url));
        }
    }

    /**
     *
     * @param attrs Attributes
     * @return getOffsetBounds
     */
    @Override
    public Bounds getOffsetBounds(AttributeSet attrs) {
        Direction facing = attrs.getValue(StdAttr.FACING);
        // East/West box is 40 wide by 70 tall, spanning x -20..20 and y -30..40. North/South swaps
        // this to 70 by 40. The origin is also kept in bdsX/bdsY for port placement.
        bdsX = -20;
        bdsY = -30;
        Bounds bds = Bounds.create(bdsX, bdsY, 40, 70);
        if ((facing == Direction.NORTH) || (facing == Direction.SOUTH)) {
            bdsX = -30;
            bdsY = -20;
            bds = Bounds.create(bdsX, bdsY, 70, 40);
        }
        return bds;
    }

    /**
     * Update Port, bitsize in function of attributes
     *
     * @param instance RomImage
     */
    private void updatePorts(Instance instance) {
        //Get attributes
        int rowBits = instance.getAttributeValue(WIDTH_ROW).getWidth();
        int columnBits = instance.getAttributeValue(WIDTH_COLUMN).getWidth();
        boolean color = instance.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES;
        // Counter width is row bits + column bits + 1, e.g. 2 + 2 + 1 = 5 bits; at most 10 + 10 +
        // 1 = 21.
        int widthIn = rowBits + columnBits + 1;
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        // Array slots follow the port constants IN..OUTR, because tooltips and drawPort address
        // ports by these indices.
        Port ps[];
        //Update ports
        if ((dir == Direction.NORTH) || dir == Direction.SOUTH) {
            ps = updatePortsNorthSouth(instance, widthIn, color);
        } else {
            ps = updatePortsEastWest(instance, widthIn, color);
        }
        //Set Tooltip
        ps[IN].setToolTip(Strings.getter("RomImageInTip"));
        ps[CLEAR].setToolTip(Strings.getter("RomImageClearTip"));
        ps[CK].setToolTip(Strings.getter("RomImageClockTip"));
        ps[OUTX].setToolTip(Strings.getter("RomImageOUTXTip"));
        ps[OUTY].setToolTip(Strings.getter("RomImageOUTYTip"));
        ps[OUTC].setToolTip(Strings.getter("RomImageOUTCTip"));
        ps[IMG_END].setToolTip(Strings.getter("RomImageIMGENDTip"));
        ps[OUTR].setToolTip(Strings.getter("RomImageOUTRTip"));
        instance.setPorts(ps);
    }

    /**
     * Update Required Port for EAST/WEST
     *
     * @param instance RomImage
     * @param widthIn Number bit of the read address counter
     * @param color Color or White/Black
     * @return Port
     */
    private Port[] updatePortsEastWest(Instance instance, int widthIn, boolean color) {
        Bounds bds = getOffsetBounds(instance.getAttributeSet());
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        // Inputs go on one edge and outputs on the other. Facing east, xin = -20 and xout = 40 -
        // 20 = 20; WEST swaps the two.
        int xin = bdsX;
        int xout = bds.getWidth() + bdsX;
        int ytip = bdsY;
        if (dir == Direction.WEST) {
            xout = bdsX;
            xin = bds.getWidth() + bdsX;
        }
        // Ports are spaced 10 apart from the top. Inputs sit at y -20, -10 and 0, and outputs run
        // from -20 down to 20 at OUTR.
        Port[] ps = new Port[8];
        // IN is always 24 bits, whatever the color mode, and is read as 0xRRGGBB.
        ps[IN] = new Port(xin, ytip + 10, Port.INPUT, 24);
        ps[CLEAR] = new Port(xin, ytip + 20, Port.INPUT, 1);
        ps[CK] = new Port(xin, ytip + 30, Port.INPUT, 1);
        // Built from the attribute, so the port width follows WIDTH_ROW.
        ps[OUTX] = new Port(xout, ytip + 10, Port.OUTPUT, WIDTH_ROW);
        ps[OUTY] = new Port(xout, ytip + 20, Port.OUTPUT, WIDTH_COLUMN);
        if (color) {
            ps[OUTC] = new Port(xout, ytip + 30, Port.OUTPUT, 24);
        } else {
            ps[OUTC] = new Port(xout, ytip + 30, Port.OUTPUT, 1);
        }
        ps[IMG_END] = new Port(xout, ytip + 40, Port.OUTPUT, 1);
        ps[OUTR] = new Port(xout, ytip + 50, Port.OUTPUT, widthIn);

        return ps;
    }

    /**
     * Update Required Port for NORTH/SOUTH
     *
     * @param instance RomImage
     * @param widthIn Number bit of the read address counter
     * @param color Color or White/Black
     * @return Port
     */
    private Port[] updatePortsNorthSouth(Instance instance, int widthIn, boolean color) {
        Bounds bds = getOffsetBounds(instance.getAttributeSet());
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        // Inputs go along the top when facing SOUTH and along the bottom when facing NORTH, with
        // outputs on the opposite edge, spaced 10 along x from -20.
        int yin = bdsY;
        int yout = bds.getHeight() + bdsY;
        int xtip = bdsX;

        if (dir == Direction.NORTH) {
            yout = bdsY;
            yin = bds.getHeight() + bdsY;
        }
        Port[] ps = new Port[8];
        ps[IN] = new Port(xtip + 10, yin, Port.INPUT, 24);
        ps[CLEAR] = new Port(xtip + 20, yin, Port.INPUT, 1);
        ps[CK] = new Port(xtip + 30, yin, Port.INPUT, 1);
        ps[OUTX] = new Port(xtip + 10, yout, Port.OUTPUT, WIDTH_ROW);
        ps[OUTY] = new Port(xtip + 20, yout, Port.OUTPUT, WIDTH_COLUMN);
        if (color) {
            ps[OUTC] = new Port(xtip + 30, yout, Port.OUTPUT, 24);
        } else {
            ps[OUTC] = new Port(xtip + 30, yout, Port.OUTPUT, 1);
        }
        ps[IMG_END] = new Port(xtip + 40, yout, Port.OUTPUT, 1);
        ps[OUTR] = new Port(xtip + 50, yout, Port.OUTPUT, widthIn);
        return ps;
    }

    /**
     * Shows Dedicated Labels
     *
     * @param painter Painter
     */
    private void drawLabelPaint(InstancePainter painter) {
        Direction dir = painter.getAttributeValue(StdAttr.FACING);
        // Input labels use directEast and output labels use directWest. The clock symbol has its
        // own direction because for NORTH/SOUTH it differs from the input labels.
        Direction directEast = Direction.EAST;
        Direction directCK = Direction.EAST;
        Direction directWest = Direction.WEST;
        if (dir == Direction.WEST) {
            directEast = Direction.WEST;
            directCK = Direction.WEST;
            directWest = Direction.EAST;
        } else if (dir == Direction.NORTH) {
            directEast = Direction.SOUTH;
            directCK = Direction.NORTH;
            directWest = Direction.NORTH;
        } else if (dir == Direction.SOUTH) {
            directEast = Direction.NORTH;
            directCK = Direction.SOUTH;
            directWest = Direction.SOUTH;
        }

        painter.drawClock(CK, directCK);
        GraphicText gt = new GraphicText(this, painter);

        gt.drawPort(IN, "I", directEast);
        gt.drawPort(CLEAR, "CL", directEast);
        gt.drawPort(OUTX, "OX", directWest);
        gt.drawPort(OUTY, "OY", directWest);
        gt.drawPort(OUTC, "OC", directWest);
        gt.drawPort(IMG_END, "IGD", directWest);
        gt.drawPort(OUTR, "OR", directWest);
        gt.drawPortOffset(CLEAR, 8, 40, "IGR", directEast);
    }

    /**
     * instanceAttributeChanged
     *
     * @param instance RomImage
     * @param attr Attribute
     */
    @Override
    protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
        if ((attr == WIDTH_ROW) || (attr == WIDTH_COLUMN) || (attr == SCREEN_COLOR)) {
            updatePorts(instance);
        } else if (attr == StdAttr.FACING) {
            // The box turns with the facing, so the bounds are recomputed along with the ports.
            instance.recomputeBounds();
            updatePorts(instance);
        }
    }

    /**
     * configureNewInstance
     *
     * @param instance RomImage
     */
    @Override
    protected void configureNewInstance(Instance instance) {
        //Add attribute listener
        instance.addAttributeListener();
        //update the boundary
        instance.recomputeBounds();

        //update the ports
        updatePorts(instance);
    }

    /**
     * A color counts as white unless all three components are below 128
     */
    private boolean isWhite(int color) {
        // Takes the 8-bit channels of 0xRRGGBB and ignores bits above 23. For example, 0x7F7F7F
        // has all channels below 128 and gives false; 0x807F7F has R = 128 and gives true.
        final int R = (color & (255 << 16)) >> 16;
        final int G = (color & (255 << 8)) >> 8;
        final int B = color & 255;
        return !(R < 128 && G < 128 && B < 128);
    }

    /**
     * propagate
     *
     * @param state Instance state
     */
    @Override
    public void propagate(InstanceState state) {
        boolean screenColor = state.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES;
        // Only a definite TRUE clears; an unknown or error value counts as not clearing.
        boolean clear = (state.getPort(CLEAR) == Value.TRUE);
        int in = state.getPort(IN).toIntValue();
        Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);
        //Get settings value
        BitWidth rowWidth = state.getAttributeValue(WIDTH_ROW);
        BitWidth columnWidth = state.getAttributeValue(WIDTH_COLUMN);
        int rowBits = rowWidth.getWidth();
        int columnBits = columnWidth.getWidth();
        // Each instance keeps its own reader. A width or color change discards it, so counting
        // starts again with the new widths.
        RomImageData romImageData = (RomImageData) state.getData();
        if (romImageData == null || romImageData.getnBRows() != rowBits
                || romImageData.getnBCols() != columnBits || romImageData.isScreenColor() != screenColor) {
            romImageData = new RomImageData(rowBits, columnBits);
            romImageData.setScreenColor(screenColor);
            state.setData(romImageData);
        }
        // The clock is evaluated on every propagation, even while CLEAR is high, but its result is
        // used only when CLEAR is low, so CLEAR has priority.
        boolean triggered = romImageData.updateClock(state.getPort(CK), triggerType);
        // Same width as the OUTR port: row bits + column bits + 1.
        BitWidth cmptWidth = BitWidth.create(rowBits + columnBits + 1);
        //Determine action condition
        if (clear) { //clear
            romImageData.clear();
        } else if (triggered) { //Do operation
            romImageData.read(in);
        }
        //Propagation
        state.setPort(OUTX, Value.createKnown(rowWidth, romImageData.getX()), 1);
        state.setPort(OUTY, Value.createKnown(columnWidth, romImageData.getY()), 1);
        state.setPort(OUTR, Value.createKnown(cmptWidth, romImageData.getCmpt()), 1);

        // IMG_END is high while X is below the image width and low once X reaches it. In that case
        // OUTC is forced to zero (FALSE, or a 24-bit 0).
        if (romImageData.getX() < romImageData.getWidth()) {
            state.setPort(IMG_END, Value.TRUE, 1);
            if (!screenColor) {
                // In mono mode OUTC is one bit: TRUE unless all three channels are below 128.
                state.setPort(OUTC, (isWhite(in)) ? Value.TRUE : Value.FALSE, 1);
            } else {
                // In color mode the IN value goes out unchanged as 24 bits.
                state.setPort(OUTC, Value.createKnown(BitWidth.create(24), in), 1);
            }
        } else {
            state.setPort(IMG_END, Value.FALSE, 1);
            if (!screenColor) {
                state.setPort(OUTC, Value.FALSE, 1);
            } else {
                state.setPort(OUTC, Value.createKnown(BitWidth.create(24), 0), 1);
            }
        }
    }

    /**
     * paintInstance
     *
     * @param painter Painter
     */
    @Override
    public void paintInstance(InstancePainter painter) {
        Bounds bds = painter.getBounds();

        Graphics g = painter.getGraphics();
        g.setColor(Color.BLACK);

        // The border is drawn 2 px wide, then the width is reset to 1 so the labels and clock
        // symbol draw thin.
        GraphicsUtil.switchToWidth(g, 2);
        g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
        GraphicsUtil.switchToWidth(g, 1);
        drawLabelPaint(painter);

    }

}
