/*
 * Tests a case converter that outputs the IN character code with bit 0x20 set or cleared. Each
 * clock edge turns the case over. SH low inverts the current case. ENABLE low forces the output to
 * 0. A second test shows that each converter keeps its own case.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;

import org.junit.Test;

public class UppercaseTest {
	private static final int CK = 0, SH = 1, IN = 2, ENABLE = 3, UPPER = 4, OUT = 5;

	@Test
	public void eachClockEdgeTurnsTheCaseOverAndShiftLowInvertsIt() {
		Bench bench = new Bench();
		Component upper = bench.add("Uppercase", 100, 100);
		Component sh = bench.pin(upper, SH, false);
		Component in = bench.pin(upper, IN, false);
		Component enable = bench.pin(upper, ENABLE, false);
		Component isUpper = bench.pin(upper, UPPER, true);
		Component out = bench.pin(upper, OUT, true);
		bench.clock(upper, CK);
		bench.set(sh, 1);
		bench.set(in, 0x61);
		bench.set(enable, 1);

		// The starting case is not fixed by the test, so later checks are made relative to this
		// first output.
		int first = bench.get(out);
		for (int i = 0; i < 4; i++) {
			int code = bench.get(out);
			// UPPER is 1 exactly when the output is 0x41, the uppercase form of 0x61.
			assertEquals(code == 0x41 ? 1 : 0, bench.get(isUpper));
			bench.cycle();
			// Each edge flips bit 0x20, so 0x61 becomes 0x41 and back again.
			assertEquals(code ^ 0x20, bench.get(out));
		}
		// After four flips the output matches the first one again.
		assertEquals(first, bench.get(out));

		bench.set(sh, 0);
		assertEquals(first ^ 0x20, bench.get(out));
		assertEquals(first == 0x41 ? 0 : 1, bench.get(isUpper));

		bench.set(enable, 0);
		assertEquals(0, bench.get(out));
	}

	@Test
	public void aConverterWithItsClockLowKeepsItsCaseWhileAnotherOneTurnsOver() {
		Bench bench = new Bench();
		Component clocked = bench.add("Uppercase", 100, 100);
		bench.clock(clocked, CK);
		Component other = bench.add("Uppercase", 300, 100);
		Component in = bench.pin(other, IN, false);
		Component out = bench.pin(other, OUT, true);
		// This converter's CK is held low, so bench.cycle does not clock it.
		bench.set(bench.pin(other, CK, false), 0);
		bench.set(bench.pin(other, ENABLE, false), 1);
		bench.set(in, 0x61);
		int first = bench.get(out);
		bench.cycle();
		bench.set(in, 0x62);
		// 0x62 comes out as first plus 1, so the case is the same as before the cycle.
		assertEquals(first + 1, bench.get(out));
	}
}
