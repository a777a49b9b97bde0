package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

/**
 * Marker cartridge class to denote that this cartridge is used to include and
 * return content stored in a file within the content folder.
 */
public class ContentInclude extends BasicContentItem
{
    /**
     * Property key under which the include path is stored in the content item.
     */
    private static final String CONTENT_URI = "contentUri";
    
    public ContentInclude() {
        super("ContentInclude");
    }
    
    public ContentInclude(String pContentUri) {
        super("ContentInclude");
        setContentUri(pContentUri);
    }
    
    /**
     * Wraps an existing item, keeping its type and properties rather than forcing the
     * ContentInclude type.
     */
    public ContentInclude(ContentItem pContentItem) {
        super(pContentItem);
    }
    
    /**
     * Returns null when no content URI has been configured, which the handler treats as "use the
     * site state path".
     */
    public String getContentUri() {
        return (String)getTypedProperty(CONTENT_URI);
    }
    
    public void setContentUri(String pContentUri) {
        put(CONTENT_URI, pContentUri);
    }
}
