package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.navigation.model.DvalSpec;

import java.util.List;

/**
 * Configuration class associated with {@link com.midadex.infront.cartridge.RefinementMenuHandler}.
 */
public class RefinementMenuConfig extends BasicContentItem {

    /**
     * The getters cast stored values to the types noted here, so a value of another type fails
     * with ClassCastException when read.
     */
    static final String BURY_LIST                   = "buryRefinements";  //the value type is a List<DvalSpec>
    static final String BOOST_LIST                  = "boostRefinements"; //the value type is a List<DvalSpec>
    static final String SORT                        = "sort";             //the value type is a String
    /**
     * showMoreLink enables the more and less links. showMore marks the menu as expanded, which
     * decides which of the two links is built and which limit getLimit returns.
     */
    static final String SHOW_MORE_LINK              = "showMoreLink";
    static final String MORE_LINK_TEXT              = "moreLinkText";
    static final String LESS_LINK_TEXT              = "lessLinkText";
    static final String NUM_REFINEMENTS             = "numRefinements";
    static final String MAX_NUM_REFINEMENTS         = "maxNumRefinements";
    static final String DIMENSION_ID                = "dimensionId";
    static final String SHOW_MORE                   = "showMore";
    static final String WHY_PRECEDENCE_RULE_FIRED   = "whyPrecedenceRuleFired";

    /**
     * Constructor.
     */
    public RefinementMenuConfig() {
        super();
    }

    /**
     * Constructor.
     * @param pContentType the content type
     */
    public RefinementMenuConfig( String pContentType ) {
        super( pContentType );
    }

    /**
     * Constructor.
     *
     * @param pContentItem the content item
     */
    public RefinementMenuConfig(ContentItem pContentItem) {
        super( pContentItem );
    }
    /**
     * Get the Dimension ID of dimension associated with this Refinement Menu.
     *
     * @return the Dimension ID of this Refinement Menu.
     */
    public String getDimensionId(){
        return (String) getTypedProperty(DIMENSION_ID);
    }
    
    /**
     * Sets the Dimension ID of dimension associated with this Refinement Menu.
     *
     * @param pDimensionId the dimension id.
     */
    public void setDimensionId(String pDimensionId){
        put(DIMENSION_ID, pDimensionId);
    }
    
  /**
   * Get the Sort definition for the Refinements.
   * <p>The valid definitions are:
   * <ul>
   * <li>"DEFAULT": default sort;</li>
   * <li>"STATIC": static sort;</li>
   * <li>"DYNRANK": dynamic rank sort.</li>
   * </ul>
   * The case is not sensitive.
   * @return the sort definition as a String
   */
    public String getSort(){
        // This is the raw configured text. The handler compares it case-insensitively against
        // DYNRANK, STATIC and DEFAULT and rejects anything else.
        return (String) getTypedProperty(SORT);
    }
    
  /**
   * Set the Sort definition for the Refinements.
   * <p>The valid definitions are:
   * <ul>
   * <li>"DEFAULT": default sort;</li>
   * <li>"STATIC": static sort;</li>
   * <li>"DYNRANK": dynamic rank sort.</li>
   * </ul>
   * The case is not sensitive.
   * @param pSort the sort definition
   */ 
    public void setSort(String pSort){
        put(SORT, pSort);
    }
    
    /**
   * Get the show more link for the Refinement Menu.
   * @return true if the show more link enabled, false otherwise.
   */
    public boolean isShowMoreLink(){
        return getBooleanProperty( SHOW_MORE_LINK, false );
    }
    
    /**
   * Sets the show more link for the Refinement Menu.
   * @param pShowMoreLink true to enable show more link, false otherwise.
   */
    public void setShowMoreLink(boolean pShowMoreLink){
        put(SHOW_MORE_LINK, pShowMoreLink);
    }
    
    /**
   * Get the more link text for the Refinement Menu.
   * @return the more link text string.
   */
    public String getMoreLinkText(){
        return (String) getTypedProperty(MORE_LINK_TEXT);
    }
    
    /**
   * Sets the more link text for the Refinement Menu.
   * @param pMoreLinkText the string of more link text.
   */
    public void setMoreLinkText(String pMoreLinkText){
        put(MORE_LINK_TEXT, pMoreLinkText);
    }
    
    /**
   * Get the less link text for the Refinement Menu.
   * @return the less link text string.
   */
    public String getLessLinkText(){
        return (String) getTypedProperty(LESS_LINK_TEXT);
    }
    
    /**
   * Sets the less link text for the Refinement Menu.
   * @param pLessLinkText the string of less link text for the Refinement Menu.
   */
    public void setLessLinkText(String pLessLinkText){
        put(LESS_LINK_TEXT, pLessLinkText);
    }
    
    /**
   * Get the number of refinements to display with the Refinement Menu.
   * @return the number of refinements value, default is 10.
   */
    public int getNumRefinements(){
        // Defaults to 10 when not configured.
        return getIntProperty( NUM_REFINEMENTS, 10 );
    }
    
    /**
   * Set the number of refinements to display with the Refinement Menu.
   * <p>Note: the number of refinements cannot exceed the Max Number of Refinements defined.
   * @param pNumRefinements the number of refinements value.
   */
    public void setNumRefinements(int pNumRefinements){
        // The cap against the maximum is not enforced here; it is applied in getLimit.
        put(NUM_REFINEMENTS, pNumRefinements);
    }
    
    /**
   * Get the max number of refinements should display with the Refinement Menu.
   * @return the number of refinements value, default is 1000.
   */
    public int getMaxNumRefinements(){
        // Defaults to 1000 when not configured.
        return getIntProperty( MAX_NUM_REFINEMENTS, 1000 );
    }
    
    /**
   * Set the max number of refinements should display with the Refinement Menu.
   * <p>Note: the number of refinements cannot exceed the Max Number of Refinements defined.
   * @param pMaxNumRefinements the number of refinements value.
   */
    public void setMaxNumRefinements(int pMaxNumRefinements){
        put(MAX_NUM_REFINEMENTS, pMaxNumRefinements);
    }
    
    /**
   * Get the boost refinement rules associated with this Refinement Menu.
   * @return List of {@link DvalSpec}
   */
    public List<DvalSpec> getBoostRefinements(){
        return (List<DvalSpec>) getTypedProperty(BOOST_LIST);
    }
    
    /**
   * Sets the boost refinement rules to this Refinement Menu.
   * @param pBoostRefinements List of {@link DvalSpec}
   */
    public void setBoostRefinements(List<DvalSpec> pBoostRefinements){
        put(BOOST_LIST, pBoostRefinements);
    }
    
    /**
   * Get the bury refinement rules associated with this Refinement Menu.
   * @return List of {@link DvalSpec}
   */
    public List<DvalSpec> getBuryRefinements(){
        return (List<DvalSpec>) getTypedProperty(BURY_LIST);
    }
    
    /**
   * Sets the bury refinement rule to this Refinement Menu.
   * @param pBuryRefinements List of {@link DvalSpec}
   */
    public void setBuryRefinements(List<DvalSpec> pBuryRefinements){
        put(BURY_LIST, pBuryRefinements);
    }
    
  /**
   * Gets the show more property value of this Refinement Menu.
   * @return true if show more enabled, false otherwise.
   */
    public boolean isShowMore(){
        return getBooleanProperty(SHOW_MORE, false);
    }

  /**
   * Sets the show more property to this Refinement Menu.
   * @param pShowMore true to enable show more, false otherwise.
   */
    public void setShowMore(boolean pShowMore){
        put(SHOW_MORE, pShowMore);
    }

    /**
     * Returns whether the 'whyPrecedenceRuleFired' property is enabled for this Refinement Menu.
     * @return true if enabled, false otherwise.
     */
    public boolean isWhyPrecedenceRuleFired()
    {
      return getBooleanProperty(WHY_PRECEDENCE_RULE_FIRED, false);
    }

    /**
     * Sets the 'whyPrecedenceRuleFired' property for a Refinement Menu.
     *
     * @param pEnable true to enable<br/>
     *                false to disable
     * 
     */
    public void setWhyPrecedenceRuleFired(boolean pEnable)
    {
      put(WHY_PRECEDENCE_RULE_FIRED, pEnable);
    }
    /**
   * Gets the max number of refinements number depending on the show more or not.
   * @return refinements number if show more setting is false, max number of refinements number otherwise.
   */
    public int getLimit(){
    // When expanded, the menu shows up to the maximum. Otherwise it shows the smaller of the two
    // values. For example, num 10 with max 1000 gives 10, num 50 with max 20 gives 20, and
    // expanded with max 1000 gives 1000.
    if(isShowMore()) {
      return getMaxNumRefinements();
    } 
    else {
      return Math.min(getNumRefinements(), getMaxNumRefinements());
    }
  }
    
    /**
   * Validates the configuration for the Refinement Menu.
   * @throws CartridgeHandlerException if the dimension id is null or empty
   */
    void validate() throws CartridgeHandlerException {
        // Dimension ID is required
        if(getDimensionId() == null || getDimensionId().equals("")){
            // Only presence is checked here. A non-numeric id passes, and it fails later when the
            // handler parses it as a long.
            throw new CartridgeHandlerException("property: " + DIMENSION_ID +
                         " should not be null or an emtpy string");
        }

    }

}
