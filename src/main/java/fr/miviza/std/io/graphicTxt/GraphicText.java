/*
 * Draws port labels and pin dots for a component made by an InstanceFactory, placing the text
 * relative to each port end. The constructor builds a component from the factory at the painter's
 * location and attributes only so it can read port locations from it. drawPort and drawPortOffset
 * both call text for the label and then fill a dot on the pin.
 */
package fr.miviza.std.io.graphicTxt;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.EndData;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class GraphicText {
	/**
	 * The dot is a 4 by 4 circle whose corner sits 2 units up and left of the port point, which
	 * centres it on that point.
	 */
	private final static int PIN_OFFS = 2;
	private final static int PIN_RAD = 4;
	private final InstancePainter painter;
	private final Component comp;

	public GraphicText(InstanceFactory factory, InstancePainter painter) {
		this.painter = painter;
		// Port ends are read from this component, so num follows the factory's port order.
		comp = factory.createComponent(painter.getLocation(), painter.getAttributeSet());
	}
	/**
	 * This works like drawPort except that the text is shifted by posX and posY. A positive posX
	 * moves the text away from the port on either side.
	 */
	public void drawPortOffset(int num, int posX, int posY, String txt,Direction dir) {

		EndData end = comp.getEnd(num);
		Location point = end.getLocation();
		int x = point.getX();
		int y = point.getY();
		text(num, txt, dir,posX,posY);
		Graphics graphics = painter.getGraphics();
		Color oldColor = graphics.getColor();
		if (num >= 0 && num < comp.getEnds().size()) {
			// While state is shown, the dot takes the colour of the port's current value;
			// otherwise it is black. The previous colour is restored afterwards.
			if (painter.getShowState()) {
				graphics.setColor(painter.getPort(num).getColor());
			} else {
				graphics.setColor(Color.BLACK);
			}
			graphics.fillOval(x - PIN_OFFS, y - PIN_OFFS, PIN_RAD, PIN_RAD);
			graphics.setColor(oldColor);
		}
	}
	public void drawPort(int num, String txt ,Direction dir) {

		EndData end = comp.getEnd(num);
		Location point = end.getLocation();
		int x = point.getX();
		int y = point.getY();
		text(num, txt, dir,0,0);
		Graphics graphics = painter.getGraphics();
		Color oldColor = graphics.getColor();
		if (num >= 0 && num < comp.getEnds().size()) {
			if (painter.getShowState()) {
				graphics.setColor(painter.getPort(num).getColor());
			} else {
				graphics.setColor(Color.BLACK);
			}
			graphics.fillOval(x - PIN_OFFS, y - PIN_OFFS, PIN_RAD, PIN_RAD);
			graphics.setColor(oldColor);
		}
	}

	private void text(int num, String txt, Direction eloignement,int posX, int posY) {
		Graphics graphics = painter.getGraphics();
		Dimension dimension = imageTxt(graphics, txt);
		Bounds bounds = painter.getBounds();
		EndData end = comp.getEnd(num);
		Location point = end.getLocation();
		int x = point.getX();
		int y = point.getY();
		Graphics2D g2d = (Graphics2D) graphics;
		// East text starts 3 units right of the point. West text ends 3 units left of it, because
		// its start is moved back by the string width. In both cases y + 5 puts the baseline 5
		// units below the port.
		if (eloignement == Direction.EAST) {
			g2d.drawString(txt, x + 3+posX, y + 5+posY);
		} else if (eloignement == Direction.WEST) {
			// dimension.height holds the string width here, because imageTxt swaps the two fields.
			g2d.drawString(txt, x - 3 - dimension.height -posX, y + 5+posY);
		} else if (eloignement == Direction.SOUTH||eloignement == Direction.NORTH) {
			AffineTransform transform = g2d.getTransform();
			// North and south text is rotated by -90 degrees around the port point, on top of the
			// canvas's own transform, then placed as for west and east.
			g2d.rotate(Math.toRadians(-90), x, y);
			if (eloignement == Direction.NORTH) {
				g2d.drawString(txt, x - 3 - dimension.height-posX, y + 5+posY);
			} else {
				g2d.drawString(txt, x + 3+posX, y + 5+posY);
			}
			g2d.setTransform(transform);
		}

	}

	/**
	 * Returns the font height as the width and the string width as the height, the order that text
	 * relies on.
	 */
	private Dimension imageTxt(Graphics g, String texte) {
		FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
		int fontHeight = fontMetrics.getHeight();
		int stringWidth = fontMetrics.stringWidth(texte);
		return new Dimension(fontHeight, stringWidth);
	}
}
