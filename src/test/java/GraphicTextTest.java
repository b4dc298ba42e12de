import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.ComponentDrawContext;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.instance.StdAttr;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import org.junit.Test;

public class GraphicTextTest {

	/** Draws the circuit as the canvas does, with the canvas moved by (dx, dy). */
	private static BufferedImage draw(Bench bench, int dx, int dy) {
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.translate(dx, dy);
		bench.circuit.draw(new ComponentDrawContext(null, bench.circuit, bench.state, g, g),
				Collections.<Component>emptySet());
		g.dispose();
		return image;
	}

	@Test
	public void northAndSouthLabelsMoveWithTheCanvas() {
		Bench bench = new Bench();
		bench.add("Uppercase", 100, 100, StdAttr.FACING, Direction.NORTH);
		bench.add("BinaireHexaDigit", 250, 100, StdAttr.FACING, Direction.SOUTH);
		BufferedImage still = draw(bench, 0, 0);
		BufferedImage moved = draw(bench, 30, 40);
		for (int x = 0; x < 360; x++) {
			for (int y = 0; y < 350; y++) {
				assertEquals("pixel " + x + "," + y, still.getRGB(x, y), moved.getRGB(x + 30, y + 40));
			}
		}
	}
}
