package com.midadex.infront.assembler.event.request;

import com.midadex.infront.assembler.BasicContentItem;

/**
 * The RequestEvent gives information about a particular request.
 * Currently there is: a session ID, request ID, start and finish timestamps, the site's root content path, and the content path for the current assembly request
 * A RequestEvent is an extension to a BasicContentItem with accessor like properties 
 * exposed to simplify use by listeners and clients.
 * 
 */
public class RequestEvent extends BasicContentItem
{
    /** The session id key within events. */
    private static String SESSION_ID_PROPERTY_NAME = "midadex:sessionId";

    /** The request id key within events. */
    private static String REQUEST_ID_PROPERTY_NAME = "midadex:requestId";
    
    /** The assembly start timestamp key within events. */
    private static String ASSEMBLY_START_PROPERTY_NAME = "midadex:assemblyStartTimestamp";
    
    /** The assembly finish timestamp key within events. */
    private static String ASSEMBLY_FINISH_PROPERTY_NAME = "midadex:assemblyFinishTimestamp";
    
    /** The site root path key within events. */
    private static String siteRootPathKey = "midadex:siteRootPath";

    private static String contentPathKey = "midadex:contentPath";

    /**
     * Creates a new instance of RequestEvent with the type "AssemblerRequestEvent"
     */
    public RequestEvent()
    {
        // Fixes the "@type" entry so every request event carries the same type.
        super("AssemblerRequestEvent");
    }


    /**
     * Gets the session id value. May be null if there is not one set.
     * @return the session id. May be null.
     */
    public String getSessionId()
    {
        return getTypedProperty(SESSION_ID_PROPERTY_NAME);
    }

    /**
     * Set the session id value to identify the session who originated this event.
     * @param sessionId the session id.
     */
    public void setSessionId(final String sessionId)
    {
        put(SESSION_ID_PROPERTY_NAME, sessionId);
    }

    /**
     * Return the milliseconds since January 1, 1970, 00:00:00 GMT when the assembly of this request
     * began.  Defaults to 0 if no value is set.
     * @return the timestamp when this event's assembly started.
     */
    public long getAssemblyStartTime() {
        // A String value is parsed too, so events rebuilt from text keep their timestamps.
        return getLongProperty(ASSEMBLY_START_PROPERTY_NAME, 0);
    }

    /**
     * Sets the time that the assembly for this request started in milliseconds since January 1, 1970, 00:00:00 GMT.
     * @param assemblyStartTime
     */
    public void setAssemblyStartTime(final Long assemblyStartTime) {
        // Passing null stores null, which then reads back as the default 0.
        put(ASSEMBLY_START_PROPERTY_NAME, assemblyStartTime);
    }

    /**
     * Return the milliseconds since January 1, 1970, 00:00:00 GMT when the assembly of this request
     * was completed.  Defaults to 0 if no value is set.
     * @return the timestamp when this event's assembly was completed.
     */
    public long getAssemblyFinishTime() {
        return getLongProperty(ASSEMBLY_FINISH_PROPERTY_NAME, 0);
    }

    /**
     * Sets the time that the assembly for this request ended in milliseconds since January 1, 1970, 00:00:00 GMT.
     * @param assemblyFinishTime
     */
    public void setAssemblyFinishTime(final Long assemblyFinishTime) {
        put(ASSEMBLY_FINISH_PROPERTY_NAME,  assemblyFinishTime);
    }

    /**
     * Returns null when no site root path was set.
     */
    public String getSiteRootPath()
    {
        return getTypedProperty(siteRootPathKey);
    }

    public void setSiteRootPath(final String siteRootPath)
    {
        put(siteRootPathKey,  siteRootPath);
    }

    /**
     * Returns null when no content path was set.
     */
    public String getContentPath()
    {
        return getTypedProperty(contentPathKey);
    }

    public void setContentPath(final String contentPath)
    {
        put(contentPathKey,  contentPath);
    }



    /**
     * Gets the request id value. May be null if there is not one set.
     * @return the request id. May be null.
     */
    public String getRequestId()
    {
        // Returns null when no provider supplied an id.
        return getTypedProperty(REQUEST_ID_PROPERTY_NAME);
    }

    /**
     * Set the request id value to identify the request who originated this event.
     * @param requestId the request id.
     */
    public void setRequestId(final String requestId)
    {
        put(REQUEST_ID_PROPERTY_NAME, requestId);
    }
}
