/*
 * Defines a Logisim component that draws a grid of clickable keys and outputs the key pressed. The
 * poker records the mouse position and a pressed flag in a per-instance ListKeyDef state.
 * propagate then hit-tests that position against the layout's keys and drives the outputs, while
 * paintInstance draws the same grid. Attributes choose the layout and whether the output is a
 * binary value with a validate bit, a one-hot bus, or a 7-bit ASCII code with a validate bit.
 */
package fr.miviza.std.io.keyboard;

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
import com.cburch.logisim.instance.InstanceLogger;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstancePoker;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class Keyboard extends InstanceFactory {

    private static final int DEPTH = 3;

    /**
     * Overwritten by getOffsetBounds, updateConfig and createLayout, and read by updatePorts for
     * port widths, so it must be set from the current instance's attribute right before
     * updatePorts runs.
     */
    private ListKeyDef listKey;
    /**
     * Last mouse press relative to the component's top-left corner, written by Poker.mousePressed
     * and read in propagate; being static, one position is shared by all keyboards.
     */
    private static int btX;
    private static int btY;

    /**
     * The value port uses delay 0 and the validate port DELAY1, so the validate bit is scheduled
     * one step after the value.
     */
    static final int DELAY = 0;
    static final int DELAY1 = 1;

    /** Label location */
    static final AttributeOption LABEL_CENTER = new AttributeOption("center",
        "center", Strings.getter("KeyboardLabelCenter"));

    static final Attribute<Object> ATTR_LABEL_LOC
        = Attributes.forOption("labelloc", Strings.getter("KeyboardLabelLocAttr"),
            new Object[] { LABEL_CENTER, Direction.NORTH, Direction.SOUTH,
            Direction.EAST, Direction.WEST });

    static final Attribute<Color> ATTR_LABEL_COLOR
        = Attributes.forColor("labelcolor",
            Strings.getter("KeyboardLabelColorAttr"));

    /** kind of the keyboard */
    static final AttributeOption BINARY_HEXA = new AttributeOption("binary_hexa",Strings.getter("KeyboardHexa"));
    static final AttributeOption BINARY_DIGI = new AttributeOption("binary_digi",Strings.getter("KeyboardDigi"));
    static final AttributeOption BINARY_AZERTY = new AttributeOption("binary_azerty",Strings.getter("KeyboardAzerty"));
    static final AttributeOption BINARY_QWERTY = new AttributeOption("binary_qwerty",Strings.getter("KeyboardQwerty"));
    /** list of possible keyboard */
    static final Attribute<AttributeOption> ATTR_KEYBOARD = Attributes.forOption(
        "attr_keyboard", Strings.getter("KeyboardKeyb"), new AttributeOption[] { BINARY_HEXA ,BINARY_DIGI,BINARY_AZERTY,BINARY_QWERTY });

    /** binary output or not */
    static final AttributeOption BINARY_YES = new AttributeOption("binary_yes",Strings.getter("KeyboardYes"));
    static final AttributeOption BINARY_NO = new AttributeOption("binary_no",Strings.getter("KeyboardNo"));
    static final AttributeOption BINARY_ASCII = new AttributeOption("binary_ascii",Strings.getter("KeyboardAscii"));
    /** list of output way */
    static final Attribute<AttributeOption> ATTR_BINARY = Attributes.forOption(
        "attr_binary", Strings.getter("KeyboardBinary"), new AttributeOption[] { BINARY_YES, BINARY_NO, BINARY_ASCII});

    /**
     * Constructor
     */
    public Keyboard() {
        super("Keyboard", Strings.getter("KeyboardComponent"));
        // Defaults are facing east, binary output with a validate bit and the hexadecimal layout,
        // which matches the Hexa put in listKey below.
        setAttributes(
            new Attribute[] { StdAttr.FACING,
                               ATTR_BINARY,
                               ATTR_KEYBOARD
                             },
            new Object[] {   Direction.EAST,
                             BINARY_YES,
                             BINARY_HEXA
            });
        setFacingAttribute(StdAttr.FACING);
        setInstancePoker(Poker.class);
        setInstanceLogger(Logger.class);
        listKey = new Hexa();

        // Find the URL of the icon image
        URL url = this.getClass().getClassLoader().getResource
            ("fr/miviza/std/resources/logisim/icons/clavier.png");

        // Give this to the superclass to draw the icon on the schematic
        if (url != null) setIcon(new ImageIcon(url));
    }

    /**
     * Compute bounds
     */
    public Bounds getOffsetBounds(AttributeSet attrs) {
        // An unmatched option keeps the previous layout. Hexa (4 by 4) gives a 130 by 130 box, and
        // Digital (width 4, height 3) gives 100 across by 130 down, with the corner at (-30,-30)
        // from the location.
        AttributeOption keyboardType = attrs.getValue(ATTR_KEYBOARD);
        if(keyboardType == BINARY_HEXA) {
            listKey = new Hexa();
        } else if(keyboardType == BINARY_DIGI) {
            listKey = new Digital();
        } else if(keyboardType == BINARY_AZERTY) {
            listKey = new AZERTY();
        } else if(keyboardType == BINARY_QWERTY) {
            listKey = new QWERTY();
        }
        return Bounds.create(-30, -30, listKey.getHeight() * 30 + 10, listKey.getWidth() * 30 + 10);
    }

    /**
     * New layout for the keyboard attribute
     */
    private ListKeyDef createLayout(Instance instance) {
        // Sets listKey but returns a separate fresh layout, so the state and the shared field
        // never hold the same object; any option other than digits, AZERTY or QWERTY falls back to
        // hexadecimal.
        AttributeOption keyboardType = instance.getAttributeValue(ATTR_KEYBOARD);
        if(keyboardType == BINARY_DIGI) {
            listKey = new Digital();
            return new Digital();
        } else if(keyboardType == BINARY_AZERTY) {
            listKey = new AZERTY();
            return new AZERTY();
        } else if(keyboardType == BINARY_QWERTY) {
            listKey = new QWERTY();
            return new QWERTY();
        } else {
            listKey = new Hexa();
            return new Hexa();
        }
    }

    /**
     * Get data state
     */
    private ListKeyDef getState(InstanceState state) {
        // Creates the state on first use and replaces it when its name no longer matches the
        // keyboard attribute, which drops the stored pressed flag; the comparison itself builds a
        // throwaway layout and resets listKey.
        ListKeyDef data = (ListKeyDef)state.getData();
        if (data  == null) {
            data = createLayout(state.getInstance());
            state.setData(data);
        } else {
            if( !data.name().equals(createLayout(state.getInstance()).name()) ) {
                data = createLayout(state.getInstance());
                state.setData(data);
            }
        }
        return data;
    }

    /**
     * Update configuration
     */
    private void updateConfig(Instance instance) {
        AttributeOption keyboardType = instance.getAttributeValue(ATTR_KEYBOARD);
        if(keyboardType == BINARY_HEXA) {
            listKey = new Hexa();
        } else if(keyboardType == BINARY_DIGI) {
            listKey = new Digital();
        } else if(keyboardType == BINARY_AZERTY) {
            listKey = new AZERTY();
        } else if(keyboardType == BINARY_QWERTY) {
            listKey = new QWERTY();
        }
    }

    /**
     * Configure new instance
     */
    protected void configureNewInstance(Instance instance) {
        // Registers for attribute changes so instanceAttributeChanged runs; listKey is set first
        // because updatePorts reads its size and bit count.
        instance.addAttributeListener();
        updateConfig(instance);
        updatePorts(instance);
        instance.recomputeBounds();
    }

    /**
     * Attribute changed
     */
    protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
        // listKey is set to this keyboard's layout before its ports are built from it.
        if (attr == StdAttr.FACING) {
            updateConfig(instance);
            updatePorts(instance);
            instance.recomputeBounds();
        } else if(attr == ATTR_BINARY) {
            updateConfig(instance);
            updatePorts(instance);
            instance.recomputeBounds();
        } else if(attr == ATTR_KEYBOARD){
            // For a layout change the bounds are recomputed before the ports, since the size
            // changes and xyPorts places ports from the current bounds.
            updateConfig(instance);
            instance.recomputeBounds();
            updatePorts(instance);
        }
    }

    /**
     * Update ports
     */
    private void updatePorts(Instance instance) {
        // One-hot mode uses one port as wide as the key count (16 bits for hex). ASCII mode uses a
        // 7-bit code plus a validate bit. Binary mode, the else branch, uses nbBit bits (4 for hex
        // and digits, 5 for letters) plus a validate bit.
        AttributeOption binaryType = instance.getAttributeValue(ATTR_BINARY);
        Dimension[] dim = xyPorts(instance);
        if (binaryType == BINARY_NO) {
            Port[] ps = new Port[1];
            ps[0] = new Port(dim[0].width, dim[0].height, Port.OUTPUT, listKey.getSize());
            instance.setPorts(ps);
        } else  if(binaryType == BINARY_ASCII) {
            Port[] ps = new Port[2];
            ps[0] = new Port(dim[0].width, dim[0].height, Port.OUTPUT, 7);
            ps[1] = new Port(dim[1].width, dim[1].height, Port.OUTPUT, 1);
            ps[0].setToolTip(Strings.getter("KeyboardAsciiTip"));
            ps[1].setToolTip(Strings.getter("KeyboardValidateTip"));
            instance.setPorts(ps);
        } else {
            Port[] ps = new Port[2];
            ps[0] = new Port(dim[0].width, dim[0].height, Port.OUTPUT, listKey.nbBit());
            ps[1] = new Port(dim[1].width, dim[1].height, Port.OUTPUT, 1);
            ps[0].setToolTip(Strings.getter("KeyboardBinaryTip"));
            ps[1].setToolTip(Strings.getter("KeyboardValidateTip"));
            instance.setPorts(ps);
        }
    }

    /**
     * X,Y port
     */
    private Dimension[] xyPorts(Instance instance){
        // Only the size of the bounds is used; port positions are offsets from the location,
        // starting at the box corner (-30,-30).
        Bounds bds = instance.getBounds();
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        AttributeOption binaryType = instance.getAttributeValue(ATTR_BINARY);
        int width = bds.getWidth();
        int height = bds.getHeight();
        int xMin = -30;
        int yMin = -30;
        Dimension[] dim = new Dimension[2];
        if ((dir == Direction.NORTH) || (dir == Direction.SOUTH)) {
            // Halves the side the ports sit on, less 10 for the validate port, and rounds down to
            // the 10-pixel grid: hex facing north in binary mode gives (130-10)/2 = 60, so the
            // ports sit at x 30 and 40.
            width = (width - (binaryType == BINARY_NO ? 0 : 10)) / 2 / 10 * 10;
        } else {
            // Example: AZERTY facing east in binary mode has a 310 by 100 box, and (100-10)/2 = 45
            // rounds to 40, so the value port is at (280,10) and validate at (280,20).
            height = (height - (binaryType == BINARY_NO ? 0 : 10)) / 2 / 10 * 10;
        }

        if (dir == Direction.WEST) {
            dim[0] = new Dimension(xMin, yMin + height);
            dim[1] = new Dimension(xMin, yMin + height  + 10);
        } else if (dir == Direction.NORTH) {
            dim[0] = new Dimension(xMin + width, yMin);
            dim[1] = new Dimension(xMin + width + 10, yMin );
        } else if (dir == Direction.SOUTH) {
            dim[0] = new Dimension(xMin + width, yMin  + height);
            dim[1] = new Dimension(xMin + width + 10,yMin  + height );
        } else {
            dim[0] = new Dimension(xMin  + width, yMin  + height);
            dim[1] = new Dimension(xMin  + width, yMin + height + 10);
        }
        return dim;
    }


    /**
     * With the centre option the text sits (20-3)/2 = 8 pixels in from the box's top-left; on a
     * side it sits 2 pixels outside that edge, aligned away from the box.
     */
    protected void computeTextField(Instance instance) {
        Direction facing = instance.getAttributeValue(StdAttr.FACING);
        Object labelLoc = instance.getAttributeValue(ATTR_LABEL_LOC);

        int w = 20;
        int h = 20;
        Bounds bds = instance.getBounds();
        int x = bds.getX() + bds.getWidth() / 2;
        int y = bds.getY() + bds.getHeight() / 2;
        int halign = GraphicsUtil.H_CENTER;
        int valign = GraphicsUtil.V_CENTER;

        if (labelLoc == LABEL_CENTER) {
            x = bds.getX() + (w - 3)  / 2;
            y = bds.getY() + (h - 3) / 2;
        } else if (labelLoc == Direction.NORTH) {
            y = bds.getY() - 2;
            valign = GraphicsUtil.V_BOTTOM;
        } else if (labelLoc == Direction.SOUTH) {
            y = bds.getY() + bds.getHeight() + 2;
            valign = GraphicsUtil.V_TOP;
        } else if (labelLoc == Direction.EAST) {
            x = bds.getX() + bds.getWidth() + 2;
            halign = GraphicsUtil.H_LEFT;
        } else if (labelLoc == Direction.WEST) {
            x = bds.getX() - 2;
            halign = GraphicsUtil.H_RIGHT;
        }

        // A label on the same side as the ports is shifted 2 pixels and realigned so its text runs
        // to one side of them.
        if (labelLoc == facing) {
            if (labelLoc == Direction.NORTH || labelLoc == Direction.SOUTH) {
                x = x + 2;
                halign = GraphicsUtil.H_LEFT;
            } else {
                y = y - 2;
                valign = GraphicsUtil.V_BOTTOM;
            }
        }

        instance.setTextField(StdAttr.LABEL, StdAttr.LABEL_FONT, x, y, halign, valign);
    }

    /**
     * Propagate
     */
    public void propagate(InstanceState state) {
        // Each keyboard keeps its own layout in its state, and its data holds the pressed value.
        ListKeyDef data = getState(state);

        // Pressed flag stored by the poker; it is null before any press, and null counts as not
        // pressed.
        Value val = (Value)data.getValue();
        int inputs = 0;
        Value pressed = Value.FALSE;

        if( val == Value.TRUE) {
            for(Key key:data.getListLabel()) {
                int x = key.getX();
                int y = key.getY();
                int w = 20;
                int h = 20;

                // The press must lie strictly inside the key's 20-pixel cell past the 10-pixel
                // margin: hex key 5 at cell (1,1) is hit for 40 < btX < 60 and 40 < btY < 60. A
                // press between keys leaves inputs 0 and pressed FALSE.
                if (btX > x + 10 && btX < w + x + 10
                    && btY > y + 10 && btY < h + y + 10) {
                    key.setActive(true);
                    inputs = key.getVal();
                    pressed = Value.TRUE;
                }
            }
        } else {
            // Release clears every active flag; while the mouse is down, keys are only switched
            // on.
            data.getListLabel().stream().forEach((key) -> {
                key.setActive(false);
            });
        }

        // In binary mode the value port carries the key value, 0 when no key is hit.
        if (state.getAttributeValue(ATTR_BINARY) == BINARY_YES) {
            state.setPort(1, pressed, DELAY1);
            state.setPort(0, Value.createKnown(BitWidth.create(data.nbBit()), inputs), DELAY);
        } else if (state.getAttributeValue(ATTR_BINARY) == BINARY_NO) {
            if ( pressed == Value.TRUE) {
                // One-hot: hex key 5 gives 32 on a 16-bit bus; letters start at 1, so bit 0 is
                // never set and Z gives 2 to the 26th, which still fits an int.
                state.setPort(0, Value.createKnown(BitWidth.create(data.getSize()),(int)Math.pow(2.0,inputs)), DELAY);
            } else {
                state.setPort(0, Value.createKnown(BitWidth.create(data.getSize()),0), DELAY);
            }
        } else if (state.getAttributeValue(ATTR_BINARY) == BINARY_ASCII) {
            state.setPort(1, pressed, DELAY1);
            // ASCII comes from the layout: hex B (11) gives 11+55 = 66, and AZERTY A (1) gives
            // 1+64 = 65; with no key hit the code is 0.
            if ( pressed == Value.TRUE) {
                // This relies on the key's code staying below 128 to fit 7 bits.
                state.setPort(0, Value.createKnown(BitWidth.create(7),data.ascii(inputs)), DELAY);
            } else {
                state.setPort(0, Value.createKnown(BitWidth.create(7),0), DELAY);
            }
        }
    }

    public void paintInstance(InstancePainter painter) {
        // getState swaps the stored layout when the attribute changed, and the outline has the
        // same size as getOffsetBounds.
        ListKeyDef data = getState(painter);
        Bounds bds = painter.getBounds();
        Graphics g = painter.getGraphics();
        g.setColor(Color.BLACK);
        GraphicsUtil.switchToWidth(g, 2);
        g.drawRect(bds.getX(), bds.getY(), data.getHeight() * 30 + 10,  data.getWidth() * 30 + 10);
        GraphicsUtil.switchToWidth(g, 1);
        data.getListLabel().stream()
            .forEach((key) -> {
                paintButton(painter, key);
            });
        painter.drawPorts();
    }

    private void paintButton(InstancePainter painter, Key key) {
        // compute button position
        Bounds bds = painter.getBounds();
        // The 10-pixel margin plus the cell offset matches the hit test in propagate.
        int x = bds.getX() + key.getX() + 10;
        int y = bds.getY() + key.getY() + 10;
        int w = 20;
        int h = 20;
        Value val;

        if (painter.getShowState()) {
            ListKeyDef data = (ListKeyDef)painter.getData();
            // data is null as long as no state has been set
            val = data == null ? Value.FALSE : (Value)data.getValue();
        } else {
            val = Value.FALSE;
        }

        // compute button appearance
        Color color = Color.WHITE;

        // Grey-scale output replaces the colour with the average of its channels, so white stays
        // white.
        if (!painter.shouldDrawColor()) {
            int hue = (color.getRed() + color.getGreen() + color.getBlue()) / 3;
            color = new Color(hue, hue, hue);
        }

        // draw button
        int xT = 8;
        int yT = 7;
        int depress;
        Graphics g = painter.getGraphics();
        // A key looks pressed only while propagate has marked it active and the mouse is still
        // down: its face moves 3 pixels down-right over its shadow.
        if (key.isActive() && val == Value.TRUE) {
            x = x + 3;
            y = y + 3;
            Object labelLoc = painter.getAttributeValue(ATTR_LABEL_LOC);
            if (labelLoc == LABEL_CENTER || labelLoc == Direction.NORTH
                || labelLoc == Direction.WEST) {
                // For these label positions the caption is also translated by depress, on top of
                // the 3-pixel face shift.
                depress = 3;
            } else {
                depress = 0;
            }
            g.setColor(Color.BLACK);
            g.drawRect(x, y, w - 3, h - 3);
        } else {
            depress = 0;
            // The raised key is the 17-pixel face plus a 3-pixel bevel on the right and bottom,
            // filled darker as a shadow.
            int[] xp = { x, x + w - 3, x + w, x + w, x + 3,  x };
            int[] yp = { y, y, y + 3, y + h, y + h, y + h - 3 };
            g.setColor(color.darker());
            g.fillPolygon(xp, yp, xp.length);
            g.setColor(color);
            g.fillRect(x, y, w - 3, h - 3);
            g.setColor(Color.BLACK);
            g.drawRect(x, y, w - 3, h - 3);
            g.drawLine(x + w - 3, y + h - 3, x + w, y + h);
            g.drawPolygon(xp, yp, xp.length);
        }

        // The translation is undone after the caption so later keys and the ports are drawn
        // unshifted.
        g.translate(depress, depress);
        g.setColor(painter.getAttributeValue(ATTR_LABEL_COLOR));
        GraphicsUtil.drawCenteredText(g, key.getName(), x + xT, y + yT);
        g.translate(-depress, -depress);
    }

    /**
     * Poker data
     */
    public static class Poker extends InstancePoker {

        @Override
        public void mousePressed(InstanceState state, MouseEvent e) {
            // Stored in the same frame propagate uses for hit-testing.
            btX = e.getX() - state.getInstance().getBounds().getX();
            btY = e.getY() - state.getInstance().getBounds().getY();
            setValue(state, Value.TRUE);
        }

        @Override
        public void mouseReleased(InstanceState state, MouseEvent e) {
            setValue(state, Value.FALSE);
        }

        /**
         * Builds the state through the factory if none exists yet, sets the flag, and invalidates
         * the instance so propagate runs with the new value.
         */
        private void setValue(InstanceState state, Value val) {
            ListKeyDef data = (ListKeyDef)state.getData();
            if(data == null) {//if is null because keyboard was never paint !
                data = ((Keyboard) state.getFactory()).getState(state);
                data.setValue(val);
            } else {//if is not null then it can be used to set value
                data.setValue(val);
            }
            state.getInstance().fireInvalidated();
        }
    }

    /**
     * Logger for data
     */
    public static class Logger extends InstanceLogger {

        @Override
        public String getLogName(InstanceState state, Object option) {
            return state.getAttributeValue(StdAttr.LABEL);
        }

        @Override
        public Value getLogValue(InstanceState state, Object option) {
            // Logs the pressed flag rather than the key value, and FALSE before any state exists.
            ListKeyDef data = (ListKeyDef)state.getData();
            return data == null ? Value.FALSE : (Value)data.getValue();
        }
    }
}
