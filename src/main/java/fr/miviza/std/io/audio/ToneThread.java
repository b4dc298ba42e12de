package fr.miviza.std.io.audio;

import javax.sound.sampled.LineUnavailableException;

/**
 * Streams samples until set inactive, then closes the line.
 */
public class ToneThread extends Thread {

	private Tone sound;
	// read by the playing thread, written from the simulation thread
	private volatile boolean active;

	public ToneThread() throws LineUnavailableException {
		this(new Tone(441, true));
	}
	
	public ToneThread(Tone sound) throws LineUnavailableException {
		super();
		this.sound = sound;
		this.active = true;
		this.sound.createTone();
		this.sound.start();
	}
	
	public void setActive(boolean active) throws LineUnavailableException {
		// The line is reopened only on a change from false to true, because a loop that has ended
		// has already closed it, and only while the thread runs: once run has returned, nothing
		// would write to the line or close it again.
		if(active && !this.active && isAlive()) {
			sound.start();
		}
		this.active = active;
	}
	
	/**
	 * @return the isActive
	 */
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void run() {
		// Each pass writes one frame. The loop leaves at the next check after active turns false.
		while(active){
			sound.sound();
		}
		sound.close();
	}
	
}
