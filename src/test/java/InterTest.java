/*
 * Tests two switches placed by their tool. It clicks them with the real poke tool and reads each
 * output through a west-facing output pin on its port, checking that each click flips only the
 * switch that was hit.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.std.wiring.Pin;

import org.junit.Test;

public class InterTest {

	@Test
	public void eachClickWithThePokeToolTurnsItsSwitchOver() {
		Bench bench = new Bench();
		bench.add("Inter", 100, 100);
		bench.add("Inter", 100, 200);
		// output pins facing west, to the right of the switches, so that a click hits the switch alone
		Component a = bench.add(Pin.FACTORY, 100, 100, StdAttr.FACING, Direction.WEST, Pin.ATTR_TYPE, true);
		Component b = bench.add(Pin.FACTORY, 100, 200, StdAttr.FACING, Direction.WEST, Pin.ATTR_TYPE, true);
		// Before any click, the output is 0.
		bench.propagate();
		assertEquals(0, bench.get(a));

		// The point (90, 100) lies inside the switch box, which spans x from 80 to 100.
		bench.click(90, 100);
		assertEquals(1, bench.get(a));
		bench.click(90, 100);
		assertEquals(0, bench.get(a));

		bench.click(90, 200);
		assertEquals(1, bench.get(b));
		// Clicking the second switch leaves the first at 0.
		assertEquals(0, bench.get(a));
		bench.click(90, 100);
		assertEquals(1, bench.get(a));
	}
}
