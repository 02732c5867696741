package tools.gui.mvc;

/**
 * A component taking part in a state machine: it is told of every new state by its state keeper.
 * @see StateKeeper, StateKeeperSupport
 */
public interface EventProvider {

	/**
	 * Sets the state keeper this provider notifies of its events.
	 * @param stateKeeper the state keeper
	 */
	public void setStateKeeper(StateKeeper stateKeeper);

	/**
	 * Returns the state keeper this provider notifies of its events.
	 * @return the state keeper
	 */
	public StateKeeper getStateKeeper();

	/**
	 * Called by the state keeper each time the state changes.
	 * @param newState int describing the new state
	 */
	public void updateWithNewState(int newState);
}
