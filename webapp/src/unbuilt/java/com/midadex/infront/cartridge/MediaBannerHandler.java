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
 * This handler creates  the MediaBanner model object from the {@link MediaBannerConfig} coming from the dynamic
 * content pipeline. The MediaBanner model object is generated in the process() method of the handler. The handler
 * iterates through the mediaSourceList of the handler, prepends the sourceValue to the source Uri
 * for the image specified in the `media` field, and sets the value in the MediaBanner model object.
 * 
 */
public class MediaBannerHandler extends NavigationCartridgeHandler<MediaBannerConfig, MediaBanner>
{
    /**
     * Both this and the navigation state builder are required; preprocess rejects a handler
     * without them.
     */
    private List<MediaSourceConfig> mediaSourceList;
    private NavigationStateBuilder navigationStateBuilder;
    /**
     * May be null; it is passed to the link builder as is.
     */
    private ContentSource contentSource;
    
    /**
     * @return The navigationStateBuilder.
     */
    public NavigationStateBuilder getNavigationStateBuilder()
    {
        return navigationStateBuilder;
    }

    /**
     * @param navigationStateBuilder The navigationStateBuilder to set.
     */
    public void setNavigationStateBuilder(NavigationStateBuilder navigationStateBuilder)
    {
        this.navigationStateBuilder = navigationStateBuilder;
    }

    /**
     * @return The mediaSourceList.
     */
    public List<MediaSourceConfig> getMediaSourceList()
    {
        return mediaSourceList;
    }

    /**
     * @param mediaSrcList The mediaSourceList to set.
     */
    public void setMediaSourceList(List<MediaSourceConfig> mediaSrcList)
    {
        this.mediaSourceList = mediaSrcList;
    }

    /**
     * @return The content source.
     */
    public ContentSource getContentSource() 
    {
        return contentSource;
    }

    /**
     * @param contentSource The content source to set.
     */
    public void setContentSource(ContentSource contentSource) 
    {
        this.contentSource = contentSource;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void preprocess(MediaBannerConfig config) throws CartridgeHandlerException
    {
        // Fails early so process can iterate the list without a null check.
        if(mediaSourceList == null)
        {
            throw new CartridgeHandlerException("No mediaSourceList has been set on the handler.");
        }
        
        if(navigationStateBuilder == null)
        {
            throw new CartridgeHandlerException("No navigationStateBuilder has been set on the handler.");
        }
        // The config is validated before base preprocess, which does nothing unless overridden.
        config.validate();
        super.preprocess(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaBanner process(MediaBannerConfig config) throws CartridgeHandlerException
    {
    
        //first, determine the Uri for the MediaObject
        MediaObject media = config.getMedia();
        // Only the first source whose name equals this key is applied; later matches are ignored.
        String contentSrcKey = media.getContentSrcKey();
        
        // iterate through the sourceconfig list
        for(MediaSourceConfig srcConf : mediaSourceList) 
        {
            // search for the sourceName matching the sourceName in the media item
            if (srcConf.getSourceName().equals(contentSrcKey))
            {
                // update the image source attribute for the image
                media.setUri(srcConf.getSourceValue() + media.getUri());
                // break out of the For loop
                break ;
            }
        }
        
        // If no source matches, the media URI is left as authored.
        MediaBanner mediaBanner = new MediaBanner(config);

        // Update the media object with uri (including the source added above)
        mediaBanner.setMedia(config.getMedia());
        
        try
        {
            LinkBuilder linkBuilder = config.getLink();

            if (linkBuilder != null) 
            {

                // A banner without a link gets no link property at all.
                mediaBanner.setLink(linkBuilder.createAction(navigationStateBuilder, contentSource, getActionPathProvider()));
            }
        } 
        catch (ContentException e)
        {
            throw new CartridgeHandlerException(e);
        }
        
        return mediaBanner;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected MediaBannerConfig wrapConfig(ContentItem pContentItem)
    {
        // Wraps the initialized item in the banner config type.
        return new MediaBannerConfig(pContentItem);
    }
}
