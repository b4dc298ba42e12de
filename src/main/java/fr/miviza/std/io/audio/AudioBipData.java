/*
 * Per-beeper player state that holds a Tone, the thread streaming it and the last beep level. The
 * constructor opens an audio line through the ToneThread constructor but does not start the
 * thread. bip passes each level to the current thread, and on a rise from off to on it starts a
 * new thread on the same Tone. Volume is stored scaled by ten.
 */
package fr.miviza.std.io.audio;

import com.cburch.logisim.instance.InstanceData;

import fr.miviza.std.memory.ClockState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.LineUnavailableException;

public class AudioBipData implements InstanceData {

    private Tone tone;
    private ToneThread toneThread;
    private boolean beep;

    public AudioBipData(int hz, boolean addHarmonic) {
        try {
            tone = new Tone(hz, addHarmonic);
            // Creating the ToneThread already builds and opens the line; the thread is not started
            // yet.
            toneThread = new ToneThread(tone);
        } catch (LineUnavailableException ex) {
            // Only logged; tone and toneThread stay null when no audio line can be had.
            Logger.getLogger(AudioBipData.class.getName()).log(Level.SEVERE, null, ex);
        }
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
        // The stored value is ten times the argument: 12 gives 120, which still fits the signed
        // byte samples Tone writes; getVolume then returns 120.
        tone.setVolume(10 * volume);
    }

    @Override
    public ClockState clone() {
        return null;
    }

    public void bip(boolean beep) {
        try {
            toneThread.setActive(beep);
            // A new thread is started only on a rising edge; repeated true calls leave the running
            // thread alone.
            if (beep && !this.beep) {
                toneThread = new ToneThread(tone);
                toneThread.start();
            }

            // Kept so the next call can detect the edge.
            this.beep = beep;
        } catch (LineUnavailableException ex) {
            Logger.getLogger(AudioBipData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
