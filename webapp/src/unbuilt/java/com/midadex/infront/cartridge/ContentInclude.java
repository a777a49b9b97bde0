package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

/**
 * The configuration content item pertaining to a content include.
 *
 */
public class ContentInclude extends BasicContentItem
{
    /**
     * Property key under which the content URI is stored in the backing item.
     */
    private static final String CONTENT_URI = "contentUri";

    /**
     * Constructs a new content include configuration of the specified contentUri.
     *
     * @param pContentUri the URI of the content to include
     */
    public ContentInclude(String pContentUri)
    {
        // The item type is fixed to "ContentInclude" for this constructor.
        super("ContentInclude");
        setContentUri(pContentUri);
    }

     /**
     * This constructor is to be used when instantiating this config object
     * using a {@link ContentItem} that has been initialized and thus
     * will have the required type and contentUri properties.
     *
     * @param pContentItem the content item that should back this config.
     */
    public ContentInclude(ContentItem pContentItem)
    {
        // No contentUri is set here; it comes from the supplied item as it stands.
        super(pContentItem);
    }

    /**
     * Returns the content URI associated with this content include
     *
     * @return the URI of the content to include
     */
    public String getContentUri()
    {
        return (String)getTypedProperty(CONTENT_URI);
    }

    /**
     * Associates a content URI with this content include
     * @param uri the URI of the content to include
     */
    public void setContentUri(String uri)
    {
        put(CONTENT_URI, uri);
    }
    
}
