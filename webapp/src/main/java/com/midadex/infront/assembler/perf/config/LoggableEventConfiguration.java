package com.midadex.infront.assembler.perf.config;

import java.util.List;

@Deprecated

@SuppressWarnings("JavadocMethod") // Not all methods need justification
public class LoggableEventConfiguration {

    /**
     * The default empty name yields keys such as "_event" when no class is set.
     */
    private String className = "";
    /**
     * Null means this class contributes no events; the serializer skips it.
     */
    private List<String> events = null;
    
    @Deprecated

    @SuppressWarnings("JavadocMethod") // Not all methods need justification
    /**
     * Return the name of the class that the events belong to.
     * @return the class name
     */
    public String getClassName() {
        return className;
    }
    
    @Deprecated

    @SuppressWarnings("JavadocMethod") // Not all methods need justification
    /**
     * Sets the name of the class that the events belong to.
     * @param className the class name to set
     */
    public void setClassName(String className) {
        this.className = className;
    }
    
    @Deprecated

    @SuppressWarnings("JavadocMethod") // Not all methods need justification
    /**
     * Return the list of events to log for the associated class.
     * @return the events
     */
    public List<String> getEvents() {
        return events;
    }
    
    @Deprecated

    @SuppressWarnings("JavadocMethod") // Not all methods need justification
    /**
     * Sets the list of events to log for the associated class.
     * @param events the events to set
     */
    public void setEvents(List<String> events) {
        this.events = events;
    }

}
