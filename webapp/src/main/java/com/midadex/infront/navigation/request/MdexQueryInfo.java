package com.midadex.infront.navigation.request;

import java.util.HashMap;

/**
 * A HashMap of values that describe an {@link MdexRequest}
 */
public class MdexQueryInfo extends HashMap<String, String> {
    /**
     * The name of the property to set the Midadex session ID.
     */
    public static final String SESSION_ID_PROPERTY_NAME = "sid";
    /**
     * The name of the property to set the Midadex request ID.
     */
    public static final String REQUEST_ID_PROPERTY_NAME = "rid";

    /**
     * Sets the session ID for the current MDEX request.
     *
     * @param sid the session ID associated with the MDEX request.
     */
    public void setSessionId(final String sid) {
        // Stored under the key "sid", so put("sid", ...) on the map directly has the same effect.
        put(SESSION_ID_PROPERTY_NAME, sid);
    }

    /**
     * Gets the session ID associated with the current MDEX request.
     *
     * @return The session ID associated with the current MDEX request or <code>null</code> if the session ID has not been set.
     */
    public String getSessionId() {
        // A plain map lookup. It returns null both when the value was never set and when null was
        // stored.
        return get(SESSION_ID_PROPERTY_NAME);
    }

    /**
     * Sets the request ID associated with the current MDEX request.
     *
     * @param rid the request ID associated with the MDEX request.
     */
    public void setRequestId(final String rid) {
        // Stored under the key "rid". Setting it again replaces the previous value.
        put(REQUEST_ID_PROPERTY_NAME, rid);
    }

    /**
     * Gets the request ID associated with the current MDEX request.
     *
     * @return the request ID associated with the current MDEX request or <code>null</code> if the request ID has not been set.
     */
    public String getRequestId() {
        return get(REQUEST_ID_PROPERTY_NAME);
    }
}
