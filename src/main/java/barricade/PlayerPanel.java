/*
 * Shows the named players of the current game as a row of coloured labels, rebuilt from scratch on
 * each state change the state keeper reports except the initial one; the label of the player whose
 * turn it is gets a bold font and a line border in that player's colour.
 */
package barricade;

import barricade.core.Player;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Panel between the pass and dice panels showing the players of the game in their colours, the
 * current one framed.
 */
public class PlayerPanel extends JPanel implements EventProvider
{
	private StateKeeper stateKeeper = null;
	
	/**
	 * Constructor.
	 */
	public PlayerPanel()
	{
		super(new GridBagLayout());
		setBackground(Color.BLACK);
	}
	
	public StateKeeper getStateKeeper()
	{
		return stateKeeper;
	}
	
	public void setStateKeeper(StateKeeper stateKeeper)
	{
		this.stateKeeper = stateKeeper;
	}
	
	/**
	 * Rebuilds the panel: the named players in states 2 to 4, nothing on a loaded board.
	 */
	public void updateWithNewState(int newState)
	{
		if (newState == StateMachine.INIT_STATE) return;
		
		removeAll();
		// Relies on the order of the state constants: any state not below DICE_TO_THROW_STATE
		// lists players, while lower ones leave the panel emptied by removeAll.
		if (newState >= StateMachine.DICE_TO_THROW_STATE)
		{
			for (int i = 0; i < Barricade.game.getNPlayers(); i++)
			{
				Player player = Barricade.game.getPlayer(i);
				// A seat with a null name gets no label; the seat index still serves as grid
				// column, so labels keep seat order.
				if (player.getName() == null) continue;
				JLabel label = new JLabel(player.getName());
				label.setForeground(player.getColor());
				if (i == Barricade.game.getPlayerTurn())
				{
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					// The 1-pixel line plus 2/4 padding gives the same border thickness as the 3/5
					// empty border of the other labels.
					label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(player.getColor()),
							BorderFactory.createEmptyBorder(2, 4, 2, 4)));
				}
				else label.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = i;
				constraints.gridy = 0;
				constraints.insets = new Insets(0, 3, 0, 3);
				add(label, constraints);
			}
		}
		setToolTipText(Barricade.messages.getString("player_panel_tooltip"));
		// Needed after removeAll and add so the layout places the new labels.
		revalidate();
		repaint();
	}
}
