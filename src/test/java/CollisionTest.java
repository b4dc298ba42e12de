/*
 * Tests the collision grid. The build helper wires pins to the output, column, row, clear, enable
 * and data ports, puts a clock on the clock port, and selects row 2, column 1 with data 1 and
 * enable on. The tests then step the clock to write cells and read them back by address, and they
 * check the rising and falling triggers, clearing, and that two grids keep separate cells.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.instance.StdAttr;

import org.junit.Test;

public class CollisionTest {
	private static final int OUT = 0, COLUMN = 1, ROW = 2, CK = 3, ENABLE = 4, DATA = 5, CLEAR = 6;

	private Bench bench;
	private Component out, column, row, clear;

	private void build(Object trigger) {
		bench = new Bench();
		Component grid = bench.add("Collision", 100, 100, StdAttr.EDGE_TRIGGER, trigger);
		out = bench.pin(grid, OUT, true);
		column = bench.pin(grid, COLUMN, false);
		row = bench.pin(grid, ROW, false);
		clear = bench.pin(grid, CLEAR, false);
		Component enable = bench.pin(grid, ENABLE, false);
		Component data = bench.pin(grid, DATA, false);
		// The clock starts low, so the first tick is a rising edge and the second a falling one.
		bench.clock(grid, CK);
		bench.set(clear, 0);
		bench.set(enable, 1);
		bench.set(data, 1);
		bench.set(row, 2);
		bench.set(column, 1);
	}

	@Test
	public void aClockEdgeSetsTheAddressedCellAndClearEmptiesTheGrid() {
		build(StdAttr.TRIG_RISING);
		assertEquals(0, bench.get(out));

		// One cycle gives a rising edge, which writes 1 into row 2, column 1.
		bench.cycle();
		assertEquals(1, bench.get(out));
		bench.set(row, 1);
		bench.set(column, 2);
		// Row 1, column 2 is a different cell from row 2, column 1, so swapping the two
		// coordinates does not read back the write.
		assertEquals(0, bench.get(out));
		bench.set(row, 2);
		bench.set(column, 1);
		assertEquals(1, bench.get(out));

		bench.set(clear, 1);
		bench.set(clear, 0);
		// A pulse on clear empties the cell that was written.
		assertEquals(0, bench.get(out));
	}

	@Test
	public void aRisingTriggerWritesOnceWhileTheClockIsHighAndAFallingOneWhenItFalls() {
		build(StdAttr.TRIG_RISING);
		// The single tick raises the clock and writes row 2. Row 3 then reads 0, because no new
		// edge comes while the clock stays high.
		bench.tick();
		bench.set(row, 3);
		assertEquals("no write while the clock stays high", 0, bench.get(out));

		build(StdAttr.TRIG_FALLING);
		bench.tick();
		assertEquals(0, bench.get(out));
		// The second tick brings the clock down, and only that falling edge writes.
		bench.tick();
		assertEquals(1, bench.get(out));
	}

	@Test
	public void eachGridKeepsItsOwnCellsAndAnUnwiredClearClearsNothing() {
		build(StdAttr.TRIG_RISING);
		// The second grid has default attributes, no row or column pins and no clear pin.
		Component other = bench.add("Collision", 400, 100);
		Component otherOut = bench.pin(other, OUT, true);
		bench.clock(other, CK);
		bench.set(bench.pin(other, DATA, false), 1);

		bench.cycle();
		assertEquals("the cell at row 0, column 0 of the grid with no clear wired", 1, bench.get(otherOut));
		bench.set(row, 0);
		bench.set(column, 0);
		// Row 0, column 0 of the first grid reads 0, so the second grid's write did not reach the
		// first grid.
		assertEquals(0, bench.get(out));
	}
}
