package fr.miviza.std.memory;

import com.cburch.logisim.instance.InstanceData;

import java.util.Random;

public class RandomData extends ClockState implements InstanceData {
	private int value = 0;
	private int max = 0;
	private int min = 0;
	private int width = 0;
	/** The bounds read at the last propagation, so that a change of either draws a new value. */
	int minOld = 0;
	int maxOld = 0;

	public void setMax(int max) {
		this.max = Math.abs(max);
	}

	public void setMin(int min) {
		this.min = Math.abs(min);
	}

	public void setWidth(int width) {
		this.width = Math.abs(width);
	}

	public int getValue() {
		return value;
	}

	/**
	 * Draws from min..max inclusive. A max of 0 becomes 2^width - 1 (255 for 8 bits). If max is not
	 * above min, it draws min + 0..2^width - 1.
	 */
	void step() {
		int dMax = (int) Math.pow(2, width) - 1;
		if (max == 0)
			max = dMax;

		Random r = new Random();
		value = min;
		if (max > 0 && (max - min) > 0) {
			value = min + r.nextInt(max - min + 1);
		} else {
			value = min + r.nextInt(dMax + 1);
		}
	}
}
