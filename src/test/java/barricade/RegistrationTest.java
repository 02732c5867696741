/*
 * Writes a user.key file of 24 seeded random bytes into the working folder and checks that the
 * loader returns exactly those bytes. The registration check must then leave the program
 * unregistered, and the file is deleted even when an assertion fails.
 */
package barricade;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;

import barricade.init.Initializer;

public class RegistrationTest {

	/** The key constant is a placeholder: any user.key is refused, and nothing throws. */
	@Test
	public void userKeyOfArbitraryBytesIsRefused() throws Exception {
		MainWindowFixture.start();
		byte[] key = new byte[24];
		new Random(5).nextBytes(key);
		File file = new File("user.key");
		FileOutputStream out = new FileOutputStream(file);
		out.write(key);
		out.close();
		try {
			assertArrayEquals(key, Initializer.loadUserKeyFileData());
			Barricade.instance.checkProductRegistration();
			assertFalse(Barricade.isRegistered);
		} finally {
			file.delete();
		}
	}
}
