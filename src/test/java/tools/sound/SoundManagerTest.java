package tools.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

import barricade.init.Initializer;

/** The sound manager the program builds: each sound plays in its own thread (no sound device here). */
public class SoundManagerTest {

	private final SoundManager manager = Initializer.loadSounds();

	/** Runs the call and returns the sound thread it started for that id. */
	private static Thread started(Runnable call, String id) {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		call.run();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().equals("SoundManager " + id)) return t;
		return null;
	}

	@Test
	public void musicLoopsUntilStopped() throws Exception {
		Thread music = started(() -> manager.loopSound("techno_musicId", 0), "techno_musicId");
		assertNotNull(music);
		music.join(5000); // longer than the 4 s music: it started again
		assertTrue(music.isAlive());
		manager.stopSound("techno_musicId");
		music.join(2000);
		assertFalse(music.isAlive());
	}

	@Test
	public void soundPlaysOnceAndEnds() throws Exception {
		Thread dice = started(() -> manager.playSound("diceId"), "diceId");
		assertNotNull(dice);
		dice.join(3000);
		assertFalse(dice.isAlive());
	}
}
