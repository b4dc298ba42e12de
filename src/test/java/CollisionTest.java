import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;

import org.junit.Test;

public class CollisionTest {
	private static final int OUT = 0, COLUMN = 1, ROW = 2, CK = 3, ENABLE = 4, DATA = 5, CLEAR = 6;

	@Test
	public void aClockEdgeSetsTheAddressedCellAndClearEmptiesTheGrid() {
		Bench bench = new Bench();
		Component grid = bench.add("Collision", 100, 100);
		Component out = bench.pin(grid, OUT, true);
		Component column = bench.pin(grid, COLUMN, false);
		Component row = bench.pin(grid, ROW, false);
		Component enable = bench.pin(grid, ENABLE, false);
		Component data = bench.pin(grid, DATA, false);
		Component clear = bench.pin(grid, CLEAR, false);
		bench.clock(grid, CK);
		bench.set(clear, 0);
		bench.set(enable, 1);
		bench.set(data, 1);
		bench.set(row, 2);
		bench.set(column, 1);
		assertEquals(0, bench.get(out));

		bench.cycle();
		assertEquals(1, bench.get(out));
		bench.set(row, 1);
		bench.set(column, 2);
		assertEquals(0, bench.get(out));
		bench.set(row, 2);
		bench.set(column, 1);
		assertEquals(1, bench.get(out));

		bench.set(clear, 1);
		bench.set(clear, 0);
		assertEquals(0, bench.get(out));
	}
}
