package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.Action;
import com.midadex.infront.cartridge.model.MediaObject;

/**
 * Model for the Media Banner cartridge, holding a media object and an optional link.
 *
 */
public class MediaBanner extends AbstractCartridgeModel{

    /** The link property */
    private static final String LINK_BUILDER_LINK = "link";

    /** Property name for a media object (image or video) to be displayed */
    private static final String MEDIA_OBJECT = "media";

    /**
     * Creates a MediaBanner model object from the specified content item.
     *
     * @param pContentItem the content item to create the MediaBanner model from
     */
    public MediaBanner(final ContentItem pContentItem) {
        // The model takes the content item's own type along with all of its extra properties.
        super(pContentItem.getType(), pContentItem);
    }

    public Action getLink() {
        // Holds the action created from the config's LinkBuilder, not the builder itself, and is
        // null when no link is configured.
        return (Action) getTypedProperty(LINK_BUILDER_LINK);
    }

    /**
     * @param link the link action
     */
    public void setLink(final Action link) {
        put(LINK_BUILDER_LINK, link);
    }

    public MediaObject getMedia() {
        return (MediaObject) getTypedProperty(MEDIA_OBJECT);
    }

    /**
     * @param media {@link MediaObject}
     */
    public void setMedia(final MediaObject media) {
        put(MEDIA_OBJECT, media);
    }
    
}
