/*
 * Tests the keyboard component by pressing keys through the poke caret at grid positions computed
 * from the component's bounds. It checks the value and validate outputs for the binary,
 * one-bit-per-key and ASCII output modes, the port width after an output change, and each layout's
 * size and top-left key.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Bounds;

import org.junit.Test;

public class KeyboardTest {
	private Bench bench;
	private Component keyboard, value, validate;
	/** Where the last press was. */
	private int x, y;

	/** A keyboard with pins on its ports, drawn once as the window draws it before a click. */
	private void build(String layout, String output) {
		bench = new Bench();
		// The layout and output attributes are given by name and text, so they are parsed as they
		// are in a circuit file.
		keyboard = bench.add("Keyboard", 100, 100, "attr_keyboard", layout, "attr_binary", output);
		value = bench.pin(keyboard, 0, true);
		// A validate pin is placed only when the keyboard has a second port; otherwise the field
		// is null.
		validate = keyboard.getEnds().size() > 1 ? bench.pin(keyboard, 1, true) : null;
		bench.propagate();
		bench.draw(0, 0);
	}

	/** Presses with the poke tool inside the key of the given grid cell. */
	private void press(int column, int row) {
		Bounds bounds = keyboard.getBounds();
		// Each key steps 30 pixels from the box's corner, and the extra 20 pixels puts the press
		// inside the key.
		x = bounds.getX() + column * 30 + 20;
		y = bounds.getY() + row * 30 + 20;
		bench.press(keyboard, x, y);
	}

	private void release() {
		bench.release(x, y);
	}

	@Test
	public void aPressGivesTheKeysValueWithValidateUntilReleased() {
		build("binary_hexa", "binary_yes");
		press(0, 2);
		// In the hexa layout, the key at column 0, row 2 gives 7.
		assertEquals(7, bench.get(value));
		assertEquals(1, bench.get(validate));
		release();
		assertEquals(0, bench.get(value));
		assertEquals(0, bench.get(validate));
	}

	@Test
	public void oneBitPerKeySetsTheBitOfTheKeysValue() {
		build("binary_hexa", "binary_no");
		assertEquals(16, keyboard.getEnd(0).getWidth().getWidth());
		press(0, 2);
		// In the one-bit-per-key mode, the same key sets bit 7, which is 128.
		assertEquals(1 << 7, bench.get(value));
		release();
		assertEquals(0, bench.get(value));
	}

	@Test
	public void asciiGivesTheCodeOfTheKey() {
		build("binary_azerty", "binary_ascii");
		press(0, 0);
		// In the azerty layout, the top-left key gives the code of 'A', which is 65.
		assertEquals('A', bench.get(value));
		assertEquals(1, bench.get(validate));

		build("binary_hexa", "binary_ascii");
		press(0, 2);
		assertEquals('7', bench.get(value));
		release();
		press(0, 3);
		assertEquals('A', bench.get(value));
	}

	@Test
	public void anOutputChangeSizesThePortFromThisKeyboardsLayoutBesideAnother() {
		build("binary_hexa", "binary_no");
		// The second keyboard uses another layout, so the test checks that the width comes from
		// the changed keyboard's own hexa layout.
		bench.add("Keyboard", 500, 100, "attr_keyboard", "binary_azerty");
		bench.change(keyboard, "attr_binary", "binary_yes");
		// The 16 keys of the hexa layout need a 4-bit value.
		assertEquals(4, keyboard.getEnd(0).getWidth().getWidth());
	}

	@Test
	public void eachLayoutIsDrawnWithItsKeysWhereTheyAnswer() {
		String[] layouts = { "binary_hexa", "binary_digi", "binary_azerty", "binary_qwerty" };
		// The expected width and height of the box, in pixels, for each layout in order.
		int[][] sizes = { { 130, 130 }, { 100, 130 }, { 310, 100 }, { 310, 100 } };
		// 'A' - 64 is 1 and 'Q' - 64 is 17.
		int[] topLeftKeys = { 1, 7, 'A' - 64, 'Q' - 64 };
		for (int i = 0; i < layouts.length; i++) {
			build(layouts[i], "binary_yes");
			assertEquals(sizes[i][0], keyboard.getBounds().getWidth());
			assertEquals(sizes[i][1], keyboard.getBounds().getHeight());
			press(0, 0);
			assertEquals(layouts[i], topLeftKeys[i], bench.get(value));
		}
	}
}
