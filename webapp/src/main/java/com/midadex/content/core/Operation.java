package com.midadex.content.core;

/**
 * Supported operations.
 */
public enum Operation {
    /**
     * Represents the <code>add-or-replace</code> operation code.
     */
    ADD_OR_REPLACE("add-or-replace"),

    /**
     * Represents the <code>ignore-or-add</code> operation code.
     */
    IGNORE_OR_ADD("ignore-or-add"),

    /**
     * Represents the <code>delete-or-ignore</code> operation code.
     */
    DELETE_OR_IGNORE("delete-or-ignore");

    /**
     * Lowercase hyphenated codes, matched against input regardless of case.
     */
    private final String opCode;

    private Operation(String opCode) {
        this.opCode = opCode;
    }

    /**
     * Checks, ignoring case, whether the specified operation code is the
     * operation code of this operation.
     *
     * @param opCode
     *            operation code to check for.
     * @return <code>true</code>, if the operation codes match.
     */
    public boolean isOpCode(String opCode) {
        // A null argument yields false, since equalsIgnoreCase returns false for null.
        if (this.opCode.equalsIgnoreCase(opCode)) {
            return true;
        }
        return false;
    }

    /**
     * This method fetches opcode for the operation.
     *
     * @return {@link String} opcode for the operation
     */
    public String getOpCode() {
        return opCode;
    }

    /**
     * Is given operation code valid
     */
    public static boolean isValidOpCode(String operation) {
        // Null is rejected explicitly before the loop, though isOpCode would also return false for
        // it.
        if (operation == null) {
            return false;
        }
        for (Operation op : Operation.values()) {
            if (op.isOpCode(operation)) {
                return true;
            }
        }
        return false;
    }
}
