package fr.miviza.std.io.audio;

import com.cburch.logisim.instance.InstanceData;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.LineUnavailableException;

/**
 * Player of one AudioBip, kept in its state. It keeps one Tone and the thread that is currently
 * streaming it.
 */
public class AudioBipDataTest implements InstanceData {

    private final Tone tone;
    private ToneThread toneThread;
    private boolean beep;
    private double compteurSon = 0;

    public AudioBipDataTest(int hz, boolean addHarmonic) {
        tone = new Tone(hz, addHarmonic);
        init();
    }

    /**
     * Starts a thread and switches it off at once. Its loop ends after at most a few samples, then
     * it closes the line.
     */
    private void init() {
        try {
            toneThread = new ToneThread(tone);
            toneThread.start();
            toneThread.setActive(true);
            toneThread.setActive(false);
        } catch (LineUnavailableException ex) {
            Logger.getLogger(AudioBipDataTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A copy of the circuit state goes on with the same player, so a beeper plays one tone.
     */
    @Override
    public AudioBipDataTest clone() {
        return this;
    }

    /**
     * @return the volume
     */
    public int getVolume() {
        return tone.getVolume();
    }

    /**
     * @param volume the volume to set
     */
    public void setVolume(int volume) {
        tone.setVolume(10 * volume);
    }

    /**
     * @return the isActive
     */
    public boolean isActive() {
        if (toneThread != null) {
            return toneThread.isActive();
        } else {
            return false;
        }
    }

    public void bip(boolean beep) {
        try {
            // On a rising edge only; repeated true calls keep the running thread and just leave it
            // active.
            if (beep && !this.beep) {
                // The last thread, already set inactive, shares the Tone: it must have closed its
                // line before a new line is opened on the Tone.
                if (toneThread != null) {
                    toneThread.join();
                }
                toneThread = new ToneThread(tone);
                toneThread.start();
            }
            // Null only if no thread could ever be created.
            if (toneThread != null) {
                toneThread.setActive(beep);
                
            }
            this.beep = beep;
        } catch (LineUnavailableException | InterruptedException ex) {
            Logger.getLogger(AudioBipDataTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void makeSound() {
        // Only the first bip(true) starts a thread. The loop count sets how long the sound lasts
        // before bip(false), not how many beeps are heard.
        for(int i = 0; i < compteurSon; i++) {
            bip(true);
        }
        bip(false);
    }

    public void setSoundCounter(int value) {
        // Stored scaled by 4194304; for example, a value of 2 gives 8388608 loop passes.
        // getSoundCounter divides the factor back out.
        compteurSon = value * 4194304.0;
    }

    
    public int getSoundCounter() {
        return (int)(compteurSon / 4194304);
    }
    
    public double getSoundCounterDouble() {
        return compteurSon;
    }
}
