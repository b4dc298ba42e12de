/*
 * Tests the random component through pins on its output and on its next, minimum and maximum
 * inputs, with a clock on port 1. Clock cycles with next at 1 must draw values within the bounds,
 * and at least two different values must appear. With next at 0 the output must hold, and two
 * components with different bounds must each hold their own value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.instance.StdAttr;

import fr.miviza.std.memory.RandomCI;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RandomTest {

	@Test
	public void clockEdgesDrawBetweenTheBoundsAndNxtLowHoldsTheValue() {
		Bench bench = new Bench();
		// The width is 4 bits, and setting both bound attributes true adds the minimum and maximum
		// ports, 3 and 4.
		Component random = bench.add("Random", 100, 100, StdAttr.WIDTH, BitWidth.create(4),
				RandomCI.ATTR_MAX, true, RandomCI.ATTR_MIN, true);
		Component out = bench.pin(random, 0, true);
		Component nxt = bench.pin(random, 2, false);
		Component min = bench.pin(random, 3, false);
		Component max = bench.pin(random, 4, false);
		bench.clock(random, 1);
		bench.set(nxt, 1);
		bench.set(min, 6);
		bench.set(max, 9);

		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			bench.cycle();
			int value = bench.get(out);
			// The bounds are inclusive, so the values 6 to 9 are accepted.
			assertTrue("value " + value, value >= 6 && value <= 9);
			seen.add(value);
		}
		// Forty draws must give at least two different values.
		assertTrue(seen.size() > 1);

		// With next at 0, further cycles must keep the last value drawn.
		bench.set(nxt, 0);
		int held = bench.get(out);
		for (int i = 0; i < 10; i++) {
			bench.cycle();
			assertEquals(held, bench.get(out));
		}
	}

	@Test
	public void twoRandomsWithOtherBoundsHoldTheirValuesWhileNxtIsLow() {
		Bench bench = new Bench();
		Component[] outs = new Component[2];
		for (int i = 0; i < 2; i++) {
			Component random = bench.add("Random", 100 + 200 * i, 100, RandomCI.ATTR_MAX, true,
					RandomCI.ATTR_MIN, true);
			outs[i] = bench.pin(random, 0, true);
			bench.clock(random, 1);
			bench.set(bench.pin(random, 2, false), 0);
			// The first component gets bounds 0 to 9 and the second 10 to 19.
			bench.set(bench.pin(random, 3, false), 10 * i);
			bench.set(bench.pin(random, 4, false), 10 * i + 9);
		}
		// The values are read with next already at 0, before any cycle.
		int[] held = { bench.get(outs[0]), bench.get(outs[1]) };
		for (int i = 0; i < 10; i++) {
			bench.cycle();
			assertEquals(held[0], bench.get(outs[0]));
			assertEquals(held[1], bench.get(outs[1]));
		}
	}
}
