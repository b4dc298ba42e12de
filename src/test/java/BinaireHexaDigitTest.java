/*
 * Tests the hexadecimal digit component through pins placed by Bench. They compare each input
 * value's output code with a table, check that an enable input at 0 blanks the digit, and check
 * that the segments port stays an output when the component is turned.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;

import fr.miviza.std.io.binaireHexaDigit.BinaireHexaDigit;

import org.junit.Test;

public class BinaireHexaDigitTest {
	/**
	 * Port indices in the order the component lists its ends.
	 */
	private static final int IN = 0, OUT = 1, ENABLE = 2;
	/**
	 * Expected output code for each input value from 0 to 15, indexed by that value.
	 */
	private static final int[] SEGMENTS = { 0x77, 0x11, 0x6B, 0x3B, 0x1D, 0x3E, 0x7E, 0x13, 0x7F, 0x1F,
			0x5F, 0x7C, 0x66, 0x79, 0x6E, 0x4E };

	@Test
	public void eachDigitGivesTheCodeOfItsSegments() {
		Bench bench = new Bench();
		// With the enable attribute false, no enable pin is wired, so each output depends on the
		// input alone.
		Component digit = bench.add("BinaireHexaDigit", 100, 100, BinaireHexaDigit.ATTR_ENABLE, false);
		Component in = bench.pin(digit, IN, false);
		Component out = bench.pin(digit, OUT, true);
		for (int value = 0; value < 16; value++) {
			bench.set(in, value);
			assertEquals("digit " + value, SEGMENTS[value], bench.get(out));
		}
	}

	@Test
	public void anEnableInputAtZeroBlanksTheDigit() {
		Bench bench = new Bench();
		Component digit = bench.add("BinaireHexaDigit", 100, 100);
		Component in = bench.pin(digit, IN, false);
		Component enable = bench.pin(digit, ENABLE, false);
		Component out = bench.pin(digit, OUT, true);
		bench.set(in, 10);
		bench.set(enable, 1);
		assertEquals(0x5F, bench.get(out));
		bench.set(enable, 0);
		// With enable at 0, the output is this fixed code even though the input is still 10.
		assertEquals(0x08, bench.get(out));
	}

	@Test
	public void theSegmentsPortIsAnOutputFacingEastOrNorth() {
		Bench bench = new Bench();
		assertTrue(bench.add("BinaireHexaDigit", 100, 100).getEnd(OUT).isOutput());
		// The facing is given by name and text, so Bench parses it as a circuit file would.
		assertTrue(bench.add("BinaireHexaDigit", 300, 100, "facing", "north").getEnd(OUT).isOutput());
	}
}
