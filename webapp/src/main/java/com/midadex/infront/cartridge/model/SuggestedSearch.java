package com.midadex.infront.cartridge.model;

/**
 * 
 * Class that represents a suggested search result
 * 
 */
public class SuggestedSearch extends NavigationAction {

    private boolean spellCorrected; 
    private boolean autoPhrased;
    /**
     * Boxed so that null can mean no count was given, distinct from zero.
     */
    private Long count;
    
    /**
     * Leaves the count null and both flags false.
     */
    public SuggestedSearch(){
    }

    /**
     * Constructor with auto-phrase, spell correct and count
     * 
     * @param navigationState
     * @param label
     * @param autoPhrased
     * @param spellCorrected
     * @param count
     */
    public SuggestedSearch(String navigationState, 
    		String label,
    		boolean autoPhrased, boolean spellCorrected, long count){
    	this(navigationState, label, autoPhrased, spellCorrected);
    	this.setCount(count);
    }

    /**
     * Constructor with auto-phrase and spell correct
     * 
     * @param navigationState
     * @param label
     * @param autoPhrased
     * @param spellCorrected
     */
    public SuggestedSearch(String navigationState, 
    		String label,
    		boolean autoPhrased, boolean spellCorrected){
        // Site root, content path and site state stay null; only the state and label are passed
        // up.
        super(navigationState, label);
        
        this.autoPhrased = autoPhrased;
        this.spellCorrected = spellCorrected;
    }
    
	/**
     * Returns an indication if the provided search term was spell corrected.
     */
	public boolean isSpellCorrected() {
		return spellCorrected;
	}
	
	/**
     * Set an indication if the provided search term was spell corrected.
     */
	public void setSpellCorrected(boolean spellCorrected) {
		this.spellCorrected = spellCorrected;
	}
	
    /**
     * Returns an indication if the search terms were automatically pharased.
     */
	public boolean isAutoPhrased() {
		return autoPhrased;
	}
	
    /**
     * Sets an indication if the search terms were automatically pharased.
     */
	public void setAutoPhrased(boolean autoPhrased) {
		this.autoPhrased = autoPhrased;
	}
	
	/**
	 * Return the value of the suggested search's count.
	 * 
	 *  @return count of results, or {@code null} if not set
	 */
	public Long getCount() {
		return this.count;
	}
	
	/**
	 * Sets the value of the suggested search's count.
	 * 
	 *  @param count count of results
	 */
	public void setCount(Long count) {
		// Null is accepted and clears the count.
		this.count = count;
	}
}
