package com.midadex.infront.content.support.validation;

import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;

/**
 * Base class for a CartridgeParameter property.
 * 
 * @param <T>
 *            Type of value that wraps this parameter
 */
public abstract class Parameter<T> {
	/**
	 * Store the value that has been assigned to this parameter.
	 */
	private T value;

	/**
	 * Store the default value for this parameter.
	 */
	private T defaultValue;

	/**
	 * The logger for this instance. This can be used by subclasses and child
	 * classes for logging the actions of this parameter.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());

	/**
	 * Constructor with no defined default value.
	 */
	public Parameter() {
		this(null);
	}

	/**
	 * Constructor with a defined default value.
	 * 
	 * @param defaultValue
	 *            The default value for this parameter.
	 */
	public Parameter(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Determines if the passed in value is valid for this parameter.
	 * 
	 * @param value
	 *            The value to evaluate.
	 * @return True if validation determines the parameter is valid.
	 */
	public abstract boolean validateParameter(T value);

	/**
	 * Gets the default value for this parameter.
	 * 
	 * @return The default value for this parameter.
	 */
	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Gets the stored value for this parameter
	 * 
	 * @return The value stored for this parameter
	 */
	public T getValue() {
		// Null means unset, so a stored null always falls back to the default; there is no way to
		// hold an explicit null.
		return (value == null) ? getDefaultValue() : this.value;
	}

	/**
	 * Stores a value for this parameter if it is valid.
	 * 
	 * @param value
	 *            The value that to be stored for this parameter.
	 */
	public void setValue(T value) {
		// A value that fails validation is dropped without error, and the earlier value stays in
		// place.
		if (validateParameter(value)) {
			this.value = value;
		}
	}

	/**
	 * Determine whether this parameter has been set with a value.
	 * 
	 * @return True if the parameter value has been set.
	 */
	public boolean isSet() {
		// This reports only a stored value; a parameter that has only a default still reports
		// false.
		return (value != null);
	}
}
