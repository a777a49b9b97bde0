package com.midadex.infront.navigation.url.event;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventListener;
import com.midadex.infront.assembler.util.ObjectLocator;
import com.midadex.infront.cartridge.model.Action;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.RecordAction;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.RecordState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.site.model.SiteState;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The builder class for a canonical link.
 * <p>
 * This can be used in combination with a PageMeta item to render a canonical link in
 * the HTML.
 *
 */
public class CanonicalLinkBuilder extends RequestEventListener {

    /**
     * The name of this element in the root content item.
     */
    private static final String CANONICAL_LINK = "canonicalLink";

    /**
     * The object locator, which is used to resolve an input key to an object.
     */
    private ObjectLocator objectLocator;

    /**
     * The key of the record state input on the request. If this input is found, a record
     * state is stored in the root content item.
     * <p>
     * If these IDs are unset, the default value is an empty string.
     */
    private String recordStateId = "";

    /**
     * The key of the navigation state input on the request. If this input is found, a
     * navigation state is stored in the root content item.
     * <p>
     * If these IDs are unset, the default value is an empty string.
     */
    private String navigationStateId = "";

    /**
     * The key of the SiteState input on the request.
     * <p>
     * If this is unset, the default value is an empty string.
     */
    private String siteStateId = "";

    /**
     * The names of the parameters contained in navigation state
     * that should appear as part of the canonical URL.
     */
    private List<String> includedParameters = Collections.emptyList();

    /**
     * Gets the object locator.
     *
     * @return the value of object locator
     */
    public ObjectLocator getObjectLocator() {
        return objectLocator;
    }

    /**
     * Sets the object locator.
     *
     * @param objectLocator
     *            the value of object locator
     */
    public void setObjectLocator(ObjectLocator objectLocator) {
        this.objectLocator = objectLocator;
    }

    /**
     * Gets the key of the input record state
     *
     * @return the key of the input record state.
     */
    public String getRecordStateId() {
        return recordStateId;
    }

    /**
     * Sets the key of the input record state.
     *
     * @param recordStateId
     */
    public void setRecordStateId(String recordStateId) {
        this.recordStateId = recordStateId;
    }

    /**
     * Gets the key of the input navigation state.
     *
     * @return the key of the navigation state
     */
    public String getNavigationStateId() {
        return navigationStateId;
    }

    /**
     * Sets the key of the input navigation state.
     *
     * @param navigationStateId
     */
    public void setNavigationStateId(String navigationStateId) {
        this.navigationStateId = navigationStateId;
    }

    /**
     * Gets the key of the input site state.
     *
     * @return the key of the site state
     */
    public String getSiteStateId() {
        return siteStateId;
    }

    /**
     * Sets the key of the input site state.
     *
     * @param siteStateId
     */
    public void setSiteStateId(String siteStateId) {
        this.siteStateId = siteStateId;
    }

    /**
     * Gets the names of parameters that should appear as part of the canonical URL
     * @return the parameter names
     */
    public List<String> getIncludedParameters() {
        return includedParameters;
    }

    /**
     * Sets the names of parameters that should appear as part of the canonical URL
     * @param includedParameters
     */
    public void setIncludedParameters(List<String> includedParameters) {
        this.includedParameters = includedParameters;
    }

    @Override
    public void handleAssemblerRequestEvent(RequestEvent requestEvent, ContentItem rootContentItem) {
        // Record and navigation state are always looked up, even when their keys are left at the
        // empty-string default; only the site state lookup is skipped when its key is null or
        // empty, leaving siteStateObj null.
        Object recordStateObj = objectLocator.locate(recordStateId);
        Object navigationStateObj = objectLocator.locate(navigationStateId);
        Object siteStateObj = null;
        if (siteStateId != null && siteStateId.length() != 0) {
            siteStateObj = objectLocator.locate(siteStateId);
        }

        NavigationEventWrapper navEvent = new NavigationEventWrapper(requestEvent);
        Map<String, String> preservedParameters = new HashMap<>();
        Action canonicalLink = null;

        // A record state takes precedence over a navigation state, so a record detail page links
        // to the record rather than to the surrounding navigation.
        if (recordStateObj != null) {
            RecordState recordState = (RecordState) recordStateObj;
            // This branch requires a navigation state whenever a record state is found; a null
            // navigationStateObj fails here with a NullPointerException.
            NavigationState navState = (NavigationState) navigationStateObj;
            // The record is re-selected through the navigation state so the resulting record state
            // reflects the current navigation state rather than the raw located object.
            recordState = navState.selectRecord(recordState.getRecordSpec(), recordState.isAggregateRecord());
            // Only names listed in includedParameters are copied, and only when they have a
            // non-null value; an empty list leaves no parameters in the link.
            for (String param : includedParameters) {
                if (recordState.getParameter(param) != null) {
                    preservedParameters.put(param, recordState.getParameter(param));
                }
            }
            // All parameters are cleared before the preserved ones are put back, so any parameter
            // not listed in includedParameters is dropped from the canonical link. These states
            // are reassigned from each call's result, so the copy must be taken before clearing.
            recordState = recordState.clearParameters();
            recordState = recordState.putAllParameters(preservedParameters);
            canonicalLink = new RecordAction(recordState.getCanonicalLink(), "", navEvent.getSiteRootPath(), navEvent.getContentPath() , (SiteState) siteStateObj);
        }
        else {
            if (navigationStateObj != null) {
                NavigationState navState = (NavigationState) navigationStateObj;
                for (String param : includedParameters) {
                    if (navState.getParameter(param) != null) {
                        preservedParameters.put(param, navState.getParameter(param));
                    }
                }
                navState = navState.clearParameters();
                navState = navState.putAllParameters(preservedParameters);
                // The site state cast allows null, which is the case when no siteStateId is
                // configured.
                canonicalLink = new NavigationAction(navState.getCanonicalLink(), "", navEvent.getSiteRootPath(), navEvent.getContentPath(), (SiteState) siteStateObj);
            }
        }

        // The entry is always written, and holds null when neither a record state nor a navigation
        // state was found.
        rootContentItem.put(CANONICAL_LINK, canonicalLink);
    }

}
