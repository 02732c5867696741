/*
 * Tests that both language bundles hold every key the main sources read and that their
 * MessageFormat patterns format cleanly, that the Language menu retitles the menus and open
 * dialogs between French and English, that building the locale list leaves the default locale
 * alone, and that the help window shows even when its page is missing. The tests share the one
 * main window that MainWindowFixture builds per JVM.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import barricade.init.Initializer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The language bundles and the language switch of the real window. */
public class LocaleTest {

	private static final String BASE = "barricade.locale.strings";

	@Test
	public void everyKeyReadByTheCodeIsInBothBundles() throws Exception {
		// keys are read by getString, and by DownloadLauncher through its fail(key, e)
		Pattern getString = Pattern.compile("(?:getString|fail)\\s*\\(\\s*\"([^\"]+)\"");
		// All main sources go into one string so that a single matcher scans them; the relative
		// path climbs out of the target/test-work directory the tests run in.
		String code = "";
		try (Stream<Path> files = Files.walk(Paths.get("../../src/main/java"))) {
			for (Path p : (Iterable<Path>)files.filter(f -> f.toString().endsWith(".java"))::iterator)
				code += new String(Files.readAllBytes(p), "UTF-8");
		}
		Matcher m = getString.matcher(code);
		for (Locale locale : new Locale[] {Locale.ENGLISH, Locale.FRENCH}) {
			ResourceBundle bundle = ResourceBundle.getBundle(BASE, locale);
			// Fails if the lookup fell back to another bundle instead of the requested language.
			assertEquals(locale, bundle.getLocale());
			while (m.find())
				assertTrue(m.group(1) + " missing in " + locale, bundle.containsKey(m.group(1)));
			// Without the reset, the matcher is already exhausted and the second locale would
			// check no key.
			m.reset();
			// MessageFormat patterns keep their apostrophes only when they are doubled
			for (String key : bundle.keySet()) {
				String text = bundle.getString(key);
				// For "It''s {0}" both sides give "It's X"; a single apostrophe would start
				// quoting and leave "{0}" unformatted, so the assertion would fail.
				if (text.contains("{"))
					assertEquals(key, text.replace("''", "'").replaceAll("\\{\\d\\}", "X"), MessageFormat.format(text, "X", "X", "X"));
			}
		}
	}

	@Test
	public void languageMenuSwitchesMenusAndOpenDialogs() throws Exception {
		// A loaded board puts the window into a known state before the menus are read.
		MainWindowFixture.loaded();
		SwingUtilities.invokeAndWait(() -> {
			Barricade.displayFirstTimeWindow();
			Barricade.displayHelpWindow();
		});
		assertEquals(2, languageMenu().getItemCount()); // English, Français: the base bundle is no language
		choose("Français");
		assertEquals("Jeu", menuBar().getMenu(0).getText());
		assertEquals("Bienvenue", Barricade.firstTimeDialog.getTitle());
		assertEquals("Aide de Barricade", Barricade.helpFrame.getTitle()); // its page became help/fr/help.html
		choose("English");
		assertEquals("Game", menuBar().getMenu(0).getText());
		assertEquals("Welcome", Barricade.firstTimeDialog.getTitle());
		// These are static fields, so they are cleared to keep later tests in this JVM from seeing
		// the dialogs.
		SwingUtilities.invokeAndWait(() -> {
			Barricade.firstTimeDialog.dispose();
			Barricade.firstTimeDialog = null;
			Barricade.helpFrame.dispose();
			Barricade.helpFrame = null;
		});
	}

	@Test
	public void theLanguageListLeavesTheDefaultLocaleAsItWas() throws Exception {
		MainWindowFixture.start();
		Locale before = Locale.getDefault();
		try {
			// Any change that initLocalesInfo made to the default would show here; the finally
			// block restores the default for the other tests.
			Locale.setDefault(Locale.CANADA);
			Initializer.initLocalesInfo();
			assertEquals(Locale.CANADA, Locale.getDefault());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theHelpWindowOpensEvenWhenItsPageCannotBeRead() throws Exception {
		MainWindowFixture.start();
		URL page = new File("no-such-help.html").toURI().toURL();
		SwingUtilities.invokeAndWait(() -> {
			HelpFrame help = new HelpFrame(Barricade.instance, "Help", page);
			assertTrue(help.isShowing());
			help.dispose();
		});
	}

	private static JMenuBar menuBar() {
		return Barricade.instance.getJMenuBar();
	}

	private static JMenu languageMenu() {
		// The fifth menu is Appearance, and its last component is the Language submenu.
		JMenu appearance = menuBar().getMenu(4);
		return (JMenu)appearance.getMenuComponent(appearance.getMenuComponentCount() - 1);
	}

	/** Clicks the Appearance > Language item of that name. */
	private static void choose(String language) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMenu languages = languageMenu();
			for (int i = 0; i < languages.getItemCount(); i++) {
				JMenuItem item = languages.getItem(i);
				// Inside invokeAndWait, the click's action has finished before the caller's
				// assertions run.
				if (item.getText().equals(language)) item.doClick();
			}
		});
	}
}
