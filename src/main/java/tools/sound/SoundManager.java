package tools.sound;

import barricade.Barricade;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Plays the MP3 sounds and musics of the program, each in a thread of its own so that the caller
 * never waits. The sounds are class path resources, known by an id. Where no audio line can be
 * opened (no sound device), the sound is still decoded at its own pace without being heard, and
 * this is logged.
 */
public class SoundManager {

	/**
	 * Sound ids mapped to their resource paths.
	 */
	private Hashtable resources = null;

	/**
	 * The sounds being played now.
	 */
	private Vector playingSounds = new Vector();

	/**
	 * Constructor.
	 * @param resources a table mapping each sound id to the path of its MP3 resource
	 */
	public SoundManager(Hashtable resources) {
		this.resources = resources;
	}

	/**
	 * Plays a sound once, without waiting for its end.
	 * @param id the sound id
	 */
	public void playSound(String id) {
		startSound(id, false, 0);
	}

	/**
	 * Plays a sound again and again until stopSound is called for its id.
	 * @param id the sound id
	 * @param pause the pause between two plays, in milliseconds
	 */
	public void loopSound(String id, int pause) {
		startSound(id, true, pause);
	}

	/**
	 * Stops every play of the sound of this id; does nothing if none is playing.
	 * @param id the sound id
	 */
	public void stopSound(String id) {
		synchronized (playingSounds) {
			for (int i = 0; i < playingSounds.size(); i++) {
				SoundPlayer player = (SoundPlayer)playingSounds.get(i);
				if (player.id.equals(id) && !player.stopped) {
					player.stopped = true;
					player.interrupt();
					Barricade.logger.finest("Sound stopped: " + id);
				}
			}
		}
	}

	private void startSound(String id, boolean loop, int pause) {
		String path = (String)resources.get(id);
		if (ClassLoader.getSystemResource(path) == null)
			throw new IllegalStateException("Unable to find resource: " + path);
		SoundPlayer player = new SoundPlayer(id, path, loop, pause);
		playingSounds.add(player);
		Barricade.logger.finest("Sound started: " + id + (loop ? " (loop)" : ""));
		player.start();
	}

	/**
	 * The thread playing one sound, once or in a loop.
	 */
	private class SoundPlayer extends Thread {

		private String id;
		private String path;
		private boolean loop;
		private int pause;
		private volatile boolean stopped = false;

		/**
		 * Set once no audio line could be opened, so that a loop logs it only once.
		 */
		private boolean noLine = false;

		SoundPlayer(String id, String path, boolean loop, int pause) {
			super("SoundManager " + id);
			this.id = id;
			this.path = path;
			this.loop = loop;
			this.pause = pause;
			setDaemon(true);
		}

		public void run() {
			try {
				do {
					playOnce();
					if (loop && !stopped && pause > 0)
						Thread.sleep(pause);
				} while (loop && !stopped);
			}
			catch (InterruptedException e) {}
			catch (Exception e) {
				Barricade.logger.finest("Could not play sound " + id + ": " + e);
			}
			finally {
				playingSounds.remove(this);
			}
			if (!stopped) Barricade.logger.finest("Sound ended: " + id);
		}

		/**
		 * Decodes the MP3 resource frame by frame and writes the samples to an audio line. Without
		 * a line, each frame takes its own duration in a sleep.
		 */
		private void playOnce() throws Exception {
			InputStream is = ClassLoader.getSystemResourceAsStream(path);
			Bitstream bitstream = new Bitstream(new BufferedInputStream(is));
			Decoder decoder = new Decoder();
			SourceDataLine line = null;
			try {
				Header header;
				while (!stopped && (header = bitstream.readFrame()) != null) {
					SampleBuffer output = (SampleBuffer)decoder.decodeFrame(header, bitstream);
					if (line == null && !noLine) {
						AudioFormat format = new AudioFormat(output.getSampleFrequency(), 16,
						                                     output.getChannelCount(), true, false);
						try {
							line = AudioSystem.getSourceDataLine(format);
							line.open(format);
							line.start();
						}
						catch (Exception e) {
							// no sound device: the game goes on silently
							Barricade.logger.finest("No audio line for sound " + id + ": " + e);
							line = null;
							noLine = true;
						}
					}
					if (line != null) {
						short[] samples = output.getBuffer();
						int length = output.getBufferLength();
						byte[] bytes = new byte[length * 2];
						for (int i = 0; i < length; i++) {
							bytes[2 * i] = (byte)samples[i];
							bytes[2 * i + 1] = (byte)(samples[i] >> 8);
						}
						line.write(bytes, 0, bytes.length);
					}
					else Thread.sleep((long)header.ms_per_frame());
					bitstream.closeFrame();
				}
				if (line != null && !stopped) line.drain();
			}
			finally {
				if (line != null) line.close();
				bitstream.close();
			}
		}
	}
}
