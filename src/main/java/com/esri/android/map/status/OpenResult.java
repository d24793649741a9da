package com.esri.android.map.status;

/**
 * This is used for {@link LayerOpenListener} opening error handling. The class defines what {@link OpenAction
 * OpenAction} to take for an error such as opening a layer failure or the user responded to the open-failure error.
 * 
 * 
 * @param <V>
 *            the type of result value
 */
public class OpenResult<V> {
	/**
	 * Read by the opener to decide how to proceed after a layer fails to open.
	 */
	private final OpenAction	action;
	/**
	 * Used only with CONTINUE_OPEN_WITH_THE_PARAMETER and may be null for the other actions.
	 */
	private final V				value;

	/**
	 * <p>
	 * The enum of possible actions that opener should take given an opening failure.
	 * 
	 */
	public static enum OpenAction {
		/**
		 * <p>
		 * Cancel Open.
		 */
		CANCEL_OPEN,
		/**
		 * <p>
		 * Continue to open the next layer.
		 */
		CONTINUE_OPEN_AND_SKIP_CURRENT_LAYER,
		/**
		 * <p>
		 * Continue open and retry the current failed layer with the passed parameter.
		 */
		CONTINUE_OPEN_WITH_THE_PARAMETER,
	};

	/**
	 * Neither argument is checked; a null action or value is passed on as given.
	 */
	public OpenResult(OpenAction action, V value) {
		this.action = action;
		this.value = value;
	}

	/**
	 * <p>
	 * Gets the action.
	 * 
	 */
	public OpenAction getAction() {
		return action;
	}

	/**
	 * <p>
	 * Gets the value which could be null.
	 * 
	 */
	public V getValue() {
		return value;
	}

}
