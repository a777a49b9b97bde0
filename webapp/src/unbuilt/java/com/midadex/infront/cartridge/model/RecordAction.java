package com.midadex.infront.cartridge.model;

/**
 * Action that represents navigating to a specific record.
 */
public class RecordAction extends Action {

    private String recordState;

    /**
     * Creates a {@code RecordAction} with no label, no site and content
     * path, and no record state.
     */
    public RecordAction() {
        this(null, null, null, null);
    }

    /**
     * Creates a {@code RecordAction} with no label, no site and content
     * path, and with the given record state.
     *  
     *  @param recordState record state that this action represents.
     *  @see #getRecordState()
     */
    public RecordAction(String recordState) {
        this(recordState, null, null, null);
    }

    /**
     * Creates a {@code RecordAction} with no site and content
     * path, it will give it the provided record state and label.
     *
     *  @param recordState record state that this action represents.
     *  @param label the label for this {@code RecordAction}.
     */
    public RecordAction(String recordState, String label) {
        this(recordState, label, null, null);
    }

    /**
     * Creates a {@code RecordAction} with the given record state, label,
     * site root path, and content path.
     *  
     *  @param recordState record state that this action represents.
     *  @param label the label for this {@code RecordAction}.
     *  @param siteRootPath site root path component that identifies what
     *    site this action is associated with.
     *  @param contentPath content path component that indicates what
     *    content this action is associated with.
     */
    public RecordAction(String recordState, 
                        String label, 
                        String siteRootPath, 
                        String contentPath) {
        super(label, siteRootPath, contentPath);
        this.recordState = recordState;
    }
    
    /**
     * Returns the record state that this {@code RecordAction}
     * represents, as a string.
     * 
     * @return the record state that this action represents.
     */
    public String getRecordState() {
        return recordState;
    }
    
    /**
     * Sets the record state that this {@code RecordAction}
     * represents. 
     * 
     *  @param recordState the record state that this action
     *   represents.
     */
    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }
}
