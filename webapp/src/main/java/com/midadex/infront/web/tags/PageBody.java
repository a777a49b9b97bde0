package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * JSP custom tag -- pageBody.
 *
 * This tag no longer renders anything; it only logs that PreviewAnchor and
 * the pageBody.tag file should be used instead.
 *
 * @deprecated replaced by PreviewAnchor and the pageBody.tag file.
 */
@Deprecated
public class PageBody extends BodyTagSupport {

    /**
     * This is one logger per instance, named after the runtime class.
     */
    private Log logger = LogFactory.getLog(this.getClass());

    /**
     * ContentItem associated with this JSP tag.
     */
    private ContentItem mContentItem;

    /**
     * @param contentItem
     *            ContentItem to be associated with this JSP tag.
     * @throws IllegalArgumentException
     *             if contentItem is null.
     */
    public void setRootContentItem(final ContentItem contentItem) {
        // The item is rejected at set time, even though rendering never reads it.
        if (contentItem == null) {
            throw new IllegalArgumentException("ContentItem cannot be null");
        }
        mContentItem = contentItem;
    }

    @Override
    public int doAfterBody() throws JspException {
        // This is logged on every render and the body is discarded, so nothing from the body
        // reaches the page.
        logger.info("Use PreviewAnchor and pageBody.tag file instead");
        return SKIP_BODY;
    }
}
