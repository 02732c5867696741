/*
 * Shows a modal setup dialog in which the user picks which of the game's players take part,
 * whether each is human or robot, their names, who starts and optional teams, then writes the
 * choice into Barricade.startParameters. The constructor builds three stacked panels, attaches
 * item listeners, presets two rows and then blocks in setVisible until okPushed or cancelPushed
 * disposes the dialog. The listeners keep enabled states, robot names and the team combos in step
 * with the take-part check boxes through per-player arrays that share one row index. okPushed
 * copies the rows into startParameters and sets validated to true only when checkDataConsistence
 * accepts them.
 */
package barricade;

import barricade.core.Game;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import tools.gui.WindowPosition;

/** StartDialog sous-classe de JDialog
 *  Modale.
 *  Demande au joueur de spécifier la configuration de la partie à lancer.
 */

public
class StartDialog extends JDialog {

	/**
	 * Maximum number of characters a player name may hold; each name field gets it as its
	 * TextLimiter bound, and an edit that would exceed it is refused as a whole, not truncated.
	 */
	public static	int	PLAYER_NAME_MAX_SIZE = 20;

	/**
	 * Type combo labels whose positions carry meaning: okPushed stores the selected index as the
	 * player type, so index 0 is the human entry and index 1 the robot entry, and
	 * updatePlayerNamesFields and updateBotNames rely on that order.
	 */
	private		 String	playerTypeStrings[] = {	Barricade.messages.getString("start_dialog_human"),
												Barricade.messages.getString("start_dialog_robot")
										};
	/**
	 * Options row built by createOptionPanel; it holds the random-start and team-mode controls
	 * that the player rows consult.
	 */
	JPanel				optionPanel = null;
	private JCheckBox	randomBox = null;
	private JCheckBox	teamBox = null;
	private JLabel		teamNumberLabel = null;
	private JComboBox	teamNumber = null;


	/**
	 * Player table built by createMainPanel; each array below gets one element per player of
	 * Barricade.game, and index i in every array belongs to the same row.
	 */
	JPanel						mainPanel = null;

	private JLabel					colorSamplesLabel = null;
	private JLabel					colorsSamples[] = null;
	private JLabel					checkBoxesLabel = null;
	private JCheckBox 				checkBoxes[] = null;
	private JLabel					playerTypesLabel = null;
	private JComboBox				playerTypes[] = null;
	private JLabel					playerNamesLabel = null;
	private LimitedTextField		playerNames[] = null;
	private JLabel					radioBoxesLabel = null;
	private JRadioButton			radioBoxes[] = null;
	/**
	 * Groups the starter radio buttons so at most one is selected; the code clears it by briefly
	 * adding, selecting and removing a temporary button.
	 */
	private ButtonGroup				radioButtonGroup;
	private JLabel					playerTeamsLabel = null;
	private JComboBox				playerTeams[] = null;

	private JPanel					validatePanel = null;
	private JButton					okButton = null;
	private JButton					cancelButton = null;


	///////////////////////////////////////////////////// Constructeur //////////

	public
	StartDialog(Frame motherFrame, String title)
	{
		// true makes the dialog modal, so the setVisible call at the end of this constructor
		// blocks its caller until okPushed or cancelPushed disposes the dialog.
		super(motherFrame, title, true);

		setLayout(new GridBagLayout());

		try {
			// The icon is set through reflection so the dialog still opens on a runtime whose
			// JDialog has no setIconImage; any failure is only logged at finest level and the
			// default icon stays.
			Class<?> c = Class.forName(JDialog.class.getName());
			Method m = c.getMethod("setIconImage", new Class[] {Image.class});
			m.invoke(this, Barricade.iconImage);
		}
		catch (Exception e) {
			if (e instanceof NoSuchMethodException) {
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			}
			else {
				Barricade.logger.finest("Could not set icon image of dialog: " + e.getClass().getName() + ": " + e.getMessage());
			}
		}

		setResizable(false);

		// Panneau principal
		createMainPanel();
		// The three panels share one column and stack as rows 0, 1 and 2 (players, options,
		// buttons), each filling its cell with equal weights.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.insets = new Insets(5,5,5,5);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(mainPanel, gbc);

		// Panneau des options
		createOptionPanel();
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.ipadx = 0;
		gbc2.ipady = 0;
		gbc2.insets = new Insets(5,5,5,5);
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		add(optionPanel, gbc2);

		// Panneau de validation
		createValidatePanel();
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 2;
		gbc3.gridwidth = 1;
		gbc3.gridheight = 1;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.ipadx = 0;
		gbc3.ipady = 0;
		gbc3.insets = new Insets(5,5,5,5);
		gbc3.anchor = GridBagConstraints.CENTER;
		gbc3.weightx = 1.0;
		gbc3.weighty = 1.0;
		add(validatePanel, gbc3);

		// pack fixes the dialog size from the panels' preferred sizes; the centering further down
		// uses this size.
		pack();


		// Listeners are attached before the presets below, so checking rows and switching a type
		// run the normal enable and naming logic instead of leaving rows half set.
		startListeners();

		// Closing from the title bar acts like Cancel, leaving validated false.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent we)
				{
					cancelPushed();
				}
			}
		);

		// Presets two players: row 0 checked and named from the human label plus " 1", row 1
		// checked and then switched to robot. That switch fires the type listener, which disables
		// its name field and has updateBotNames set it to the robot label plus " 1". The game must
		// have at least two players for these indices.
		checkBoxes[0].setSelected(true);
		playerNames[0].setText(Barricade.messages.getString("start_dialog_human") + " 1");
		// Selecting the preset name lets typing replace it at once.
		playerNames[0].selectAll();
		playerNames[0].requestFocusInWindow();
		checkBoxes[1].setSelected(true);
		playerTypes[1].setSelectedIndex(1);

		WindowPosition.centerPositionOnMotherFrame(this, motherFrame);
		addKeyListenerToComponents();
		// As the dialog is modal, this returns only after it has been disposed, so toFront and the
		// constructor's return follow the user's OK or Cancel.
		setVisible(true);
		toFront();

	}

	// Ajoute un KeyListener à tous les composants de cette boîte de dialogue
	private void
	addKeyListenerToComponents()
	{
		// One shared adapter: Enter in any listed component validates and Escape cancels, so the
		// user need not reach the buttons.
		KeyAdapter keyListener;

		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
					okPushed();
				if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
					cancelPushed();
			}
		};

		// The OK and Cancel buttons are left out because createValidatePanel gives them their own
		// key handling, where Enter on Cancel cancels rather than validates.
		randomBox.addKeyListener(keyListener);
		teamBox.addKeyListener(keyListener);
		teamNumberLabel.addKeyListener(keyListener);
		teamNumber.addKeyListener(keyListener);
		colorSamplesLabel.addKeyListener(keyListener);
		for (int i=0;i<colorsSamples.length;i++) colorsSamples[i].addKeyListener(keyListener);
		checkBoxesLabel.addKeyListener(keyListener);
		for (int i=0;i<checkBoxes.length;i++) checkBoxes[i].addKeyListener(keyListener);
		playerTypesLabel.addKeyListener(keyListener);
		for (int i=0;i<playerTypes.length;i++) playerTypes[i].addKeyListener(keyListener);
		playerNamesLabel.addKeyListener(keyListener);
		for (int i=0;i<playerNames.length;i++) playerNames[i].addKeyListener(keyListener);
		radioBoxesLabel.addKeyListener(keyListener);
		for (int i=0;i<radioBoxes.length;i++) radioBoxes[i].addKeyListener(keyListener);
		playerTeamsLabel.addKeyListener(keyListener);
		for (int i=0;i<playerTeams.length;i++) playerTeams[i].addKeyListener(keyListener);

	}


	// Construit le panneau des options.
	private void
	createOptionPanel()
	{
		// Lays out, left to right in columns 0 to 3, the random-start box, the team-game box, the
		// team count combo and its label.
		optionPanel = new JPanel();
		optionPanel.setLayout(new GridBagLayout());
		optionPanel.setBorder(new TitledBorder(Barricade.messages.getString("start_dialog_options")));

		// Case à cocher pour le choix ou non du joueur qui commence
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.insets = new Insets(0,0,0,0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		randomBox = new JCheckBox();
		randomBox.setText(Barricade.messages.getString("start_dialog_random_player"));
		// Random start is on by default, which matches the starter radio buttons and their header
		// being created disabled.
		randomBox.setSelected(true);
		optionPanel.add(randomBox, gbc);

		// Case à cocher pour le mode "Une equipe/joueur" une autre"
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.ipadx = 0;
		gbc2.ipady = 0;
		gbc2.insets = new Insets(0,0,0,0);
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		teamBox = new JCheckBox();
		teamBox.setText(Barricade.messages.getString("start_dialog_team_game"));
		// Stays disabled until the checkbox listener counts at least three checked players while
		// Barricade.isRegistered is true.
		teamBox.setEnabled(false);
		optionPanel.add(teamBox, gbc2);

		// Spécifie le nombre d'équipes
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 2;
		gbc3.gridy = 0;
		gbc3.gridwidth = 1;
		gbc3.gridheight = 1;
		gbc3.fill = GridBagConstraints.NONE;
		gbc3.ipadx = 0;
		gbc3.ipady = 0;
		gbc3.insets = new Insets(0,0,0,0);
		gbc3.anchor = GridBagConstraints.CENTER;
		gbc3.weightx = 2.0;
		gbc3.weighty = 1.0;
		// Its selected index plus 2 is the number of teams, so it starts with the single item "2";
		// updateTeamNumberCombo rebuilds the list.
		teamNumber = new JComboBox();
		teamNumber.addItem(String.valueOf(2));
		teamNumber.setEnabled(false);
		optionPanel.add(teamNumber, gbc3);

		// Etiquette du nombre d'équipes
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 3;
		gbc4.gridy = 0;
		gbc4.gridwidth = 1;
		gbc4.gridheight = 1;
		gbc4.fill = GridBagConstraints.WEST;
		gbc4.ipadx = 0;
		gbc4.ipady = 0;
		gbc4.insets = new Insets(0,0,0,0);
		gbc4.anchor = GridBagConstraints.WEST;
		gbc4.weightx = 1.0;
		gbc4.weighty = 1.0;
		teamNumberLabel = new JLabel(Barricade.messages.getString("start_dialog_teams"));
		// The label is enabled and disabled together with the combo by updateTeamNumberCombo.
		teamNumberLabel.setEnabled(false);
		optionPanel.add(teamNumberLabel, gbc4);

    }


	// Construit le panneau de validation.
	private void
	createValidatePanel()
	{
		// Puts OK and Cancel side by side; both end the dialog through okPushed or cancelPushed.
		validatePanel = new JPanel();
		validatePanel.setLayout(new GridBagLayout());
		validatePanel.setBorder(new TitledBorder(Barricade.messages.getString("start_dialog_validation")));

		// Bouton Ok
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.insets = new Insets(5,5,5,5);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		okButton = new JButton(Barricade.messages.getString("start_dialog_ok"));
		// Clicking OK closes the dialog only when okPushed's checks pass.
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					okPushed();
				}
			}
		);
		// With OK focused, Enter validates and Escape cancels.
		okButton.addKeyListener(
			new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					switch(evt.getKeyCode())
					{
						case KeyEvent.VK_ENTER:
							okPushed();
							break;
						case KeyEvent.VK_ESCAPE:
							cancelPushed();
							break;
					}
				}
			}
		);
		validatePanel.add(okButton, gbc);

		// Bouton Cancel
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.ipadx = 0;
		gbc2.ipady = 0;
		gbc2.insets = new Insets(5,5,5,5);
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		cancelButton = new JButton(Barricade.messages.getString("start_dialog_cancel"));
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					cancelPushed();
				}
			}
		);
		// With Cancel focused both Enter and Escape cancel, so Enter there never validates.
		cancelButton.addKeyListener(
			new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					switch(evt.getKeyCode())
					{
						case KeyEvent.VK_ENTER:
							cancelPushed();
							break;
						case KeyEvent.VK_ESCAPE:
							cancelPushed();
							break;
					}
				}
			}
		);
		validatePanel.add(cancelButton, gbc2);

	}


	// Construit le panneau principal en fonction du jeu en cours
	private void
	createMainPanel()
	{
		// Builds a table with headers in row 0 and one row per player from row 1, in columns:
		// take-part box, colour swatch, type, name, starter radio, team.
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		TitledBorder tb = new TitledBorder(Barricade.messages.getString("start_dialog_players"));
		mainPanel.setBorder(tb);

		// Labels, colonnes de la table
		checkBoxesLabel = new JLabel(Barricade.messages.getString("start_dialog_choice"));
		colorSamplesLabel = new JLabel(Barricade.messages.getString("start_dialog_color"));
		playerTypesLabel = new JLabel(Barricade.messages.getString("start_dialog_type"));
		playerNamesLabel = new JLabel(Barricade.messages.getString("start_dialog_name"));
		radioBoxesLabel = new JLabel(Barricade.messages.getString("start_dialog_starts"));
		playerTeamsLabel = new JLabel(Barricade.messages.getString("start_dialog_team"));

		// The row count is read once here; the listeners later call getNPlayers again and index
		// these arrays with the result.
		Game currentGame = Barricade.game;
		int nbPlayers = currentGame.getNPlayers();
		checkBoxes = new JCheckBox[nbPlayers];
		colorsSamples = new JLabel[nbPlayers];
		playerTypes = new  JComboBox[nbPlayers];
		playerNames = new  LimitedTextField[nbPlayers];
		radioBoxes = new JRadioButton[nbPlayers];
		playerTeams = new  JComboBox[nbPlayers];

		// Copies the type labels into an Object array for the JComboBox array constructor; every
		// row gets a combo over the same labels.
		Object[] playerTypeStringsObject = new Object[playerTypeStrings.length];
		for (int i=0;i<playerTypeStrings.length;i++) playerTypeStringsObject[i] = playerTypeStrings[i];

		// Les cases >*< sont enable(true) seulement si les joueurs ont été autorisés
		for (int i=0;i<nbPlayers;i++) {
			checkBoxes[i] = new JCheckBox();
			// The text is drawn in the player's colour on an opaque background of that same
			// colour, so the label shows as a solid block; the two characters only give it a size.
			colorsSamples[i] = new JLabel("AA");
			Color c = currentGame.getPlayer(i).getColor();
			colorsSamples[i].setForeground(c);
			colorsSamples[i].setOpaque(true);
			colorsSamples[i].setBackground(c);
			playerTypes[i] = new JComboBox(playerTypeStringsObject);
			// Every control of a row except its check box starts disabled; the checkbox listener
			// enables them when the player takes part.
			playerTypes[i].setEnabled(false);
			// Ten columns wide, accepting up to PLAYER_NAME_MAX_SIZE characters.
			playerNames[i] = new LimitedTextField(10, PLAYER_NAME_MAX_SIZE);
			playerNames[i].setEnabled(false);
			radioBoxes[i] = new JRadioButton();
			radioBoxes[i].setEnabled(false);
			playerTeams[i] = new JComboBox();
			// Outside team mode each team combo holds the single item "1".
			playerTeams[i].addItem(String.valueOf(1));
			playerTeams[i].setEnabled(false);
		}

		radioButtonGroup = new ButtonGroup();

		// Chacun des labels
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.gridwidth = 1;
		gridBagConstraints7.gridheight = 1;
		gridBagConstraints7.fill = GridBagConstraints.NONE;
		gridBagConstraints7.ipadx = 0;
		gridBagConstraints7.ipady = 0;
		gridBagConstraints7.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints7.anchor = GridBagConstraints.CENTER;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		mainPanel.add(checkBoxesLabel, gridBagConstraints7);

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		mainPanel.add(colorSamplesLabel, gridBagConstraints);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 2;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.gridwidth = 1;
		gridBagConstraints8.gridheight = 1;
		gridBagConstraints8.fill = GridBagConstraints.NONE;
		gridBagConstraints8.ipadx = 0;
		gridBagConstraints8.ipady = 0;
		gridBagConstraints8.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints8.anchor = GridBagConstraints.CENTER;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		mainPanel.add(playerTypesLabel, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 3;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.gridwidth = 1;
		gridBagConstraints9.gridheight = 1;
		gridBagConstraints9.fill = GridBagConstraints.NONE;
		gridBagConstraints9.ipadx = 0;
		gridBagConstraints9.ipady = 0;
		gridBagConstraints9.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints9.anchor = GridBagConstraints.CENTER;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		mainPanel.add(playerNamesLabel, gridBagConstraints9);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 4;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.gridwidth = 1;
		gridBagConstraints10.gridheight = 1;
		gridBagConstraints10.fill = GridBagConstraints.NONE;
		gridBagConstraints10.ipadx = 0;
		gridBagConstraints10.ipady = 0;
		gridBagConstraints10.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints10.anchor = GridBagConstraints.CENTER;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		// Disabled at start to match the preset random start; randomBox's listener toggles it.
		radioBoxesLabel.setEnabled(false);
		mainPanel.add(radioBoxesLabel, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 5;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.gridwidth = 1;
		gridBagConstraints11.gridheight = 1;
		gridBagConstraints11.fill = GridBagConstraints.NONE;
		gridBagConstraints11.ipadx = 0;
		gridBagConstraints11.ipady = 0;
		gridBagConstraints11.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints11.anchor = GridBagConstraints.CENTER;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.weighty = 1.0;
		// Disabled at start; updateTeamNumberCombos enables it only in team mode.
		playerTeamsLabel.setEnabled(false);
		mainPanel.add(playerTeamsLabel, gridBagConstraints11);

		// Remplit la grille de la boite de dialogue
		for (int i=0;i<nbPlayers;i++) {

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			// Row i+1, since row 0 holds the header labels.
			gridBagConstraints2.gridy = i+1;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.gridheight = 1;
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints2.anchor = GridBagConstraints.CENTER;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			mainPanel.add(checkBoxes[i], gridBagConstraints2);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = i+1;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.gridheight = 1;
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.ipadx = 0;
			gridBagConstraints3.ipady = 0;
			gridBagConstraints3.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints3.anchor = GridBagConstraints.CENTER;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
			mainPanel.add(colorsSamples[i], gridBagConstraints3);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = i+1;
			gridBagConstraints4.gridwidth = 1;
			gridBagConstraints4.gridheight = 1;
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			gridBagConstraints4.ipadx = 0;
			gridBagConstraints4.ipady = 0;
			gridBagConstraints4.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints4.anchor = GridBagConstraints.CENTER;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			mainPanel.add(playerTypes[i], gridBagConstraints4);

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 3;
			gridBagConstraints5.gridy = i+1;
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.gridheight = 1;
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.ipady = 0;
			gridBagConstraints5.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints5.anchor = GridBagConstraints.CENTER;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			mainPanel.add(playerNames[i], gridBagConstraints5);

			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 4;
			gridBagConstraints6.gridy = i+1;
			gridBagConstraints6.gridwidth = 1;
			gridBagConstraints6.gridheight = 1;
			gridBagConstraints6.fill = GridBagConstraints.NONE;
			gridBagConstraints6.ipadx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints6.anchor = GridBagConstraints.CENTER;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			mainPanel.add(radioBoxes[i], gridBagConstraints6);
			// Joining the shared group makes choosing one starter deselect the previous one.
			radioButtonGroup.add(radioBoxes[i]);

			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 5;
			gridBagConstraints12.gridy = i+1;
			gridBagConstraints12.gridwidth = 1;
			gridBagConstraints12.gridheight = 1;
			gridBagConstraints12.fill = GridBagConstraints.NONE;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.insets = new Insets(5,5,5,5);
			gridBagConstraints12.anchor = GridBagConstraints.CENTER;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.weighty = 1.0;
			mainPanel.add(playerTeams[i], gridBagConstraints12);
		}

	}


	// Pour interagir et produire les effets attendus
	// par l'utilisateur quand il agit sur l'interface de dialogue.
	private void
	startListeners()
	{
		// Ecouteur d'événements sur la case
		// qui tire ou non le joueur qui commence au hasard
		randomBox.addItemListener(
			new ItemListener() {
				// Turning random start on disables every starter radio and clears the group;
				// turning it off enables the radios of checked rows only, so an unchecked player
				// cannot be picked to start.
				public void itemStateChanged(ItemEvent ice)
				{
					JRadioButton rb;
					int nbPlayers = Barricade.game.getNPlayers();

					if (ice.getStateChange() == ItemEvent.SELECTED) { // L'utilisateur tire un joueur au hasard.

						radioBoxesLabel.setEnabled(false);
						for (int i=0;i<nbPlayers;i++)
							radioBoxes[i].setEnabled(false);
						// Supprime la sélection des case >o<
						rb = new JRadioButton();
						// Selecting a temporary member of the group deselects the real starter,
						// and removing it leaves the group with nothing selected, so no stale
						// starter remains when random start is turned off again.
						radioButtonGroup.add(rb);
						rb.setSelected(true);
						radioButtonGroup.remove(rb);

					} else { // L'utilisateur ne tire pas un joueur au hasard.

						radioBoxesLabel.setEnabled(true);
						for (int i=0;i<nbPlayers;i++)
							if (checkBoxes[i].isSelected()) radioBoxes[i].setEnabled(true);

					}
				}
			}
		);

		// Ecouteur d'événements pour des cases >*<
		int nbPlayers = Barricade.game.getNPlayers();
		for (int i=0;i<nbPlayers;i++) {
			checkBoxes[i].addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ice) {
						int i;
						// Finds this row by scanning checkBoxes for the event source, since the
						// listener body is the same for every row; it declares its own i rather
						// than using the enclosing loop index.
						for(i = 0;!checkBoxes[i].equals(ice.getSource());i++);
						if (ice.getStateChange() == ItemEvent.SELECTED) { // Un joueur a repondu présent

							// A newly checked row gets its type and name enabled, its starter
							// radio only when random start is off, and its team combo only in team
							// mode.
							playerTypes[i].setEnabled(true);
							playerNames[i].setEnabled(true);
							if (!randomBox.isSelected()) radioBoxes[i].setEnabled(true);
							if (teamBox.isSelected()) playerTeams[i].setEnabled(true);
							// Team play is offered from three checked players on, provided
							// Barricade.isRegistered is true; with exactly three,
							// updateTeamNumberCombo offers only "2" teams.
							if (getSelectedCBNumber() >= 3 && Barricade.isRegistered) teamBox.setEnabled(true);

						} else { // Le joueur se barre

							// The type is reset to Human before the name field is disabled because
							// that reset fires the type listener, and updatePlayerNamesFields
							// clears and re-enables the name field. The lines below must come after
							// it so the row ends disabled and empty. No event fires if the row was
							// already Human.
							playerTypes[i].setSelectedIndex(0);
							playerTypes[i].setEnabled(false);
							playerNames[i].setEnabled(false);
							// Supprime le nom du joueur
							playerNames[i].setText("");
							radioBoxes[i].setEnabled(false);
							// Il était désigné pour commencer : supprime la sélection
							if (radioBoxes[i].isSelected()) {
								// Same temporary-button trick as in the randomBox listener, so the
								// group ends with no starter rather than a disabled one.
								final JRadioButton rb = new JRadioButton();
								radioButtonGroup.add(rb);
								rb.setSelected(true);
								radioButtonGroup.remove(rb);
							}
							playerTeams[i].setEnabled(false);
							// Below three players team mode is turned off; deselecting teamBox
							// fires its own listener, which resets the team combos before the
							// calls below run them again.
							if (getSelectedCBNumber() < 3) {
								teamBox.setEnabled(false);
								teamBox.setSelected(false);
							}
						}

						// Runs on both check and uncheck: the team count and every team combo are
						// rebuilt, which resets each team choice to the first one, and robot names
						// are renumbered because the set of checked robots changed.
						updateTeamNumberCombo();
						updateTeamNumberCombos();
						updateBotNames();
					}
				}
			);
		}

		// Ecouteur d'événements sur les combobox
		for (int i=0;i<nbPlayers;i++) {
			// One type listener per row; it forwards the change to updatePlayerNamesFields.
			playerTypes[i].addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ice) {
						// A combo change fires a DESELECTED and a SELECTED event; only SELECTED is
						// handled, so the names are updated once per change.
						if (ice.getStateChange() == ItemEvent.SELECTED) {
							updatePlayerNamesFields(ice);
						}
					}
				}
			);
		}

		// Ecouteur d'evements sur la case tirant
		// le mode "une équipe/joueur une autre"
		teamBox.addItemListener(
			new ItemListener() {
				// Either toggle rebuilds the team count list first, because updateTeamNumberCombos
				// reads its selected index.
				public void itemStateChanged(ItemEvent ice)
				{

					updateTeamNumberCombo();
					updateTeamNumberCombos();

				}
			}
		);

		// Ecouteur pour le nombre d'équipes
		teamNumber.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent ice) {
					// A new team count rebuilds each checked player's team combo with that many
					// entries, resetting their choices.
					if (ice.getStateChange() == ItemEvent.SELECTED) {
						updateTeamNumberCombos();
					}
				}
			}
		);

	}

	// Appelée lorsqu'une combo-box de joueur a ete modifiee
	private void
	updatePlayerNamesFields(ItemEvent ice)
	{
		// Locates the changed row by matching the event source among the type combos. Choosing the
		// human entry clears the name, dropping any generated robot name, and opens the field for
		// typing; choosing robot locks the field.
		int i;
		int nbPlayers = Barricade.game.getNPlayers();

		// Trouve la case modifiée
		for (i=0;i<nbPlayers && playerTypes[i] != ice.getSource();i++);

		// Humain : pas de défaut pour le nom du joueur
		// sinon le nom par défaut du joueur est <Robot #>

		if (((String)ice.getItem()).compareTo(playerTypeStrings[0]) == 0) {
			// Suppression automatique du nom générique
			playerNames[i].setText("");
			playerNames[i].setEnabled(true);
		} else {
			// Nom du joueur non saisissable
			playerNames[i].setEnabled(false);
			// Pas de mise à jour du nom ce sera fait par updateBotNames
		}
		// Called in both cases, so robot numbering closes the gap when a robot becomes human.
		updateBotNames();
	}

	/////////////////////////////////////////// Noms des joueurs-robots ////////

	// Met à jour les noms des joueurs-robots
	private void
	updateBotNames()
	{
		// Renames every checked robot row in row order with the robot label and a running count;
		// e.g. checked rows human, robot, robot give rows 1 and 2 the robot label plus " 1" and "
		// 2". Unchecked and human rows are skipped and their text left as is.
		int i;
		int nbPlayers = Barricade.game.getNPlayers();

		String generic = playerTypeStrings[1];	// "Robot"

		int nbBots = 0;

		for (i=0;i<nbPlayers;i++)
			if (checkBoxes[i].isSelected()) {
				if (playerTypes[i].getSelectedIndex() == 1) {
					nbBots++;
					// The whole name is overwritten, so a robot row never keeps earlier text; its
					// field is disabled anyway.
					playerNames[i].setText(generic + " " + nbBots);
				}
			}
	}

	// Nombre de cases sélectionnées
	private int
	getSelectedCBNumber()
	{
		// Counts checked take-part boxes; the team rules compare this count with 3.
		int n = 0;
		int nbPlayers = Barricade.game.getNPlayers();

		for(int i=0;i<nbPlayers;i++)
			if(checkBoxes[i].isSelected())
				n++;
		return n;
	}
	// Met à jour la combo pour le nombre d'equipes
	private void
	updateTeamNumberCombo()
	{
		// Rebuilds the team count list from the number of checked players. In team mode with n
		// checked players, n above 2, it offers 2 up to n - 1 teams, e.g. 5 players give "2", "3",
		// "4", and selects the first; outside team mode it holds just "2" and is disabled.
		int selectedCBNumber;

		selectedCBNumber = getSelectedCBNumber();
		teamNumber.removeAllItems();
		if (teamBox.isSelected()) {
			// In team mode with two or fewer checked players the list is left empty and its
			// enabled state is not changed.
			if (selectedCBNumber > 2) {
				for (int i=2;i<selectedCBNumber;i++)
					teamNumber.addItem(String.valueOf(i));
				teamNumber.setSelectedIndex(0);
				teamNumber.setEnabled(true);
				teamNumberLabel.setEnabled(true);
			}
		} else {
			teamNumber.addItem(String.valueOf(2));
			teamNumber.setEnabled(false);
			teamNumberLabel.setEnabled(false);
		}
	}
	// Met à jour les combos de numero d'equipe
	private void
	updateTeamNumberCombos()
	{
		// In team mode every checked row gets items "1" to nbTeams with the first selected and is
		// enabled, and unchecked rows are emptied and disabled; outside team mode every row goes
		// back to the single disabled item "1".
		int nbPlayers = Barricade.game.getNPlayers();

		if (teamBox.isSelected()) {
			// The team count is the selected index plus 2, matching the list built by
			// updateTeamNumberCombo whose first item is "2"; index 1 means 3 teams.
			int nbTeams = teamNumber.getSelectedIndex()+2;
			for (int i=0;i<nbPlayers;i++)
				if (checkBoxes[i].isSelected()) {
					// The items are rebuilt even if the count did not change, so every team choice
					// falls back to "1".
					playerTeams[i].removeAllItems();
					for (int j=1;j<=nbTeams;j++) playerTeams[i].addItem(String.valueOf(j));
					playerTeams[i].setSelectedIndex(0);
					playerTeams[i].setEnabled(true);
				} else {
					playerTeams[i].removeAllItems();
					playerTeams[i].setEnabled(false);
				}
			playerTeamsLabel.setEnabled(true);
		}
		else {
			for (int i=0;i<nbPlayers;i++) {
				playerTeams[i].removeAllItems();
				playerTeams[i].addItem(String.valueOf(1));
				playerTeams[i].setEnabled(false);
				playerTeamsLabel.setEnabled(false);
			}
		}
	}


	//////////////////////////// Boutons Ok et Cancel //////////////////////////

	// Le bouton ok a été poussé.

	private void
	okPushed()
	{
		// Rebuilds the arrays of Barricade.startParameters from scratch on every press, so a press
		// that fails the checks still leaves that attempt's values there, with validated not set
		// by this method.
		int	nbPlayers = Barricade.game.getNPlayers();

		Barricade.startParameters.pNames = new String[nbPlayers];
		Barricade.startParameters.pTypes = new int[nbPlayers];
		Barricade.startParameters.pTeams = new int[nbPlayers];
		// -1 means no starter was chosen; it stays -1 when random start is on.
		Barricade.startParameters.sPlayer = -1;

		for (int i=0;i<nbPlayers;i++) {

			if (checkBoxes[i].isSelected()) {

				// Noms et types des joueurs
				Barricade.startParameters.pNames[i] = playerNames[i].getText();
				// Stores the combo index, so 0 is human and 1 robot, per playerTypeStrings.
				Barricade.startParameters.pTypes[i] = playerTypes[i].getSelectedIndex();
				if (teamBox.isSelected()) {
					// Stores the combo index, so team "1" is stored as 0 and team "3" as 2; -1
					// means no team.
					Barricade.startParameters.pTeams[i] = playerTeams[i].getSelectedIndex();
				} else {
					Barricade.startParameters.pTeams[i] = -1;
				}

				// Le joueur qui commence
				if (!randomBox.isSelected() && radioBoxes[i].isSelected()) {
					Barricade.startParameters.sPlayer = i;
				}

			} else {

				// Unchecked rows are marked with a null name and -1 for type and team;
				// checkDataConsistence counts players by the non-null names.
				Barricade.startParameters.pNames[i] =null;
				Barricade.startParameters.pTypes[i] = -1;
				Barricade.startParameters.pTeams[i] = -1;

			}
		}

		// Les données saisies sont-elles cohérentes ?
		if (checkDataConsistence()) {
			// Only a passing check sets validated and disposes; on failure an error box has been
			// shown and the dialog stays open for corrections.
			Barricade.startParameters.validated = true;
			dispose();
		}
	}


	/**
	 * Checks the values okPushed has just written and stops at the first problem with a beep and
	 * an error box: per row in order, an empty name, then a name already seen; then fewer than two
	 * players; then a missing starter when random start is off; then, in team mode, a team with no
	 * member. Returns true only if all pass.
	 */
	private boolean
	checkDataConsistence()
	{
		int		nbPlayers;

		nbPlayers = Barricade.game.getNPlayers();

		// Inscription des joueurs, ont-ils des noms ?
		int nbRegisteredPlayers = 0;
		// Used as a set of names seen so far; the values are dummy objects and only the keys
		// matter. Comparison is exact, so names differing only in case count as different.
		Hashtable<String,Object> names = new Hashtable<String,Object>();

		// Only rows with a non-null name, that is checked rows, are counted and checked.
		for (int i=0;i<nbPlayers;i++)
			if (Barricade.startParameters.pNames[i] != null) {

				// Ce joueur est inscrit
				nbRegisteredPlayers++;

				// Son nom n'est pas vide
				if (Barricade.startParameters.pNames[i].length() == 0) {

					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(	this
												,	Barricade.messages.getString("error_dialog_empty_name")
												,	Barricade.messages.getString("error_dialog_title")
												,	JOptionPane.ERROR_MESSAGE);
					return false;

				}

				// Son nom n'est pas celui d'un autre joueur
				if (names.containsKey(Barricade.startParameters.pNames[i])) {

					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(	this
												,	Barricade.messages.getString("error_dialog_identical_names")
												,	Barricade.messages.getString("error_dialog_title")
												,	JOptionPane.ERROR_MESSAGE);
					return false;

				} else {
					// Ajoute le joueur a la table
					names.put(Barricade.startParameters.pNames[i], new Object());
				}
			}

		// Il faut au moins deux joueurs
		if (nbRegisteredPlayers < 2) {

			// With zero or one checked player the setup is refused; e.g. only row 0 checked gives
			// a count of 1 and this error.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(	this
										,	Barricade.messages.getString("error_dialog_need_2_players")
										,	Barricade.messages.getString("error_dialog_title")
										,	JOptionPane.ERROR_MESSAGE);
			return false;

		}

		// Qui commence la partie : une case doit être cochée
		if (!randomBox.isSelected() && Barricade.startParameters.sPlayer == -1) {

			// A starter is only required when random start is off; sPlayer was set by okPushed
			// from the selected radio of a checked row.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(	this
										,	Barricade.messages.getString("error_dialog_choose_who_starts")
										,	Barricade.messages.getString("error_dialog_title")
										,	JOptionPane.ERROR_MESSAGE);
			return false;

		}

		if (teamBox.isSelected()) {
			// Same rule as updateTeamNumberCombos: the selected index plus 2 is the team count.
			int nbTeams = teamNumber.getSelectedIndex()+2;

			// Chaque équipe a au moins un joueur; les numéros d'équipe sont corrects
			for (int k=0;k<nbTeams;k++) {

				// Each team index k from 0 to nbTeams - 1 must appear in pTeams; e.g. 3 teams with
				// players on teams "1", "1", "2", "2" leave index 2 unused and fail. The != -1
				// test skips rows not taking part.
				boolean found = false;
				for (int i=0;i<nbPlayers;i++)
					if (	Barricade.startParameters.pTeams[i] != -1
						&&	Barricade.startParameters.pTeams[i] == k) {
						found = true;
						break;
					}

				if (!found) {
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(	this
												,	Barricade.messages.getString("error_dialog_bad_team_numbers")
												,	Barricade.messages.getString("error_dialog_title")
												,	JOptionPane.ERROR_MESSAGE);
					return false;
				}

			}

		}

		return true;
	}

	//  Actions pour le bouton cancel.
	private void
	cancelPushed()
	{
		// Marks the setup as abandoned before dispose ends the modal wait in the constructor;
		// window closing and Escape lead here too.
		Barricade.startParameters.validated = false;
		dispose();
	}

	// Une boite de texte limitant le nombre de caractères maximum
	private class LimitedTextField extends JTextField {

		/**
		 * Each constructor forwards text and columns to JTextField and installs a TextLimiter; the
		 * cast relies on JTextField's default document, a PlainDocument, being an
		 * AbstractDocument. Only the columns and maxSize form is called in this class.
		 */
		public LimitedTextField(int maxSize)
		{
			super();
			((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(maxSize));
		}

		public LimitedTextField(String text, int maxSize)
		{
			super(text);
			((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(maxSize));
		}

		public LimitedTextField(int columns, int maxSize)
		{
			super(columns);
			((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(maxSize));
		}

		public LimitedTextField(String text, int columns, int maxSize)
		{
			super(text, columns);
			((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(maxSize));
		}

		/**
		 * Document filter that keeps the document at no more than max characters by checking every
		 * insert and replace.
		 */
		private class TextLimiter extends DocumentFilter {

			private int max;

			public TextLimiter(int maxSize)
			{
				super();
				max = maxSize;
			}

			// Insère une chaîne de caractères
			/// s'arrange pour ne pas dépasser maxSize
			public void
			insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
			{
				// An insert is a replace of zero characters, so both paths share the single length
				// check.
				replace(fb, offset, 0, string, attr);
			}

			// Remplace une sous-chaine de caractères
			/// s'arrange pour ne pas dépasser maxSize
			public void
			replace(DocumentFilter.FilterBypass fb, int offset, int length, String string, AttributeSet attr) throws BadLocationException
			{
				// New length is current length minus replaced characters plus inserted ones; e.g.
				// 18 characters with 2 selected and 5 pasted gives 21 > 20, so the whole edit is
				// refused with a beep and nothing is inserted. Removal goes through
				// DocumentFilter's default remove and is not limited.
				if (fb.getDocument().getLength() - length + string.length() > max) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					fb.replace(offset, length, string, attr);
				}
			}
		}

	}

}
