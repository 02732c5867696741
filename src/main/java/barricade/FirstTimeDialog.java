/*
 * Builds and shows a non-modal welcome dialog at first startup: a read-only, justified text with
 * buttons that open the help window, the graphics dialog and the web site, plus an OK button. The
 * constructor does all the layout, sizing, centering and showing, so a caller only has to create
 * it. Every way out (OK button, window close box, Enter or Escape in any of its components) goes
 * through okPushed, which clears the shared Barricade.firstTimeDialog reference and disposes the
 * window. updateLocale re-reads each visible string from Barricade.messages so an open dialog can
 * follow a language change.
 */
package barricade;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import tools.gui.WindowPosition;

/**
 * This is the class which create and deals with the content of the dialog window.
 * This dialog is displayed at the first startup of Barricade
 */
public class FirstTimeDialog extends JDialog
{
	/*****************************************************
     * Private fields                                    *
     *****************************************************/
    private JPanel infoPanel = null;
    private JScrollPane infoScrollPanel = null;
    private JTextPane infoArea = null;
    private JButton visitButton = null;
    private JButton helpButton = null;
    private JButton graphicsButton = null;
    private JButton okButton = null;
    
    /**
     * Constructor. Creates the dialog window and displays it at the center of its mother frame.
     * @param motherFrame the mother frame
     * @param title the dialog title
     */
    public FirstTimeDialog(Frame motherFrame, String title)
    {
        // The false argument makes the dialog non-modal, so the constructor returns right after
        // showing it and the main frame stays usable.
        super(motherFrame, title, false);
        
        //Set icon image through reflection, when the method is available
        try
    	{
    		// This resolves to JDialog itself; the method is looked up by reflection, so a runtime
    		// without setIconImage raises NoSuchMethodException here instead of failing outright,
    		// and the dialog then carries on without an icon.
    		Class cl = Class.forName(JDialog.class.getName());
    		Method method = cl.getMethod("setIconImage", new Class[] {Image.class});
    		method.invoke(this, new Object[] {Barricade.iconImage});
    	}
    	catch (Exception e)
    	{
    		// Both branches only log at finest level; the split just gives a clearer message when
    		// the method is absent than for other reflection failures.
    		if (e instanceof NoSuchMethodException)
    		{
    			Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
    		}
    		else
    		{
    			Barricade.logger.finest("Could not set icon image of dialog: " +
    					e.getClass().getName() + ": " + e.getMessage());
    		}
    	}
        
        //Closing the window acts like the OK button
        this.setLayout(new GridBagLayout());
        // The close box goes through okPushed too, so the shared reference is cleared however the
        // dialog is closed.
        addWindowListener
        (
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                	okPushed();
                }
            }
        );

        //Create game panel
        infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        infoPanel.setBorder(new TitledBorder(Barricade.messages.getString("first_time_dialog_info_border")));
        
        //Add the welcome text area
        DefaultStyledDocument infoTextDocument = new DefaultStyledDocument();
        infoArea = new JTextPane(infoTextDocument);
        infoArea.setEditable(false);
        infoArea.setText(createInfoMessage());
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setAlignment(sas, StyleConstants.ALIGN_JUSTIFIED);
        StyleConstants.setLeftIndent(sas, 10);
        StyleConstants.setRightIndent(sas, 10);
        // The justified alignment and 10-pixel side indents apply to the range 0..getLength(), so
        // they must come after setText to cover the loaded text.
        infoTextDocument.setParagraphAttributes(0, infoTextDocument.getLength(), sas, false);
        infoScrollPanel = new JScrollPane(infoArea);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The text spans both columns of the info panel and, with fill BOTH and weights of 1.0,
        // takes all extra space; the buttons below keep their natural sizes.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(0, 7, 0, 7);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        infoPanel.add(infoScrollPanel, gridBagConstraints);
        
        //Add the help button
        helpButton = new JButton(Barricade.messages.getString("first_time_dialog_help"));
        ActionListener helpAction = new ActionListener()
        {
			public void actionPerformed(ActionEvent event)
			{
				Barricade.displayHelpWindow();
			}
        };
        helpButton.addActionListener(helpAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(7, 7, 7, 7);
        // EAST here and WEST on the graphics button in column 1 push the two buttons toward each
        // other, so they sit side by side at the middle of the row.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        infoPanel.add(helpButton, gridBagConstraints);
        
        //Add the graphics button
        graphicsButton = new JButton(Barricade.messages.getString("first_time_dialog_graphics"));
        ActionListener graphicsAction = new ActionListener()
        {
			public void actionPerformed(ActionEvent event)
			{
				Barricade.instance.displayGraphicsDialog();
			}
        };
        graphicsButton.addActionListener(graphicsAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(7, 7, 7, 7);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        infoPanel.add(graphicsButton, gridBagConstraints);
        
        //Add the visit button
        visitButton = new JButton(Barricade.messages.getString("first_time_dialog_visit"));
        ActionListener visitSiteAction = new ActionListener()
        {
			public void actionPerformed(ActionEvent event)
			{
				UpdateSystem.visitOfficialWebSite();
			}
        };
        //Do not add action if we are running in a web start environment
		if (!Barricade.jnlp)
		{
			visitButton.addActionListener(visitSiteAction);
		}
		else
		{
			visitButton.setEnabled(false);
		}
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(0, 7, 7, 7);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        infoPanel.add(visitButton, gridBagConstraints);
        
        //Add the information panel to the dialog
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        // The dialog itself has two rows: the info panel at row 0 takes all the growth, and the OK
        // button at row 1 has zero weights so it stays centered at natural size.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(7, 7, 0, 7);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.add(infoPanel, gridBagConstraints);
        
        //Create the OK button and add it to the dialog
        okButton = new JButton(Barricade.messages.getString("version_dialog_ok"));
        // Asked before the button is in a shown window, where Swing can refuse the request; the
        // window focus listener below repeats it each time the dialog gains focus.
        okButton.requestFocusInWindow();
    	okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
            	okPushed();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(7, 7, 12, 7);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        this.add(okButton, gridBagConstraints);
        
        //Set the dialog size 
        this.setSize(new Dimension(430, 550));
        
        //Set the dilog position
        WindowPosition.centerPositionOnMotherFrame(this, motherFrame);

        //When we have focus the OK button requests focus
        addWindowFocusListener
        (
             new WindowAdapter()
             {
                 // Moving focus to OK on every focus gain puts key presses where a key listener
                 // will see them, so Enter or Escape closes the dialog right away.
                 public void windowGainedFocus(WindowEvent e)
                 {
              		okButton.requestFocusInWindow();
                 }
             }
        );
        
        //Add the key listeners
        addKeyListenerToComponents();
        
        //Disable the maximize/minimize system component
        this.setResizable(false);

        //Finally display the dialog window
        this.setVisible(true);
        // Brings the newly shown dialog in front of the mother frame, which it does not block.
        this.toFront();

        // Deferred with invokeLater so it runs after the layout and caret scrolling queued by
        // setText and setVisible; set right away, that scrolling could override it and leave the
        // view away from the top of the text.
        SwingUtilities.invokeLater(new Runnable()
        {
    		public void run()
    		{
    			infoScrollPanel.getVerticalScrollBar().setValue(0);
    		}
    	});
    }
    
    /**
     * Updates the language of the window interface components
     */
    public void updateLocale()
    {
		// This replaces the title passed to the constructor with the i18n string, so the caller's
		// title only lasts until the first locale update.
		this.setTitle(Barricade.messages.getString("first_time_dialog_title"));
		infoPanel.setBorder(new TitledBorder(Barricade.messages.getString("first_time_dialog_info_border")));
		helpButton.setText(Barricade.messages.getString("first_time_dialog_help"));
		graphicsButton.setText(Barricade.messages.getString("first_time_dialog_graphics"));
		visitButton.setText(Barricade.messages.getString("first_time_dialog_visit"));
		okButton.setText(Barricade.messages.getString("version_dialog_ok"));
		// Rebuilding the message runs it through MessageFormat again, so the version argument is
		// filled in the new language too.
		infoArea.setText(createInfoMessage());

		SwingUtilities.invokeLater(new Runnable()
        {
    		public void run()
    		{
    			// Same deferred reset as in the constructor, because replacing the text can move
    			// the view the same way.
    			infoScrollPanel.getVerticalScrollBar().setValue(0);
    		}
    	});
    }
    
    /**
     * Adds the key listener to all components of the dialog
     */
    private void addKeyListenerToComponents()
    {
        // Enter and Escape both close the dialog; other keys fall through the switch and do
        // nothing.
        KeyAdapter keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                switch (e.getKeyCode())
                {
                	case KeyEvent.VK_ENTER:
                	case KeyEvent.VK_ESCAPE:
                		okPushed();
                		break;
                }
            }
        };
        //add keyListener to components
        okButton.addKeyListener(keyListener);
        infoScrollPanel.addKeyListener(keyListener);
        infoArea.addKeyListener(keyListener);
        visitButton.addKeyListener(keyListener);
        helpButton.addKeyListener(keyListener);
        graphicsButton.addKeyListener(keyListener);
    }
    
	/**
	 * Returns the welcome message of this dialog coming from the i18n system.
	 * @return the welcome message of this dialog
	 */
	private String createInfoMessage()
	{
		String value = null;
		
		//text coming from i18n system
		value = Barricade.messages.getString("first_time_dialog_text");
		// MessageFormat puts the string below into placeholder {0}; a text without a placeholder
		// just ignores it. Single quotes in the pattern act as escapes, so a translated text needs
		// doubled apostrophes to show one.
		MessageFormat messageFormat = new MessageFormat(value);
		Object[] objs = {"Barricade 1.0.2"};
		return messageFormat.format(objs);
	}
    
    /**
     * This method is called when the user clicks on the OK button or closes the dialog.
     * We thus close the dialog window
     */
    private void okPushed()
    {
        // Clearing the shared reference before dispose lets the owner tell that no first-time
        // dialog is open and create a new one later.
        Barricade.firstTimeDialog = null;
        this.dispose();
    }
}
