/*
 * Defines a Logisim component that stores a grid of one-bit cells and outputs the cell picked by
 * its row and column inputs. The constructor sets the attributes and key shortcuts. When an
 * instance is created or its attributes change, the bounds are recomputed first and the seven
 * ports are rebuilt afterwards. The port positions come from the bdsX and bdsY offsets, which
 * getOffsetBounds and updatePorts share. On each propagate, the instance's MatrixCollision from
 * getState first sees the clock; then a clear or a clocked write changes cells, and finally the
 * addressed cell is driven out.
 */
package fr.miviza.std.io.screen;

import com.cburch.logisim.data.Attribute;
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
 * The description of a collision factory used by LogiSim.
 */
public class Collision extends InstanceFactory {
    static final int MAX_INPUTS = 6;
    /**
     * These are the bit counts of the row and column address inputs, each limited to 2..10. The
     * grid has 2 to that power rows or columns, so from 4 up to 1024.
     */
    public static final Attribute<BitWidth> WIDTH_ROW = Attributes.forBitWidth("width_row", Strings.getter("CollisionRow"), 2, 10);
    public static final Attribute<BitWidth> WIDTH_COLUMN = Attributes.forBitWidth("width_column", Strings.getter("CollisionColumn"), 2, 10);
    /**
     * Indexes into the seven-entry port array built by the port helpers. Painting and propagation
     * use the same names, so a port must keep its index everywhere.
     */
    private static final int OUT = 0;
    private static final int COLUMN = 1;
    private static final int ROW = 2;
    private static final int CK = 3;
    private static final int ENABLE = 4;
    private static final int DATA = 5;
    private static final int CLEAR = 6;
    /**
     * Top-left offset of the box from the anchor, written by getOffsetBounds and updatePorts and
     * read by the two port helpers. Those helpers give correct positions only after updatePorts
     * has set these for the current facing.
     */
    private int bdsX, bdsY;

    /**
     * Creates a new collision.
     */
    public Collision() {
        super("Collision", Strings.getter("CollisionComponent"));
        // Keyboard shortcuts change the row width and, with Alt held, the column width, both
        // within the 2..10 range of the attributes.
        setKeyConfigurator(JoinedConfigurator.create(
                new BitWidthConfigurator(WIDTH_ROW, 2, 10, 2),
                new BitWidthConfigurator(WIDTH_COLUMN, 2, 10, InputEvent.ALT_DOWN_MASK)));
        // Defaults are facing east, two-bit row and column addresses (a 4 by 4 grid), and writes
        // on the rising clock edge.
        setAttributes(new Attribute[]{StdAttr.FACING, WIDTH_COLUMN, WIDTH_ROW, StdAttr.EDGE_TRIGGER},
                new Object[]{Direction.EAST, BitWidth.create(2),
                BitWidth.create(2), StdAttr.TRIG_RISING});
        // The icon is optional; when the resource is not found, no icon is set.
        URL url = getClass().getClassLoader().getResource("fr/miviza/std/resources/logisim/icons/collision.png");
        if (url != null) {
            this.setIcon(new ImageIcon(url));
        }
    }

    @Override
    public void paintInstance(InstancePainter painter) {
        Bounds bds = painter.getBounds();
        Graphics g = painter.getGraphics();
        g.setColor(Color.BLACK);
        // The outline uses a two-pixel pen, then the width goes back to one so the labels drawn
        // next use a thin line.
        GraphicsUtil.switchToWidth(g, 2);
        g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
        GraphicsUtil.switchToWidth(g, 1);
        drawLabelPaint(painter);
    }

    /**
     * Returns this instance's grid, making a new one on first use or when a width attribute no
     * longer matches its size. A new grid starts cleared, so resizing loses every stored cell.
     * Example: WIDTH_ROW 3 and WIDTH_COLUMN 2 give rows 8 and cols 4, matching a grid of width 8
     * and height 4.
     */
    private MatrixCollision getState(InstanceState state) {
        int columnWidth = state.getAttributeValue(WIDTH_COLUMN).getWidth();
        int rowWidth = state.getAttributeValue(WIDTH_ROW).getWidth();
        int cols = (int) Math.pow(2, columnWidth);
        int rows = (int) Math.pow(2, rowWidth);
        MatrixCollision data = (MatrixCollision) state.getData();
        if (data == null) {
            data = new MatrixCollision(rowWidth, columnWidth);
            state.setData(data);
        } else if (cols != data.height() || rows != data.width()) {
            data = new MatrixCollision(rowWidth, columnWidth);
            state.setData(data);
        }

        return data;
    }

    private void drawLabelPaint(InstancePainter painter) {
        // Picks from the facing one direction for the clock mark, one for the input labels and one
        // for the output labels; east keeps all three as first set.
        Direction dir = painter.getAttributeValue(StdAttr.FACING);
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
        gt.drawPort(OUT, "O", directWest);
        gt.drawPort(COLUMN, "X", directEast);
        gt.drawPort(ROW, "Y", directEast);
        gt.drawPort(ENABLE, "E", directEast);
        gt.drawPort(DATA, "I", directEast);
        gt.drawPort(CLEAR, "C", directEast);
        gt.drawPortOffset(OUT, 3, 32, "COLL", directWest);
    }

    /**
     * The box is 40 by 80 around the origin, turned to 80 by 40 for NORTH and SOUTH.
     */
    @Override
    public Bounds getOffsetBounds(AttributeSet attrs) {
        // Besides returning the box, this also sets bdsX and bdsY to its top-left corner for the
        // current facing.
        Bounds bds;
        Direction facing = attrs.getValue(StdAttr.FACING);
        bdsX = -20;
        bdsY = -40;
        bds = Bounds.create(bdsX, bdsY, 40, 80);
        if (facing == Direction.NORTH || facing == Direction.SOUTH) {
            bdsX = -40;
            bdsY = -20;
            bds = Bounds.create(bdsX, bdsY, 80, 40);
        }
        return bds;
    }

    @Override
    public void propagate(InstanceState state) {
        // Each instance keeps its own matrix, which getState makes or resizes if needed.
        MatrixCollision data = getState(state);
        // An address that toIntValue reports as -1 falls back to 0, so a floating address still
        // reaches row or column 0. Every defined value is below 2 to the port width, which is the
        // grid size in that direction, so the index stays in range.
        int row = state.getPort(ROW).toIntValue() != -1 ? state.getPort(ROW).toIntValue() : 0;
        int col = state.getPort(COLUMN).toIntValue() != -1 ? state.getPort(COLUMN).toIntValue() : 0;
        Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);
        // updateClock runs on every propagate, before the clear test, and its result only gates
        // the write below.
        boolean triggered = data.updateClock(state.getPort(CK), triggerType);
        // Efface l'écran
        if (state.getPort(CLEAR) == Value.TRUE) {
            // Only a definite 1 on CLEAR clears, so an unconnected CLEAR keeps the cells. Clearing
            // wins over a write in the same step.
            data.clear();
        } // Ecrit une donnée
        else if (triggered && state.getPort(ENABLE) != Value.FALSE) {
            // The write needs a clock edge and an ENABLE that is not a definite 0, so an
            // unconnected ENABLE still allows it. The cell turns on only when DATA reads exactly
            // 1, so a floating DATA stores off.
            data.setOn(row, col, state.getPort(DATA).toIntValue() == 1);
        }
        // OUT shows the addressed cell after any clear or write, so a write appears on the output
        // in the same step.
        state.setPort(OUT, data.isOn(row, col) ? Value.TRUE : Value.FALSE, 1);
    }

    @Override
    protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
        // Both a facing change and a width change redo the bounds and then the ports. That order
        // matters because the port helpers read the instance bounds, and the ROW and COLUMN port
        // widths follow the attributes.
        if (attr == StdAttr.FACING) {
            instance.recomputeBounds();
            updatePorts(instance);
        } else if (attr == WIDTH_ROW || attr == WIDTH_COLUMN) {
            instance.recomputeBounds();
            updatePorts(instance);
        }
    }

    @Override
    protected void configureNewInstance(Instance instance) {
        // The attribute listener is what makes instanceAttributeChanged run for this instance
        // later.
        instance.addAttributeListener();
        instance.recomputeBounds();
        updatePorts(instance);
    }

    /**
     * Resets bdsX and bdsY for this instance's facing before building the ports, since
     * getOffsetBounds may have last run for another facing. It then gives each port a tooltip and
     * installs them.
     */
    private void updatePorts(Instance instance) {
        bdsX = -20;
        bdsY = -40;
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        Port[] ps;
        if (dir == Direction.NORTH || dir == Direction.SOUTH) {
            bdsX = -40;
            bdsY = -20;
            ps = updatePortsNorthSouth(instance);
        } else {
            ps = updatePortsEastWest(instance);
        }
        ps[OUT].setToolTip(Strings.getter("CollisionOutTip"));
        ps[COLUMN].setToolTip(Strings.getter("CollisionColumnTip"));
        ps[ROW].setToolTip(Strings.getter("CollisionRowTip"));
        ps[CK].setToolTip(Strings.getter("CollisionCkTip"));
        ps[ENABLE].setToolTip(Strings.getter("CollisionEnableTip"));
        ps[DATA].setToolTip(Strings.getter("CollisionDataTip"));
        ps[CLEAR].setToolTip(Strings.getter("CollisionClearTip"));
        instance.setPorts(ps);
    }

    /**
     * Inputs go on the left edge and the output on the right, swapped when facing west. Example
     * for east: ROW at (-20,-30), COLUMN (-20,-20), CK (-20,-10), ENABLE (-20,0), DATA (-20,10),
     * CLEAR (-20,20), and OUT at (20,0), level with ENABLE.
     */
    private Port[] updatePortsEastWest(Instance instance) {
        Bounds bds = instance.getBounds();
        Direction dir = instance.getAttributeValue(StdAttr.FACING);

        int xin = bdsX, xout = bds.getWidth() + bdsX;
        int ytip = bdsY;

        if (dir == Direction.WEST) {
            xout = bdsX;
            xin = bds.getWidth() + bdsX;
        }

        Port[] ps = new Port[7];
        // ROW and COLUMN take their bit widths from the attributes, so a width change needs these
        // ports rebuilt.
        ps[ROW] = new Port(xin, ytip + 10, Port.INPUT, WIDTH_ROW);
        ps[COLUMN] = new Port(xin, ytip + 20, Port.INPUT, WIDTH_COLUMN);
        ps[CK] = new Port(xin, ytip + 30, Port.INPUT, 1);
        ps[ENABLE] = new Port(xin, ytip + 40, Port.INPUT, 1);
        ps[DATA] = new Port(xin, ytip + 50, Port.INPUT, 1);
        ps[CLEAR] = new Port(xin, ytip + 60, Port.INPUT, 1);
        ps[OUT] = new Port(xout, ytip + 40, Port.OUTPUT, 1);

        return ps;
    }

    /**
     * Uses the same layout turned a quarter inside the 80 by 40 box. When facing north the inputs
     * sit on the bottom edge at y 20 and OUT on the top; facing south reverses this. Inputs run
     * from x -30 for ROW to x 20 for CLEAR, with OUT at x 0.
     */
    private Port[] updatePortsNorthSouth(Instance instance) {
        Bounds bds = instance.getBounds();
        Direction dir = instance.getAttributeValue(StdAttr.FACING);
        int yin = bdsY, yout = bds.getHeight() + bdsY;
        int xtip = bdsX;

        if (dir == Direction.NORTH) {
            yout = bdsY;
            yin = bds.getHeight() + bdsY;
        }

        Port[] ps = new Port[7];
        ps[ROW] = new Port(xtip + 10, yin, Port.INPUT, WIDTH_ROW);
        ps[COLUMN] = new Port(xtip + 20, yin, Port.INPUT, WIDTH_COLUMN);
        ps[CK] = new Port(xtip + 30, yin, Port.INPUT, 1);
        ps[ENABLE] = new Port(xtip + 40, yin, Port.INPUT, 1);
        ps[DATA] = new Port(xtip + 50, yin, Port.INPUT, 1);
        ps[CLEAR] = new Port(xtip + 60, yin, Port.INPUT, 1);
        ps[OUT] = new Port(xtip + 40, yout, Port.OUTPUT, 1);

        return ps;
    }
}
