package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.MdexContentRequestBroker;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.navigation.NavigationState;

import java.util.List;

/**
 * The RedirectAwareContentIncludeHandler loads the content of a content include and, when the navigation
 * state contains a search, looks up a REDIRECT document in the configured redirect collection.
 * If a redirect is found, it is added to the content item under {@code midadex:redirect}; the rest of the
 * content item is cleared first unless the flag {@code fullAssembleOnRedirect} has the value true.
 *
 * The cartridge is constructed in two stages.  The first stage loads the content for this cartridge from the source defined by this
 * cartridge's content managers and then the second stage is a call to the method to obtain the REDIRECT document.
 *
 */
public class RedirectAwareContentIncludeHandler extends ContentIncludeHandler {
	/**
	 * Both this and mNavigationState must be set before getContent, which throws if either is
	 * null.
	 */
	private MdexContentRequestBroker mContentBroker;
	private NavigationState mNavigationState;
	/**
	 * Holds the handler-wide defaults set through the setters. mergeConfig applies each content
	 * item's own keys on top of them.
	 */
	private final KeywordRedirectsConfig mDefaultKeywordRedirectsConfig = new KeywordRedirectsConfig();

	/**
	 * The first two are keys read from the content item. REDIRECT_KEY is the key under which a
	 * found redirect is stored.
	 */
	static final String REDIRECT_FULL_ASSEMBLY = "fullAssembleOnRedirect",
						REDIRECT_COLLECTION = "redirectCollection",
						REDIRECT_KEY = "midadex:redirect";

    /**
     * Set the instance of the MdexContentRequestBroker.
     *
     * @param pContentBroker the MdexContentRequestBroker instance
     */
    public void setContentBroker(final MdexContentRequestBroker pContentBroker) {
        mContentBroker = pContentBroker;
    }

    /**
     * Set the navigation state.
     * 
     * @param navigationState the navigation state
     */
    public void setNavigationState(final NavigationState navigationState) {
        mNavigationState = navigationState;
    }

	/**
     * Sets (optional) default config parameter {@code fullAssembleOnRedirect}.
     * Can be overridden by config {@code fullAssembleOnRedirect} in {@link com.midadex.infront.cartridge.RedirectAwareContentInclude ContentInclude}.
     *
     * @see com.midadex.infront.cartridge.RedirectAwareContentInclude ContentInclude
     * @param fullAssembleOnRedirect
     */
    public void setDefaultFullAssembleOnRedirect(boolean fullAssembleOnRedirect) {
    	mDefaultKeywordRedirectsConfig.setFullAssembleOnRedirect(fullAssembleOnRedirect);
    }

	/**
     * Sets (optional) default config parameter {@code redirectCollection}.
     * Can be overridden by config {@code redirectCollection} in {@link com.midadex.infront.cartridge.RedirectAwareContentInclude ContentInclude}.
     *
     * @see com.midadex.infront.cartridge.RedirectAwareContentInclude ContentInclude
     * @param redirectCollection
     */
    public void setDefaultRedirectCollection(String redirectCollection) {
    	mDefaultKeywordRedirectsConfig.setRedirectCollection(redirectCollection);
    }

    /**
     * Uses the specified locator to get the ContentItem for this cartridge.
     *
     * @param pContentLocator the ContentLocator to get the cartridge's ContentItem with.
     * @return the cartridge ContentItem
     * @see com.midadex.infront.cartridge.ContentIncludeHandler#getContent
     * @throws CartridgeHandlerException if the content broker or navigation state has not been set, or the redirect lookup fails
     * @throws ContentException if the content cannot be retrieved
     */
    @Override
    protected ContentItem getContent(final ContentLocator pContentLocator) throws CartridgeHandlerException, ContentException {

        // The wiring checks come before any content is loaded, so nothing is fetched when a
        // dependency is missing.
        if (mContentBroker == null) {
            throw new CartridgeHandlerException("The content broker has not been set.");
        }

        if (mNavigationState == null) {
        	throw new CartridgeHandlerException("The navigation state has not been set.");
        }

        ContentItem contentItem = super.getContent(pContentLocator);
        // Runs after the content is loaded because a found redirect may clear that content.
        addRedirectIfTriggered(contentItem);
        return contentItem;
    }

    private void addRedirectIfTriggered(final ContentItem contentItem) throws CartridgeHandlerException {

    	try {			
			// Keys present in the content item override the defaults.
			KeywordRedirectsConfig config = mDefaultKeywordRedirectsConfig.mergeConfig(contentItem);

			//must have a declared redirect collection and a search
	    	if((config.getRedirectCollection() == null) || (mNavigationState.getFilterState().getSearchFilters().size() == 0)) return;

	    	// Asks for at most one document. Only the first entry is ever used.
	    	List<ContentItem> redirects = mContentBroker.getContents(config.getRedirectCollection(), 1);

	    	if (redirects != null && !redirects.isEmpty()) {
	    		// Unless full assembly is requested, the item is emptied first, leaving only the
	    		// redirect entry.
	    		if (!config.getFullAssembleOnRedirect()) contentItem.clear();
	    		contentItem.put(REDIRECT_KEY, redirects.get(0));
	    	}
		}
		catch (ContentException ex) {
			throw new CartridgeHandlerException(ex);
		}
    }

    /**
     * KeywordRedirectsConfig class wraps the possible configuration properties for the RedirectAwareContentIncludeHandler
     */
    private static class KeywordRedirectsConfig {
    	private boolean mFullAssembleOnRedirect = false;
    	private String mRedirectCollection = "/redirects/Default";

    	KeywordRedirectsConfig mergeConfig(final ContentItem instanceConfig) {
    		KeywordRedirectsConfig merged = new KeywordRedirectsConfig();
    		merged.setFullAssembleOnRedirect(mFullAssembleOnRedirect);
    		merged.setRedirectCollection(mRedirectCollection);

    		// The value is cast to Boolean and unboxed. A null value throws NullPointerException,
    		// and a non-Boolean value throws ClassCastException.
    		if (instanceConfig.containsKey(REDIRECT_FULL_ASSEMBLY))
    			merged.setFullAssembleOnRedirect((Boolean)instanceConfig.get(REDIRECT_FULL_ASSEMBLY));

    		// A null collection here makes addRedirectIfTriggered return before any lookup.
    		if (instanceConfig.containsKey(REDIRECT_COLLECTION))
    			merged.setRedirectCollection((String)instanceConfig.get(REDIRECT_COLLECTION));

    		return merged;
    	}

    	void setRedirectCollection(String redirectCollection) {
    		this.mRedirectCollection = redirectCollection;
    	}

    	String getRedirectCollection() {
    		return this.mRedirectCollection;
    	}

    	void setFullAssembleOnRedirect(boolean fullAssembleOnRedirect) {
    		this.mFullAssembleOnRedirect = fullAssembleOnRedirect;
    	}

    	boolean getFullAssembleOnRedirect() {
    		return this.mFullAssembleOnRedirect;
    	}
    }

}
