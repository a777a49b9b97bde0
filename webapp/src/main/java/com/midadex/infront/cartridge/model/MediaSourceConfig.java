package com.midadex.infront.cartridge.model;

/**
 * The MediaSourceConfig instance
 */

public class MediaSourceConfig {
    /**
     * A name and value pair with no validation; both start null.
     */
    private String sourceName;
    private String sourceValue;
    
    /**
     * Get the media source config name.
     * @return the name
     */
    public String getSourceName() {
        return sourceName;
    }
    
    /**
     * Set the media source config name.
     * @param srcName the media source config name
     */
    public void setSourceName(String srcName) {
        this.sourceName = srcName;
    }
    
    /**
     * Get the media source config value.
     * @return the source config value
     */
    public String getSourceValue() {
        return sourceValue;
    }
    
    /**
     * Set the media source config value.
     * @param srcValue the media source config value
     */
    public void setSourceValue(String srcValue) {
        this.sourceValue = srcValue;
    }
}
