package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.UrlAction;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.MdexContentRequestBroker;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

/**
 * Implementation of a {@link com.midadex.infront.cartridge.ContentIncludeHandler}
 * which will assemble content selected by the locator of the incoming content
 * item.
 * <p>
 * This handler inherits all the functionality of the base class, adding the
 * ability to support redirects (which come from the {@link com.midadex.infront.content.MdexContentRequestBroker}).
 */
public class RedirectAwareContentIncludeHandler extends ContentIncludeHandler {

    /** Default configuration for redirects, merged with the content item's settings. */
    private final KeywordRedirectsConfig mDefaultKeywordRedirectsConfig;

    /**
     * The broker and navigation state arrive through setters, not the constructor; getContent
     * refuses to run until both are set.
     */
    private MdexContentRequestBroker mContentBroker;
    private NavigationState mNavigationState;

    /**
     * These name entries in the content item. The first two are read from the instance config, and
     * the redirect is written under REDIRECT_KEY.
     */
    static final String REDIRECT_FULL_ASSEMBLY = "fullAssembleOnRedirect";
    static final String REDIRECT_COLLECTION = "redirectCollection";
    static final String REDIRECT_KEY = "midadex:redirect";
    static final String REDIRECT_TYPE = "Redirect";
    static final String REDIRECT_GROUP = "redirectGroup";
    static final String REDIRECTS_ROOT = "/redirects";
    static final String LINK = "link";

    public RedirectAwareContentIncludeHandler() {
        mDefaultKeywordRedirectsConfig = new KeywordRedirectsConfig();
    }

    /**
     * Sets the content broker for this cartridge.
     *
     * @param pContentBroker The content broker in this application.
     */
    public void setContentBroker(MdexContentRequestBroker pContentBroker) {
        mContentBroker = pContentBroker;
    }

    /**
     * Sets the navigation state for this cartridge.
     *
     * @param navigationState The navigation state in this application.
     */
    public void setNavigationState(NavigationState navigationState) {
        mNavigationState = navigationState;
    }

    /**
     * 
     * @param fullAssembleOnRedirect The fullAssembleOnRedirect to set.
     */
    public void setDefaultFullAssembleOnRedirect(boolean fullAssembleOnRedirect)
    {
        mDefaultKeywordRedirectsConfig.setFullAssembleOnRedirect(fullAssembleOnRedirect);
    }

    /**
     * 
     * @param redirectCollection The redirectCollection to set.
     */
    public void setDefaultRedirectCollection(String redirectCollection)
    {
        mDefaultKeywordRedirectsConfig.setRedirectCollection(redirectCollection);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.midadex.infront.cartridge.ContentIncludeHandler
     * #getContent(com.midadex.infront.content.source.ContentLocator)
     */
    @Override
    protected ContentItem getContent(ContentLocator pLocator) throws CartridgeHandlerException, ContentException {
        // Both checks run before any assembly, so a missing collaborator fails with a
        // CartridgeHandlerException instead of a null dereference partway through the redirect
        // step.
        if (mContentBroker == null) {
            throw new CartridgeHandlerException("The content broker has not been set.");
        }
        if (mNavigationState == null) {
            throw new CartridgeHandlerException("The navigation state has not been set.");
        }
        
        // The redirect step runs after base assembly because it may clear the assembled item or
        // add to it.
        final ContentItem contentItem = super.getContent(pLocator);
        addRedirectIfTriggered(contentItem, pLocator);

        return contentItem;
    }

    /**
     * Adds a "Redirect" item with a link under midadex:redirect when a keyword search is active and
     * the broker returns a non-blank path. A ContentException from the broker is rethrown wrapped
     * in a CartridgeHandlerException.
     */
    private void addRedirectIfTriggered(final ContentItem contentItem, ContentLocator pLocator) throws CartridgeHandlerException
    {
        try {
            // mergeConfig returns a new config: the defaults with the item's settings on top.
            KeywordRedirectsConfig config = mDefaultKeywordRedirectsConfig.mergeConfig(contentItem);

            // A null or empty collection turns redirects off for this item.
            if(StringUtils.isEmpty(config.getRedirectCollection()))
            {
                return;
            }

            // only keyword searches can trigger redirects
            if (mNavigationState.getFilterState().getSearchFilters().size() == 0) {
                return;
            }
            
            String keywordRedirect = null;
            // see if there are any Redirects for this keyword search and this redirect group
            String redirectGroupPath = "";
            // A non-empty redirectGroup on the item takes precedence over the configured
            // collection. A value that is not a String throws ClassCastException here.
            if (contentItem.containsKey(REDIRECT_GROUP))
                redirectGroupPath = (String) contentItem.get(REDIRECT_GROUP);

            if(!"".equals(redirectGroupPath))
                keywordRedirect = mContentBroker.getRedirectPath(redirectGroupPath);
            else
                keywordRedirect = mContentBroker.getRedirectPath(config.getRedirectCollection());
           
            // A null, empty or whitespace-only path means no redirect fires.
            if (!StringUtils.isBlank(keywordRedirect)) {
                // Unless full assembly is requested, the assembled content is dropped and the item
                // carries only the redirect.
                if (!config.getFullAssembleOnRedirect()) {
                    // Wipe out any existing content
                    contentItem.clear();
                }

                // Apply the redirect
                ContentItem item = new BasicContentItem(REDIRECT_TYPE);
                item.put(LINK, new UrlAction(keywordRedirect));
                contentItem.put(REDIRECT_KEY, item);
            }
        } catch (ContentException ce) {
            throw new CartridgeHandlerException(ce);
        }
    }

    /**
     * Redirect settings. The defaults are no full assembly and the collection
     * "/redirects/Default".
     */
    private static class KeywordRedirectsConfig {
        /** Fully assemble the page even when a rule triggers. */
        private boolean mFullAssembleOnRedirect = false;
        private String mRedirectCollection = REDIRECTS_ROOT + "/Default";
        
        KeywordRedirectsConfig mergeConfig(ContentItem pInstanceConfig)
        {
            KeywordRedirectsConfig merged = new KeywordRedirectsConfig();
            merged.setFullAssembleOnRedirect(mFullAssembleOnRedirect);
            merged.setRedirectCollection(mRedirectCollection);
            // The value is cast to Boolean and unboxed, so a null value throws
            // NullPointerException and a non-Boolean value throws ClassCastException.
            if (pInstanceConfig.containsKey(REDIRECT_FULL_ASSEMBLY)) {
                merged.setFullAssembleOnRedirect((Boolean) pInstanceConfig.get(REDIRECT_FULL_ASSEMBLY));
            }

            if (pInstanceConfig.containsKey(REDIRECT_COLLECTION)) {
                merged.setRedirectCollection((String) pInstanceConfig.get(REDIRECT_COLLECTION));
            }
            return merged;
        }
        
        /**
         * 
         * @param redirectCollection The redirectCollection to set.
         */
        void setRedirectCollection(String redirectCollection)
        {
            mRedirectCollection = redirectCollection;
        }
        
        /**
         * 
         * @return Returns redirectCollection
         */
        String getRedirectCollection()
        {
            return mRedirectCollection;
        }
        
        /**
         * 
         * @param fullAssembleOnRedirect The fullAssembleOnRedirect to set.
         */
        void setFullAssembleOnRedirect(boolean fullAssembleOnRedirect)
        {
            mFullAssembleOnRedirect = fullAssembleOnRedirect;
        }
        
        /**
         * Gets the fullAssembleOnRedirect.
         * @return Returns the fullAssembleOnRedirect.
         */
        boolean getFullAssembleOnRedirect()
        {
            return mFullAssembleOnRedirect;
        }
        
    }
}
