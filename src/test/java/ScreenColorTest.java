/*
 * Tests a 4 by 4 screen that, on a clock edge, writes DATA at the cell addressed by COLUMN and
 * ROW. The test reads the result back by drawing the circuit and sampling one pixel. Colour mode
 * draws the 24-bit value. Mono mode draws DARK_GRAY for an unlit cell and GREEN for a lit one.
 * CLEAR blanks the screen without a clock edge.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Bounds;

import java.awt.Color;

import org.junit.Test;

public class ScreenColorTest {
	private static final int COLUMN = 0, ROW = 1, CK = 2, ENABLE = 3, DATA = 4, CLEAR = 5;

	private Bench bench;
	private Component screen, data, clear;

	/** A 4 by 4 screen with pins on its ports, drawn once before the first clock edge. */
	private void build(String screenColor) {
		bench = new Bench();
		screen = bench.add("ScreenColor", 100, 100, "screen_color", screenColor);
		Component column = bench.pin(screen, COLUMN, false);
		Component row = bench.pin(screen, ROW, false);
		Component enable = bench.pin(screen, ENABLE, false);
		data = bench.pin(screen, DATA, false);
		clear = bench.pin(screen, CLEAR, false);
		bench.clock(screen, CK);
		bench.set(clear, 0);
		bench.set(enable, 1);
		bench.set(column, 1);
		bench.set(row, 2);
		// The screen is drawn once here, before any clock edge.
		bench.draw(0, 0);
	}

	/** The colour drawn in the middle of the cell that column 1 and row 2 address. */
	private Color cell() {
		Bounds bounds = screen.getBounds();
		// Samples the image at 45 pixels right of and 35 pixels below the top-left corner of the
		// screen's bounds.
		return new Color(bench.draw(0, 0).getRGB(bounds.getX() + 20 + 2 * 10 + 5, bounds.getY() + 20 + 10 + 5));
	}

	@Test
	public void aClockEdgeWritesTheColourAtTheCellAndClearBlanksIt() {
		build("screen_color_yes");
		bench.set(data, 0xFF8000);
		// Setting DATA alone writes nothing; the cell stays black until an edge.
		assertEquals(Color.BLACK, cell());
		bench.cycle();
		assertEquals(new Color(0xFF8000), cell());
		bench.set(clear, 1);
		// Raising clear blanks the cell at once, without a clock edge.
		assertEquals(Color.BLACK, cell());
	}

	@Test
	public void inMonoADataOfOneLightsTheCellInTheOnColour() {
		build("screen_color_no");
		bench.set(data, 1);
		// Before the write, the unlit cell draws dark grey.
		assertEquals(Color.DARK_GRAY, cell());
		bench.cycle();
		assertEquals(Color.GREEN, cell());
	}

	@Test
	public void aScreenWithNoClearWiredKeepsWhatWasWrittenBeforeItWasFirstDrawn() {
		bench = new Bench();
		// No clear pin is wired here, and there is no draw before the clock edge, unlike build.
		screen = bench.add("ScreenColor", 100, 100);
		bench.clock(screen, CK);
		int[] ports = { COLUMN, ROW, ENABLE, DATA };
		int[] values = { 1, 2, 1, 0xFF8000 };
		for (int i = 0; i < ports.length; i++) {
			bench.set(bench.pin(screen, ports[i], false), values[i]);
		}
		bench.cycle();
		// The colour written by the single edge is still there when the screen is first drawn.
		assertEquals(new Color(0xFF8000), cell());
	}
}
