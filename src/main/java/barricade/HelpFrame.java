package barricade;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import tools.gui.WindowPosition;

/**
 * This is the class which create and deals with the content of the main help window
 */
public class HelpFrame extends JFrame
{
    private JEditorPane htmlDisplayPanel = null;
    private JScrollPane scrollPane = null;
    
    /**
     * Constructor. Creates the help frame and displays it
     * @param motherFrame the mother frame
     * @param title the title of the frame
     * @param url the url to retrieve and display
     */
    public HelpFrame(Frame motherFrame, String title, URL url)
    {
    	// This is a separate frame. The mother frame is used only for positioning.
    	super(title);
        addWindowListener(
        	new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                	// The global reference is cleared whenever the window closes, which matches
                	// the Escape path below.
                	Barricade.helpFrame = null;
                	dispose();
                }
            }
        );

        //Create the display window
        try
		{
			htmlDisplayPanel = new JEditorPane(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			htmlDisplayPanel = new JEditorPane();
		}
		htmlDisplayPanel.setEditable(false);
		htmlDisplayPanel.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent event)
            {
                // Only activated links are followed, and hover events are ignored. The target page
                // replaces the current one in the same pane.
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    JEditorPane editorPane = (JEditorPane)event.getSource();
                    try
                    {
                    	editorPane.setPage(event.getURL());
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }
            }
        });
		scrollPane = new JScrollPane(htmlDisplayPanel);
		this.add(scrollPane);
    	
        
        //set icon image
    	this.setIconImage(Barricade.iconImage);
    	
    	//Set size of main window
    	this.setPreferredSize(new Dimension(500, 550));
    	// pack applies the 500x550 preferred size.
    	this.pack();
        
        //Set the main window position
    	WindowPosition.centerPositionOnMotherFrame(this, motherFrame);

        //Add the key listeners
        addKeyListenerToComponents();
        
        //Finally display the dialog window
        this.setVisible(true);
        this.toFront();
   }
    
    /**
     * Updates the language pane url according to the local specific url location
     * @param title the window title 
     * @param url the related document url
     */
    public void updateLocale(String title, URL url)
    {
        this.setTitle(title);
        try
		{
        	htmlDisplayPanel.setPage(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Adds the key listener to all components of the main window
     */
    private void addKeyListenerToComponents()
    {
        KeyAdapter keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                switch (e.getKeyCode())
                {
                	// Escape is handled only while the editor or the scroll pane has focus.
                	case KeyEvent.VK_ESCAPE:
                		dispose();
                    	Barricade.helpFrame = null;
                		break;
                }
            }
        };
        //add keyListener to components
        htmlDisplayPanel.addKeyListener(keyListener);
        scrollPane.addKeyListener(keyListener);
    }
    
}
