/*
 * Draws an Uppercase component turned north and a digit turned south. The test checks that each
 * 1-bit port's dot is drawn exactly on its port, then redraws the circuit shifted by (30, 40) and
 * requires every pixel of the region to move by exactly that shift.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.EndData;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.StdAttr;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class GraphicTextTest {

	@Test
	public void northAndSouthLabelsMoveWithTheCanvas() {
		Bench bench = new Bench();
		Component upper = bench.add("Uppercase", 100, 100, StdAttr.FACING, Direction.NORTH);
		Component digit = bench.add("BinaireHexaDigit", 250, 100, StdAttr.FACING, Direction.SOUTH);
		// This is the unshifted reference image that both checks compare against.
		BufferedImage still = bench.draw(0, 0);
		// the rest of the drawing is not rotated: each 1-bit port's dot, in the colour of its
		// floating value, is on its port
		for (Component comp : new Component[] { upper, digit }) {
			for (EndData end : comp.getEnds()) {
				Location port = end.getLocation();
				if (end.getWidth().getWidth() == 1) {
					assertEquals("dot at " + port, Value.UNKNOWN.getColor().getRGB(),
							still.getRGB(port.getX(), port.getY()));
				}
			}
		}
		// The region of 360 by 350 pixels plus the shift stays inside the 1000 by 700 image, so
		// every compared pixel exists.
		BufferedImage moved = bench.draw(30, 40);
		for (int x = 0; x < 360; x++) {
			for (int y = 0; y < 350; y++) {
				assertEquals("pixel " + x + "," + y, still.getRGB(x, y), moved.getRGB(x + 30, y + 40));
			}
		}
	}
}
