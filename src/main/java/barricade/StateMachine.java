/*
 * Decides the GUI's next state from its current state and an incoming event, with states and
 * events as int constants. computeNewState reads the current state through getCurrentState,
 * inherited from StateKeeperSupport, and returns the next state for each allowed pair. Any other
 * pair throws IllegalStateException, which keeps illogical actions from going through.
 * stateToString and eventToString give readable names for that error message.
 */
package barricade;

import tools.gui.mvc.StateKeeperSupport;

/**
 * Used to define the states the GUI can be in.<br>
 * This is also used to deny all actions that are illogical.<br>
 */
public class StateMachine extends StateKeeperSupport
  {
  // states 
  public static final int INIT_STATE=0;
  /**
   * State values 0 to 4 overlap the event values, so an int alone does not tell whether it is a
   * state or an event.
   */
  public static final int LOADED_STATE=1;
  public static final int DICE_TO_THROW_STATE=2;
  public static final int PLAYER_MUST_PLAY_STATE=3;
  public static final int WON_STATE=4;
  
  // events 
  public static final int MAP_LOADED_EVENT=0;
  public static final int GAME_STARTED_EVENT=1;
  public static final int DICE_THROWN_EVENT=2;
  public static final int PLAYER_PLAYED_EVENT=3;
  public static final int PLAYER_WON_EVENT=4;
  /**
   * In every state except INIT_STATE, this event leaves the state unchanged; from INIT_STATE it
   * throws.
   */
  public static final int OPTION_CHANGED_EVENT=5;
  
  public StateMachine() { }

  /**
   * Prints a readable form of the current state or event (debugging only).
   */
  static public String stateToString(int state)
    {
    // Values outside the known constants give the unknown label instead of failing, so any int can
    // be formatted into the error message.
    switch (state)
      {
      case StateMachine.INIT_STATE: return "INIT STATE"; // $NON-NLS-1$ 
      case StateMachine.LOADED_STATE: return "LOADED STATE"; // $NON-NLS-1$ 
      case StateMachine.DICE_TO_THROW_STATE: return "DICE TO THROW STATE"; // $NON-NLS-1$ 
      case StateMachine.PLAYER_MUST_PLAY_STATE: return "PLAYER MUST PLAY STATE"; // $NON-NLS-1$ 
      case StateMachine.WON_STATE: return "WON STATE"; // $NON-NLS-1$ 
      default: return "UNKNOWN STATE"; // $NON-NLS-1$ 
      }
    }
  static public String eventToString(int event)
    {
    switch (event)
      {
      case StateMachine.MAP_LOADED_EVENT: return "MAP LOADED EVENT"; // $NON-NLS-1$ 
      case StateMachine.GAME_STARTED_EVENT: return "GAME STARTED EVENT"; // $NON-NLS-1$ 
      case StateMachine.DICE_THROWN_EVENT: return "DICE THROWN EVENT"; // $NON-NLS-1$ 
      case StateMachine.PLAYER_PLAYED_EVENT: return "PLAYER PLAYED EVENT"; // $NON-NLS-1$ 
      case StateMachine.PLAYER_WON_EVENT: return "PLAYER WON EVENT"; // $NON-NLS-1$ 
      case StateMachine.OPTION_CHANGED_EVENT: return "OPTION CHANGED EVENT"; // $NON-NLS-1$ 
      default: return "UNKNOWN EVENT"; // $NON-NLS-1$ 
      }
    }
  
// STATE MACHINE
  
  // remember: keep this simple enough else it will be harder to maintain...
  /**
   * @throws IllegalStateException
   */
  public int computeNewState(int event)
    {
    // A matched pair returns at once; an unmatched event breaks out to the throw. Example:
    // DICE_TO_THROW_STATE with DICE_THROWN_EVENT gives PLAYER_MUST_PLAY_STATE, but with
    // PLAYER_PLAYED_EVENT it throws.
    switch (getCurrentState())
      {
      case StateMachine.INIT_STATE: 
        {
        switch (event)
          {
          case MAP_LOADED_EVENT: return LOADED_STATE;
          // NOTE: can't start game option on init/start
          }
        }
      break;

      case StateMachine.LOADED_STATE:
        {
        switch (event)
          {
          case GAME_STARTED_EVENT: return DICE_TO_THROW_STATE;
          // A map load leads to LOADED_STATE from every one of the five states.
          case MAP_LOADED_EVENT: return LOADED_STATE; 
          case OPTION_CHANGED_EVENT: return LOADED_STATE;
          }
        }
      break;

      case StateMachine.DICE_TO_THROW_STATE: 
        {
        switch (event)
          {
          case DICE_THROWN_EVENT: return PLAYER_MUST_PLAY_STATE;
          // GAME_STARTED_EVENT restarts at a dice roll from every state after loading.
          case GAME_STARTED_EVENT: return DICE_TO_THROW_STATE;
          case MAP_LOADED_EVENT: return LOADED_STATE;
          case OPTION_CHANGED_EVENT: return DICE_TO_THROW_STATE;
          }
        }
      break;

      case StateMachine.PLAYER_MUST_PLAY_STATE:
        {
        switch (event)
          {
          // A played move goes back to a dice roll; PLAYER_WON_EVENT here is the only way into
          // WON_STATE.
          case PLAYER_PLAYED_EVENT: return DICE_TO_THROW_STATE;
          case PLAYER_WON_EVENT: return WON_STATE;
          case GAME_STARTED_EVENT: return DICE_TO_THROW_STATE;
          case MAP_LOADED_EVENT: return LOADED_STATE;
          case OPTION_CHANGED_EVENT: return PLAYER_MUST_PLAY_STATE;
          }
        }
      break;

      case StateMachine.WON_STATE:
        {
        switch (event)
          {
          case GAME_STARTED_EVENT: return DICE_TO_THROW_STATE;
          case MAP_LOADED_EVENT: return LOADED_STATE;
          case OPTION_CHANGED_EVENT: return WON_STATE;
          }
        }
      break;
      }
    // Also reached if the current state is not one of the five constants.
    throw new IllegalStateException("Error! Unexpected event: received event: "+ // $NON-NLS-1$
      eventToString(event)+
      " while in state: "+stateToString(getCurrentState())); // $NON-NLS-1$
    }

  }
