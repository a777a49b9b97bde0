/*
 * Builds the media banner model from its configuration. preprocess must run first: it checks that
 * the media source list and navigation state builder were injected and that the configuration
 * holds media, so process can use them without null checks. process then puts a source prefix in
 * front of the media URI and turns the optional LinkBuilder into an action. The three fields are
 * set through setters and shared by every call to the handler.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.LinkBuilder;
import com.midadex.infront.cartridge.model.MediaObject;
import com.midadex.infront.cartridge.model.MediaSourceConfig;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;

import java.util.List;

/**
 * Cartridge Handler for the Media Banner component that runs logic for a
 * media banner.
 *
 * <h2>Configuration for handlers:</h2>
 *
 * <ul>
 * <li>contentSource - a content source object.</li>
 * <li>navigationStateBuilder - Used to derive a navigation state from an url.</li>
 * <li>mediaSourceList - A list of media source configs.</li>
 * </ul>
 *
 */
public class MediaBannerHandler
        extends NavigationCartridgeHandler<MediaBannerConfig, MediaBanner> {

    /**
     * Searched in list order by process; the first entry whose name matches wins. preprocess
     * throws if this is null.
     */
    private List<MediaSourceConfig> mediaSourceList;
    private NavigationStateBuilder navigationStateBuilder;
    /**
     * Not checked in preprocess; it is handed unchanged to LinkBuilder.createAction.
     */
    private ContentSource contentSource;

    public NavigationStateBuilder getNavigationStateBuilder() {
        return navigationStateBuilder;
    }

    public void setNavigationStateBuilder(final NavigationStateBuilder navigationStateBuilder) {
        this.navigationStateBuilder = navigationStateBuilder;
    }

    public List<MediaSourceConfig> getMediaSourceList() {
        return mediaSourceList;
    }

    public void setMediaSourceList(final List<MediaSourceConfig> mediaSrcList) {
        this.mediaSourceList = mediaSrcList;
    }

    public ContentSource getContentSource() {
        return contentSource;
    }

    public void setContentSource(final ContentSource contentSource) {
        this.contentSource = contentSource;
    }

    public void preprocess(final MediaBannerConfig config) throws CartridgeHandlerException {
        if(mediaSourceList == null)
            throw new CartridgeHandlerException("No mediaSourceList has been set on the handler.");

        if(navigationStateBuilder == null)
            throw new CartridgeHandlerException("No navigationStateBuilder has been set on the handler.");

        // validate throws when no media is set, which lets process use getMedia() without a null
        // check.
        config.validate();
        // The parent's preprocess runs only after these checks pass.
        super.preprocess(config);
    }

    @Override
    protected MediaBannerConfig wrapConfig(final ContentItem pContentItem) {
        return  new MediaBannerConfig(pContentItem);

    }

    @Override
    public MediaBanner process(final MediaBannerConfig config) throws CartridgeHandlerException {

        //Sets the full URI otherwise uri is relative
        final MediaObject media = config.getMedia();
        final String contentSrcKey = media.getContentSrcKey();

        for (final MediaSourceConfig srcConf : mediaSourceList) {
            // The match is an exact equals on the name; a null content source key matches no
            // entry, and then the URI stays as configured.
            if (srcConf.getSourceName().equals(contentSrcKey)){
                // Plain concatenation with no separator added: source value "/static" and URI
                // "/img/a.jpg" give "/static/img/a.jpg".
                media.setUri(srcConf.getSourceValue() + media.getUri());
                break;
            }
        }

        // The constructor copies the configuration's extra properties into the banner before media
        // and link are set.
        final MediaBanner mediaBanner = new MediaBanner(config);
        mediaBanner.setMedia(config.getMedia());

        // configure the link from the LinkBuilder object:
        try {
            final LinkBuilder linkBuilder = config.getLink();
            // Without a configured link the banner gets no link property at all.
            if (linkBuilder != null) {
                mediaBanner.setLink(linkBuilder.createAction(navigationStateBuilder, contentSource,
                        this.getActionPathProvider(),
                        this.getSiteState(),
                        this.getUserState()));
            }

        } catch (final ContentException e) {
            // The ContentException is wrapped so that callers see the handler's own exception
            // type.
            throw new CartridgeHandlerException(e);
        }
        return mediaBanner;
    }
}
