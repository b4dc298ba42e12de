import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.comp.Component;
import com.cburch.logisim.std.wiring.Pin;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The tone goes to the sound device stand-in of stubs/alsa.conf, which writes the raw samples,
 * 8-bit signed at 48000 a second, to target/alsa-out.raw.
 */
public class AudioBipTest {

	@Test
	public void theToneSoundsWhileTheInputIsOneAndStopsAtZero() throws Exception {
		Bench bench = new Bench();
		bench.add("AudioBip", 100, 100);
		Component in = bench.add(Pin.FACTORY, 100, 100);
		bench.set(in, 0);
		// the beeper's player, made on its first propagation, closes its first line before the tone
		Thread.sleep(300);
		File raw = new File("target/alsa-out.raw");
		raw.delete();

		bench.set(in, 1);
		Thread.sleep(300);
		bench.set(in, 0);
		Thread.sleep(300);
		byte[] samples = Files.readAllBytes(raw.toPath());
		Thread.sleep(300);
		assertEquals("no more samples once the input is 0", samples.length, raw.length());

		assertTrue(samples.length > 4800);
		int signChanges = 0;
		for (int i = 1; i < samples.length; i++) {
			if ((samples[i - 1] < 0) != (samples[i] < 0)) {
				signChanges++;
			}
		}
		assertEquals(430, signChanges / 2.0 / (samples.length / 48000.0), 5);
	}

	@Test
	public void aSecondBeeperAtZeroLeavesTheFirstOneSounding() throws Exception {
		Bench bench = new Bench();
		bench.add("AudioBip", 100, 100);
		Component sounding = bench.add(Pin.FACTORY, 100, 100);
		bench.add("AudioBip", 300, 100);
		Component silent = bench.add(Pin.FACTORY, 300, 100);
		bench.set(sounding, 1);
		bench.set(silent, 0);
		Thread.sleep(300);
		File raw = new File("target/alsa-out.raw");
		long length = raw.length();
		Thread.sleep(300);
		assertTrue("samples still come", raw.length() > length);
		bench.set(sounding, 0);
	}
}
