package barricade;

import barricade.core.Game;
import barricade.core.Player;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * This class provides panel to contain the "pass" button.
 */
@SuppressWarnings("serial")
public class PassPanel extends JPanel implements EventProvider {

  /** Current state object that is notified on any event. */
  private StateKeeper stateKeeper = null;

  /** Button to pass turn. */
  private JButton passButton = null;

  /** Action listener attached to the button. */
  private ActionListener actionListener = null;

  /** Mouse listener attached to the button. */
  private MouseAdapter mouseListener = null;
  
  /**
   * Constructor.
   */
  public PassPanel() {
    super(new GridBagLayout());
    setBackground(Color.BLACK);
    passButton = new JButton(Barricade.messages.getString("pass_panel_pass"));
  }
  
  public JButton getPassButton() {
  	return passButton;
  }
  
  /**
   * Get {@link StateKeeper} object associated with this panel.
   * @return StateKeeper object.
   */
  public StateKeeper getStateKeeper() {
    return stateKeeper;
  }

  /**
   * Associate {@link StateKeeper} with this panel.
   * @param stateKeeper StateKeeper to be associated with this panel.
   */
  public void setStateKeeper(final StateKeeper stateKeeper) {
    this.stateKeeper = stateKeeper;
  }

  @Override
  public Dimension getPreferredSize() {
    if (passButton != null) {
      // Each dimension is the button's plus 20, matching the 10-pixel insets on both sides; an
      // 80x30 button gives a 100x50 panel.
      final int w = (int) passButton.getPreferredSize().getWidth() + 20;
      final int h = (int) passButton.getPreferredSize().getHeight() + 20;
      return new Dimension(w, h);
    }
    // passButton is null until the constructor assigns it, so any size query before then gets 0x0.
    return new Dimension(0, 0);
  }

  @Override
  public Dimension getMinimumSize() {
    // Minimum and maximum equal the preferred size, so layouts neither stretch nor shrink the
    // panel.
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * Rebuilds the panel for the given state; state 0 is ignored.
   * @param state new state.
   */
  public void updateWithNewState(final int state) {
    // State 0 leaves the current contents and listeners untouched.
    if (state == StateMachine.INIT_STATE) {
      return;
    }
    // Old listeners are detached first so repeated rebuilds do not stack duplicate handlers on the
    // same button.
    stopActionListener();
    stopMouseListener();
    removeAll();
    // Initialize graphic constraints.
    final GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.ipadx = 0;
    gc.ipady = 0;
    gc.insets = new Insets(10, 10, 10, 10);
    gc.anchor = GridBagConstraints.CENTER;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    passButton.setText(Barricade.messages.getString("pass_panel_pass"));
    passButton.setToolTipText(Barricade.messages
        .getString("pass_panel_pass_tooltip"));
    add(passButton, gc);
    // The cursor is reset on every rebuild; only state 3 with a type 0 player sets the hand
    // cursor.
    passButton.setCursor(Cursor.getDefaultCursor());
    switch (state) {
    case StateMachine.LOADED_STATE:
    case StateMachine.DICE_TO_THROW_STATE:
    case StateMachine.WON_STATE:
      passButton.setEnabled(false);
      break;
    case StateMachine.PLAYER_MUST_PLAY_STATE:
      passButton.setEnabled(true);
      // Only a human player (type 0) gets the interactive button.
      if (Barricade.game.getCurrentPlayer().getType() == Player.HUMAN_PLAYER) {
        passButton.setCursor(Barricade.OPENED_HAND_CURSOR);
        startActionListener();
        startMouseListener();
      }
      break;
    default:
      // Any other state keeps the button's previous enabled flag.
      break;
    }
    repaint();
  }

  /**
   * Stops listener associated with {@link #passButton}
   */
  private void stopActionListener() {
    if (actionListener != null) {
      passButton.removeActionListener(actionListener);
    }
  }

  /**
   * Associate mouse listener to {@link #passButton}
   */
  private void startMouseListener() {
    mouseListener = new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent event) {
        // The closed hand shows only while the mouse is pressed on the button.
        passButton.setCursor(Barricade.CLOSED_HAND_CURSOR);
      }

      @Override
      public void mouseReleased(final MouseEvent event) {
        passButton.setCursor(Barricade.OPENED_HAND_CURSOR);
      }
    };
    passButton.addMouseListener(mouseListener);
  }

  /**
   * Stops mouse listener associated with {@link #passButton}
   */
  private void stopMouseListener() {
    if (mouseListener != null) {
      passButton.removeMouseListener(mouseListener);
      mouseListener = null;
    }
  }

  /**
   * Associate action listener to {@link #passButton}
   */
  private void startActionListener() {
    actionListener = new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        engageTurnPass();
      }
    };
    passButton.addActionListener(actionListener);
  }
  
  /**
   * callback to process normal "pass" action taken by the user
   */
  public void engageTurnPass() {
  	// The event section is taken before the game changes, and event 3 is sent only after the turn
  	// has advanced.
  	stateKeeper.takeEventGenerationSection();
    final Game game = Barricade.game;
    // Pending actions are cancelled before the turn passes to the next player.
    game.cancelActions();
    game.nextPlayerTurn(); // Pass turn.
    stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
  }
  
  /**
   * Forces a click on the pass button.
   * @param pressTime click time in ms.
   */
  public void doClick(int pressTime) {
  	// This reaches engageTurnPass only while the action listener is attached.
  	passButton.doClick(pressTime);
  }

} // class PassPanel
