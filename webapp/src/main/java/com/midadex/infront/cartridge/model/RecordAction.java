package com.midadex.infront.cartridge.model;

import com.midadex.infront.site.model.SiteState;

/**
 * This class extends the functionality of the {@code Action} class to hold a record
 * state instead of a navigation state substring.
 */
public class RecordAction extends Action {
    /**
     * Null when built without a state, for example when LinkBuilder has an empty query string.
     */
    private String recordState;
    
    public RecordAction() {
        this(null, null, null, null, null);
    }
    
    public RecordAction(String recordState) {
        this(recordState, null, null, null, null);
    }

    public RecordAction(String recordState, String label) {
        this(recordState, label, null, null, null);
    }

    /**
     * Every shorter constructor delegates here, filling the missing arguments with null.
     */
    public RecordAction(String recordState, String label, String siteRootPath, String contentPath,
    		SiteState siteState) {
        super(label, siteRootPath, contentPath, siteState);
        this.recordState = recordState;
    }

    /**
     * Returns the record state of this record action
     * @return a record state substring indicating the target of this record action.
     */
    public String getRecordState() {
        return recordState;
    }

    /**
     * Sets the record state modifications made when this record action is chosen.
     * 
     * @param recordState a record state substring indicating the target of this record action.
     */
    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }
}
