/*
 * Defines a Logisim random-number component whose output holds a drawn value until a clock trigger
 * with NXT not low, or a change of a range bound, draws a new one. The constructor fixes five
 * ports, and the data widths of OUT, MIN and MAX follow the WIDTH attribute. MIN and MAX are read
 * only when their boolean attributes are on. propagate keeps a RandomData per instance, feeds it
 * bounds and width, and asks it about triggers before calling step(). paintInstance and the Logger
 * read the same value back.
 */
package fr.miviza.std.memory;

import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.Attributes;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstanceLogger;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.tools.key.BitWidthConfigurator;
import com.cburch.logisim.util.GraphicsUtil;
import com.cburch.logisim.util.StringUtil;

import fr.miviza.std.stringsManager.Strings;

import java.awt.Graphics;

public class RandomCI extends InstanceFactory {

	/**
	 * When false, the matching MIN or MAX port is read as 0 and not drawn, although the port still
	 * exists.
	 */
	public static final Attribute<Boolean> ATTR_MAX = Attributes.forBoolean("maximum", Strings.getter("RandomCIMax"));
	public static final Attribute<Boolean> ATTR_MIN = Attributes.forBoolean("minimum", Strings.getter("RandomCIMin"));

	private static final int OUT = 0;
	private static final int CK = 1;
	private static final int NXT = 2;
	private static final int MIN = 3;
	private static final int MAX = 4;

	public RandomCI() {
		super("Random", Strings.getter("RandomCIComponent"));
		setKeyConfigurator(new BitWidthConfigurator(StdAttr.WIDTH));
		setAttributes(
				new Attribute[] { StdAttr.WIDTH, StdAttr.EDGE_TRIGGER,
						StdAttr.LABEL, StdAttr.LABEL_FONT, ATTR_MAX, ATTR_MIN },
				new Object[] { BitWidth.create(8), StdAttr.TRIG_RISING, "",
						StdAttr.DEFAULT_LABEL_FONT, false, false });
		setOffsetBounds(Bounds.create(-30, -20, 30, 40));
		setIconName("random.gif");
		setInstanceLogger(Logger.class);

		// OUT sits on the right edge, CK and NXT on the left, MIN at the bottom and MAX at the top
		// of the 30x40 box.
		Port[] ps = new Port[5];
		ps[OUT] = new Port(0, 0, Port.OUTPUT, StdAttr.WIDTH);
		ps[CK] = new Port(-30, -10, Port.INPUT, 1);
		ps[NXT] = new Port(-30, 10, Port.INPUT, 1);
		ps[MIN] = new Port(-10, 20, Port.INPUT, StdAttr.WIDTH);
		ps[MAX] = new Port(-10, -20, Port.INPUT, StdAttr.WIDTH);
		ps[OUT].setToolTip(Strings.getter("RandomCIQTip"));
		ps[CK].setToolTip(Strings.getter("RandomCIClockTip"));
		ps[NXT].setToolTip(Strings.getter("RandomCINxtTip"));
		ps[MIN].setToolTip(Strings.getter("RandomCIMinTip"));
		ps[MAX].setToolTip(Strings.getter("RandomCIMaxTip"));
		setPorts(ps);
	}

	protected void configureNewInstance(Instance instance) {
		Bounds bds = instance.getBounds();
		// The label is centered above the box, its baseline 3 pixels above the top edge.
		instance.setTextField(StdAttr.LABEL, StdAttr.LABEL_FONT,
				bds.getX() + bds.getWidth() / 2, bds.getY() - 3,
				GraphicsUtil.H_CENTER, GraphicsUtil.V_BASELINE);
	}

	@Override
	public void propagate(InstanceState state) {

		// get current state, or make a new one if there isn't already one
		int max = 0;
		int min = 0;

		// The first propagation creates the state and draws an initial value at width 8 with both
		// bounds 0, that is, from 0..255.
		RandomData randomData = (RandomData) state.getData();
		if (randomData == null) {
			randomData = new RandomData();
			randomData.setWidth(8);
			randomData.step();
			state.setData(randomData);
		}

		boolean enable_max = state.getAttributeValue(ATTR_MAX);
		boolean enable_min = state.getAttributeValue(ATTR_MIN);

		// A negative reading is clamped to 0, and a max of 0 makes step() use 2^width - 1 instead.
		if (enable_max) {
			max = state.getPort(MAX).toIntValue();
			if (max < 0)
				max = 0;
		}

		if (enable_min) {
			min = state.getPort(MIN).toIntValue();
			if (min < 0)
				min = 0;
		}

		randomData.setMax(max);
		randomData.setMin(min);

		BitWidth dataWidth = state.getAttributeValue(StdAttr.WIDTH);

		// The width is reapplied on every propagation, so a WIDTH change affects the next draw.
		randomData.setWidth(dataWidth.getWidth());

		Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);

		boolean triggered = randomData.updateClock(state.getPort(CK),
				triggerType);
		// At most one draw per propagation: a trigger with NXT not FALSE (an undriven NXT also
		// counts), or else a bound differing from the last one seen. For example, enabling MIN
		// with 10 wired in gives min 10 against minOld 0, which redraws from 10..255 at width 8.
		if (triggered && (state.getPort(NXT) != Value.FALSE)) {
			randomData.step();
		} else if ((randomData.minOld != min) || (randomData.maxOld != max)) {
			randomData.step();
		}

		// Recorded after the comparison, so the next propagation redraws only on a further change.
		randomData.minOld = min;
		randomData.maxOld = max;

		// The value appears on OUT after a delay of 4.
		state.setPort(OUT, Value.createKnown(dataWidth, randomData.getValue()),
				4);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Graphics g = painter.getGraphics();
		Bounds bds = painter.getBounds();

		RandomData randomData = (RandomData) painter.getData();
		BitWidth widthVal = painter.getAttributeValue(StdAttr.WIDTH);
		int width;
		// The width falls back to 8 when the attribute is absent.
		width = widthVal == null ? 8 : widthVal.getWidth();

		boolean enable_max = painter.getAttributeValue(ATTR_MAX);
		boolean enable_min = painter.getAttributeValue(ATTR_MIN);

		painter.drawBounds();
		painter.drawLabel();
		painter.drawPort(OUT, "Q", Direction.WEST);
		painter.drawPort(NXT);

		if (enable_min)
			painter.drawPort(MIN);

		if (enable_max)
			painter.drawPort(MAX);

		painter.drawClock(CK, Direction.EAST);

		if (painter.getShowState()) {
			// no state yet before the first propagation
			int value = randomData == null ? 0 : randomData.getValue();
			String str = StringUtil.toHexString(width, value);
			// Up to four hex digits fit on one line; longer strings keep the last four on a lower
			// line, e.g. 12345 shows 1 above 2345.
			if (str.length() <= 4) {
				GraphicsUtil.drawText(g, str, bds.getX() + bds.getWidth() / 2,
						bds.getY() + 4, GraphicsUtil.H_CENTER,
						GraphicsUtil.V_TOP);
			} else {
				int split = str.length() - 4;
				GraphicsUtil.drawText(g, str.substring(0, split),
						bds.getX() + bds.getWidth() / 2, bds.getY() + 3,
						GraphicsUtil.H_CENTER, GraphicsUtil.V_TOP);
				GraphicsUtil.drawText(g, str.substring(split),
						bds.getX() + bds.getWidth() / 2, bds.getY() + 15,
						GraphicsUtil.H_CENTER, GraphicsUtil.V_TOP);
			}
		}
	}

	public static class Logger extends InstanceLogger {
		@Override
		public String getLogName(InstanceState state, Object option) {
			// An empty or missing label yields null as the log name.
			String ret = state.getAttributeValue(StdAttr.LABEL);
			return (ret != null && !ret.equals("")) ? ret : null;
		}

		@Override
		public Value getLogValue(InstanceState state, Object option) {
			BitWidth dataWidth = state.getAttributeValue(StdAttr.WIDTH);
			if (dataWidth == null)
				dataWidth = BitWidth.create(0);
			// Before the first propagation there is no state, so 0 is logged.
			RandomData data = (RandomData) state.getData();
			if (data == null) {
				return Value.createKnown(dataWidth, 0);
			} else {
				return Value.createKnown(dataWidth, data.getValue());
			}
		}
	}
}
