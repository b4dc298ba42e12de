package fr.miviza.std.io.audio;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.LineUnavailableException;

/**
 * Tone player that makes a new playing thread on each change from off to on.
 */
public class AudioBipData implements InstanceData {

    private Tone sonBipTest;
    private ToneThread sonBip;
    private boolean beep;

    public AudioBipData(int hz, boolean addHarmonic) {
        try {
            sonBipTest = new Tone(hz, addHarmonic);
            sonBip = new ToneThread(sonBipTest);
        } catch (LineUnavailableException ex) {
            // Only logged; sonBipTest and sonBip stay null when no audio line can be had.
            Logger.getLogger(AudioBipData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @return the volume
     */
    public int getVolume() {
        return sonBipTest.getVolume();
    }

    /**
     * @param volume the volume to set
     */
    public void setVolume(int volume) {
        // Stores ten times the argument; for example, setVolume(3) makes getVolume return 30.
        sonBipTest.setVolume(10 * volume);
    }

    @Override
    public ClockState clone() {
        return null;
    }

    public void bip(boolean beep) {
        try {
            sonBip.setActive(beep);
            // The previous thread was just set inactive and ends its loop on its own, so a new one
            // is needed for sound to resume.
            if (beep && !this.beep) {
                sonBip = new ToneThread(sonBipTest);
                sonBip.start();
            }

            this.beep = beep;
        } catch (LineUnavailableException ex) {
            Logger.getLogger(AudioBipData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
