package barricade;

import barricade.core.Player;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Bar showing the current player and the action required from him.<br>
 * This is used as an EventProvider.<br>
 */
public class StateBar extends JPanel implements EventProvider
  {
  private StateKeeper stateKeeper=null; // to callback when an event is occurring

  // components in the state bar
  private JLabel curPlayerLabel=null;
  private Color curPlayerColor=null;
  private JLabel requiredActionLabel=null;
  
  private Timer timer=null;
  private int blinker=0;
  
  /**
   * GridBagLayout is required because updateWithNewState adds every child with GridBagConstraints.
   * The black background also serves as the "off" colour of the blinking action label.
   */
  public StateBar()
    {
    super(new GridBagLayout());
    setBackground(Color.black);
    }
  
// UPDATE CODE
  
  /**
   * Called when the state changed 
   * according to the {@link StateKeeper}. 
   */
  public void updateWithNewState(int newState)
    {
    // INIT_STATE returns before the timer is stopped and before removeAll, so the bar keeps
    // whatever it already shows.
    if (newState==StateMachine.INIT_STATE)
      return;

    // stop timers
    stopActionBlinker();
    
    // first clean-up all components
    removeAll();
    
    // now build the view
    switch (newState)
      {
      // LOADED and WON leave the bar empty; only the tooltip is set below. The labels are dropped
      // so the blink listener has no stale label to repaint.
      case StateMachine.LOADED_STATE:
        {
        // null ref for components
        curPlayerLabel=null;
        requiredActionLabel=null;
        }
      break;
      
      case StateMachine.DICE_TO_THROW_STATE:
      case StateMachine.PLAYER_MUST_PLAY_STATE:
        {
        // With the option off the bar stays empty, but it still gets its tooltip and repaint.
        if (Barricade.displayStateBarOption==false)
          break; // so don't add anything!
        
        // the view will not be the same if player must roll or play... 
        
        // add the horizontal line
        // to record the minimum size that we want to have (not absolute)
        JPanel hLine=new JPanel()
          {
          // Width 0 lets the line add no width of its own. Height 1 makes it a one-pixel rule, and
          // HORIZONTAL fill across both columns stretches it to the full bar width.
          public Dimension getPreferredSize() { return new Dimension(0,1); }
          };
        hLine.setBackground(Color.darkGray);
        GridBagConstraints hLineConstraints=new GridBagConstraints();
        hLineConstraints.gridx=0;
        hLineConstraints.gridy=0;
        hLineConstraints.gridwidth=2; // 1x2
        hLineConstraints.gridheight=1; 
        hLineConstraints.fill=GridBagConstraints.HORIZONTAL;
        hLineConstraints.ipadx=0;
        hLineConstraints.ipady=0;
        hLineConstraints.insets=new Insets(0,0,0,0); 
        hLineConstraints.anchor=GridBagConstraints.CENTER;
        hLineConstraints.weightx=1;
        hLineConstraints.weighty=0;
        add(hLine,hLineConstraints);        
        
        // create and display cur player text and color label
        int curPlayerId=Barricade.game.getPlayerTurn();
        Player curPlayer=Barricade.game.getPlayer(curPlayerId);
        // The trailing space is the only gap between name and action, since the insets between the
        // two labels are 0.
        curPlayerLabel=new JLabel(curPlayer.getName()+" ");
        curPlayerColor=curPlayer.getColor();
        curPlayerLabel.setForeground(curPlayerColor);
        GridBagConstraints curPlayerConstraints=new GridBagConstraints();
        curPlayerConstraints.gridx=0;
        curPlayerConstraints.gridy=1;
        curPlayerConstraints.gridwidth=1; // 1x1
        curPlayerConstraints.gridheight=1; 
        curPlayerConstraints.fill=GridBagConstraints.NONE;
        curPlayerConstraints.ipadx=0;
        curPlayerConstraints.ipady=0;
        curPlayerConstraints.insets=new Insets(5,5,5,0); 
        // EAST here and WEST on the action label, with equal weightx, pull both labels toward the
        // centre so they read as one line.
        curPlayerConstraints.anchor=GridBagConstraints.EAST;
        curPlayerConstraints.weightx=1;
        curPlayerConstraints.weighty=1;
        add(curPlayerLabel,curPlayerConstraints);        
        
        // create and display required action 
        String action="";
        // Only these two states reach this code, so action is never left empty here.
        if (newState==StateMachine.PLAYER_MUST_PLAY_STATE)
          action=Barricade.messages.getString("state_bar_must_play")
            +" "+Barricade.game.getDice().getLastResult();
        if (newState==StateMachine.DICE_TO_THROW_STATE)
          action=Barricade.messages.getString("state_bar_must_roll");
        requiredActionLabel=new JLabel(action);
        requiredActionLabel.setForeground(curPlayerColor);
        GridBagConstraints requiredActionConstraints=new GridBagConstraints();
        requiredActionConstraints.gridx=1;
        requiredActionConstraints.gridy=1;
        requiredActionConstraints.gridwidth=1; // 1x1
        requiredActionConstraints.gridheight=1; 
        requiredActionConstraints.fill=GridBagConstraints.NONE;
        requiredActionConstraints.ipadx=0;
        requiredActionConstraints.ipady=0;
        requiredActionConstraints.insets=new Insets(5,0,5,5); 
        requiredActionConstraints.anchor=GridBagConstraints.WEST;
        requiredActionConstraints.weightx=1;
        requiredActionConstraints.weighty=1;
        add(requiredActionLabel,requiredActionConstraints);        
        startActionBlinker();
        } 
      break;

      case StateMachine.WON_STATE:
        {
        // null ref for components
        curPlayerLabel=null;
        requiredActionLabel=null;
        }
      break;

      default: break;
      }
    
    // set tooltip
    setToolTipText(Barricade.messages.getString("state_bar_panel_tooltip"));

    // repaint everything
    repaint();
    }

  /**
   * Minimum and maximum both equal the preferred size, so a layout manager keeps the bar at the
   * height its current labels need.
   */
  public Dimension getMinimumSize() { return getPreferredSize(); }
  public Dimension getMaximumSize() { return getPreferredSize(); }

// EVENT LOGIC
  
  public StateKeeper getStateKeeper() { return stateKeeper; }
  public void setStateKeeper(StateKeeper stateKeeper) { this.stateKeeper=stateKeeper; }

// MISC METHODS 

  private void startActionBlinker()
    {
    int delay=500;
    // Counting restarts at 0 so the first tick (1, odd) always hides the text.
    blinker=0;
    ActionListener listener=new ActionListener() 
	    {
      public void actionPerformed(ActionEvent evt) 
        {
        blinker++;
        // Odd ticks paint the text black on the black bar, hiding it; even ticks restore the
        // player colour. At 500 ms per tick, one full blink lasts 1 second.
        if (blinker%2==0)
          requiredActionLabel.setForeground(curPlayerColor);
        else
          requiredActionLabel.setForeground(Color.black);	    		
	    	}
	    };
		timer=new Timer(delay,listener);
		timer.start();
    }
  
  /**
   * This can be called when no timer runs. Clearing the reference makes a second call a no-op.
   */
  private void stopActionBlinker()
    {
    if (timer!=null)
      {
      timer.stop();
      timer=null;
      }
    }

  }
