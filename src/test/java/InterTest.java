import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.instance.InstanceState;

import fr.miviza.std.io.Inter;

import org.junit.Test;

public class InterTest {

	@Test
	public void eachPokeTurnsTheOutputOverStartingFromZero() {
		Bench bench = new Bench();
		Component inter = bench.add("Inter", 100, 100);
		Component out = bench.pin(inter, 0, true);
		bench.propagate();
		assertEquals(0, bench.get(out));

		InstanceState state = bench.state.getInstanceState(inter);
		new Inter.Poker().mousePressed(state, null);
		bench.propagate();
		assertEquals(1, bench.get(out));

		new Inter.Poker().mousePressed(state, null);
		bench.propagate();
		assertEquals(0, bench.get(out));
	}
}
