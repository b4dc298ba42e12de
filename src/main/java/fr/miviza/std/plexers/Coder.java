package fr.miviza.std.plexers;

import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.tools.key.BitWidthConfigurator;
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.stringsManager.Strings;

/**
 * Encoder: the inverse of a decoder. The output is the index of the highest 1 bit of the input,
 * the number that the keyboard's binary mode gives for its one-hot bus.
 */
public class Coder extends InstanceFactory {

	private static final int IN = 0;
	private static final int OUT = 1;

	public Coder() {
		super("Coder", Strings.getter("CoderComponent"));
		setKeyConfigurator(new BitWidthConfigurator(StdAttr.WIDTH));
		setAttributes(new Attribute[] { StdAttr.WIDTH }, new Object[] { BitWidth.create(8) });
		setOffsetBounds(Bounds.create(-30, -20, 30, 40));
	}

	/**
	 * Output bits needed to write WIDTH - 1, as ListKeyDef.nbBit counts them: 27 gives 5.
	 */
	private static BitWidth outWidth(BitWidth width) {
		return BitWidth.create(Integer.toBinaryString(width.getWidth() - 1).length());
	}

	private void updatePorts(Instance instance) {
		BitWidth width = instance.getAttributeValue(StdAttr.WIDTH);
		instance.setPorts(new Port[] { new Port(-30, 0, Port.INPUT, StdAttr.WIDTH),
				new Port(0, 0, Port.OUTPUT, outWidth(width)) });
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		instance.addAttributeListener();
		updatePorts(instance);
	}

	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
		if (attr == StdAttr.WIDTH) {
			updatePorts(instance);
		}
	}

	@Override
	public void propagate(InstanceState state) {
		int in = state.getPort(IN).toIntValue();
		// An input that is not fully known (-1) counts as 0, and so does an input with no 1 bit.
		int index = (in == -1 || in == 0) ? 0 : 31 - Integer.numberOfLeadingZeros(in);
		BitWidth width = state.getAttributeValue(StdAttr.WIDTH);
		state.setPort(OUT, Value.createKnown(outWidth(width), index), 1);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bds = painter.getBounds();
		painter.drawBounds();
		GraphicsUtil.drawCenteredText(painter.getGraphics(), "Cod",
				bds.getX() + bds.getWidth() / 2, bds.getY() + bds.getHeight() / 2);
		painter.drawPorts();
	}
}
