/*
 * A Logisim component with one input that plays a tone while that input is 1. The FACING attribute
 * sets the rotation of both the bounding box and the drawing, and a change to it makes the bounds
 * be recomputed. On each propagation the component reads its port, creates its player in the
 * instance state on first use and passes the level to bip. Painting draws a filled LED strip in
 * the input's wire colour and a black trapezoid that widens away from the strip.
 */
package fr.miviza.std.io.audio;

import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

public class AudioBip extends InstanceFactory {

    public AudioBip() {

        super("AudioBip", Strings.getter("AudioBipComponent"));
        setAttributes(new Attribute[]{StdAttr.FACING},
                new Object[]{Direction.EAST});
        // getOffsetBounds below works out the box from FACING, so the size actually used is 30 by
        // 40.
        setOffsetBounds(Bounds.create(-30, -20, 20, 20));
        setPorts(new Port[]{new Port(0, 0, Port.INPUT, 0),});

        // The icon is looked up on the classpath; if the resource is missing, no icon is set and
        // the component still works.
        URL url1
                = getClass().getClassLoader().getResource("fr/miviza/std/resources/logisim/icons/audio.png");
        if (url1 != null) {
            setIcon(new ImageIcon(url1));
        }
    }

    @Override
    public Bounds getOffsetBounds(AttributeSet attrs) {
        Direction facing = attrs.getValue(StdAttr.FACING);
        // The box is given for WEST facing and turned about the port at (0,0); for EAST, x spans 0
        // to 30 and y spans -20 to 20.
        return Bounds.create(-30, -20, 30, 40).rotate(
                Direction.WEST, facing, 0, 0);
    }

    @Override
    protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
        if (attr == StdAttr.FACING) {
            // The bounds depend on FACING, so they must follow any change to it.
            instance.recomputeBounds();
        }
    }

    @Override
    protected void configureNewInstance(Instance instance) {
        // Without the listener, instanceAttributeChanged would not be called and a rotated beeper
        // would keep its old bounds.
        instance.addAttributeListener();
        instance.recomputeBounds();
    }

    @Override
    public void propagate(InstanceState state) {

        // Only the exact value 1 plays; 0, unknown and error values all count as silent.
        boolean sound = state.getPort(0).toIntValue() == 1;
        // Each beeper keeps its own 430 Hz player, with no harmonic, in its state.
        AudioBipDataTest player = (AudioBipDataTest) state.getData();
        // The player is created on the first propagation and then reused, so one beeper has one
        // tone.
        if (player == null) {
            player = new AudioBipDataTest(430, false);
            state.setData(player);
        }
        // bip runs on every propagation, but the player only starts a new stream when the level
        // rises from off to on.
        player.bip(sound);
    }

    @Override
    public void paintInstance(InstancePainter painter) {
        Direction facing = painter.getAttributeValue(StdAttr.FACING);
        Bounds bds = painter.getBounds();
        Graphics g = painter.getGraphics();

        //draw the background
        g.setColor(painter.getPort(0).getColor());
        // The port colour follows the input value, so the strip shows whether the beeper is on.
        drawLed(g, bds, facing, 10);

        g.setColor(Color.BLACK);

        GraphicsUtil.switchToWidth(g, 1);
        drawTrapezoid(g, bds, facing, 10);

        painter.drawPorts();
    }

    @Override
    public void paintGhost(InstancePainter painter) {
        Direction facing = painter.getAttributeValue(StdAttr.FACING);
        // The ghost shown while placing is only the outline, with no LED fill and no ports.
        drawTrapezoid(painter.getGraphics(), painter.getBounds(), facing, 10);
    }

    /**
     * Fills the LED strip: by default a 10 by 20 rectangle on the left edge, starting 10 below the
     * top; it moves to the far side or becomes 20 by 10 depending on facing.
     */
    static void drawLed(Graphics g, Bounds bds, Direction facing, int facingLean) {
        // Default: on the left face
        int rx = bds.getX();
        int ry = bds.getY() + 10;
        int rw = 10;
        int rh = 20;
        int[] rp = new int[]{rx, ry, rw, rh};

        //right face
        if (facing == Direction.WEST) {
            // WEST: the strip takes the rightmost 10 of the 30 columns; for a box at x=100 it runs
            // from 120 to 130.
            rp[0] = bds.getX() + 20;
        } else if (facing == Direction.NORTH) {//top face
            // NORTH: the box is 40 wide and 30 tall, so the strip is centred (x+10 to x+30) along
            // the bottom 10 rows.
            rp[0] = bds.getX() + 10;
            rp[1] = bds.getY() + 20;
            rp[2] = 20;
            rp[3] = 10;
        } else if (facing == Direction.SOUTH) {//bottom face
            rp[0] = bds.getX() + 10;
            rp[1] = bds.getY();
            rp[2] = 20;
            rp[3] = 10;
        }

        GraphicsUtil.switchToWidth(g, 2);
        g.fillRect(rp[0], rp[1], rp[2], rp[3]);
    }

    static void drawTrapezoid(Graphics g, Bounds bds, Direction facing, int facingLean) {

        // draw the bounds according to the direction
        int wid = bds.getWidth() - 10;
        int ht = bds.getHeight();
        if (facing == Direction.NORTH || facing == Direction.SOUTH) {
            wid = bds.getWidth();
            ht = bds.getHeight() - 10;
        }

        // Default: on the left face
        int x0 = bds.getX();
        int x1 = x0 + wid;
        int y0 = bds.getY();
        int y1 = y0 + ht;

        // Default: on the left face
        int rx = bds.getX();
        int ry = bds.getY() + 10;
        int rw = 10;
        int rh = 20;
        int[] xp = new int[]{x0, x1, x1, x0};
        int[] yp = new int[]{y0, y0, y1, y1};
        int[] rp = new int[]{rx, ry, rw, rh};
        //right face
        if (facing == Direction.WEST) {
            rp[0] = bds.getX() + 20;
            // The right side is pulled in by facingLean, so the narrow end sits against the strip
            // on the right.
            yp[1] += facingLean;
            yp[2] -= facingLean;
        } else if (facing == Direction.NORTH) {//top face
            rp[0] = bds.getX() + 10;
            rp[1] = bds.getY() + 20;
            rp[2] = 20;
            rp[3] = 10;
            xp[2] -= facingLean;
            xp[3] += facingLean;
        } else if (facing == Direction.SOUTH) {//bottom face
            // SOUTH: the body moves down 10 to sit below the strip at the top.
            yp[0] += 10;
            yp[1] += 10;
            yp[2] += 10;
            yp[3] += 10;

            rp[0] = bds.getX() + 10;
            rp[1] = bds.getY();
            rp[2] = 20;
            rp[3] = 10;
            xp[0] += facingLean;
            xp[1] -= facingLean;
        } else {
            // EAST and any other facing: the body moves right past the strip, and its left side
            // shrinks to y+10 through y+30, which matches the strip's height.
            xp[0] += 10;
            xp[1] += 10;
            xp[2] += 10;
            xp[3] += 10;
            yp[0] += facingLean;
            yp[3] -= facingLean;
        }
        GraphicsUtil.switchToWidth(g, 2);
        // Outlines the LED strip on top of the fill drawn by drawLed.
        g.drawRect(rp[0], rp[1], rp[2], rp[3]);
        GraphicsUtil.switchToWidth(g, 2);
        g.drawPolygon(xp, yp, 4);
    }

}
