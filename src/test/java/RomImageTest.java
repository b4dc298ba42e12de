/*
 * Tests an image-reading component fed by a ROM whose first two words are a width of 2 and a
 * height of 3, followed by six 24-bit colours. build wires the reader's OUTR output to the ROM's
 * port 1 and the ROM's port 0 back to IN, then pins the reader's outputs. walk clocks through the
 * two header words and then the pixels, checking coordinates, colour and the IMG_END flag. Further
 * tests cover clear, a second reader's separate state and port layout after a width change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.std.memory.Rom;

import org.junit.Test;

public class RomImageTest {
	/**
	 * Port indexes on the reader, passed to bench.pin, link and clock.
	 */
	private static final int IN = 0, CLEAR = 1, CK = 2, OUTX = 3, OUTY = 4, OUTC = 5, IMG_END = 6, OUTR = 7;
	/**
	 * Six colours, one per pixel of the 2 by 3 image; the mono test expects 0x7F7F7F to be off and
	 * 0x807F7F to be on.
	 */
	private static final int[] PIXELS = { 0xFF0000, 0x00FF00, 0x0000FF, 0x7F7F7F, 0x807F7F, 0x000000 };

	private Bench bench;
	private Component clear, x, y, color, more;

	/** The reader fed by a ROM holding width 2, height 3 and six pixel colours, column by column. */
	private void build(String screenColor) {
		bench = new Bench();
		Component reader = bench.add("ImageRomScreen", 300, 100, "screen_color", screenColor);
		// Header line, then words 2 and 3, then each colour in hex; for example 0xFF0000 is
		// appended as " ff0000".
		StringBuilder contents = new StringBuilder("addr/data: 5 24\n2 3");
		for (int pixel : PIXELS) {
			contents.append(' ').append(Integer.toHexString(pixel));
		}
		Component rom = bench.add(new Rom(), 160, 300, "addrWidth", "5", "dataWidth", "24", "contents",
				contents.toString());
		bench.link(reader, OUTR, rom, 1);
		bench.link(rom, 0, reader, IN);
		clear = bench.pin(reader, CLEAR, false);
		x = bench.pin(reader, OUTX, true);
		y = bench.pin(reader, OUTY, true);
		color = bench.pin(reader, OUTC, true);
		more = bench.pin(reader, IMG_END, true);
		bench.clock(reader, CK);
		bench.set(clear, 0);
	}

	/** Reads the header, then checks each pixel, clock after clock, and the end. */
	private void walk(int[] expected) {
		// The first two edges read the width and height words, so pixel 0 appears only after them.
		bench.cycle();
		bench.cycle();
		for (int i = 0; i < 6; i++) {
			// With a height of 3, pixel i sits at x i/3, y i%3; for example pixel 4 is at x 1, y
			// 1.
			assertEquals("x of pixel " + i, i / 3, bench.get(x));
			assertEquals("y of pixel " + i, i % 3, bench.get(y));
			assertEquals("colour of pixel " + i, expected[i], bench.get(color));
			assertEquals(1, bench.get(more));
			bench.cycle();
		}
		// After the sixth pixel the flag drops to 0.
		assertEquals(0, bench.get(more));
	}

	@Test
	public void clockEdgesWalkThePixelsColumnByColumnAndClearStartsAgain() {
		build("screen_color_yes");
		walk(PIXELS);
		// A clear pulse alone, with no clock edge, puts x back at 0, and a full walk then repeats.
		bench.set(clear, 1);
		bench.set(clear, 0);
		assertEquals(0, bench.get(x));
		walk(PIXELS);
	}

	@Test
	public void inMonoAPixelIsOnUnlessAllThreeChannelsAreBelowHalf() {
		build("screen_color_no");
		walk(new int[] { 1, 1, 1, 0, 1, 0 });
	}

	@Test
	public void aSecondReaderKeepsItsOwnCountAndItsClearLeavesTheFirstAlone() {
		build("screen_color_yes");
		// Only the second reader's clear is pinned, so it gets no clock.
		Component otherClear = bench.pin(bench.add("ImageRomScreen", 500, 100), CLEAR, false);
		bench.cycle();
		bench.cycle();
		bench.cycle();
		bench.set(otherClear, 1);
		bench.set(otherClear, 0);
		// The fourth edge reaches pixel 2 (two header edges, then pixels 0, 1, 2), at x 0, y 2, so
		// the other clear did not reset this reader.
		bench.cycle();
		assertEquals(2, bench.get(y));
		assertEquals(PIXELS[2], bench.get(color));
	}

	@Test
	public void aWidthChangeKeepsThePortsOnTheEdgeAfterAReaderFacingElsewhereWasPlaced() {
		bench = new Bench();
		Component north = bench.add("ImageRomScreen", 300, 100, "facing", "north");
		bench.add("ImageRomScreen", 500, 100);
		// A north-facing reader is placed before a second reader, then resized; its ports must
		// still lie on its bounds.
		bench.change(north, "width_row", "3");
		assertTrue(Bench.portsOnEdge(north));
	}
}
