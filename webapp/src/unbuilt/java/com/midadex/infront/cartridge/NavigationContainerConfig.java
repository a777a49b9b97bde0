package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.Arrays;
import java.util.List;

/**
 * Configuration object used by the {@code NavigationContainerHandler}.
 *
 */
public class NavigationContainerConfig extends BasicContentItem {

	static final String SHOW_MORE = "showMoreIds";
	static final String WHY_PRECEDENCE_RULE_FIRED = "whyPrecedenceRuleFired";
	static final String MORE_LINK_TEXT = "moreLinkText";
	static final String LESS_LINK_TEXT = "lessLinkText";

	/**
	 * All properties set on the {@code NavigationContainerConfig} should be
	 * entered as part of a cartridge definition. Each call to this constructor
	 * creates a new empty object.
	 */
	public NavigationContainerConfig() {

	}

	/**
	 * Constructor that allows you to specify the content item type explicitly.
	 * 
	 * @param pType
	 *            content item type
	 *            
	 */
	public NavigationContainerConfig(String pType) {
		super(pType);
	}

	/**
	 * Constructor that wraps the passed {@code ContentItem}; any changes made
	 * to the {@code NavigationContainerConfig} instance are made on the
	 * underlying {@code ContentItem} instance.
	 * 
	 * @param pContentItem
	 *            the contentItem to wrap
	 */
	NavigationContainerConfig(ContentItem pContentItem) {
		super(pContentItem);
	}

    /**
     * Gets a list of Dimension IDs. A single string value is split on spaces.
     * @return a list of dimension IDs, or null if none are set.
     */
    @SuppressWarnings( "unchecked")
    public List<String> getShowMoreIds() {
        // Returns null when the property is absent, so callers must null-check before iterating.
        List<String> showMoreIds = null;
        Object showMore = getTypedProperty(SHOW_MORE);
        if (showMore == null) {
            return showMoreIds;
        }
        // A list is returned as stored, so callers see the same list the content item holds.
        if (showMore instanceof List) {
            return (List<String>) showMore;
        } else {
            // A plain string is split on single spaces; consecutive spaces yield empty entries,
            // which the handler skips. A non-string, non-list value makes this cast throw.
            showMoreIds =  Arrays.asList(((String) showMore).split(" "));
        }
        return showMoreIds;
        }
    
    /**
     * Sets a list of dimension IDs.
     * @param showMore A list of dimension IDs.
     */
    public void setShowMoreIds(List<String> showMore) {
        put(SHOW_MORE, showMore);
    }

	/**
	 * Return whyPrecedenceRuleFired set on this content item.
	 *
	 * @return whyPrecedenceRuleFired set on this content item.
	 */
	public boolean isWhyPrecedenceRuleFired() {
		// Defaults to false when the property was never set.
		return getBooleanProperty(WHY_PRECEDENCE_RULE_FIRED, false);
	}

	/**
	 * Sets whyPrecedenceRuleFired.
	 * 
	 * @param whyPrecedenceRuleFired The value of whyPrecedenceRuleFired property.
	 */
	public void setWhyPrecedenceRuleFired(boolean whyPrecedenceRuleFired) {
		put(WHY_PRECEDENCE_RULE_FIRED, whyPrecedenceRuleFired);
	}

	/**
	 * Returns moreLinkText set on this content item.
	 *
	 * @return moreLinkText set on this content item.
	 */
	public String getMoreLinkText() {
		// The cast fails if something other than a string was stored under this key.
		return (String) getTypedProperty(MORE_LINK_TEXT);
	}

	/**
	 * Sets MoreLinkText.
	 * 
	 * @param moreLinkText The value of MoreLinkText property.
	 */	
	public void setMoreLinkText(String moreLinkText) {
		put(MORE_LINK_TEXT, moreLinkText);
	}
	
	/**
	 * Gets lessLinkText set on this content item.
	 *
	 * @return lessLinkText set on this content item.
	 */
	public String getLessLinkText() {
		return (String) getTypedProperty(LESS_LINK_TEXT);
	}

	/**
	 * Sets lessLinkText.
	 *
	 * @param lessLinkText The value of lessLinkText property.
	 */
	public void setLessLinkText(String lessLinkText) {
		put(LESS_LINK_TEXT, lessLinkText);
	}	
}
