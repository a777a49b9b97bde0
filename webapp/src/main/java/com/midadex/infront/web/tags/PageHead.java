package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * A tag to add page header imports for the preview module to a page.  
 * Should be used in the <head> element of an HTML page.
 */
public class PageHead 
        extends SimpleTagSupport {

    private ContentItem mContentItem;

    /**
     * Rejects null so doTag can read from the item.
     */
    public void setRootContentItem(ContentItem contentItem) {
        if (contentItem == null)
            throw new IllegalArgumentException("ContentItem cannot be null");
        mContentItem = contentItem;
    }
    
    @Override
    public void doTag() throws JspException, IOException {
        // Writes nothing when the item has no previewModuleUrl.
        PreviewTagUtils.addImports(mContentItem, getJspContext().getOut());
    }
}
