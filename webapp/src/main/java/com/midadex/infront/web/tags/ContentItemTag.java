package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A base class for JSP tags that deal with ContentItem instances.  Sets the
 * ContentItem passed to the tag and allows subclasses to use this ContentItem
 * for other work they need to do in doAfterBody().
 */
class ContentItemTag extends BodyTagSupport {
    
    /**
     * Stays null until setContentItem is called; doAfterBody passes it on as it is.
     */
    private ContentItem mContentItem;
    
    /**
     * Set the ContentItem to use when tag is executed.
     * 
     * @param contentItem must not be null
     * 
     * @throws IllegalArgumentException if the argument is null
     */
    public void setContentItem(ContentItem contentItem) {
        if (contentItem == null)
            throw new IllegalArgumentException("ContentItem cannot be null");
        mContentItem = contentItem;
    }
    
    @Override
    public int doAfterBody() throws JspException {
        try {
            PreviewTagUtils.addSlotInstrumentation(mContentItem, getBodyContent());
            // SKIP_BODY ends the tag after the body is evaluated once.
            return SKIP_BODY;
        } catch (IOException ex) {
            // Wrapped because doAfterBody may only throw JspException.
            throw new JspException(ex);
        }
    }
}
