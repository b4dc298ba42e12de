/*
 * Tests a component that copies four ROM words into RAM, then MAX words from a game ROM, and then
 * raises ENABLECPU. While ENABLE is low, the RAI inputs pass straight to the RAO outputs that
 * drive the RAM. build wires the transfer between two 4-word ROMs and an 8-word RAM with a
 * separate data bus. It fills pins so that set and get can reach a port by its index. Other tests
 * cover the pass-through, clear, a second transfer's separate count and port layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.std.memory.Ram;
import com.cburch.logisim.std.memory.Rom;

import org.junit.Before;
import org.junit.Test;

public class TransferRamTest {
	/**
	 * Port indexes on the transfer component, also used as indexes into pins.
	 */
	private static final int CK = 0, ENABLE = 1, CLEAR = 2, DRAI = 3, ARAI = 4, STRAI = 5, SELRAI = 6,
			MAX = 7, AR = 8, ER = 9, DR = 10, ARAO = 11, DRAO = 12, STRAO = 13, SELRAO = 14, HRA = 15,
			CLEARRA = 16, ARG = 17, ERG = 18, DRG = 19, ENABLECPU = 20;

	private Bench bench;
	private Component[] pins;
	private Component ramData;

	/**
	 * A ROM of four words and a game ROM of four words feed the transfer, which writes into a RAM of
	 * eight words, with a separate load port.
	 */
	@Before
	public void build() {
		bench = new Bench();
		Component transfer = bench.add("TransferRam", 300, 300, "width_ram", "3", "width_rom", "2",
				"width_game", "2", "inputs", "4");
		Component rom = bench.add(new Rom(), 600, 100, "addrWidth", "2", "dataWidth", "4", "contents",
				"addr/data: 2 4\n1 2 3 4");
		Component game = bench.add(new Rom(), 600, 300, "addrWidth", "2", "dataWidth", "4", "contents",
				"addr/data: 2 4\n9 a b c");
		Component ram = bench.add(new Ram(), 600, 500, "addrWidth", "3", "dataWidth", "4", "bus", "separate");
		// AR and ER go to ports 1 and 2 of the main ROM, and ARG and ERG go to the same ports of
		// the game ROM.
		int[][] links = { { AR, 1 }, { ER, 2 }, { ARG, 1 }, { ERG, 2 } };
		for (int[] link : links) {
			bench.link(transfer, link[0], link[0] == AR || link[0] == ER ? rom : game, link[1]);
		}
		bench.link(rom, 0, transfer, DR);
		bench.link(game, 0, transfer, DRG);
		// Each pair links a transfer output to the given RAM port number.
		int[][] ramLinks = { { ARAO, 1 }, { DRAO, 7 }, { STRAO, 6 }, { SELRAO, 2 }, { HRA, 5 }, { CLEARRA, 4 } };
		for (int[] link : ramLinks) {
			bench.link(transfer, link[0], ram, link[1]);
		}
		// RAM port 3 is held at 1 for every test.
		bench.set(bench.pin(ram, 3, false), 1);
		ramData = bench.pin(ram, 0, true);
		// The returned array is indexed by port number, as set and get use it, so it spans at
		// least up to ENABLECPU, index 20.
		pins = bench.pins(transfer, new int[] { ENABLE, CLEAR, DRAI, ARAI, STRAI, SELRAI, MAX },
				new int[] { AR, ARAO, DRAO, STRAO, SELRAO, ENABLECPU });
		bench.clock(transfer, CK);
		// Starting inputs are CLEAR 0, STRAI 0, SELRAI 1, DRAI 7, ARAI 0 and MAX 2.
		bench.set(pins, new int[][] { { CLEAR, 0 }, { STRAI, 0 }, { SELRAI, 1 }, { DRAI, 7 }, { ARAI, 0 }, { MAX, 2 } });
	}

	private void set(int port, int value) {
		bench.set(pins[port], value);
	}

	private int get(int port) {
		return bench.get(pins[port]);
	}

	@Test
	public void copiesTheRomThenMaxGameWordsIntoRamThenHandsTheRamToTheCpu() {
		set(ENABLE, 1);
		int edges = 0;
		// The 20-edge cap makes a transfer that never finishes fail the count check below instead
		// of looping for ever.
		while (get(ENABLECPU) == 0 && edges < 20) {
			bench.cycle();
			edges++;
		}
		// The count is 4 ROM words plus MAX 2 game words plus one edge to hand back, which is 7.
		assertEquals("four ROM words, two game words and the hand back", 7, edges);

		// Addresses 4 and 5 hold game words 9 and 0xA; with MAX at 2, addresses 6 and 7 keep 0.
		int[] expected = { 1, 2, 3, 4, 9, 0xA, 0, 0 };
		for (int address = 0; address < expected.length; address++) {
			set(ARAI, address);
			assertEquals("RAM word " + address, expected[address], bench.get(ramData));
		}
	}

	@Test
	public void enableLowHandsTheRamLinesBackAtOnceAndClearRestarts() {
		set(ENABLE, 0);
		set(ARAI, 5);
		set(STRAI, 1);
		// With ENABLE low, each RAI input appears on its RAO output at once, with no edge: ARAI 5,
		// DRAI 7, STRAI 1, SELRAI 1.
		assertEquals(1, get(ENABLECPU));
		assertEquals(5, get(ARAO));
		assertEquals(7, get(DRAO));
		assertEquals(1, get(STRAO));
		assertEquals(1, get(SELRAO));
		set(SELRAI, 0);
		assertEquals(0, get(SELRAO));

		set(ENABLE, 1);
		// Raising ENABLE takes the lines back: ENABLECPU drops, and SELRAO returns to 1 although
		// SELRAI is 0.
		assertEquals(0, get(ENABLECPU));
		assertEquals(1, get(SELRAO));
		bench.cycle();
		bench.cycle();
		// Two edges advance the ROM address to 2.
		assertEquals(2, get(AR));
		set(CLEAR, 1);
		set(CLEAR, 0);
		// A clear pulse resets the address on both AR and ARAO without handing the RAM to the CPU.
		assertEquals(0, get(AR));
		assertEquals(0, get(ARAO));
		assertEquals(0, get(ENABLECPU));
	}

	@Test
	public void aSecondTransferCountsOnItsOwnAndItsClearLeavesTheFirstAlone() {
		// A second transfer, with only its clear pinned and no clock.
		Component otherClear = bench.pin(bench.add("TransferRam", 300, 700), CLEAR, false);
		set(ENABLE, 1);
		bench.cycle();
		bench.cycle();
		bench.set(otherClear, 1);
		bench.set(otherClear, 0);
		bench.cycle();
		// Three edges give address 3, so the other clear did not reset this transfer's count.
		assertEquals(3, get(AR));
	}

	@Test
	public void anInputsChangeKeepsThePortsOnTheEdgeAfterATransferFacingElsewhereWasPlaced() {
		Component north = bench.add("TransferRam", 300, 1000, "facing", "north");
		bench.add("TransferRam", 600, 1000);
		// After another transfer is placed, changing the north-facing one's input count must keep
		// its ports on its bounds.
		bench.change(north, "inputs", "5");
		assertTrue(Bench.portsOnEdge(north));
	}
}
