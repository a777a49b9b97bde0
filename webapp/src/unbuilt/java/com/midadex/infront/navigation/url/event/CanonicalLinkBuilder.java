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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This builder is used to create an appropriate canonical link based on the result of a given
 * navigation state or record state and the request event.
 * 
 */
public class CanonicalLinkBuilder extends RequestEventListener {

    private static final String CANONICAL_LINK = "canonicalLink";
    private ObjectLocator objectLocator;
    private String recordStateId = "";
    private String navigationStateId = "";
    private List<String> includedParameters = Collections.emptyList();

    /**
     * Returns the ObjectLocator associated with this CanonicalLinkBuilder.
     * 
     * @return the ObjectLocator.
     */
    public ObjectLocator getObjectLocator() {
        return objectLocator;
    }

    /**
     * Sets the ObjectLocator to be used for obtaining the NavigationState and RecordState.
     * 
     * @param objectLocator
     *        the ObjectLocator this CanonicalLinkBuilder should use.
     */
    public void setObjectLocator(ObjectLocator objectLocator) {
        this.objectLocator = objectLocator;
    }

    /**
     * Returns the RecordState ID.
     * 
     * @return the RecordState ID.
     */
    public String getRecordStateId() {
        return recordStateId;
    }

    /**
     * Sets the the RecordState ID this CanonicalLinkBuilder should use when canonicalizing to a
     * record.
     * 
     * @param recordStateId
     *        the RecordState ID.
     */
    public void setRecordStateId(String recordStateId) {
        this.recordStateId = recordStateId;
    }

    /**
     * Returns the NavigationState ID this CanonicalLinkBuilder should use when canonicalizing to a
     * NavigationState.
     * 
     * @return the NavigationState ID.
     */
    public String getNavigationStateId() {
        return navigationStateId;
    }

    /**
     * Sets the NavigationState ID.
     * 
     * @param navigationStateId
     *        the NavigationState ID.
     */
    public void setNavigationStateId(String navigationStateId) {
        this.navigationStateId = navigationStateId;
    }

    /**
     * Returns the list of parameters which will be included in the canonical link.
     * 
     * @return parameters to be included in the canonical link
     */
    public List<String> getIncludedParameters() {
        return includedParameters;
    }

    /**
     * Sets the list of parameters which should be included in the canonical link.
     * 
     * @param includedParameters
     *        a list of parameters to be included in the canonical link
     */
    public void setIncludedParameters(List<String> includedParameters) {
        this.includedParameters = includedParameters;
    }

    /**
     * Creates a CanonicalLink based on the results of either a record or navigation state
     * depending on the provided <code>RequestEvent</code>.
     * 
     * @param requestEvent
     *        the request event
     * @param rootContentItem
     *        the root {@code ContentItem}
     */
    @Override
    public void handleAssemblerRequestEvent(RequestEvent requestEvent, ContentItem rootContentItem) {
        // Both lookups run on every request even though only one result is used; a null from
        // either means that state is not available for this request.
        Object recordStateObj = objectLocator.locate(recordStateId);
        Object navigationStateObj = objectLocator.locate(navigationStateId);

        NavigationEventWrapper navEvent = new NavigationEventWrapper(requestEvent);

        Map<String, String> preservedParameters = new HashMap<>();

        // Stays null when neither state is located, so the root item then carries a null canonical
        // link rather than omitting the key.
        Action canonicalLink = null;
        // Check the record state first as we want to canonicalize to a record state
        if (recordStateObj != null) {
            RecordState recordState = (RecordState) recordStateObj;
            // The record branch also needs the navigation state; if the locator returns a record
            // state but no navigation state, selectRecord fails with a NullPointerException.
            NavigationState navState = (NavigationState) navigationStateObj;
            // Rebuilds the record state from the navigation state, keeping only its record spec
            // and aggregate flag.
            recordState = navState.selectRecord(recordState.getRecordSpec(), recordState.isAggregateRecord());

            // Only parameters listed in includedParameters and present with a non-null value
            // survive; an empty list yields a link with no parameters at all.
            for (String param : includedParameters) {
                if (recordState.getParameter(param) != null) {
                    preservedParameters.put(param, recordState.getParameter(param));
                }
            }

            // Clear first, then put back the preserved values, so every parameter outside the
            // allowed list is dropped. For example, with the list [page] and parameters page=2 and
            // sort=x, only page=2 remains.
            recordState = recordState.clearParameters();
            recordState = recordState.putAllParameters(preservedParameters);

            canonicalLink =
                    new RecordAction(recordState.getCanonicalLink(), "", navEvent.getSiteRootPath(),
                            navEvent.getContentPath());
        } else if (navigationStateObj != null) {
            NavigationState navState = (NavigationState) navigationStateObj;

            // Same filter as the record branch: only listed, non-null parameters are carried over.
            for (String param : includedParameters) {
                if (navState.getParameter(param) != null) {
                    preservedParameters.put(param, navState.getParameter(param));
                }
            }

            navState = navState.clearParameters();
            navState = navState.putAllParameters(preservedParameters);

            canonicalLink =
                    new NavigationAction(navState.getCanonicalLink(), "", navEvent.getSiteRootPath(),
                            navEvent.getContentPath());
        }

        // Always writes the key, which may overwrite any earlier canonicalLink value on the root
        // item.
        rootContentItem.put(CANONICAL_LINK, canonicalLink);
    }
}
