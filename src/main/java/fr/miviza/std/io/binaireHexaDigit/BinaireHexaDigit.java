/*
 * Defines a Logisim component, a 40 by 40 box, that turns a 4-bit input into a 7-bit output
 * pattern, optionally gated by a 1-bit enable input. Creating an instance and changing its facing
 * or enable attribute both rebuild the port array through updatePorts, which picks a layout by
 * facing. Painting draws the box and the port labels through GraphicText, and propagate reads the
 * input, looks up a pattern and drives the output. Layout, painting and propagation all share the
 * port indices IN, OUT and ENABLE, so the array order must stay the same in all three.
 */
package fr.miviza.std.io.binaireHexaDigit;

import com.cburch.logisim.data.Attribute;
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
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.io.graphicTxt.GraphicText;
import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

public class BinaireHexaDigit extends InstanceFactory {
	/**
	 * These are indices into the port array. ENABLE is the third entry, so that port exists only
	 * while the enable attribute is true.
	 */
	private static final int IN = 0;
	private static final int ENABLE = 2;
	private static final int OUT = 1;

	/**
	 * This is the top-left offset of the box from the anchor. With the 40 by 40 size, the box
	 * spans -20 to 20 on both axes, and every port position is computed from it.
	 */
	private final int bdsX;
	private final int bdsY;

	public static final Attribute<Boolean> ATTR_ENABLE = Attributes.forBoolean("enable",
			Strings.getter("BinaireHexaDigitEnable"));

	public BinaireHexaDigit() {
		super("BinaireHexaDigit", Strings.getter("BinaireHexaDigitComponent"));
		bdsX = -20;
		bdsY = -20;

		setOffsetBounds(Bounds.create(bdsX, bdsY, 40, 40));
		setAttributes(
				new Attribute<?>[] { StdAttr.FACING, StdAttr.WIDTH, StdAttr.LABEL, StdAttr.LABEL_FONT, ATTR_ENABLE },
				new Object[] { Direction.EAST, BitWidth.create(4), "", StdAttr.DEFAULT_LABEL_FONT, true });

		URL url = getClass().getClassLoader().getResource("fr/miviza/std/resources/logisim/icons/hexa_display.png");
		if (url != null) {
			setIcon(new ImageIcon(url));
		}
	}

	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
		// A new facing moves the ports and rotates the bounds, so both are redone. Toggling enable
		// only adds or removes a port.
		if (attr == StdAttr.FACING) {
			updatePorts(instance);
			instance.recomputeBounds();
		} else if (attr == ATTR_ENABLE) {
			updatePorts(instance);
		}
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		// This is what makes instanceAttributeChanged run when facing or enable change later.
		instance.addAttributeListener();
		
		Bounds bounds = instance.getBounds();
		// The label is centred horizontally and its baseline sits 3 units above the top edge.
		instance.setTextField(StdAttr.LABEL, StdAttr.LABEL_FONT, bounds.getX() + bounds.getWidth() / 2,
				bounds.getY() - 3, GraphicsUtil.H_CENTER, GraphicsUtil.V_BASELINE);
		updatePorts(instance);
		instance.recomputeBounds();
	}

	private void updatePorts(Instance instance) {
		boolean hasEnable = instance.getAttributeValue(ATTR_ENABLE);
		Direction dir = instance.getAttributeValue(StdAttr.FACING);

		Port[] ports;
		if (dir == Direction.NORTH || dir == Direction.SOUTH) {
			ports = updatePortsNorthSouth(instance);

		} else {
			ports = updatePortsEastWest(instance);
		}
		ports[IN].setToolTip(Strings.getter("BinaireHexaDigitInTip"));
		ports[OUT].setToolTip(Strings.getter("BinaireHexaDigitOutTip"));
		if (hasEnable) {
			ports[ENABLE].setToolTip(Strings.getter("BinaireHexaDigitEnableTip"));
		}
		instance.setPorts(ports);
	}

	private Port[] updatePortsEastWest(Instance instance) {
		boolean hasEnable = instance.getAttributeValue(ATTR_ENABLE);
		Bounds bounds = instance.getBounds();
		Direction dir = instance.getAttributeValue(StdAttr.FACING);

		// Facing east puts the input on the left edge (x = -20) and the output on the right edge
		// (x = -20 + 40 = 20), and facing west swaps them. IN and OUT sit at y = 0, and ENABLE
		// sits at y = 10 on the input side.
		int xin = bdsX;
		int xout = bounds.getWidth() + bdsX;
		int ytip = bdsY;
		if (dir == Direction.WEST) {
			xout = bdsX;
			xin = bounds.getWidth() + bdsX;
		}
		Port[] ports = new Port[2];
		if (hasEnable) {
			ports = new Port[3];
			ports[ENABLE] = new Port(xin, ytip + 30, Port.INPUT, 1);
		}
		// The widths here are fixed: a 4-bit input, a 7-bit output and a 1-bit enable.
		ports[IN] = new Port(xin, ytip + 20, Port.INPUT, 4);
		ports[OUT] = new Port(xout, ytip + 20, Port.OUTPUT, 7);
		return ports;
	}

	private Port[] updatePortsNorthSouth(Instance instance) {
		boolean hasEnable = instance.getAttributeValue(ATTR_ENABLE);
		Bounds bounds = instance.getBounds();
		Direction dir = instance.getAttributeValue(StdAttr.FACING);

		// Facing south puts the input on the top edge (y = -20) and the output on the bottom edge
		// (y = 20), and facing north swaps them. IN and OUT sit at x = 0, and ENABLE sits at x =
		// 10.
		int yin = bdsY;
		int yout = bounds.getHeight() + bdsY;
		int xtip = bdsX;
		if (dir == Direction.NORTH) {
			yout = bdsY;
			yin = bounds.getHeight() + bdsY;
		}
		Port[] ports = new Port[2];
		if (hasEnable) {
			ports = new Port[3];
			ports[ENABLE] = new Port(xtip + 30, yin, Port.INPUT, 1);
		}
		ports[IN] = new Port(xtip + 20, yin, Port.INPUT, 4);
		ports[OUT] = new Port(xtip + 20, yout, Port.OUTPUT, 7);
		return ports;
	}

	private void drawLabelPaint(InstancePainter painter) {
		boolean hasEnable = painter.getAttributeValue(ATTR_ENABLE);
		Direction dir = painter.getAttributeValue(StdAttr.FACING);
		Direction directEast = Direction.EAST;
		Direction directWest = Direction.WEST;
		if (dir == Direction.WEST) {
			directEast = Direction.WEST;
			directWest = Direction.EAST;
		} else if (dir == Direction.NORTH) {
			directEast = Direction.SOUTH;
			directWest = Direction.NORTH;
		} else if (dir == Direction.SOUTH) {
			directEast = Direction.NORTH;
			directWest = Direction.SOUTH;
		}
		GraphicText graphicText = new GraphicText(this, painter);
		graphicText.drawPort(IN, "I", directEast);
		if (hasEnable)
			graphicText.drawPort(ENABLE, "E", directEast);
		graphicText.drawPort(OUT, "O", directWest);

		// This draws extra text by the output, offset by 10 and -10 from where O is placed, and
		// fills the output dot a second time.
		graphicText.drawPortOffset(OUT, 10, -10, "DH", directWest);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bounds = painter.getBounds();
		Graphics graphics = painter.getGraphics();
		graphics.setColor(Color.BLACK);
		// The outline is drawn at 2 px, then the width goes back to 1 px so later drawing is not
		// thickened.
		GraphicsUtil.switchToWidth(graphics, 2);
		graphics.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		GraphicsUtil.switchToWidth(graphics, 1);
		drawLabelPaint(painter);
	}

	@Override
	public void propagate(InstanceState state) {
		boolean hasEnable = state.getAttributeValue(ATTR_ENABLE);
		int value;
		// When the enable port exists, any value on ENABLE other than TRUE leaves value at -1,
		// which no case matches.
		if (hasEnable) {
			boolean enable = (state.getPort(ENABLE) == Value.TRUE);
			value = -1;
			if (enable) {
				value = state.getPort(IN).toIntValue();
			}
		} else {
			value = state.getPort(IN).toIntValue();
		}

		int segs;
		// Each value from 0 to 15 selects a fixed 7-bit pattern. Every other value, including the
		// -1 above, takes the default pattern.
		switch (value) {
		case 0:
			segs = 119; // 0x77
			break;
		case 1:
			segs = 17; // 0x11
			break;
		case 2:
			segs = 107; // 0x6B
			break;
		case 3:
			segs = 59; // 0x3B
			break;
		case 4:
			segs = 29; // 0x1D
			break;
		case 5:
			segs = 62; // 0x3E
			break;
		case 6:
			segs = 126; // 0x7E
			break;
		case 7:
			segs = 19; // 0x13
			break;
		case 8:
			segs = 127; // 0x7F
			break;
		case 9:
			segs = 31; // 0x1F
			break;
		case 10: // A
			segs = 95; // 0x5F
			break;
		case 11:
			segs = 124; // 0x7C
			break;
		case 12:
			segs = 102; // 0x66
			break;
		case 13:
			segs = 121; // 0x79
			break;
		case 14:
			segs = 110; // 0x6E
			break;
		case 15:
			segs = 78; // 0x4E
			break;
		default:
			segs = 8; // 0x08
			break;
		}
		// The value is 7 bits wide to match the OUT port and is driven with a propagation delay of
		// 1.
		state.setPort(OUT, Value.createKnown(BitWidth.create(7), segs), 1);
	}

}
