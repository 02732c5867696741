package barricade;

import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tools.gui.WindowPosition;

/** Dialog showing the program version, contact information and the registration state. */
public class VersionDialog extends JDialog
{
	/** Version and copyright panel. */
	private JPanel programPanel = null;
	private JLabel iconLabel = null;
	private JLabel versionLabel = null;
	private JLabel copyrightLabel = null;
	private JLabel mailLabel = null;
	private JLabel urlLabel = null;
	private JButton visitOfficialSiteButton = null;
	private JButton checkNewVersionButton = null;

	/** Registration panel. */
	private JPanel registrationPanel = null;
	/**
	 * Its text is set only by updateComponentsState, so it is empty until the constructor calls
	 * that method.
	 */
	private JLabel registrationStateLabel = null;
	private JLabel userNameLabel = null;
	private JTextField userNameTextField = null;
	private JLabel userMailLabel = null;
	private JTextField userMailTextField = null;
	private JButton registerButton = null;
	private JButton visitRegisterButton = null;
	private Color defaultTextForegroundColor = null;

	/** Button. */
	private JButton okButton = null;



	/**
	 * Creates a new JDialog using the specified frame as parent frame.
	 *
	 * @param frame the parent frame of the new JDialog
	 * @param title the title of the new JDialog
	 */
	public VersionDialog(final Frame frame, final String title)
	{
		// Call the father's constructor and create
		// a non-modal dialog.
		super(frame, title, false);

		// Set the icon image of the dialog (if the method is available)
		try
		{
			// The icon setter is looked up by reflection. On a runtime whose JDialog lacks
			// setIconImage, this throws NoSuchMethodException instead of failing to link, and the
			// dialog still opens without the icon.
			final Method method = Class.forName(JDialog.class.getName()).getMethod("setIconImage",Image.class);
			method.invoke(this,Barricade.iconImage);
		}
		catch(final Exception e)
		{
			// Every failure is only logged at finest level. A missing method gets its own message;
			// any other reflective error is logged with its class name and message.
			if(e instanceof NoSuchMethodException)
			{
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			}
			else Barricade.logger.finest("Could not set icon image of dialog: " + e.getClass().getName() + ": " + e.getMessage());
		}

		// Create the root component
		setLayout(new GridBagLayout());

		// Add the window listener
		addWindowListener(new WindowAdapter()
		{
			// Closing from the title bar takes the same path as OK, so the shared reference is
			// cleared and the dialog is disposed rather than just hidden.
			public void windowClosing(final WindowEvent e)
			{
				okPushed();
			}
		});


		////////////////////////////////
		// Program components creation
		////////////////////////////////

		// Create the program components panel content
		programPanel = new JPanel();
		programPanel.setLayout(new GridBagLayout());
		programPanel.setBorder(new TitledBorder(Barricade.messages.getString("version_dialog_program_border")));

		// Add the image
		iconLabel = new JLabel();
		iconLabel.setIcon(new ImageIcon(Barricade.iconImage));
		iconLabel.setBorder(BorderFactory.createRaisedBevelBorder());

		// Position the label
		GridBagConstraints cst = new GridBagConstraints();
		// The icon is anchored EAST in column 0 and the version WEST in column 1. Both have
		// weightx 1, so the two meet in the middle of the panel.
		cst.gridx = 0; cst.gridy = 0; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(0, 5, 0, 5); cst.anchor = GridBagConstraints.EAST;
		cst.weightx = 1.00; cst.weighty = 0.00;
		programPanel.add(iconLabel, cst);

		// Add the version string
		versionLabel = new JLabel();
		versionLabel.setText("Barricade 1.0.2");

		// Position the version string
		cst = new GridBagConstraints();
		cst.gridx = 1; cst.gridy = 0; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(0, 5, 0, 5); cst.anchor = GridBagConstraints.WEST;
		cst.weightx = 1.00; cst.weighty = 0.00;
		programPanel.add(versionLabel, cst);

		// Add the copyright
		copyrightLabel = new JLabel();
		copyrightLabel.setText("Copyright \u00a9 Paul Martin");

		// Position the label
		cst = new GridBagConstraints();
		// The rows below the icon span both columns and are centered under the icon/version pair.
		cst.gridx = 0; cst.gridy = 1; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		programPanel.add(copyrightLabel, cst);

		// Add the email
		mailLabel = new JLabel();
		mailLabel.setText("paul.martin@mail.example");

		// Position the label
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 2; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		programPanel.add(mailLabel, cst);

		// Add the URL label
		urlLabel = new JLabel();
		urlLabel.setText("http://www.game-site.example");

		// Position the label
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 3; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		programPanel.add(urlLabel, cst);

		// Add the visit official website button
		visitOfficialSiteButton = new JButton(Barricade.messages.getString("version_dialog_visit"));

		// Link the button
		final ActionListener listener = new ActionListener()
		{
			/** Invoked when an action occurs. */
			public void actionPerformed(final ActionEvent e)
			{
				visitOfficialSitePushed();
			}
		};
		// In JNLP mode the listener is never attached and the button is disabled, so
		// visitOfficialSitePushed is unreachable from it.
		if(!Barricade.jnlp) visitOfficialSiteButton.addActionListener(listener);
		else visitOfficialSiteButton.setEnabled(false);

		// Position the button
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 4; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		programPanel.add(visitOfficialSiteButton, cst);

		// Add the check new version button
		checkNewVersionButton = new JButton(Barricade.messages.getString("version_dialog_check_version"));

		// Link the button
		final ActionListener listener1 = new ActionListener()
		{
			/** Invoked when an action occurs. */
			public void actionPerformed(final ActionEvent e)
			{
				checkNewVersionPushed();
			}
		};
		// Same JNLP rule as the visit button: checkNewVersionPushed is only reachable outside JNLP
		// mode.
		if(!Barricade.jnlp) checkNewVersionButton.addActionListener(listener1);
		else checkNewVersionButton.setEnabled(false);

		// Position the button
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 5; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		// Only the last row of the panel gets a bottom inset, to leave space above the border.
		cst.insets = new Insets(5, 5, 5, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		programPanel.add(checkNewVersionButton, cst);

		// Add the panel to the root component.
		cst = new GridBagConstraints();
		// The root grid stacks the program panel, the registration panel and the OK button in rows
		// 0 to 2. The panels fill the dialog's width.
		cst.gridx = 0; cst.gridy = 0; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.HORIZONTAL; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 1.00; cst.weighty = 0.00;
		add(programPanel, cst);


		////////////////////////////////////
		// Registration components creation
		////////////////////////////////////

		// Create the registration components panel content
		registrationPanel = new JPanel();
		registrationPanel.setLayout(new GridBagLayout());
		registrationPanel.setBorder(new TitledBorder(Barricade.messages.getString("version_dialog_registration_border")));

		// Add the status label
		registrationStateLabel = new JLabel();

		// Position the label
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 0; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(0, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		registrationPanel.add(registrationStateLabel, cst);

		// Add the user name label
		userNameLabel = new JLabel(Barricade.messages.getString("version_dialog_user_name"));

		// Position the label
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 1; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.WEST;
		cst.weightx = 0.00; cst.weighty = 0.00;
		registrationPanel.add(userNameLabel, cst);

		// Add the user text field
		userNameTextField = new JTextField(Barricade.userName);

		// Capture the field's default foreground before updateComponentsState first runs. The
		// registered branch turns the text blue, and the unregistered branch needs this colour to
		// restore it.
		defaultTextForegroundColor = userNameTextField.getForeground();

		// Position the field
		cst = new GridBagConstraints();
		// The text fields alone stretch, with horizontal fill and weightx 1 in column 1. The
		// labels in column 0 keep their preferred width.
		cst.gridx = 1; cst.gridy = 1; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.HORIZONTAL; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 0, 0, 5); cst.anchor = GridBagConstraints.WEST;
		cst.weightx = 1.00; cst.weighty = 0.00;
		registrationPanel.add(userNameTextField, cst);

		// Add the user mail label
		userMailLabel = new JLabel(Barricade.messages.getString("version_dialog_user_mail"));

		// Position the label
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 2; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.WEST;
		cst.weightx = 0.00; cst.weighty = 0.00;
		registrationPanel.add(userMailLabel, cst);

		// Add the user mail text field
		userMailTextField = new JTextField(Barricade.userMail);

		// Position the field
		cst = new GridBagConstraints();
		cst.gridx = 1; cst.gridy = 2; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.HORIZONTAL; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 0, 0, 5); cst.anchor = GridBagConstraints.WEST;
		cst.weightx = 1.00; cst.weighty = 0.00;
		registrationPanel.add(userMailTextField, cst);

		// Add the register button
		registerButton = new JButton(Barricade.messages.getString("version_dialog_register"));
		registerButton.addActionListener(new ActionListener()
		{
			/** Invoked when an action occurs. */
			public void actionPerformed(final ActionEvent e)
			{
				registerPushed();
			}
		});

		// Position the button
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 3; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		registrationPanel.add(registerButton, cst);

		// Add the visit registration web page button
		visitRegisterButton = new JButton(Barricade.messages.getString("version_dialog_visit_register"));
		visitRegisterButton.addActionListener(new ActionListener()
		{
			/** Invoked when an action occurs. */
			public void actionPerformed(final ActionEvent e)
			{ visitRegisterPushed(); }
		});

		// Position the button
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 4; cst.gridwidth = 2; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 5, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		registrationPanel.add(visitRegisterButton, cst);

		// Add the panel to the root component.
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 1; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.HORIZONTAL; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 0, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 1.00; cst.weighty = 0.00;
		add(registrationPanel, cst);


		/////////////////////////////
		// Button components creation
		/////////////////////////////

		// Create the button
		okButton = new JButton(Barricade.messages.getString("version_dialog_ok"));
		okButton.requestFocusInWindow();

		// Link the button
		okButton.addActionListener(new ActionListener()
		{
			/** Invoked when an action occurs. */
			public void actionPerformed(final ActionEvent e)
			{
				okPushed();
			}
		});

		// Position the button
		cst = new GridBagConstraints();
		cst.gridx = 0; cst.gridy = 2; cst.gridwidth = 1; cst.gridheight = 1;
		cst.fill = GridBagConstraints.NONE; cst.ipadx = 0; cst.ipady = 0;
		cst.insets = new Insets(5, 5, 10, 5); cst.anchor = GridBagConstraints.CENTER;
		cst.weightx = 0.00; cst.weighty = 0.00;
		add(okButton, cst);

		// Update components state
		updateComponentsState();

		// Fix the size and the position of the dialog
		// according to the dialog and the mother frame
		// sizes (and positions).
		setSize(new Dimension(320,430));
		// The size is set before centering because the position is computed from it. The dialog is
		// also fixed at that size further down.
		WindowPosition.centerPositionOnMotherFrame(this, frame);

		// Whenever the window gains the focus, we make the "ok" button
		// have the focus.
		addWindowFocusListener(new WindowAdapter()
		{
			/** Invoked when the window is set to be the focused window, which is the window that contains the focused component. */
			public void windowGainedFocus(final WindowEvent e)
			{ okButton.requestFocusInWindow(); }
		});

		// Add key listener ro components
		addKeyListenerToComponents();

		// Do not allow the dialog to be resized
		setResizable(false);

		// Display the dialog
		setVisible(true);
	}



	/** Update the dialog with the current selected locale. */
	public void updateLocale()
	{
		// Update the components titles according to the new locale
		setTitle(Barricade.messages.getString("version_dialog_title"));
		programPanel.setBorder(new TitledBorder(Barricade.messages.getString("version_dialog_program_border")));
		visitOfficialSiteButton.setText(Barricade.messages.getString("version_dialog_visit"));
		checkNewVersionButton.setText(Barricade.messages.getString("version_dialog_check_version"));
		registrationPanel.setBorder(new TitledBorder(Barricade.messages.getString("version_dialog_registration_border")));
		userNameLabel.setText(Barricade.messages.getString("version_dialog_user_name"));
		userMailLabel.setText(Barricade.messages.getString("version_dialog_user_mail"));
		registerButton.setText(Barricade.messages.getString("version_dialog_register"));
		okButton.setText(Barricade.messages.getString("version_dialog_ok"));
		updateComponentsState();
		visitRegisterButton.setText(Barricade.messages.getString("version_dialog_visit_register"));
	}

	/** Add a key listener to each components of the current dialog. */
	private void addKeyListenerToComponents()
	{
		// We add KeyListener to buttons.
		final KeyAdapter kl1 = new KeyAdapter()
		{
			// On these buttons both Enter and Escape close the dialog. Enter on the visit or check
			// button therefore closes the dialog instead of running that button's action.
			public void keyPressed(final KeyEvent e)
			{
				switch(e.getKeyCode())
				{
					case KeyEvent.VK_ENTER:
					case KeyEvent.VK_ESCAPE:
						okPushed();
						break;
					default: break;
				}
			}
		};
		okButton.addKeyListener(kl1);
		visitOfficialSiteButton.addKeyListener(kl1);
		checkNewVersionButton.addKeyListener(kl1);

		// We add KeyListener to fields.
		final KeyAdapter kl2 = new KeyAdapter()
		{
			// Enter registers and Escape closes only while unregistered. Once registered, both
			// keys do nothing in these components. In JNLP mode Enter reaches registerPushed,
			// which only logs and returns.
			public void keyPressed(final KeyEvent e)
			{
				// When ENTER is pressed, we make a registration attempt.
				if(e.getKeyCode() == KeyEvent.VK_ENTER && !Barricade.isRegistered) registerPushed();
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE && !Barricade.isRegistered) okPushed();
			}
		};
		userNameTextField.addKeyListener(kl2);
		userMailTextField.addKeyListener(kl2);
		registerButton.addKeyListener(kl2);
		visitRegisterButton.addKeyListener(kl2);
	}

	/** Update components according to the current registration status. */
	private void updateComponentsState()
	{
		// Update components
		if(!Barricade.isRegistered && !Barricade.jnlp)
		{
			registrationStateLabel.setText(Barricade.messages.getString("version_dialog_unregistered"));
			userNameTextField.setEditable(true);
			userNameTextField.setForeground(defaultTextForegroundColor);
			userMailTextField.setEditable(true);
			userMailTextField.setForeground(defaultTextForegroundColor);
			registerButton.setEnabled(true);
			visitRegisterButton.setEnabled(true);
		}
		else
		{
			// In JNLP mode the label still reads "unregistered", but all registration controls are
			// locked like in the registered state.
			if(Barricade.jnlp) registrationStateLabel.setText(Barricade.messages.getString("version_dialog_unregistered"));
			else registrationStateLabel.setText(Barricade.messages.getString("version_dialog_registered_to"));
			userNameTextField.setEditable(false);
			userNameTextField.setForeground(Color.blue);
			userMailTextField.setEditable(false);
			userMailTextField.setForeground(Color.blue);
			registerButton.setEnabled(false);
			visitRegisterButton.setEnabled(false);
		}
	}

	/** closes the dialog. */
	private void okPushed()
	{
		// Clear the shared reference so it no longer points at this disposed dialog.
		Barricade.versionDialog = null;
		dispose();
	}

	/** Tries to register the product. */
	private void registerPushed()
	{
		// Avoid registration button pushes in jnlp mode.
		if(Barricade.jnlp)
		{
			Barricade.logger.finest("JNLP mode: no possible registration");
			return;
		}

		// Take the event generation permit
		Barricade.instance.stateKeeper.takeEventGenerationSection();

		// The try/finally releases the event generation section on both paths, including the early
		// return. The "not now" message is modal, so the section stays held until the user closes
		// it. The rest of the method runs without holding the section.
		try
		{
			// Beep and return to cancel registration
			// if the game state is not in "waiting mode".
			if(Barricade.instance.stateKeeper.getCurrentState() != 1)
			{
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(this, Barricade.messages.getString("version_dialog_registration_not_now_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		finally
		{
			// Release the game state permit
			Barricade.instance.stateKeeper.releaseEventGenerationSection();
		}

		// Read the user information
		Barricade.userName = userNameTextField.getText();
		// Stored on Barricade before the registration check runs. They stay stored even if
		// registration fails.
		Barricade.userMail = userMailTextField.getText();

		// Try to register now
		Barricade.instance.checkProductRegistration();

		// Update the components state
		updateComponentsState();

		// Display the appropriate message
		if(Barricade.isRegistered)
		{
			// Display a registration message
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, Barricade.messages.getString("version_dialog_registration_ok_msg"), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);

			// Overwrite the property file with the new information
			Initializer.updatePropertyFile();

			// Notify the state keeper of the new event
			Barricade.instance.stateKeeper.takeEventGenerationSection();
			Barricade.instance.stateKeeper.notifyNewEvent(5);
		}
		else
		{
			// Display the registration error message
			Toolkit.getDefaultToolkit().beep();
			// The current working directory is passed as the first argument to the message
			// pattern. Single quotes in the localized pattern are treated as quoting by
			// MessageFormat.
			JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("version_dialog_registration_nok_msg"),System.getProperty("user.dir")), Barricade.messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** Visit the official web site. */
	private void visitOfficialSitePushed()
	{
		// Try to show the official site in a web page.
		UpdateSystem.visitOfficialWebSite();
	}

	/** Visit the official registration web page. */
	private void visitRegisterPushed()
	{
		// Try to show the registration URL in a web page.
		UpdateSystem.visitRegisterURL();
	}

	/** Check if a new version is available and display a message to inform the user. */
	private void checkNewVersionPushed()
	{
		// Reachable only outside JNLP mode, since the listener is attached only then.
		UpdateSystem.checkForProgramNewVersionAvailabilityBackground(true);
	}
}
