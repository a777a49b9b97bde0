package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.event.NavigationEventWrapper;

/**
 * The handler used to render the contents returned from the content source for
 * a given {@link ContentInclude}
 * <br></br>
 * This handler resolves the content source, using the content path that is passed,
 * in the preprocess() method.
 * <br></br>
 * This content is then made available as the "content" property in the config.
 * <br></br>
 * In the process() method the content property is returned * as is*. The logic is
 * that the view/template will take care of the rendering.
 *
 */
public class ContentIncludeHandler extends AbstractCartridgeHandler
{
    /**
     * Key under which the loaded content is stored in the config during preprocess and read back
     * in process.
     */
    static final String CONTENT = "content";
    /**
     * Set instead of the content when the locator is not found; process then returns the config
     * itself.
     */
    static final String ERROR_KEY = "@error";
    
    /**
     * Key that contains the originating content path of a content item. Used for debugging and audit logging.
     */
    public static final String MIDADEX_CONTENT_PATH = "midadex:contentPath";
    /**
     * Key that contains the originating site root path of a content item. Used for debugging and audit logging.
     */
    public static final String MIDADEX_SITE_ROOT_PATH = "midadex:siteRootPath";

    /**
     * The currently registered <code>ContentSource</code>.
     */
    private ContentSource mContentSource = null;

    /**
     * Returns the currently registered <code>ContentSource</code>.
     * @return - A <code>ContentSource</code> instance.
     */
    public ContentSource getContentSource()
    {
        return mContentSource;
    }

    /**
     * Establishes the source for content.
     * @param pContentSource - A (configured) <code>ContentSource</code> instance.
     */
    public void setContentSource(ContentSource pContentSource)
    {
        mContentSource = pContentSource;
    }

    /**
     * During this phase, the content source resolves the content's
     * URI, and the resolved content is loaded
     * into <code>pContentItem</code>.
     *
     * @param pContentItem the cartridge configuration content item
     */
    @Override
    public final void preprocess(ContentItem pContentItem) throws CartridgeHandlerException
    {
        try {
            ContentInclude config = new ContentInclude(pContentItem);
            ContentLocator locator =
                getContentSource().resolveContent(config.getContentUri());

            // A missing file is recorded on the item and does not raise an exception.
            if (locator == null) {
                // publish special file not found attribute
                pContentItem.put(ERROR_KEY, "FileNotFound");
            } else {
                ContentItem content = getContent(locator);
                // Both origin paths are stamped on the loaded content so the rendered item carries
                // where it came from.
                content.put(MIDADEX_SITE_ROOT_PATH, locator.getSiteRootPath());
                content.put(MIDADEX_CONTENT_PATH, locator.getContentPath());
                // The request event is only touched when request logging is on.
                if (RequestEventFactory.isLoggingEnabled()) {
                    NavigationEventWrapper navWrapper = new NavigationEventWrapper(RequestEventFactory.getEvent());
                    navWrapper.setSiteRootPath(locator.getSiteRootPath());
                    navWrapper.setContentPath(locator.getContentPath());
                }
                pContentItem.put(CONTENT, content);
            }
        } catch (ContentException e)
        {
            // Content errors surface as handler failures and stop the cartridge.
            throw new CartridgeHandlerException(e);
        }
    }

    /**
     * Subclasses may override this to change how content is read from a resolved locator.
     */
    protected ContentItem getContent(ContentLocator locator)
    throws CartridgeHandlerException, ContentException
    {
        return locator.getContent();
    }

    /**
     * @return the content item loaded with content from the content source
     * during the preprocess phase.
     */
    @Override
    public ContentItem process(ContentItem pContentItem) throws CartridgeHandlerException
    {
        // When content was loaded, it replaces the config as the output; otherwise the config,
        // possibly carrying "@error", is returned.
        if (pContentItem.containsKey(CONTENT)) {
            return (ContentItem)pContentItem.get(CONTENT);
        }
        return pContentItem;
    }
}
