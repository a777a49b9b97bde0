package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.site.model.SiteState;

/**
 * A handler for {@link ContentInclude} cartridges, which expose the CMS content
 * found at the path given by the cartridge's content URI, or, if no URI is
 * given, at the content path of the current valid site state.
 * <p>
 * The resolved content gets the properties <code>midadex:siteRootPath</code>,
 * <code>midadex:contentPath</code> and <code>midadex:siteState</code>.
 * <br>
 * If no content can be located, the cartridge is marked with an error entry.
 */
public class ContentIncludeHandler extends AbstractCartridgeHandler {
    /**
     * Key used in the {@code ContentInclude} to point at the resolved
     * content from the CMS, placed during {@link #preprocess(ContentItem)
     * preprocessing}
     */
    static final String CONTENT = "content";

    /** Key that maps to an error message */
    static final String ERROR_KEY = "@error";

    public static final String MIDADEX_CONTENT_PATH = "midadex:contentPath";
    public static final String MIDADEX_SITE_ROOT_PATH = "midadex:siteRootPath";
    public static final String MIDADEX_SITE_STATE = "midadex:siteState";

    private ContentSource mContentSource = null;

    private SiteState siteState;
    private UserState userState;

    /**
     * Get a {@code ContentSource} that knows how to resolve a {@code Path} to
     * the {@code ContentItem} stored there.
     *
     * @return
     *            a {@code ContentSource} that can resolve content paths
     */
    public ContentSource getContentSource() {
        return mContentSource;
    }

    /**
     * Set a {@code ContentSource} that knows how to resolve a {@code Path} to
     * the {@code ContentItem} stored there.
     *
     * @param pContentSource
     *            a {@code ContentSource} that can resolve content paths
     */
    public void setContentSource(ContentSource pContentSource) {
        mContentSource = pContentSource;
    }

    /**
     * Called as part of the {@link #preprocess(ContentItem)} step to obtain
     * the {@code ContentItem} designated by the given locator.
     *
     * @param locator
     *            the locator of the resolved content
     * @return the content that the locator points at
     * @throws ContentException
     *             When the content cannot be loaded
     * @throws CartridgeHandlerException
     *             If some other error occurs
     */
    protected ContentItem getContent(ContentLocator locator)
            throws CartridgeHandlerException, ContentException {
        return locator.getContent();
    }

    public SiteState getSiteState() {
        return siteState;
    }

    public void setSiteState(SiteState siteState) {
        this.siteState = siteState;
    }

    public UserState getUserState() {
        return userState;
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }

    @Override
    public final void preprocess(ContentItem pContentItem)
            throws CartridgeHandlerException {
        try {
            // Wrapping gives typed access to the URI; the untouched pContentItem still receives
            // the results.
            ContentInclude config = new ContentInclude(pContentItem);
            ContentLocator locator = null;
            String path = config.getContentUri();

            // An explicit URI takes precedence over the site state's content path.
            if (path != null) {
                locator = getContentSource().resolveContent(path, siteState,
                        userState);
            } else {
                // With no URI and no valid site, locator stays null and the item gets the
                // FileNotFound error below.
                if (siteState != null && siteState.isValidSite()) {
                    path = siteState.getContentPath();

                    // Records the derived path on the cartridge only when it is already a
                    // ContentInclude; other item types are left as they are.
                    if (pContentItem instanceof ContentInclude) {
                        ContentInclude include = (ContentInclude) pContentItem;
                        include.setContentUri(path);
                    }

                    locator = getContentSource().resolveContent(path, siteState,
                            userState);
                }
            }

            // A null locator means nothing resolved; the error entry replaces content, so process
            // returns the cartridge itself.
            if (locator == null) {
                pContentItem.put(ERROR_KEY, "FileNotFound");
            } else {
                ContentItem content = getContent(locator);
                // These keys are written onto the resolved content, overwriting any same-named
                // values it already holds.
                content.put(MIDADEX_SITE_ROOT_PATH, locator.getSiteRootPath());
                content.put(MIDADEX_CONTENT_PATH, locator.getContentPath());
                content.put(MIDADEX_SITE_STATE, siteState);

                // Request events are touched only when logging is on, so no event is fetched
                // otherwise.
                if (RequestEventFactory.isLoggingEnabled()) {
                    RequestEvent requestEvent = RequestEventFactory.getEvent();
                    requestEvent.setSiteRootPath(locator.getSiteRootPath());
                    requestEvent.setContentPath(locator.getContentPath());
                }

                pContentItem.put(CONTENT, content);
            }

        } catch (ContentException e) {
            throw new CartridgeHandlerException(e);
        }
    }

    /**
     * Called as part of the {@link #process(ContentItem)} step, returns the
     * resolved {@code ContentItem} that was gathered during
     * {@code preprocess}. If no content was resolved, the given
     * {@code ContentItem} itself is returned.
     *
     * @param pContentItem
     *            the ContentItem for this cartridge
     * @return the content to be rendered.
     * @throws CartridgeHandlerException
     *             when configuration is invalid or other processing error
     *             occurs.
     */
    @Override
    public ContentItem process(ContentItem pContentItem)
            throws CartridgeHandlerException {
        // Returns the content placed by preprocess; without it, the cartridge itself is rendered,
        // including any error entry.
        if (pContentItem.containsKey(CONTENT)) {
            return (ContentItem) pContentItem.get(CONTENT);
        }

        return pContentItem;
    }
}
