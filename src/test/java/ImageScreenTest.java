/*
 * Tests the screen router component. The build helper puts pins on its controller inputs (the
 * plain names), on its chip inputs (the _I names) and on its screen outputs (the _S names), puts a
 * clock on CK, and gives each source a distinct value so each output shows which source fed it.
 * The tests check the routing with power on and off, the one-pass clear, the disabled state, and
 * that the ports stay on the box edge when the component is turned.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.std.memory.DFlipFlop;

import org.junit.Before;
import org.junit.Test;

public class ImageScreenTest {
	/**
	 * Port 10 has no constant here and gets no pin, so its slot in the pins array stays null.
	 */
	private static final int AL = 0, AC = 1, SCS = 2, DI = 3, DO = 4, CK = 5, CLEAR = 6, POWER = 7,
			ENABLE = 8, ENDI = 9, CK_I = 11, CLEAR_S = 12, DI_S = 13, ENABLE_S = 14, CK_S = 15,
			AC_S = 16, AL_S = 17, DO_S = 18, AC_I = 19, AL_I = 20, D_I = 21, ENDI_I = 22;

	private Bench bench;
	private Component router;
	private Component[] pins;

	@Before
	public void build() {
		bench = new Bench();
		router = bench.add("ImageScreen", 200, 200);
		pins = bench.pins(router, new int[] { AL, AC, SCS, DI, CLEAR, POWER, ENABLE, DO_S, AC_I, AL_I, D_I, ENDI_I },
				new int[] { DO, ENDI, CK_I, CLEAR_S, DI_S, ENABLE_S, CK_S, AC_S, AL_S });
		bench.clock(router, CK);
		bench.set(pins, new int[][] { { CLEAR, 0 }, { SCS, 1 }, { AL, 2 }, { AC, 3 }, { DI, 0x123456 },
				{ DO_S, 0xABCDEF }, { AL_I, 1 }, { AC_I, 2 }, { D_I, 0x0000FF }, { ENDI_I, 1 }, { ENABLE, 1 } });
	}

	private void set(int port, int value) {
		bench.set(pins[port], value);
	}

	private int get(int port) {
		return bench.get(pins[port]);
	}

	@Test
	public void poweredTheScreenFollowsTheControllerAndIsClearedOnTheFirstPassOnly() {
		// CLEAR_S is high for one pass: a D flip-flop clocked by it keeps the pulse
		Component flipFlop = bench.add(new DFlipFlop(), 400, 400);
		// A pair of tunnels links CLEAR_S to the flip-flop's port 1, which acts as its clock. Port
		// 0 is its data, held at 1, port 2 its output and port 4 its reset.
		bench.link(router, CLEAR_S, flipFlop, 1);
		Component pulsed = bench.pin(flipFlop, 2, true);
		Component reset = bench.pin(flipFlop, 4, false);
		bench.set(bench.pin(flipFlop, 0, false), 1);
		bench.set(reset, 1);
		// The reset pulse makes the flip-flop read 0 before power comes on.
		bench.set(reset, 0);
		set(POWER, 1);
		assertEquals(1, bench.get(pulsed));
		// A second reset pulse followed by a later input change tests that clear does not pulse
		// again.
		bench.set(reset, 1);
		bench.set(reset, 0);
		set(DI, 0x654321);
		assertEquals(0, bench.get(pulsed));
		assertEquals(0, get(CLEAR_S));
		assertEquals(0x654321, get(DI_S));
		// With power on, AC_S takes AC (3) and AL_S takes AL (2).
		assertEquals(3, get(AC_S));
		assertEquals(2, get(AL_S));
		assertEquals(1, get(ENABLE_S));
		set(SCS, 0);
		assertEquals(0, get(ENABLE_S));
		assertEquals(0, get(CK_S));
		bench.tick();
		// With power on, the clock goes to CK_S while CK_I stays low.
		assertEquals(1, get(CK_S));
		assertEquals(0, get(CK_I));
		assertEquals(1, get(ENDI));
		assertEquals(0xABCDEF, get(DO));

		// an unpowered router beside it keeps its clear flag to itself
		bench.set(bench.pin(bench.add("ImageScreen", 700, 500), POWER, false), 0);
		set(SCS, 1);
		// Changing SCS after the second, unpowered router is placed leaves the flip-flop at 0, so
		// no new clear pulse reached it.
		assertEquals(0, bench.get(pulsed));
	}

	@Test
	public void unpoweredTheScreenIsFedFromTheChip() {
		set(POWER, 0);
		// With power off, the screen outputs take the chip inputs: D_I gives 0x0000FF, AC_I gives
		// 2 and AL_I gives 1.
		assertEquals(0x0000FF, get(DI_S));
		assertEquals(2, get(AC_S));
		assertEquals(1, get(AL_S));
		bench.tick();
		assertEquals(1, get(CK_I));
		// In both of these cases ENDI reads the opposite of ENDI_I.
		assertEquals(0, get(ENDI));
		set(ENDI_I, 0);
		assertEquals(1, get(ENDI));
		assertEquals(0xABCDEF, get(DO));
	}

	@Test
	public void disabledTheScreenGetsAddressZeroDataZeroAndALowClock() {
		set(POWER, 1);
		set(ENABLE, 0);
		bench.tick();
		assertEquals(0, get(AC_S));
		assertEquals(0, get(AL_S));
		assertEquals(0, get(DI_S));
		// With enable at 0, the screen clock stays low even after the tick.
		assertEquals(0, get(CK_S));
		assertEquals(0, get(ENABLE_S));
	}

	@Test
	public void turnedNorthThePortsStayOnTheEdgeOfTheTurnedBox() {
		bench.change(router, "facing", "north");
		// The facing is changed through a circuit mutation, so the ports are rebuilt for the
		// turned box.
		assertTrue(Bench.portsOnEdge(router));
	}
}
