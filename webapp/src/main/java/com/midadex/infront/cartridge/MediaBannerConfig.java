package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.LinkBuilder;
import com.midadex.infront.cartridge.model.MediaObject;

/**
 * The configuration of {@link MediaBannerHandler}.
 *
 */
public class MediaBannerConfig extends BasicContentItem {

    /** Property name for the link */
    private static final String LINK_BUILDER_LINK = "link";

    /** Property name for a media object (image or video) to be displayed */
    private static final String MEDIA_OBJECT = "media";

    public MediaBannerConfig() {
    }

    public MediaBannerConfig(final String pType) {
        super(pType);
    }

    public MediaBannerConfig(final ContentItem pContentItem) {
        super(pContentItem);
    }
    
    /**
     * Holds the link as an unresolved LinkBuilder; the handler turns it into an Action.
     */
    public LinkBuilder getLink() {
        return (LinkBuilder) getTypedProperty(LINK_BUILDER_LINK);
    }

    /**
     * @param link the properties for the link
     */
    public void setLink(final LinkBuilder link) {
        put(LINK_BUILDER_LINK, link);
    }

    public MediaObject getMedia() {
        return (MediaObject) getTypedProperty(MEDIA_OBJECT);
    }

    /**
     * @param media a media object (image or video)
     */
    public void setMedia(final MediaObject media) {
        put(MEDIA_OBJECT, media);
    }

    /**
     * Process validation tasks for this configuration.
     * @throws CartridgeHandlerException if the configuration of the cartridge handler is inappropriate.
     */
    void validate() throws CartridgeHandlerException {
        // Only media is required; the link is optional.
        if (getMedia() == null) {
            throw new CartridgeHandlerException("Configuration property 'media' has not been set.");
        }
    }
}
