package fr.miviza.std.io.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Builds a sine wave one sample at a time and writes it to a SourceDataLine, at sampleRate samples
 * per second; hz is the pitch.
 */
public class Tone {

    private float sampleRate;
    private AudioFormat af;
    private SourceDataLine sdl;
    private byte[] buf;
    private int hz;
    private int count = 0;
    private int volume;
    private boolean addHarmonic;

    public Tone(int hz, boolean addHarmonic) {
        // 48000 samples per second.
        this(hz, addHarmonic, 48000);

    }

    public Tone(int hz, boolean addHarmonic, float sampleRate) {
        this.hz = hz;
        this.addHarmonic = addHarmonic;
        this.sampleRate = sampleRate;
        // Amplitude in signed 8-bit units. Products beyond 127 wrap on the byte cast instead of
        // clipping.
        this.volume = 12;
    }

    /**
     * @return the volume
     */
    public int getVolume() {
        return volume;
    }

    /**
     * @param volume the volume to set
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public float getSampleRate() {
        return sampleRate;
    }

    public int getHz() {
        return hz;
    }

    public boolean isAddHarmonic() {
        return addHarmonic;
    }

    public void createTone() throws LineUnavailableException {
        if (addHarmonic) {
            // two 8-bit signed channels: fundamental and second harmonic
            buf = new byte[2];
            af = new AudioFormat(sampleRate, 8, 2, true, false);
        } else {
            buf = new byte[1];
            af = new AudioFormat(sampleRate, 8, 1, true, false);
        }
        sdl = AudioSystem.getSourceDataLine(af);
    }

    public void start() throws LineUnavailableException {
        // The line is reopened on each start because close releases it. The phase restarts at
        // zero.
        sdl.open(af);
        sdl.start();
        count = 0;
    }

    public void close() {
        sdl.flush();
        sdl.drain();
        sdl.stop();
        sdl.close();
    }
    
    public void resetCount() {
        count = 0;
    }

    public void sound() {
        // The phase advances 2π·hz/sampleRate per sample; at 430 Hz and 48000 samples per second,
        // one cycle is about 111.6 samples.
        double angle = count / (sampleRate / hz) * 2.0 * Math.PI;
        buf[0] = (byte) (Math.sin(angle) * volume);

        if (addHarmonic) {
            // Second channel carries twice the pitch at 60 % of the amplitude.
            buf[1] = (byte) (Math.sin(2 * angle) * volume * 0.6);
            // One frame per call. write blocks while the line buffer is full, which paces the
            // caller to the sample rate.
            sdl.write(buf, 0, 2);
        } else {
            sdl.write(buf, 0, 1);
        }
        count++;
    }

}
