package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * This custom JSP tag is the counterpart to the PreviewAnchor tag, and is used for rendering slots within an assembled
 * content item. Unlike PreviewAnchor, it always wraps its body in a tag carrying the data attributes and the
 * content item id, whether or not preview is enabled.
 *
 * @deprecated
 */
@Deprecated
public class IncludeSlot extends PreviewAnchor {

    /**
     * This is a separate field from the parent's contentItem. The overridden getter and setter
     * below make the parent's logic read this one.
     */
    private ContentItem contentItem;
    private Map<String, String> attributes;

    public IncludeSlot() {
        attributes = new LinkedHashMap<String, String>();
    }

    /**
     * Writes the div that defines the slot.  The content item id used by
     * oc-live to screen inject is also generated.
     */
    @Override
    public int doAfterBody() throws JspException {
        // The body is written to the enclosing writer, which bypasses the buffered body content.
        BodyContent body = getBodyContent();
        JspWriter writer = body.getEnclosingWriter();

        // Without a content item, no content-item id attribute is added. Only the caller's dynamic
        // attributes are written.
        if (getContentItem() != null) {
            generateContentItemId(getContentItem(), getDynamicAttribute());
        }

        // The data attributes are always written, regardless of preview mode.
        writeDataAttributes(writer, body, getDynamicAttribute());

        // SKIP_BODY evaluates the body once.
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        int result = super.doEndTag();
        // Pooled instances are reused, so this slot's attributes and id must not carry over.
        attributes.clear();
        return result;
    }

    @Override
    public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
        // Insertion order is kept, so attributes are written in the order the page gave them. A
        // repeated name overwrites the earlier value. A null value throws NullPointerException.
        attributes.put(localName, value.toString());
    }

    @Override
    public Map<String, String> getDynamicAttribute() {
        return attributes;
    }

    @Override
    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    @Override
    public ContentItem getContentItem() {
        return contentItem;
    }

}
