/*
 * Per-instance state for Uppercase: inherited clock tracking plus a case flag that read() toggles.
 */
package fr.miviza.std.io.uppercase;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

public class UppercaseData extends ClockState implements InstanceData {
	
	private boolean lowerCase = false;

	public boolean isLowerCase() {
		return lowerCase;
	}

	public void read(){
		lowerCase = !lowerCase;
	}
	
	public int data(int ascii, boolean lowerCase){
		int caseValue = 0;
		if(lowerCase){
			caseValue = 0x20;
		}
		// The mask clears bit 0x20 (and 0x80); e.g. 0x61 becomes 0x41, and adding 0x20 for
		// lowercase restores 0x61.
		return (ascii & 0x5F ) + caseValue;
	}
}
