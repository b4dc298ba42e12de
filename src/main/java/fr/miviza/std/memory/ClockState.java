package fr.miviza.std.memory;

import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.StdAttr;

/**
 * Last clock level seen by a component, and whether a new level triggers it.
 */
public class ClockState implements Cloneable {
	private Value lastClock = Value.FALSE;

	@Override
	public ClockState clone() {
		try {
			return (ClockState) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Rising edge for TRIG_RISING and for a null trigger, falling edge for TRIG_FALLING, level for
	 * TRIG_HIGH and TRIG_LOW.
	 */
	public boolean updateClock(Value newClock, Object trigger) {
		Value oldClock = lastClock;
		lastClock = newClock;
		if (trigger == StdAttr.TRIG_FALLING) {
			return oldClock == Value.TRUE && newClock == Value.FALSE;
		} else if (trigger == StdAttr.TRIG_HIGH) {
			return newClock == Value.TRUE;
		} else if (trigger == StdAttr.TRIG_LOW) {
			return newClock == Value.FALSE;
		}
		return oldClock == Value.FALSE && newClock == Value.TRUE;
	}
}
