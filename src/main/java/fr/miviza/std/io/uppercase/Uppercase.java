/*
 * Defines a Logisim component that outputs a 7-bit character code forced to a chosen letter case,
 * plus a 1-bit flag telling which case was used. configureNewInstance and instanceAttributeChanged
 * lay out six ports on a 50x50 box through updatePorts, indexed by the port constants. On each
 * propagate, a per-instance UppercaseData flips its stored case when its clock tracking reports a
 * trigger. The SH input and the default-case attribute then adjust that case, and the result
 * drives both UPPER and OUT.
 */
package fr.miviza.std.io.uppercase;

import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeOption;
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

public class Uppercase extends InstanceFactory {

	/**
	 * Options of DEFAULT_UP: propagate inverts the computed case only for UPPERCASE_DEF, and new
	 * instances start with LOWERCASE_DEF.
	 */
	static final AttributeOption UPPERCASE_DEF = new AttributeOption("uppercase_def", Strings.getter("UppercaseDef"));
	static final AttributeOption LOWERCASE_DEF = new AttributeOption("lowercase_def", Strings.getter("UppercaseLowDef"));
	static final Attribute<AttributeOption> DEFAULT_UP = Attributes.forOption("default_up", Strings.getter("UppercasedefUp"),
		new AttributeOption[]{UPPERCASE_DEF, LOWERCASE_DEF});
	
	/**
	 * Indices into the port array; propagate, the tooltips and drawLabelPaint all address ports by
	 * them, so both layout methods must fill the array in this same order.
	 */
	private static final int CK = 0;
	private static final int SH = 1; 
	private static final int IN = 2;
	private static final int ENABLE = 3;
	private static final int UPPER = 4;//output
	private static final int OUT = 5;//output

	private final int bdsX;
	private final int bdsY;
	
	public Uppercase() {
		super("Uppercase", Strings.getter("UppercaseComponent"));
		bdsX = -20;
		bdsY = -20;
		
		setOffsetBounds(Bounds.create(bdsX,bdsY, 50,50));
		setAttributes(
				new Attribute[]{StdAttr.FACING,DEFAULT_UP},
				new Object[]{Direction.EAST,LOWERCASE_DEF});
		URL url = getClass().getClassLoader().getResource(
				"fr/miviza/std/resources/logisim/icons/uppercase.png");
		if (url != null)
			setIcon(new ImageIcon(url));
	}

	/**
	 * Rebuilds all six ports for the current facing and attaches tooltips before installing them;
	 * runs on creation and on every FACING or DEFAULT_UP change.
	 */
	private void updatePorts(Instance instance) {
		Direction dir = instance.getAttributeValue(StdAttr.FACING);
		Port[] ps;
		if(dir == Direction.NORTH || dir == Direction.SOUTH)
			ps = updatePortsNorthSouth(instance);
		else
			ps = updatePortsEastWest(instance);
		
	// Add tips
		ps[CK].setToolTip(Strings.getter("UppercaseClkTip"));
		ps[SH].setToolTip(Strings.getter("UppercaseShTip"));
		ps[IN].setToolTip(Strings.getter("UppercaseInTip"));
		ps[ENABLE].setToolTip(Strings.getter("UpperEnableTip"));
		ps[UPPER].setToolTip(Strings.getter("UppercaseUPPERTip"));
		ps[OUT].setToolTip(Strings.getter("UppercaseOUTTip"));
		instance.setPorts(ps);
	}
	
	/**
	 * Inputs sit on one vertical edge at y = -10, 0, 10, 20 and outputs on the opposite edge at y
	 * = -10 and 0; EAST puts inputs at x = -20 and outputs at x = 30, WEST swaps the two edges.
	 */
	private Port[] updatePortsEastWest(Instance instance) {
		Bounds bds = instance.getBounds();
		Direction dir = instance.getAttributeValue(StdAttr.FACING);
		int xin = bdsX;
		int xout = bds.getWidth()+bdsX;
		int ytip = bdsY;
		
		if(dir == Direction.WEST){
			xout = bdsX;
			xin = bds.getWidth()+bdsX;
		}
		
		Port[] ps;
		ps = new Port[6];

		//in
		ps[CK] = new Port(xin, ytip +10, Port.INPUT, 1);
		ps[SH] = new Port(xin, ytip +20, Port.INPUT, 1);
		ps[IN] = new Port(xin, ytip +30, Port.INPUT, 7);
		ps[ENABLE] = new Port(xin, ytip +40, Port.INPUT, 1);
		//out
		ps[UPPER] = new Port(xout, ytip +10, Port.OUTPUT, 1);
		ps[OUT] = new Port(xout, ytip +20, Port.OUTPUT, 7);
		
		return ps;
	}
	
	/**
	 * Same layout turned a quarter: inputs at x = -10, 0, 10, 20 and outputs at x = -10 and 0;
	 * SOUTH puts inputs on top (y = -20), NORTH puts them at the bottom (y = 30).
	 */
	private Port[] updatePortsNorthSouth(Instance instance) {
		Bounds bds = instance.getBounds();
		Direction dir = instance.getAttributeValue(StdAttr.FACING);
		int yin = bdsY;
		int yout = bds.getHeight()+bdsY;
		int xtip = bdsX;
		
		if(dir == Direction.NORTH){
			yout = bdsY;
			yin = bds.getHeight()+bdsY;
		}
		
		Port[] ps;
		ps = new Port[6];

		//in
		ps[CK] = new Port(xtip +10 , yin, Port.INPUT, 1);
		ps[SH] = new Port(xtip +20, yin, Port.INPUT, 1);
		ps[IN] = new Port(xtip +30, yin, Port.INPUT, 7);
		ps[ENABLE] = new Port(xtip +40, yin, Port.INPUT, 1);
		//out
		ps[UPPER] = new Port(xtip +10 , yout, Port.OUTPUT, 1);
		ps[OUT] = new Port(xtip +20, yout, Port.OUTPUT, 7);
		
		return ps;
	}
	
	/**
	 * Label directions follow the facing: EAST gives EAST for inputs and WEST for outputs, WEST
	 * swaps them, NORTH gives SOUTH/NORTH and SOUTH gives NORTH/SOUTH.
	 */
	private void drawLabelPaint(InstancePainter painter) {
		Direction dir = painter.getAttributeValue(StdAttr.FACING);
		Direction directEast = Direction.EAST;
		Direction directWest = Direction.WEST;
		if(dir == Direction.WEST){
			directEast = Direction.WEST;
			directWest = Direction.EAST;
		}else if(dir == Direction.NORTH){
			directEast = Direction.SOUTH;
			directWest = Direction.NORTH;
		}else if(dir == Direction.SOUTH){
			directEast = Direction.NORTH;
			directWest = Direction.SOUTH;
		}
		GraphicText gt = new GraphicText(this,painter);
		gt.drawPort(IN,"I",directEast);
		gt.drawPort(SH,"S",directEast);
		gt.drawPort(CK,"V",directEast);
		gt.drawPort(ENABLE,"E",directEast);
		gt.drawPort(UPPER,"U",directWest);
		gt.drawPort(OUT,"O",directWest);
		gt.drawPortOffset(OUT, 10, 15, "UP", directWest);
	}

	/**
	 * A change of FACING or DEFAULT_UP rebuilds the ports and refreshes the bounds, so port
	 * positions keep following the facing.
	 */
	protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
		if (attr == StdAttr.FACING||attr == DEFAULT_UP) {
			updatePorts(instance);
			instance.recomputeBounds();
		}
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		// The listener is what makes instanceAttributeChanged run; without it ports would stay
		// laid out for the initial facing.
		instance.addAttributeListener();
		updatePorts(instance);
		instance.recomputeBounds();
	}

	@Override
	public void propagate(InstanceState state) {
		int in = state.getPort(IN).toIntValue();
		// sh is true only while SH is exactly FALSE; TRUE or an undriven line leaves the stored
		// case unchanged.
		boolean sh = ( state.getPort(SH) == Value.FALSE );
		boolean choiceUppercase = state.getAttributeValue(DEFAULT_UP) == UPPERCASE_DEF;
		Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);
		// Each instance keeps its own clock level and case.
		UppercaseData uppercaseData = (UppercaseData) state.getData();
		if (uppercaseData == null) {
			uppercaseData = new UppercaseData();
			state.setData(uppercaseData);
		}
		// Each time updateClock returns true, read() below flips the stored case, so successive
		// triggers alternate between the two cases.
		boolean triggered = uppercaseData.updateClock(state.getPort(CK),triggerType ); 
		boolean enable = state.getPort(ENABLE) == Value.TRUE;
	
		if(triggered){
			uppercaseData.read();
		}
		// Final case in two steps: XOR with sh, then inversion for UPPERCASE_DEF; e.g. stored
		// false with SH low gives true, and UPPERCASE_DEF turns that into false.
		boolean lowercase = uppercaseData.isLowerCase();
		lowercase ^= sh;
		if(choiceUppercase){
			lowercase = !lowercase;
		}
		// UPPER is TRUE exactly when the final case is not lowercase.
		state.setPort(UPPER,lowercase ? Value.FALSE : Value.TRUE, 1);
		
		// When ENABLE is not TRUE the output is 0; otherwise data() sets or clears bit 0x20 of the
		// 7-bit input to match the case.
		state.setPort(OUT, Value.createKnown(BitWidth.create(7),enable ? uppercaseData.data(in,lowercase) : 0 ), 1);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bds = painter.getBounds();
		Graphics g = painter.getGraphics();
		
		g.setColor(Color.BLACK);
        GraphicsUtil.switchToWidth(g, 2);
        g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
        GraphicsUtil.switchToWidth(g, 1);
          
		drawLabelPaint(painter);
	}
}
