/*
 * Tests the encoder's output against the index of the highest 1 bit, for a floating input, for
 * values set through pins, and for an output port sized from a width of 27.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.instance.StdAttr;

import org.junit.Test;

public class CoderTest {

	@Test
	public void theOutputIsTheIndexOfTheHighestOneBit() {
		Bench bench = new Bench();
		Component coder = bench.add("Coder", 100, 100);
		Component out = bench.pin(coder, 1, true);
		bench.propagate();
		// With no pin on the input yet, the input is not fully known, and propagate maps that case
		// to 0.
		assertEquals("an unconnected input gives 0", 0, bench.get(out));

		Component in = bench.pin(coder, 0, false);
		// Bits 2 and 5 are set, and the highest of them gives 5.
		bench.set(in, 0b00100100);
		assertEquals(5, bench.get(out));
		bench.set(in, 0);
		assertEquals(0, bench.get(out));
	}

	@Test
	public void theOutputIsWideEnoughForWidthLessOne() {
		Bench bench = new Bench();
		Component coder = bench.add("Coder", 100, 100, StdAttr.WIDTH, BitWidth.create(27));
		// The width less one is 26, which is 11010 in binary, so the output needs 5 bits.
		assertEquals(5, coder.getEnd(1).getWidth().getWidth());
		Component in = bench.pin(coder, 0, false);
		Component out = bench.pin(coder, 1, true);
		// This sets bit 26, the top bit of a 27-bit input.
		bench.set(in, 1 << 26);
		assertEquals(26, bench.get(out));
	}
}
