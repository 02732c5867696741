package barricade;

import barricade.core.Dice;
import barricade.core.Player;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import tools.gui.MyCursorChanger;
import tools.gui.MyImageCreator;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * This class is responsible to display the dice in the window and to handle the animation
 */
public class DicePanel extends JPanel implements EventProvider
{
	private JLabel diceSide = null;
	private Image[] images = null;
	private MediaTracker media = null;
	private Image blackDice = null;
	MouseAdapter mouseListener = null;
	private StateKeeper stateKeeper = null;
	private Timer timer = null;
	private int blinker = 0;
    private AutoLauncher autoLauncher = null;
    

	/**
	 * Constructor. Creates and prefetch all the dice images
	 */
	public DicePanel()
	{
		// The grid bag layout with a single cell keeps the dice label centred in the panel.
		super(new GridBagLayout());
		setBackground(Color.BLACK);
		
		//prefetch the images
		images = Initializer.loadDiceFacesImages();
		// Every face image is registered under tracker ID 0, so the single wait below blocks until
		// all of them have loaded.
		media = new MediaTracker(this);
		for (int i=0; i<images.length; i++)
		{
			if (images[i] == null)
			{
				// A missing face is reported before it reaches the tracker, so later code can
				// index any face without a null check.
				throw new IllegalStateException("Error: images " + i + " is null!");
			}
			media.addImage(images[i], 0);
		}
		try
		{
			media.waitForID(0);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Error: could not prefetch dice images!");
		}
		//create black dice for the blinker animation
		blackDice = MyImageCreator.createUniColorImage(images[0].getWidth(this), images[0].getHeight(this),
				                                        Color.BLACK);
		// The black square has the size of the first face. It serves as the backdrop for the roll
		// animation, and it gets the same ID and wait so it is ready before first use.
		media.addImage(blackDice, 0);
		try
		{
			media.waitForID(0);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Error: could not prefetch dice images!");
		}
	}
	
	/**
	 * Returns the state keeper assigned to the dice panel.
	 * @return the state keeper assigned to the dice panel
	 */
	public StateKeeper getStateKeeper()
	{
		return stateKeeper;
	}
	
	/**
	 * Assigns a new state keeper to the dice panel.
	 * @param stateKeeper the new dice panel state keeper
	 */
	public void setStateKeeper(StateKeeper stateKeeper)
	{
		this.stateKeeper = stateKeeper;
	}
	
	/**
	 * Returns the preferred size of the dice panel
	 * @return the preferred size of the dice panel
	 */
	public Dimension getPreferredSize()
	{
		// The size stays 0x0 until the first state update creates the label. After that it is the
		// face size plus the 10-pixel insets on each side, so a 60x60 face gives 80x80.
		if (diceSide != null)
		{
			int width = images[0].getWidth(this) + 20;
			int height = images[0].getHeight(this) + 20;
			return new Dimension(width, height);
		}
		else
		{
			return new Dimension(0, 0);
		}
	}
	
	/**
	 * Returns the minimum size of the dice panel
	 * @return the minimum size of the dice panel
	 */
	public Dimension getMinimumSize()
	{
		// Minimum and maximum both return the preferred size, which keeps the panel fixed in size.
		return getPreferredSize();
	}
	
	/**
	 * Returns the maximum size of the dice panel
	 * @return the maximum size of the dice panel
	 */
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	
	/**
	 * Used to implement the EventProvider interface.
	 * This method is called when the state of the game changes. It redraws the current dice side and,
	 * in the current player state, either rolls the dice automatically or enables dice clicking
	 * @param currentState the new state of the game
	 */
	public void updateWithNewState(int currentState)
	{
		// State 0 leaves the panel exactly as it is.
		if (currentState == StateMachine.INIT_STATE)
		{
			return;
		}
		
		// This must run before the label is replaced below, because the listener is removed from
		// the current label.
		stopMouseListener();
		stopDiceBlinker();
		
		this.removeAll();
		
		// The six face images are indexed by result minus one, so any other dice size is refused.
		if (Barricade.game.getDice().getMaxNumber() != 6)
		{
			throw new IllegalStateException("Error!: Dice is not classical (max is not 6)");
		}
		//extract dice side image
		int diceSideNumber = Barricade.game.getDice().getLastResult() - 1;
		// A result of 4 selects images[3].
		diceSide = new JLabel(new ImageIcon(images[diceSideNumber]));
		diceSide.setToolTipText(Barricade.messages.getString("dice_panel_dice_tooltip"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		//construct the dice panel
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.add(diceSide, gridBagConstraints);
		
		// Every state starts with the default cursor. Only a human player in state 2 gets the hand
		// cursor.
		diceSide.setCursor(Cursor.getDefaultCursor());
		this.repaint();
		
		//in the current player state, roll automatically or enable dice clicking for a human player
		if (currentState == StateMachine.DICE_TO_THROW_STATE)
		{
			// The automatic option takes precedence over the player type. The roll runs on its own
			// thread so this method returns at once.
			if (Barricade.automaticDiceOption)
			{
				autoLauncher = new AutoLauncher();
				autoLauncher.setName("Automatic dice launcher");
				autoLauncher.start();
			}
			else if (Barricade.game.getCurrentPlayer().getType() == Player.HUMAN_PLAYER)
			{
				diceSide.setCursor(Barricade.OPENED_HAND_CURSOR);
			    startMouseListener();
			}
		}
	}

	/**
	 * Stops the mouse clicking for dice roll
	 */
	private void stopMouseListener()
	{
		if (mouseListener != null)
		{
			diceSide.removeMouseListener(mouseListener);
			mouseListener = null;
		}
	}
	
	/**
	 * Starts the mouse clicking for dice roll
	 */
	private void startMouseListener()
	{
		//mouse pressing animates the cursor and starts the dice roll
		mouseListener = new MouseAdapter()
		{
			//fist listener to set up cursors
			public void mousePressed(MouseEvent evt)
			{
		    	//close the hand
		    	diceSide.setCursor(Barricade.CLOSED_HAND_CURSOR);
		    	//wait
		    	try{Thread.sleep(100);}catch(Exception e){}
				// The two 100 ms pauses run on the thread delivering the mouse event, so the roll
				// starts about 200 ms after the press.
				diceSide.setCursor(Barricade.OPENED_HAND_CURSOR);
				//let some time with the open hand
				try{Thread.sleep(100);}catch(Exception e){}
		    	//puts transparent cursor
	    		diceSide.setCursor(MyCursorChanger.getTransparentCursor());
	    		
	    		//launch dice rolling
	    		Thread rollerThread = new Thread()
	    		{
	    			public void run()
	    			{
	    				// The roll runs on a separate thread because it sleeps between animation
	    				// frames.
	    				engageDiceRoll(false);
	    			}
	    		};
	    		rollerThread.setName("Dice roller");
	    		rollerThread.start();
			}
			
			//dummy method
			public void mouseReleased(MouseEvent evt)
			{
				//do nothing
			}
			
			//dummy method
			public void mouseClicked(MouseEvent evt)
			{
				//do nothing
			}
		};
		
		//assign the listener to the dice side
		diceSide.addMouseListener(mouseListener);
	}
	
	/**
	 * Only the abort path below releases the event generation section. The roll path ends with
	 * notifyNewEvent while it still holds the section.
	 */
	public void engageDiceRoll(boolean autoMove)
	{
		stateKeeper.takeEventGenerationSection();
		// A roll that starts outside state 2 does nothing, which covers late clicks and late
		// automatic launches.
		if (stateKeeper.getCurrentState() != StateMachine.DICE_TO_THROW_STATE)
		{
			Barricade.logger.finest("engageDiceRoll: aborting rolling dice while in state " +
					                 stateKeeper.getCurrentState());
			stateKeeper.releaseEventGenerationSection();
			return;
		}
		
		if (autoMove)
		{
			try
			{
				// Automatic rolls pause one second before starting.
				Thread.sleep(1000);
			}
			catch (InterruptedException ie)
			{
				
			}
		}
		
		//recompute dice value
		Dice dice = Barricade.game.getDice();
		// The previous value is read before launch, because the animation starts from the face
		// that was showing.
		int previousValue = dice.getLastResult();
		dice.launch();
		int diceValue = dice.getLastResult();
		Barricade.logger.finest("engageDiceRoll: new dice value: " + diceValue);
		
		//play sound
		if (Barricade.soundEffectsOption)
		{
			Barricade.soundManager.playSound("diceId");
		}
		
		//rolling dice animation
		displayRollingDiceAnimation(previousValue, diceValue);
		
		//notify dice ready to move
		stateKeeper.notifyNewEvent(StateMachine.DICE_THROWN_EVENT);
	}
	
	/**
	 * Displays the rolling dice animation
	 */
	private void displayRollingDiceAnimation(int srcDice, int destDice)
	{
		// The face shrinks by 2 pixels per frame down to 4 and turns 9 degrees each frame, then
		// grows back. With a 60-pixel face that is 28 frames each way, with 10 ms between frames.
		final int N = 4;//final size
		final int DELTA = 2;
		final int TIMEOUT = 10;
		final double ANGLE_SCALE = Math.PI / 20;//9 degrees
		Image img = images[srcDice-1];
		// The width is used for both dimensions, so the faces are expected to be square.
		int size = img.getWidth(null);
		int scaledSize = size;
		double angle = 0.0;
		long startTime = System.currentTimeMillis();
		//Source animation
		while ((scaledSize - DELTA) >= N)
		{
			scaledSize = scaledSize - DELTA;
			BufferedImage rotatedImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = rotatedImage.createGraphics();
			angle += ANGLE_SCALE;
			g2D.rotate(angle, size/2, size/2);
			g2D.drawImage(img, 0, 0, null);
			g2D.dispose();
			//resize
			Image overlayLayer = rotatedImage.getScaledInstance(scaledSize, scaledSize, BufferedImage.SCALE_SMOOTH);
			// Each scaled frame is centred on the full-size black square, so the icon size does
			// not change during the animation.
			overlayLayer = MyImageOverlayer.createOverlayedImage(blackDice, overlayLayer,
                    MyImageOverlayer.CENTERED,
                    MyImageOverlayer.CENTERED);
			diceSide.setIcon(new ImageIcon(overlayLayer));
			try
			{
				Thread.sleep(TIMEOUT);
			}
			catch (InterruptedException ie)
			{
				
			}
		}
		//Destination (start from same point as source)
		img = images[destDice-1];
		// The grow phase has as many frames as the shrink phase. Starting at minus that count
		// times 9 degrees makes the last frame upright: 28 frames start at -252 degrees and end at
		// 0.
		angle = -ANGLE_SCALE * ((size - scaledSize) / DELTA);
		while ((scaledSize + DELTA) <= size)
		{
			scaledSize = scaledSize + DELTA;
			BufferedImage rotatedImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = rotatedImage.createGraphics();
			angle += ANGLE_SCALE;
			g2D.rotate(angle, size/2, size/2);
			g2D.drawImage(img, 0, 0, null);
			g2D.dispose();
			//resize
			Image overlayLayer = rotatedImage.getScaledInstance(scaledSize, scaledSize, BufferedImage.SCALE_SMOOTH);
			overlayLayer = MyImageOverlayer.createOverlayedImage(blackDice, overlayLayer,
					MyImageOverlayer.CENTERED,
					MyImageOverlayer.CENTERED);
			diceSide.setIcon(new ImageIcon(overlayLayer));
			try
			{
				Thread.sleep(TIMEOUT);
			}
			catch (InterruptedException ie)
			{
				
			}
		}
		Barricade.logger.finest("displayRollingDiceAnimation: dice animation time: " +
				(System.currentTimeMillis()-startTime) + " ms");
	}
	
	/**
	 * Starts the blinking of the dice number indicating that this player has to roll the dice
	 */
	private void startDiceBlinker()
	{
		final int BLINK_TIMEOUT = 500;
		blinker = 0;
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				blinker++;
				if (blinker%2 == 0)
				{
					int diceSideNumber = Barricade.game.getDice().getLastResult() - 1;
					diceSide.setIcon(new ImageIcon(images[diceSideNumber]));
				}
				else
				{
					diceSide.setIcon(new ImageIcon(blackDice));
				}
			}
		};
        timer = new Timer(BLINK_TIMEOUT, actionListener);
        timer.start();
	}
	
	/**
	 * Stops the blinking of the dice number
	 */
	private void stopDiceBlinker()
	{
		// This does nothing when no timer is running.
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}
	
	/**
	 * Returns the label containing the current dice side
	 * @return the label containing the current dice side
	 */
	public JLabel getDiceButton()
	{
		// This is null until the first state update other than 0.
		return diceSide;
	}
	
	/**
	 * Returns the size of the dice side image
	 * @return the size of the dice side image
	 */
	public Dimension getDiceImageSize()
	{
		return new Dimension(images[0].getWidth(this), images[0].getHeight(this));
	}
	
	//used to automatically move the dice
	private class AutoLauncher extends Thread
	{
		public void run()
		{
			engageDiceRoll(true);
		}
	}
}
