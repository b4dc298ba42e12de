/*
 * Defines a Logisim component that shows a grid of pixels, addressed by row and column inputs and
 * written on a clock edge. The factory places six input ports around the box according to the
 * facing and sizes the box from the two bit-width attributes. It keeps a MatrixColor for each
 * instance in that instance's state data. Each propagate call goes through getState, which builds
 * or reconfigures that matrix from the current attributes before the clock, clear, enable and data
 * inputs are applied, and painting reads the same matrix. In colour mode DATA carries a 24-bit RGB
 * value; otherwise one bit switches a pixel between the on and off colours.
 */
package fr.miviza.std.io.screen;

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

import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class ScreenColor extends InstanceFactory {

	/**
	 * Number of ports. COLUMN through CLEAR below are indexes 0 to 5 into both the port array and
	 * the position array from xyPorts, so the two orders must stay aligned.
	 */
	static final int MAX_INPUTS = 6;

	static final Attribute<Color> ATTR_ON_COLOR = Attributes.forColor("color",
			Strings.getter("ScreenColorOnColor"));

	static final Attribute<Color> ATTR_OFF_COLOR = Attributes.forColor("offcolor",
			Strings.getter("ScreenColorOffColor"));

	/**
	 * Address widths run from 2 to 10 bits, so one side holds from 4 to 1024 pixels.
	 */
	public static final Attribute<BitWidth> WIDTH_ROW = Attributes.forBitWidth(
			"width_row", Strings.getter("ScreenColorRow"), 2, 10);

	public static final Attribute<BitWidth> WIDTH_COLUMN = Attributes
			.forBitWidth("width_column", Strings.getter("ScreenColorColumn"), 2, 10);

	static final AttributeOption SCREEN_COLOR_YES = new AttributeOption("screen_color_yes",
			Strings.getter("ScreenColorYes"));

	static final AttributeOption SCREEN_COLOR_NO = new AttributeOption("screen_color_no",
			Strings.getter("ScreenColorNo"));

	/**
	 * Chooses between 24-bit colour pixels (YES) and one-bit pixels drawn with the on and off
	 * colours (NO).
	 */
	static final Attribute<AttributeOption> SCREEN_COLOR = Attributes.forOption("screen_color", 
			Strings.getter("ScreenColorColor"), new AttributeOption[] {SCREEN_COLOR_YES, SCREEN_COLOR_NO});

	
	private static final int COLUMN = 0;
	private static final int ROW = 1;
	private static final int CK = 2;
	private static final int ENABLE = 3;
	private static final int DATA = 4;
	private static final int CLEAR = 5;

	/**
	 * Sizes the bounds in getOffsetBounds. Each instance writes and draws its own matrix.
	 */
	private MatrixColor boundsMatrix;
	
	public ScreenColor() {
		super("ScreenColor", Strings.getter("ScreenColorComponent"));
		
		// Typed digits set the row width, or the column width while Alt is held, within the same 2
		// to 10 range as the attributes.
		setKeyConfigurator(JoinedConfigurator.create(
				new BitWidthConfigurator(WIDTH_ROW, 2,10, 2),
				new BitWidthConfigurator(WIDTH_COLUMN, 2,10, InputEvent.ALT_DOWN_MASK)));
		setAttributes(new Attribute[] { StdAttr.FACING, WIDTH_COLUMN, WIDTH_ROW, SCREEN_COLOR, ATTR_ON_COLOR, ATTR_OFF_COLOR,  StdAttr.EDGE_TRIGGER },
				new Object[] { Direction.EAST, BitWidth.create(2), BitWidth.create(2), SCREEN_COLOR_YES, Color.GREEN, Color.DARK_GRAY, StdAttr.TRIG_RISING });
		
		// Starts at 2 by 2 bits, matching the default widths, so the first getOffsetBounds call
		// with default attributes keeps this matrix.
		boundsMatrix = new MatrixColor(2, 2);
		
		 URL url = this.getClass()
				    .getClassLoader()
				    .getResource("fr/miviza/std/resources/logisim/icons/ecran_color.png");
		// The icon is set only when the resource is found on the classpath; construction succeeds
		// either way.
		if
			(url != null) {
			setIcon(new ImageIcon(url));
		}
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		MatrixColor data = getState(painter);
		Bounds bds = painter.getBounds();
		boolean showState = painter.getShowState();
		Graphics g = painter.getGraphics();
		
		// x advances with i and y with j, so the outer loop over width() walks down and the inner
		// loop over height() walks across; each cell is getWidthPixel() square, offset by the
		// 20-unit margin.
		for (int j = 0; j < data.width(); j++) {
			for (int i = 0; i < data.height(); i++) {
				int x = bds.getX() + 20 + (data.getWidthPixel() * i);
				int y = bds.getY() + 20 + (data.getWidthPixel() * j);

				if (showState) {
					Color c = data.getValue(j, i);
					g.setColor(c);
					g.fillRect(x, y , data.getWidthPixel(), data.getWidthPixel());

				} else {// we do not present content
					g.setColor(Color.GRAY);
					g.fillRect(x, y, data.getWidthPixel(), data.getWidthPixel());

				}
			}
		}
		g.setColor(Color.BLACK);
		GraphicsUtil.switchToWidth(g, 2);
		// Inner frame around the pixel area, inset 20 on every side to match the margin added in
		// getOffsetBounds; the next rectangle is the component edge.
		g.drawRect(bds.getX() + 20, bds.getY() + 20, bds.getWidth() - 40, bds.getHeight() - 40);
		g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
		GraphicsUtil.switchToWidth(g, 1);
		drawLabelPaint(painter);
	}

	private void drawLabelPaint(InstancePainter painter) {
		// Picks the side for the labels and for the clock mark: EAST keeps both EAST, WEST keeps
		// both WEST, NORTH puts labels SOUTH and the clock NORTH, and SOUTH does the reverse.
		Direction dir = painter.getAttributeValue(StdAttr.FACING);

		Direction directEast = Direction.EAST;
		Direction directWest = Direction.EAST;

		if (dir == Direction.WEST) {
			directEast = Direction.WEST;
			directWest = Direction.WEST;
		} else if (dir == Direction.NORTH) {
			directEast = Direction.SOUTH;
			directWest = Direction.NORTH;
		} else if (dir == Direction.SOUTH) {
			directEast = Direction.NORTH;
			directWest = Direction.SOUTH;
		}

		painter.drawPort(COLUMN, "Y", directEast);
		painter.drawPort(ROW, "X", directEast);
		painter.drawClock(CK, directWest);
		painter.drawPort(ENABLE, "E", directEast);
		painter.drawPort(DATA, "I", directEast);
		painter.drawPort(CLEAR, "C", directEast);
	}

	@Override
	public Bounds getOffsetBounds(AttributeSet attrs) {
		int colBits = attrs.getValue(WIDTH_COLUMN).getWidth();
		int rowBits = attrs.getValue(WIDTH_ROW).getWidth();

		int cols = (int) Math.pow(2, colBits);
		int rows = (int) Math.pow(2, rowBits);

		// The shared matrix only supplies dimensions and pixel size; it is rebuilt when 2^column
		// bits differs from height() or 2^row bits differs from width(). For example, a column
		// width of 3 gives 8 and forces a rebuild of a 4-high matrix.
		if ((cols != boundsMatrix.height()) || (rows != boundsMatrix.width())) {
			boundsMatrix = new MatrixColor(rowBits, colBits);
		}
		
		// The origin at -20,-20 leaves a 20-unit margin on every side, hence the +40 on both
		// dimensions.
		return Bounds.create(
				-20,
				-20,
				(boundsMatrix.getWidthPixel() * boundsMatrix.height()) + 40,
				(boundsMatrix.getWidthPixel() * boundsMatrix.width()) + 40);
	}

	// get all important values and configure the matrix
	private MatrixColor getState(InstanceState state) {
		// Creates the instance's matrix when it is absent, replaces it when the widths change the
		// pixel counts, and resets its colours when the mode flips. Otherwise it returns the same
		// object, so written pixels survive between calls.
		int colBits = state.getAttributeValue(WIDTH_COLUMN).getWidth();
		int rowBits = state.getAttributeValue(WIDTH_ROW).getWidth();
		boolean screen_color = (state.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES);
		Color colorOn = state.getAttributeValue(ATTR_ON_COLOR);
		Color colorOff = state.getAttributeValue(ATTR_OFF_COLOR);
		int cols = (int) Math.pow(2, colBits);
		int rows = (int) Math.pow(2, rowBits);

		MatrixColor data = (MatrixColor) state.getData();
		if
			(data == null) {
			data = new MatrixColor(rowBits, colBits);
			data.setColor(screen_color);
			// In colour mode the off colour is fixed to black and the off colour attribute is
			// ignored.
			if(screen_color) {
				data.setColorOff(Color.BLACK);
			} else {
				data.setColorOff(colorOff);
			}
			data.setColorOn(colorOn);
			state.setData(data);
		} else {
			// Same size: the pixels are kept and the colours are reconfigured only when the mode
			// changed.
			if
				((cols == data.height()) && (rows == data.width())) {
					if
					(screen_color != data.isColor()) {
						data.setColor(screen_color);
						if(screen_color) {
							data.setColorOff(Color.BLACK);
						} else {
							data.setColorOff(colorOff);
						}
						data.setColorOn(colorOn);
						state.setData(data);
						
					} 
			} else {
				// A size change discards every written pixel.
				data = new MatrixColor(rowBits, colBits);
				data.setColor(screen_color);
				if(screen_color) {
					data.setColorOff(Color.BLACK);
				} else {
					data.setColorOff(colorOff);
				}
				data.setColorOn(colorOn);
				state.setData(data);
			}
		}
		// In one-bit mode, later edits of either colour attribute are copied into the existing
		// matrix here. In colour mode this step is skipped, so the on colour is set only at
		// creation or on a mode change.
		if
			((!screen_color) & ((!data.getColorOn().equals(colorOn)) || !data.getColorOff().equals(colorOff))){
			data.setColorOff(colorOff);
			data.setColorOn(colorOn);
			state.setData(data);
		}

		return data;
	}

	@Override
	public void propagate(InstanceState state) {
		boolean screen_color = (state.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES);
		
		// Each instance writes to its own matrix, which getState makes from the attributes.
		MatrixColor data = getState(state);
		// toIntValue gives -1 for a value it cannot read, and that case falls back to address 0;
		// for example, an unconnected ROW selects row 0.
		int row = ((state.getPort(ROW).toIntValue() != -1) ? state.getPort(ROW)
				.toIntValue() : 0);
		int col = ((state.getPort(COLUMN).toIntValue() != -1) ? state.getPort(COLUMN)
				.toIntValue() : 0);
		
		// The edge check runs on every propagate, including those where CLEAR then wins, with the
		// edge kind taken from the attribute.
		Object triggerType = state.getAttributeValue(StdAttr.EDGE_TRIGGER);
		boolean triggered = data.updateClock(state.getPort(CK), triggerType);

		// CLEAR wins over a write, and only a definite TRUE clears, so an unconnected CLEAR keeps
		// the pixels. ENABLE counts as active unless it is FALSE.
		if
			(state.getPort(CLEAR) == Value.TRUE) {
			data.clear();
		} else if
				(triggered && (state.getPort(ENABLE) != Value.FALSE)) {
			if
				(screen_color) {
				// Column comes first here. new Color(int) takes red from bits 16-23, green from
				// bits 8-15 and blue from bits 0-7; an unreadable DATA value gives -1, which
				// becomes white.
				data.setValue(col, row, new Color(state.getPort(DATA).toIntValue()));
			} else {
				// Only a DATA value of exactly 1 turns the pixel on; 0, or the -1 from an
				// unreadable value, turns it off.
				data.setOn(col, row, state.getPort(DATA).toIntValue() == 1);
			}
		}
		
	}

	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute<?> attr) {
		// Each listed attribute re-lays out the box and the ports, with bounds first because
		// xyPorts reads them. EDGE_TRIGGER is not listed, since only propagate reads it.
		if
			(attr == StdAttr.FACING) {
			instance.recomputeBounds();
			updatePorts(instance);
		} else if
				((attr == WIDTH_ROW) || (attr == WIDTH_COLUMN)) {
			instance.recomputeBounds();
			updatePorts(instance);
		} else if
				(attr == SCREEN_COLOR) {
			instance.recomputeBounds();
			updatePorts(instance);
		} else if
				(attr == ATTR_ON_COLOR) {
			instance.recomputeBounds();
			updatePorts(instance);
		} else if
				(attr == ATTR_OFF_COLOR) {
			instance.recomputeBounds();
			updatePorts(instance);
		}
	}
	
	@Override
	protected void configureNewInstance(Instance instance) {
		// The listener lets instanceAttributeChanged receive later edits; bounds are computed
		// before ports because the port positions derive from them.
		instance.addAttributeListener();
		instance.recomputeBounds();
		updatePorts(instance);
	}

	private Dimension[] xyPorts(Instance instance) {
		Bounds bds = instance.getBounds();
		Direction dir = instance.getAttributeValue(StdAttr.FACING);
		int width = bds.getWidth();
		int height = bds.getHeight();

		// Positions are relative to the component origin, which sits 20 units inside the top-left
		// corner of the bounds.
		int xMin = -20;
		int yMin = -20;
		Dimension[] dim = new Dimension[MAX_INPUTS];
		// The side along which ports are spread is replaced by half of its length minus 60,
		// rounded down to a multiple of 10; for example, a height of 140 gives 40.
		if (dir == Direction.NORTH || dir == Direction.SOUTH) {
			width = (((width - 60) / 2) / 10) * 10;
		} else { // Symmetrique à l'autre
			height = (((height - 60) / 2) / 10) * 10;
		}

		// Facing west puts the ports on the right edge at x = -20 + width, in the same vertical
		// order as facing east.
		if (dir == Direction.WEST) {
			for (int i = 0; i < dim.length; i++) {
				int j = 60 - (10 * i);
				dim[i] = new Dimension(xMin + width, yMin + height + j);
			}
		} else if (dir == Direction.NORTH) {
			// Facing north puts the ports on the bottom edge, spaced 10 apart going right.
			for (int i = 0; i < dim.length; i++) {
				dim[i] = new Dimension(xMin + width + (10 * i), yMin + height);
			}
		} else if(dir == Direction.SOUTH) {
			// Facing south puts the ports on the top edge at y = -20.
			for (int i = 0; i < dim.length; i++) {
				dim[i] = new Dimension(xMin + width + (10 * i), yMin);
			}
		} else {
			// Facing east puts the ports on the left edge. With a height of 140, y = -20 + 40 + 60
			// - 10i, so COLUMN (i 0) sits at 80 and CLEAR (i 5) at 30.
			for (int i = 0; i < dim.length; i++) {
				int j = 60 - (10 * i);
				dim[i] = new Dimension(xMin, yMin + height + j);
			}
		}
		return dim;
	}

	private void updatePorts(Instance instance) {
		// DATA is 24 bits in colour mode and 1 bit otherwise, so a mode change must rebuild the
		// ports.
		boolean color = instance.getAttributeValue(SCREEN_COLOR) == SCREEN_COLOR_YES;
		Dimension[] dim = xyPorts(instance);
		Port[] ps = new Port[MAX_INPUTS];
		
		if
			(!color) {
			ps[DATA] = new Port(dim[DATA].width, dim[DATA].height, Port.INPUT, 1);
		} else {
			ps[DATA] = new Port(dim[DATA].width, dim[DATA].height, Port.INPUT, 24);
		}
		// Each address port takes its bit width from the attribute named here and follows it when
		// that attribute changes.
		ps[COLUMN] = new Port(dim[COLUMN].width, dim[COLUMN].height, Port.INPUT,
				WIDTH_ROW);
		ps[ROW] = new Port(dim[ROW].width, dim[ROW].height, Port.INPUT,
				WIDTH_COLUMN);
		ps[CK] = new Port(dim[CK].width, dim[CK].height, Port.INPUT, 1);
		ps[ENABLE] = new Port(dim[ENABLE].width, dim[ENABLE].height,
				Port.INPUT, 1);
		ps[CLEAR] = new Port(dim[CLEAR].width, dim[CLEAR].height, Port.INPUT, 1);

		ps[COLUMN].setToolTip(Strings.getter("ScreenColorColumnTip"));
		ps[ROW].setToolTip(Strings.getter("ScreenColorRowTip"));
		ps[CK].setToolTip(Strings.getter("ScreenColorCkTip"));
		ps[ENABLE].setToolTip(Strings.getter("ScreenColorEnableTip"));
		ps[DATA].setToolTip(Strings.getter("ScreenColorDataTip"));
		ps[CLEAR].setToolTip(Strings.getter("ScreenColorClearTip"));
		
		// Replaces all ports at once, indexed by the same constants that propagate and
		// drawLabelPaint use.
		instance.setPorts(ps);
	}

}
