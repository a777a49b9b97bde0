package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.Ancestor;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Refinement;

import java.util.List;

/**
 * Represents a refinement menu produced during a given navigation
 * operation.
 * <p>
 * For refinement menu specific documentation, please refer to the documentation
 * for {@link RefinementMenuHandler}
 */
public class RefinementMenu extends AbstractCartridgeModel {

    /**
     * Keys under which each value is stored in this content item. Renaming one changes the entry
     * that readers of the item look up.
     */
    private static final String DISPLAY_NAME = "displayName";
    private static final String REFINEMENTS = "refinements";
    private static final String MORE_LINK = "moreLink";
    private static final String LESS_LINK = "lessLink";
    private static final String ANCESTORS = "ancestors";
    private static final String MULTI_SELECT = "multiSelect";
    private static final String DIMENSION_NAME = "dimensionName";
    private static final String WHY_PRECEDENCE_RULE_FIRED = 
        "whyPrecedenceRuleFired";
    private static final String EXPAND_ACTION = "expandAction";
    private static final String COLLAPSE_ACTION = "collapseAction";
   
    /**
     * Instantiates a new refinement menu.
     * @param pConfig The config representing this refinement menu.
     */
    public RefinementMenu(RefinementMenuConfig pConfig) {
        // The menu takes its type from the config it was built from.
        super(pConfig.getType(), pConfig);
    }

    /**
     * Gets the name of the dimension backing this refinement menu if it exists.
     * 
     * @return The name of the dimension displayed in the template.
     */
    public String getDimensionName() {
        // A value stored under this key that is not a String fails the cast with
        // ClassCastException.
        return (String) getTypedProperty(DIMENSION_NAME);
    }

    /**
     * Sets the name of the dimension backing this refinement menu.
     * 
     * @param dimensionName The name of the dimension backing this refinement
     * menu.
     */
    public void setDimensionName(String dimensionName) {
        put(DIMENSION_NAME, dimensionName);
    }
    
    /**
     * Gets the display name of the refinement menu title to be displayed in the
     * template.
     * 
     * @return The refinement menu title.
     */
    public String getDisplayName() {
        return (String) getTypedProperty(DISPLAY_NAME);
    }

    /**
     * Sets the refinement menu title.
     * 
     * @param displayName The refinement menu title.
     */
    public void setDisplayName(String displayName) {
        put(DISPLAY_NAME, displayName);
    }

    /**
     * Indicates whether the refinement menu represents multi-select refinements
     * or not.
     * 
     * @return A boolean indicating whether the refinement menu represents
     * multi-select refinements.
     */
    public boolean isMultiSelect() {
        // Reads false when the property was never set.
        return getBooleanProperty(MULTI_SELECT, false);
    }

    /**
     * Sets the boolean indicating whether this refinement menu represents
     * multi-select refinements or not.
     * 
     * @param isMultiSelect a boolean indicating whether this refinement menu
     * has multi-select refinements.
     */
    public void setMultiSelect(boolean isMultiSelect) {
        // Stored as a boxed Boolean, which isMultiSelect reads back.
        put(MULTI_SELECT, isMultiSelect);
    }
    
    /**
     * Gets a list of ancestor refinements.
     * 
     * @return A list of ancestor refinements.
     */
    public List<Ancestor> getAncestors() {
        // Generic read with no element check. A list holding other types fails only when its
        // elements are used.
        return getTypedProperty(ANCESTORS);
    }

    /**
     * Sets the list of ancestor refinements for the breadcrumb trail
     * associated with the refinement menu.
     * @param ancestors The list of ancestor refinements for the breadcrumb
     * trail associated with the refinement menu.
     */
    public void setAncestors(List<Ancestor> ancestors) {
        put(ANCESTORS, ancestors);
    }
    
    /**
     * Gets the list of ordered (potentially nested) refinements.
     * 
     * @return The list of ordered (potentially nested) refinements.
     */
    public List<Refinement> getRefinements() {
        // Nested refinements stay inside their parents' entries, so this list holds only the top
        // level.
        return getTypedProperty(REFINEMENTS);
    }

    /**
     * Sets the list of ordered (potentially nested) refinements.
     * 
     * @param refinements The list of ordered (potentially nested) refinements.
     */
    public void setRefinements(List<Refinement> refinements) {
        put(REFINEMENTS, refinements);
    }

    /**
     * Retrieves the action that should be used when rendering the "more" link 
     * that enables the user to show more refinements in the refinement menu.
     * 
     * @return The action that will enable a user to display more refinements.
     */
    public NavigationAction getMoreLink() {
        // The more and less links are separate entries. Setting one never sets or clears the
        // other.
        return getTypedProperty(MORE_LINK);
    }

    /**
     * Sets the url used to display more refinements.
     * 
     * @param moreLinkUrl The url used to display more refinements.
     */
    public void setMoreLink(NavigationAction moreLinkUrl) {
        put(MORE_LINK, moreLinkUrl);
    }

    /**
     * Retrieves the action that should be used when rendering the "less" link 
     * that enables the user to show fewer refinements in the refinement menu.
     * 
     * @return The action that will enable a user to display fewer refinements.
     */
    public NavigationAction getLessLink() {
        return getTypedProperty(LESS_LINK);
    }

    /**
     * Sets the url used to display less refinements.
     * 
     * @param lessLinkUrl The url used to display less refinements.
     */
    public void setLessLink(NavigationAction lessLinkUrl) {
        put(LESS_LINK, lessLinkUrl);
    }
    
    /**
     * Retrieves the action that a user could take to expand the nested refinements
     * of a hierarchical refinement.
     * 
     * @return An object containing the action that a user could take to expand
     * the nested refinements of a hierarchical refinement.
     */
    public NavigationAction getExpandAction() {
        // The expand and collapse actions are independent entries, and either may be absent.
        return getTypedProperty(EXPAND_ACTION);
    }

    /**
     * Sets the action that a user could take to expand the nested refinements
     * of a hierarchical refinement.
     * 
     * @param expandLink the action that a user could take to expand the nested
     * refinements of a hierarchical refinement.
     */
    public void setExpandAction(NavigationAction expandLink) {
        put(EXPAND_ACTION, expandLink);
    }
    
    /**
     * Retrieves the action that a user could take to collapse the nested refinements
     * of a hierarchical refinement.
     * 
     * @return An object containing the action that a user could take to collapse
     * the nested refinements of a hierarchical refinement.
     */
    public NavigationAction getCollapseAction() {
        return getTypedProperty(COLLAPSE_ACTION);
    }
    
    /**
     * Sets the action that a user could take to collapse the nested refinements
     * of a hierarchical refinement.
     * 
     * @param collapseLink the action that a user could take to collapse the
     * nested refinements of a hierarchical refinement.
     */
    public void setCollapseAction(NavigationAction collapseLink) {
        put(COLLAPSE_ACTION, collapseLink);
    }
    
    /**
     * Set the value which will specify why a precedence rule has fired.
     * @param whyTrigger A JsonAttribute object that has an attribution of why
     *        or how a precedence rule has triggered.
     */
    public void setWhyPrecedenceRuleFired(JsonAttribute whyTrigger) {
        put(WHY_PRECEDENCE_RULE_FIRED, whyTrigger);
    }
    
    /**
     * Gets a JsonAttribute object that has the attribution that specifies why
     * a precedence rule has fired.
     * @return A JsonAttribute object that has an attribution of why a
     *         precedence rule has triggered.
     */
    public JsonAttribute getWhyPrecedenceRuleFired() {
        // Present only when something called the setter, typically when the config asked for
        // precedence-rule attribution.
        return getTypedProperty(WHY_PRECEDENCE_RULE_FIRED);
    }
}
