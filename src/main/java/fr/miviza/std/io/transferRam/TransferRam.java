/*
 * Defines a Logisim component that, while enabled and clocked, copies words into a RAM, first from
 * a ROM and then from a second game ROM, and holds the CPU off through ENABLECPU while it does.
 * Facing and widths decide the layout: getOffsetBounds sets the bdsX/bdsY offsets, xyPorts turns
 * them into pin positions, and updatePorts builds the 21 ports with those positions and widths. On
 * each propagate, a TransferRamData kept per instance advances once per triggering clock edge. Its
 * flags then choose whether the RAM pins pass the CPU-side inputs through or carry the transfer's
 * addresses, data and control.
 */
package fr.miviza.std.io.transferRam;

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
import com.cburch.logisim.tools.key.IntegerConfigurator;
import com.cburch.logisim.tools.key.JoinedConfigurator;
import com.cburch.logisim.tools.key.KeyConfigurator;
import com.cburch.logisim.util.GraphicsUtil;

import fr.miviza.std.io.graphicTxt.GraphicText;
import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

public class TransferRam extends InstanceFactory {
	
	/**
	 * ATTR_INPUTS ranges from 2 up to this value, and its value becomes the bit width of the DRAI,
	 * DR, DRAO and DRG data pins rather than a count of pins.
	 */
	static final int MAX_INPUTS = 32;
	/**
	 * Address widths: WIDTH_RAM sizes ARAI, MAX and ARAO, WIDTH_ROM sizes AR, and WIDTH_GAME sizes
	 * ARG. Each also fixes a counter range of 2 to that width in TransferRamData.
	 */
	public static final Attribute<BitWidth> WIDTH_RAM = Attributes.forBitWidth("width_ram",
			Strings.getter("TransferRamWRam"), 1, 32);
	public static final Attribute<BitWidth> WIDTH_ROM = Attributes.forBitWidth("width_rom",
			Strings.getter("TransferRamWRom"), 1, 32);
	public static final Attribute<BitWidth> WIDTH_GAME = Attributes.forBitWidth("width_game",
			Strings.getter("TransferRamWGame"), 1, 32);
	public static final Attribute<Integer> ATTR_INPUTS = Attributes.forIntegerRange("inputs",
			Strings.getter("TransferRamInputs"), 2, MAX_INPUTS);

	/**
	 * Port indices into the 21-entry arrays built by xyPorts and updatePorts. Indices 0 to MAX (7)
	 * sit on the input edge and 8 to 20 on the opposite edge, so renumbering moves pins.
	 */
	private static final int CK = 0;
	private static final int ENABLE = 1;
	private static final int CLEAR = 2;

	private static final int DRAI = 3;
	private static final int ARAI = 4;
	private static final int STRAI = 5;
	private static final int SELRAI = 6;
	private static final int MAX = 7;

	private static final int AR = 8;
	private static final int ER = 9;
	private static final int DR = 10;

	private static final int ARAO = 11;
	private static final int DRAO = 12;
	private static final int STRAO = 13;
	private static final int SELRAO = 14;
	private static final int HRA = 15;
	private static final int CLEARRA = 16;
	private static final int ARG = 17;
	private static final int ERG = 18;
	private static final int DRG = 19;
	private static final int ENABLECPU = 20;

	/**
	 * Top-left offset of the body, rewritten by every getOffsetBounds call and read right after by
	 * xyPorts. These are fields of the factory object, not of an instance.
	 */
	private int bdsX, bdsY;

	public TransferRam() {
		super("TransferRam", Strings.getter("TransferRamComponent"));

		// Joins key configurators so typed keys can change the data width and the three address
		// widths within the same ranges as the attributes.
		setKeyConfigurator(JoinedConfigurator.create(new KeyConfigurator[] {
				new IntegerConfigurator(ATTR_INPUTS, 2, MAX_INPUTS, 8),
				new BitWidthConfigurator(WIDTH_RAM, 1, 32, 16),
				new BitWidthConfigurator(WIDTH_GAME, 1, 32, 16),
				new BitWidthConfigurator(WIDTH_ROM, 1, 32, 9)}));
		// Defaults are facing east, rising-edge trigger, 8-bit data, 16-bit RAM and game
		// addresses, and 9-bit ROM addresses, giving 512 ROM words.
		setAttributes(new Attribute[] { StdAttr.FACING, StdAttr.EDGE_TRIGGER,
				ATTR_INPUTS, WIDTH_RAM, WIDTH_ROM, WIDTH_GAME}, new Object[] { Direction.EAST,
				StdAttr.TRIG_RISING, Integer.valueOf(8),
				BitWidth.create(16), BitWidth.create(9), BitWidth.create(16)});
		URL url = getClass().getClassLoader().getResource(
				"fr/miviza/std/resources/logisim/icons/transferRam.png");
		// When the icon resource is absent, the tool is simply left without it.
		if (url != null) {
			this.setIcon(new ImageIcon(url));
		}
	}

	/**
	 * Body is 80 wide and 140 tall, with its corner at (-40,-70) from the anchor. North or south
	 * facing turns it to 140 by 80 with its corner at (-70,-40).
	 */
	@Override
	public Bounds getOffsetBounds(AttributeSet attrs) {
		Direction facing = attrs.getValue(StdAttr.FACING);
		// xyPorts also reads these fields, so it computes its own instance's bounds here first.
		bdsX = -40;
		bdsY = -70;
		Bounds bds = Bounds.create(bdsX, bdsY, 80, 140);
		if (facing == Direction.NORTH || facing == Direction.SOUTH) {
			bdsX = -70;
			bdsY = -40;
			bds = Bounds.create(bdsX, bdsY, 140, 80);
		}
		return bds;
	}

	/**
	 * Builds the ports for the instance's current attributes, gives each of the 21 a tooltip, and
	 * installs them. It runs on creation and on every width or facing change.
	 */
	private void updatePorts(Instance instance) {
		int input = instance.getAttributeValue(ATTR_INPUTS);
		Port[] ps = updatePorts(instance, input);

		ps[CK].setToolTip(Strings.getter("TransferRamCKTip"));
		ps[ENABLE].setToolTip(Strings.getter("TransferRamEnableTip"));
		ps[CLEAR].setToolTip(Strings.getter("TransferRamClearTip"));
		
		ps[DRAI].setToolTip(Strings.getter("TransferRamDraiTip"));
		ps[ARAI].setToolTip(Strings.getter("TransferRamAraiTip"));
		ps[STRAI].setToolTip(Strings.getter("TransferRamStraiTip"));
		ps[SELRAI].setToolTip(Strings.getter("TransferRamSelraiTip"));
		ps[MAX].setToolTip(Strings.getter("TransferRamMaxTip"));
		
		ps[DRAO].setToolTip(Strings.getter("TransferRamDraoTip"));
		ps[ARAO].setToolTip(Strings.getter("TransferRamAraoTip"));
		ps[STRAO].setToolTip(Strings.getter("TransferRamStraoTip"));
		ps[SELRAO].setToolTip(Strings.getter("TransferRamSelraoTip"));
		ps[HRA].setToolTip(Strings.getter("TransferRamHraTip"));
		ps[CLEARRA].setToolTip(Strings.getter("TransferRamClearraTip"));
		
		ps[AR].setToolTip(Strings.getter("TransferRamArTip"));
		ps[ER].setToolTip(Strings.getter("TransferRamErTip"));
		ps[DR].setToolTip(Strings.getter("TransferRamDrTip"));
		
		ps[ARG].setToolTip(Strings.getter("TransferRamArgTip"));
		ps[ERG].setToolTip(Strings.getter("TransferRamErgTip"));
		ps[DRG].setToolTip(Strings.getter("TransferRamDrgTip"));
		
		ps[ENABLECPU].setToolTip(Strings.getter("TransferRamEnableCpuTip"));
		instance.setPorts(ps);
	}

	/**
	 * Places inputs 0 to 7 from 30 units past the corner and outputs 8 to 20 on the opposite edge
	 * from 10 units, all at 10-unit spacing. Facing east, CK is at (-40,-40), MAX at (-40,30), AR
	 * at (40,-60) and ENABLECPU at (40,60).
	 */
	private Dimension[] xyPorts(Instance instance) {
		// This call must come first, because it sets bdsX and bdsY for this instance's facing
		// before they are read below.
		Bounds bds = getOffsetBounds(instance.getAttributeSet());
		Direction dir = instance.getAttributeValue(StdAttr.FACING);
		int xin = bdsX;
		int xout = (bds.getWidth() + bdsX);
		int ytip = bdsY;
		// Facing west puts the inputs on the right edge; east keeps them on the left.
		if (dir == Direction.WEST) {
			xout = bdsX;
			xin = (bds.getWidth() + bdsX);
		}
		int yin = bdsY;
		int yout = (bds.getHeight() + bdsY);
		int xtip = bdsX;
		// Facing north puts the inputs on the bottom edge; south keeps them on top.
		if (dir == Direction.NORTH) {
			yout = bdsY;
			yin = (bds.getHeight() + bdsY);
		}
		Dimension[] dim = new Dimension[21];
		for (int i = 0; i < dim.length; i++) {
			// k renumbers the outputs from zero, e.g. AR (8) gives 0 and ENABLECPU (20) gives 12,
			// so outputs are spaced independently of inputs.
			int k = i > MAX ? i - AR : i;
			if (dir == Direction.NORTH || dir == Direction.SOUTH) {
				if (i > MAX) {
					dim[i] = new Dimension(xtip + (10 + (10 * k)), yout);
				} else {
					dim[i] = new Dimension(xtip + (30 + (10 * i)), yin);
				}
			} else {
				if (i > MAX) {
					dim[i] = new Dimension(xout, ytip + (10 + (10 * k)));
				} else {
					dim[i] = new Dimension(xin, ytip + (30 + (10 * i)));
				}
			}
		}
		return dim;
	}

	/**
	 * Control pins are 1 bit wide. DR and DRG are inputs of the data width that receive ROM and
	 * game ROM words, while AR and ARG are outputs that address those ROMs.
	 */
	private Port[] updatePorts(Instance instance, int input) {
		Dimension[] dim = xyPorts(instance);
		Port[] ps = new Port[21];
		ps[CK] = new Port(dim[CK].width, dim[CK].height, Port.INPUT, 1);
		ps[ENABLE] = new Port(dim[ENABLE].width, dim[ENABLE].height, Port.INPUT, 1);
		ps[CLEAR] = new Port(dim[CLEAR].width, dim[CLEAR].height, Port.INPUT, 1);
		ps[DRAI] = new Port(dim[DRAI].width, dim[DRAI].height, Port.INPUT, input);
		ps[ARAI] = new Port(dim[ARAI].width, dim[ARAI].height, Port.INPUT, WIDTH_RAM);
		ps[STRAI] = new Port(dim[STRAI].width, dim[STRAI].height, Port.INPUT, 1);
		ps[SELRAI] = new Port(dim[SELRAI].width, dim[SELRAI].height, Port.INPUT, 1);
		ps[MAX] = new Port(dim[MAX].width, dim[MAX].height, Port.INPUT, WIDTH_RAM);

		ps[AR] = new Port(dim[AR].width, dim[AR].height, Port.OUTPUT, WIDTH_ROM);
		ps[ER] = new Port(dim[ER].width, dim[ER].height, Port.OUTPUT, 1);
		ps[DR] = new Port(dim[DR].width, dim[DR].height, Port.INPUT, input);

		ps[ARAO] = new Port(dim[ARAO].width, dim[ARAO].height, Port.OUTPUT, WIDTH_RAM);
		ps[DRAO] = new Port(dim[DRAO].width, dim[DRAO].height, Port.OUTPUT, input);
		ps[STRAO] = new Port(dim[STRAO].width, dim[STRAO].height, Port.OUTPUT, 1);
		ps[SELRAO] = new Port(dim[SELRAO].width, dim[SELRAO].height, Port.OUTPUT, 1);
		ps[HRA] = new Port(dim[HRA].width, dim[HRA].height, Port.OUTPUT, 1);
		ps[CLEARRA] = new Port(dim[CLEARRA].width, dim[CLEARRA].height, Port.OUTPUT, 1);
		ps[ARG] = new Port(dim[ARG].width, dim[ARG].height, Port.OUTPUT, WIDTH_GAME);
		ps[ERG] = new Port(dim[ERG].width, dim[ERG].height, Port.OUTPUT, 1);
		ps[DRG] = new Port(dim[DRG].width, dim[DRG].height, Port.INPUT, input);

		ps[ENABLECPU] = new Port(dim[ENABLECPU].width, dim[ENABLECPU].height, Port.OUTPUT, 1);
		return ps;
	}

	/**
	 * Maps facing to the directions used for input labels, output labels and the clock mark. Only
	 * for north and south does the clock direction differ from that of the input labels.
	 */
	private void drawLabelPaint(InstancePainter painter) {
		Direction dir = painter.getAttributeValue(StdAttr.FACING);

		Direction directEast = Direction.EAST, directCK = Direction.EAST, directWest = Direction.WEST;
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
		GraphicText gt = new GraphicText(this,painter);
		gt.drawPort(ENABLE, "E", directEast);
		gt.drawPort(CLEAR, "CL", directEast);

		gt.drawPort(DRAI, "DRAI", directEast);
		gt.drawPort(ARAI, "ARAI", directEast);
		gt.drawPort(STRAI, "STRAI", directEast);
		gt.drawPort(SELRAI, "SELRAI", directEast);
		gt.drawPort(MAX, "MAX", directEast);

		gt.drawPort(DRAO, "DRAO", directWest);
		gt.drawPort(ARAO, "ARAO", directWest);
		gt.drawPort(STRAO, "StRAO", directWest);
		gt.drawPort(SELRAO, "SRAO", directWest);
		gt.drawPort(HRA, "HRA", directWest);
		gt.drawPort(CLEARRA, "CLRA", directWest);

		gt.drawPort(AR, "AR", directWest);
		gt.drawPort(ER, "ER", directWest);
		gt.drawPort(DR, "DR", directWest);

		gt.drawPort(ARG, "ARG", directWest);
		gt.drawPort(ERG, "ERG", directWest);
		gt.drawPort(DRG, "DRG", directWest);
		gt.drawPort(ENABLECPU, "ECPU", directWest);

		// Adds a TFR caption offset (10, 20) from the MAX pin.
		gt.drawPortOffset(MAX, 10, 20, "TFR", directEast);
	}

	/**
	 * Width changes need only new ports. A facing change also moves the body, so bounds are
	 * recomputed as well.
	 */
	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
		if (attr == WIDTH_RAM || attr == WIDTH_ROM || attr == ATTR_INPUTS || attr == WIDTH_GAME) {
			updatePorts(instance);
		} else if (attr == StdAttr.FACING) {
			instance.recomputeBounds();
			updatePorts(instance);
		}
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		// Without the listener, instanceAttributeChanged is not called, and ports would keep their
		// creation widths and positions.
		instance.addAttributeListener();
		updatePorts(instance);
		instance.recomputeBounds();
	}

	/**
	 * Reads the pins, steps the counters at most once per triggering edge, then drives every
	 * output. Outputs either pass the CPU-side RAM inputs through or, during a transfer, address a
	 * ROM and store into RAM.
	 */
	@Override
	public void propagate(InstanceState state) {
		int ramBits = state.getAttributeValue(WIDTH_RAM).getWidth();
		int romBits = state.getAttributeValue(WIDTH_ROM).getWidth();
		int gameBits = state.getAttributeValue(WIDTH_GAME).getWidth();
		// Each instance keeps counters sized from its own widths. Changing a width starts fresh
		// ones, so a transfer in progress restarts from address zero.
		TransferRamData transferRamData = (TransferRamData) state.getData();
		if (transferRamData == null || transferRamData.isSize(ramBits, romBits, gameBits)) {
			transferRamData = new TransferRamData(ramBits, romBits, gameBits);
			state.setData(transferRamData);
		}

		Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);
		// The returned flag gates the counter step below.
		boolean triggered = transferRamData.updateClock(state.getPort(CK), triggerType);
		
		boolean clear=state.getPort(CLEAR)==Value.TRUE;
		boolean enable = state.getPort(ENABLE) == Value.TRUE;
		
		// MAX limits how many game words are copied. A value of 0, or any value not below the game
		// size, means the whole game ROM (see TransferRamData.read).
		int max=state.getPort(MAX).toIntValue();
		
		BitWidth widthRam = state.getAttributeValue(WIDTH_RAM);
		BitWidth widthRom = state.getAttributeValue(WIDTH_ROM);
		BitWidth widthGame = state.getAttributeValue(WIDTH_GAME);

		// Clear takes priority over enable and resets the counters without waiting for a clock
		// edge, which returns the copy to the ROM phase.
		if (clear) {
			// reset data
			transferRamData.clear();
		} else if (enable && triggered) {
			// next data
			transferRamData.read(max);
			// Flags are tested after the step, so the step that ends the game phase drives no data
			// here.
			if(transferRamData.isValidateRom()||transferRamData.isValidateGame()) {
				Value data;
				// On the step where the ROM counter has just reached the ROM size, the last ROM word is
				// still read from DR.
				if(transferRamData.isValidateRom()||transferRamData.isValidateAtt()){
					data =state.getPort(DR);
				}else{
					data =state.getPort(DRG);	
					state.setPort(ERG, Value.TRUE, 0);//activer la rom game
				}
				state.setPort(ARAO, Value.createKnown(widthRam, transferRamData.getCmpRam()-1), 0);//-1 car la ram est incrémentée à la lecture
				state.setPort(DRAO, data, 0);//donnée vers la ram
			}
		}
		// Parsed as (no phase active) or (enable low). In either case the RAM pins follow the CPU
		// inputs, both ROMs are disabled at address 0, and ENABLECPU is high.
		if (!transferRamData.isValidateRom()&&!transferRamData.isValidateGame() || !enable) {
			state.setPort(AR, Value.createKnown(widthRom, 0), 0);//remet la valeur de la rom à zéro
			state.setPort(ARG, Value.createKnown(widthGame, 0), 0);//remet la valeur de la rom game à zéro
			state.setPort(SELRAO, state.getPort(SELRAI), 0);//mets le select ram à l'état donner
			state.setPort(STRAO, state.getPort(STRAI), 0);//mets le store ram à l'état donner
			
			
			state.setPort(ENABLECPU, Value.TRUE, 0);//active le cpu
			state.setPort(ER, Value.FALSE, 0);//désactive la rom
			state.setPort(ERG, Value.FALSE, 0);//désactive la rom game
			
			state.setPort(ARAO, state.getPort(ARAI), 0);//mets l'entre de read address de la ram
			state.setPort(DRAO, state.getPort(DRAI), 0);//mets l'entre de data ram
		}else{
			// Enable is high and a phase is active here, so the RAM store is forced on and the CPU
			// is held off.
			state.setPort(STRAO, Value.TRUE, 0);//active le store ram
			state.setPort(ENABLECPU, Value.FALSE, 0);//désactive le cpu
			// In the ROM phase, ENABLE is TRUE in this branch, so SELRAO is driven TRUE. AR
			// carries the ROM counter with a delay of 1 instead of 0.
			if(transferRamData.isValidateRom()){
				state.setPort(ARG, Value.createKnown(widthGame, 0), 0);//remet la valeur de la rom game à zéro
				state.setPort(SELRAO, state.getPort(ENABLE), 0);//active le select ram
				state.setPort(ERG, Value.FALSE, 0);//désactive la rom game
				state.setPort(ER, Value.TRUE, 0);//active la rom
				state.setPort(ARAO, Value.createKnown(widthRam, transferRamData.getCmpRam()), 0);//remet la valeur de la ram à jour
				state.setPort(AR, Value.createKnown(widthRom, transferRamData.getCmpRom()), 1);//mets la valeur de la rom à jour
			}else{
				state.setPort(AR, Value.createKnown(widthRom, 0), 0);//remet la valeur de la rom à zéro
				state.setPort(SELRAO, state.getPort(ENABLE), 0);//active le select ram
				state.setPort(ER, Value.FALSE, 0);//désactive la rom
				state.setPort(ERG, Value.TRUE, 0);//active la rom game
				state.setPort(ARAO, Value.createKnown(widthRam, transferRamData.getCmpRam()), 0);//remet la valeur de la ram à jour
				state.setPort(ARG, Value.createKnown(widthGame, transferRamData.getCmpGame()), 1);//remet la valeur de la rom game à jour
			}
		}
		// HRA mirrors the clock input, and CLEARRA below mirrors CLEAR, whatever branch ran above.
		state.setPort(HRA, state.getPort(CK), 0);
		
		state.setPort(CLEARRA, state.getPort(CLEAR), 0);//mets l'entre de clear de la ram
	}

	/**
	 * Draws a 2-pixel border around the bounds, then restores width 1 before drawing the labels.
	 */
	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bds = painter.getBounds();

		// Draw border
		Graphics g = painter.getGraphics();
		g.setColor(Color.BLACK);
		GraphicsUtil.switchToWidth(g, 2);
		g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
		GraphicsUtil.switchToWidth(g, 1);
		drawLabelPaint(painter);
	}
}
