package tools.gui.mvc;

/**
 * Keeps the state of a state machine and tells its event providers of each new state.
 * @see EventProvider, StateKeeperSupport
 */
public interface StateKeeper {

	public void addEventProvider(EventProvider ep);

	public void removeEventProvider(EventProvider ep);

	public void notifyNewEvent(int event);

	public boolean tryTakeEventGenerationSection();

	public void takeEventGenerationSection();

	public void releaseEventGenerationSection();

	public void startStateMachineWithState(int state);

	public int getCurrentState();

	public int computeNewState(int event);
}
