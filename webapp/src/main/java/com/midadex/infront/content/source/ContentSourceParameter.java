package com.midadex.infront.content.source;

import com.midadex.infront.content.support.validation.Parameter;

/**
 * <p>
 * Parameter class for use within the StoreFactories of the content sources available. This parameter provides validation after assignment, with inherited
 * behavior from Parameter to designate a valid or invalid assignment. Sub-classes may implement additional validation rules required by new content
 * sources by overriding the{@code validateParameter} method.
 * </p>
 * <p>
 * Additionally, this class provides default constructors to assist in proper defaulting configurations.
 * </p>
 */
class ContentSourceParameter<T> extends Parameter<T> {

    /**
     * <p>
     * Empty constructor to provide Parameter generation without a default value.
     * </p>
     */
    public ContentSourceParameter() {}

    /**
     * <p>
     * Default constructor to provide Parameter generation with a default value.
     * </p>
     */
    public ContentSourceParameter(T defaultValue) {
        super(defaultValue);
    }

    /**
     * <p>
     * Validation for content source parameters.
     * </p>
     * @see Parameter#validateParameter(Object)
     */
    public boolean validateParameter(T value) {
        boolean isValid = true;
        // Validation depends on the runtime type. Values of any other type, including null, count
        // as valid.
        if (value instanceof String) {
            isValid = validateRequired((String) value);
        } else if (value instanceof Integer) {
            isValid = validatePort((Integer) value);
        } else if (value instanceof Long) {
            isValid = validatePositive((Long) value);
        }
        return isValid;
    }

    /**
     * <p>
     * Validates if a String Parameter is null or is empty. Logs a warning and returns if validation fails.
     * </p>
     * @param value parameter to be validated
     * @return true or false depending on if validation succeeds
     */
    public boolean validateRequired(String value) {
        boolean isValid = true;
        if (isNullOrEmpty(value)) {
            logger.warn("String parameter cannot be null or empty.");
            isValid = false;
        }
        return isValid;
    }

    /**
     * <p>
     * Validates if an Int Parameter is within a designated port range. Logs a warning and returns if validation fails.
     * </p>
     * @param value parameter to be validated
     * @return true or false depending on if validation succeeds
     */
    public boolean validatePort(int value) {
        boolean isValid = true;
        int MIN_PORT = 0;
        int MAX_PORT = 65535;
        int DEFAULT_EPHEMERAL_PORT = -1;
        // Accepts 0 through 65535, plus -1 as the ephemeral-port marker. For example, 8007 and -1
        // pass, while -2 and 70000 fail.
        if (value != DEFAULT_EPHEMERAL_PORT && (value < MIN_PORT || value > MAX_PORT)) {
            logger.warn("Port parameter must be within a valid port range (1-" + MAX_PORT + "), or set to " + DEFAULT_EPHEMERAL_PORT
                    + " for use of ephemeral ports.");
            isValid = false;
        }
        return isValid;
    }

    /**
     * <p>
     * Validates if a Long Parameter is a positive number. Logs a warning and returns if validation fails.
     * </p>
     * @param value parameter to be validated
     * @return true or false depending on if validation succeeds
     */
    public boolean validatePositive(long value) {
        boolean isValid = true;
        long LOWER_LIMIT = 0;
        // Zero is rejected as well as negative values.
        if (value <= LOWER_LIMIT) {
            logger.warn("Long parameter must be a positive value.");
            isValid = false;
        }
        return isValid;
    }

    /**
     * <p>
     * Check if a string is null or is empty.
     * </p>
     * @param value string
     * @return whether the string is null or blank
     */
    private boolean isNullOrEmpty(String value) {
        // A string that is only whitespace counts as empty, so "  " fails validateRequired.
        return (value == null || "".equals(value.trim()));
    }
}
