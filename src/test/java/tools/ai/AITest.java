/*
 * Runs the AI library's command-line entry point while a temporary handler on the "Barricade"
 * logger collects message text at the finest level. It then checks that text for the solutions
 * heading and one exact path, after the finally block has restored the logger.
 */
package tools.ai;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** The AI library's self-test, run alone as from the command line, logs its two shortest ways. */
public class AITest {

	@Test
	public void selfTestRunsToItsEndAndLogsItsWays() {
		final List<String> lines = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		};
		Logger logger = Logger.getLogger("Barricade");
		// Saved so the finally block can restore it; null means the level is inherited from the
		// parent logger.
		Level level = logger.getLevel();
		logger.setLevel(Level.FINEST);
		logger.addHandler(handler);
		try {
			AI.main(new String[0]);
		} finally {
			logger.removeHandler(handler);
			logger.setLevel(level);
		}
		// The captured list doubles as the failure message, so a missed line shows everything that
		// was logged.
		assertTrue(lines.toString(), lines.contains("Possible solutions:"));
		assertTrue(lines.toString(), lines.contains("[(2,1), (3,1), (3,2), (3,3), (2,3), (1,3), (1,2)]"));
	}
}
