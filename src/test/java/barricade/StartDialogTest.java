/*
 * Opens the new game dialog from the menu bar and works its private fields through reflection.
 * Seat 1 is made human and named Human 1, which the dialog refuses as an identical name; its error
 * message is answered. The name is then changed and OK is pressed again. The started game is
 * checked for seat 1's name and type and for an empty seat 2.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Game > New game: the start dialog, one of its errors, then the game it starts. */
public class StartDialogTest {

	@Test
	public void equalNamesAreRefusedThenTwoHumansStart() throws Exception {
		MainWindowFixture.loaded();
		// Automatic dice are switched off before the game starts, and the test then waits for
		// DICE_TO_THROW_STATE.
		Barricade.automaticDiceOption = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Posted with invokeLater because newGame opens the modal start dialog and would
				// block this thread.
				Barricade.menuBar.newGame();
			}
		});
		final StartDialog dialog = waitForDialog();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JComboBox)field(dialog, "playerTypes", 1)).setSelectedIndex(0);
				((JTextField)field(dialog, "playerNames", 1)).setText("Human 1");
			}
		});
		// The answer thread starts before OK, because the error message OK shows is modal.
		Thread answer = MainWindowFixture.answerOptionPaneLater(JOptionPane.OK_OPTION);
		clickOk(dialog);
		answer.join();
		assertEquals(Barricade.messages.getString("error_dialog_identical_names"), MainWindowFixture.lastMessage);
		// After the error the dialog stays open so the names can be corrected.
		assertTrue(dialog.isShowing());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField)field(dialog, "playerNames", 1)).setText("Human 2");
			}
		});
		clickOk(dialog);
		MainWindowFixture.waitForState(StateMachine.DICE_TO_THROW_STATE);
		assertEquals("Human 2", Barricade.game.getPlayer(1).getName());
		// Type 0 matches combo index 0, which was selected for seat 1.
		assertEquals(0, Barricade.game.getPlayer(1).getType());
		assertNull(Barricade.game.getPlayer(2).getName());
	}

	private static void clickOk(final StartDialog dialog) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JButton)field(dialog, "okButton", -1)).doClick();
			}
		});
	}

	private static StartDialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof StartDialog && w.isShowing()) return (StartDialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("no start dialog");
	}

	/** A private field of the dialog, or the element of a private array field. */
	private static Object field(StartDialog dialog, String name, int index) {
		try {
			Field f = StartDialog.class.getDeclaredField(name);
			f.setAccessible(true);
			// A negative index returns the field itself; otherwise the field must hold an object
			// array, and its element at that index is returned.
			return index < 0 ? f.get(dialog) : ((Object[])f.get(dialog))[index];
		} catch (ReflectiveOperationException e) {
			// Reflection failures become an unchecked exception, so the helper can be called
			// inside Runnable.run.
			throw new IllegalStateException(e);
		}
	}
}
