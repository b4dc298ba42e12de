/*
 * Per-instance transfer counters for RAM, ROM and game, each sized 2 to its address width, plus
 * flags telling TransferRam which phase is active. Each read step advances the counters and
 * recomputes the flags, so the ROM phase runs first and the game phase follows.
 */
package fr.miviza.std.io.transferRam;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

public class TransferRamData extends ClockState implements InstanceData {

	// indice
	private int cmpRam;
	private int cmpRom;
	private int cmpGame;
	
	private int cmpMax;

	// taille
	private final int sizeRam;
	private final int sizeRom;
	private final int sizeGame;

	// verification
	private boolean validateRam;
	private boolean validateRom;
	private boolean validateAtt;
	private boolean validateGame;

	/**
	 * Sizes are 2^width cast to int. For width 32 the double-to-int cast saturates at
	 * Integer.MAX_VALUE.
	 */
	public TransferRamData(int widthRam, int widthRom, int widthGame) {
		this.sizeRam = (int) Math.pow(2, widthRam);
		this.sizeRom =  (int) Math.pow(2, widthRom);
		this.sizeGame = (int) Math.pow(2, widthGame);
		init();
	}

	public void clear() {
		init();
	}

	/**
	 * Returns true when the given widths give other sizes than these counters have.
	 */
	public boolean isSize(int widthRam, int widthRom, int widthGame) {
		return sizeRam != (int) Math.pow(2, widthRam) || sizeRom != (int) Math.pow(2, widthRom)
				|| sizeGame != (int) Math.pow(2, widthGame);
	}

	private void init() {
		// indice
		cmpRam = 0;
		cmpRom = 0;
		cmpGame = 0;
		cmpMax = 0;

		// verification
		validateRam = true;
		validateRom = true;
		validateGame = false;
		validateAtt = false;
	}

	/**
	 * Example with sizeRom 512: after the 512th step, validateRom is false and validateAtt is
	 * true. validateGame then holds while cmpGame is at most cmpMax.
	 */
	private void validate() {
		validateRam = cmpRam <= sizeRam;
		validateRom = (cmpRom < sizeRom && validateRam);
		validateAtt = cmpRom == sizeRom;
		validateGame = (!validateRom && cmpGame <=cmpMax && validateRam);
	}

	public void read() {
		read(0);
		
	}
	
	/**
	 * Does nothing once neither phase is active. For example, max 100 with sizeGame 65536 gives
	 * cmpMax 100, while max 0 keeps 65536.
	 */
	public void read(int max) {
		if (validateRom || validateGame) {
			cmpMax = sizeGame;
			if (max>0 && max<sizeGame) {
				cmpMax = max;
			}
			cmpRam++;
			// cmpRom advances in both phases, so validateAtt is true only on the single step where
			// it equals sizeRom.
			if(validateRom){
				cmpRom++;
			}else{
				cmpRom++;
				cmpGame++;
			}
			validate();
		}
	}

	public int getCmpGame() {
		return cmpGame;
	}

	public int getCmpRam() {
		return cmpRam;
	}

	public int getCmpRom() {
		return cmpRom;
	}

	public boolean isValidateGame() {
		return validateGame;
	}

	public boolean isValidateRam() {
		return validateRam;
	}

	public boolean isValidateRom() {
		return validateRom;
	}
	
	public boolean isValidateAtt() {
		return validateAtt;
	}
}
