package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.Ancestor;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Refinement;

import java.util.List;

/**
 * The output model for the Refinement Menu cartridge.
 */
public class RefinementMenu extends AbstractCartridgeModel  {
  
    //Key constants for Refinement Menu Properties.
    private static final String DISPLAY_NAME = "displayName";
    /**
     * These strings are the keys of the output model's entries, so renaming one changes the key
     * under which that property is output.
     */
    private static final String REFINEMENTS = "refinements";
    private static final String MORE_LINK = "moreLink";
    private static final String LESS_LINK = "lessLink";
    private static final String ANCESTORS = "ancestors";
    private static final String MULTI_SELECT = "multiSelect";
    private static final String DIMENSION_NAME = "dimensionName";
    private static final String WHY_PRECEDENCE_RULE_FIRED = "whyPrecedenceRuleFired";
    
    /**
     * Constructor.
     * @param pConfig the refinement menu config
     */
    public RefinementMenu(RefinementMenuConfig pConfig){
        // The model takes its type from the config, so the output carries the same type as the
        // cartridge configuration.
        super(pConfig.getType(),pConfig);
    }
    
     /**
     * Gets the Dimension name associated to the Refinement Menu.
     * @return the Dimension Name
     */
    public String getDimensionName(){
        return (String) getTypedProperty(DIMENSION_NAME);
    }

    /**
     * Sets the Dimension name associated to the Refinement Menu.
     * @param pDimensionName the dimension name
     */
    public void setDimensionName(String pDimensionName){
        put(DIMENSION_NAME, pDimensionName);
    }
    
    /**
     * Gets the Display Name of the Refinement Menu.
     * @return the Display Name string.
     */
    public String getDisplayName(){
        return (String) getTypedProperty(DISPLAY_NAME);
    }

    /**
     * Sets the Display Name of the Refinement Menu.
     * @param pDisplayName the display name string.
     */
    public void setDisplayName(String pDisplayName){
        put(DISPLAY_NAME, pDisplayName);
    }
 
    /**
     * Gets the indication if selecting the refinements is multi select.
     * @return the true if is multi select, false otherwise.
     */
    public boolean isMultiSelect() {
      // A missing entry reads as false.
      return getBooleanProperty(MULTI_SELECT, false);
    }
    
    /**
     * Sets the refinement is able to be selected as multiple.
     * @param pMultiSelect true if multi select, false otherwise.
     */
    public void setMultiSelect(boolean pMultiSelect) {
      put(MULTI_SELECT, pMultiSelect);
    }
    
    /**
     * Gets the ancestor list of the refinement node.
     * @return list of {@link Ancestor}
     */
    public List<Ancestor> getAncestors(){
        // The stored value is cast unchecked. A value of another list element type only fails when
        // its elements are used.
        return (List<Ancestor>) getTypedProperty(ANCESTORS);
    }
    
    /**
     * Sets the ancestor list to the Refinement Menu.
     * @param pAncestors list of {@link Ancestor}
     */
    public void setAncestors(List<Ancestor> pAncestors){
        put(ANCESTORS, pAncestors);
    }
    
    /**
     * Gets the Refinement list associated to the Refinement Menu.
     * @return list of {@link Refinement}
     */
    public List<Refinement> getRefinements(){
        return (List<Refinement>) getTypedProperty(REFINEMENTS);
    }
    
    /**
     * Sets the Refinement List to the Refinement Menu.
     * @param pRefinements list of {@link Refinement}
     */
    public void setRefinements(List<Refinement> pRefinements){
        put(REFINEMENTS, pRefinements);
    }
    
    /**
     * Gets the More Link of the Refinement Menu.
     * @return {@linkplain com.midadex.infront.cartridge.model.NavigationAction NavigationAction}
     */
    public NavigationAction getMoreLink(){
        return (NavigationAction) getTypedProperty(MORE_LINK);
    }
    
    /**
     * Sets the More Link of the Refinement Menu.
     * @param pMoreLink {@linkplain com.midadex.infront.cartridge.model.NavigationAction NavigationAction}
     */
    public void setMoreLink(NavigationAction pMoreLink){
        put(MORE_LINK, pMoreLink);
    }
    
    /**
     * Gets the Less Link of the Refinement Menu.
     * @return {@linkplain com.midadex.infront.cartridge.model.NavigationAction NavigationAction}
     */
    public NavigationAction getLessLink(){
        return (NavigationAction) getTypedProperty(LESS_LINK);
    }
    
    /**
     * Sets the Less Link of the Refinement Menu.
     * @param pLessLink {@linkplain com.midadex.infront.cartridge.model.NavigationAction NavigationAction}
     */
    public void setLessLink(NavigationAction pLessLink){
        put(LESS_LINK, pLessLink);
    }
    
    /**
     * Sets the trigger objects that fired a precedence rule.
     *
     * @param pWhyTrigger the trigger object {@link JsonAttribute}.
     */
    public void setWhyPrecedenceRuleFired(JsonAttribute pWhyTrigger) {
      put(WHY_PRECEDENCE_RULE_FIRED, pWhyTrigger);
    }

    /**
     * Gets the trigger objects that fired a precedence rule.
     * 
     * @return {@link JsonAttribute} containing the trigger objects data.
     */
    public JsonAttribute getWhyPrecedenceRuleFired() {
      return (JsonAttribute) getTypedProperty(WHY_PRECEDENCE_RULE_FIRED);
    }


}
