package tools.gui.mvc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class implementing some of the defaut functionality required by a state keeper. A class providing state keeping functionality can inherit
 * from this class which will take care of checking with and flagging the event generation section semaphore and handling the event providers list.
 * @see StateKeeper, EventProvider
 */
public abstract class StateKeeperSupport implements StateKeeper {

	/**
	 * The list holding the registered EventProviders.
	 */
	private Vector eventProviders = new Vector(10,10);

	/**
	 * Current state of the state machine
	 */
	private int currentState = -1;

	/**
	 * Semaphore for concurent state machine access
	 */
	private Boolean eventAllowed = null;

	/**
	 * Obeject used for the semaphore mutual exclusion
	 */
	private Object eventAllowedLock = new Object();

	/**
	 * Constructor. The state machine starts with no state (-1); the event generation
	 * semaphore is only set up by startStateMachineWithState().
	 */
	public StateKeeperSupport() {}

	/**
	 * Adds the provided EventProvider to the list and sets the current StateKeeperSupport
	 * as its state keeper.
	 * @param ep EventProvider Object
	 */
	public void addEventProvider(EventProvider ep) {
		// The provider is linked to this keeper before it is listed. Adding the same provider
		// twice lists it twice, so it is updated twice per event.
		ep.setStateKeeper(this);
		this.eventProviders.add(ep);
	}

	/**
	 * Removes the provided EventProvider from the list.
	 * @param ep EventProvider Object
	 */
	public void removeEventProvider(EventProvider ep) {
		// Only the first occurrence is removed, and the provider keeps this keeper as its state
		// keeper.
		this.eventProviders.remove(ep);
	}

	/**
	 * Notifies the StateKeeper,of a new event. Important: this must be called with the event
	 * generation semaphore set, otherwise a more resorceful method must be
	 * implemented by the user. Released the semaphore upon completion, before returning.
	 * @param event int describing the event
	 */
	public void notifyNewEvent(int event) {
		// Providers are updated before currentState changes, so getCurrentState() still returns
		// the old state while they react, and the section is only released after both steps are
		// done, or after either of them throws.
		try {
			int newState = computeNewState(event);
			this.updateEventProviders(newState);
			this.currentState = newState;
		}
		finally {
			releaseEventGenerationSection();
		}
	}

	/**
	 * Updates the EventProviders registered, with the provided state. EventProviders should
	 * use their setEnabled() and setDisabled() methods in order to comply with
	 * the new state of the StateKeeper. Determines if a particular
	 * EventProvider should be active, depending on the state of the StateKeeper.
	 * @param newState int describing the new state
	 */
	private void updateEventProviders(int newState) {
		Enumeration providers = this.eventProviders.elements();
		EventProvider ep = null;
		while (providers.hasMoreElements()) {
			ep = (EventProvider)providers.nextElement();
			// Providers are updated in the order they were added.
			ep.updateWithNewState(newState);
		}
	}

	/**
	 * Checks availability of the event generation semaphore. If it is free, takes it and
	 * returns true, otherwise returns false.
	 * @return boolean true if successful in taking the event generation section semaphore,
	 * false otherwise
	 */
	public boolean tryTakeEventGenerationSection() {
		synchronized (eventAllowedLock) {
			// eventAllowed stays null until startStateMachineWithState() runs, so calling this
			// earlier throws a NullPointerException.
			if (eventAllowed.booleanValue()) {
				eventAllowed = new Boolean(false);
				return true;
			}
			else return false;
		}
	}

	/**
	 * Takes the event generation semaphore and returns only after it successfully
	 * took it.
	 */
	public void takeEventGenerationSection() {
		boolean gotSemaphore = false;

		// Spins without sleeping until the section is free. The lock is let go between attempts so
		// that a release can get in.
		while (!gotSemaphore) {
			synchronized (eventAllowedLock) {
				if (eventAllowed.booleanValue()) {
					eventAllowed = new Boolean(false);
					gotSemaphore = true;
				}
			}
		}
	}

	/**
	 * Releases the event generation semaphore.
	 */
	public void releaseEventGenerationSection() {
		// There is no owner check: any caller can release the section, whether or not it took it.
		synchronized (eventAllowedLock) {
			eventAllowed = new Boolean(true);
		}
	}

	/**
	 * Starts the state machine forcing it to start from the provided state. Take
	 * care of updating the EventProviders accordingly and to release the event
	 * generation semaphore for use.
	 * @param state int describing the state to start from
	 */
	public void startStateMachineWithState(int state) {
		// Keeps the section taken while providers are set to the start state, so event generation
		// cannot begin until the release below.
		this.eventAllowed = new Boolean(false);
		this.currentState = state;
		try {
			updateEventProviders(state);
		}
		finally {
			releaseEventGenerationSection();
		}
	}

	/**
	 * Returns the current state of the state machine.
	 * @return int representing the current state
	 */
	public int getCurrentState() {
		return this.currentState;
	}

	/**
	 * This method receives an int describing an event and should determine whether
	 * the new state it leads to is logically reachable from the current state, and return it.
	 * @param event int describing the event.
	 * @return int describing the new state (if truly new) or the old one (if duplicate)
	 */
	public abstract int computeNewState(int event);


}
