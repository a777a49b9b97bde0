package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.support.AuditInfo;
import com.midadex.infront.shaded.org.apache.commons.lang.StringEscapeUtils;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.DynamicAttributes;

/**
 * Wraps body in a tag used during preview.  The body is wrapped only
 * if preview mode is enabled.    Typically this is any item markers (such as
 * lists) or file markers for screen injection.
 * <p>
 * The data and attributes passed into the tag are written if enabled,
 * except for the id of any content item passed in which is translated
 * to a unique id used to identify the slot by oc-live and other screen injection
 * tools.
 */
public class PreviewAnchor extends BodyTagSupport implements DynamicAttributes {

    /** request attribute that enables writing the preview anchors. */
    public static final String MIDADEX_PREVIEW_ENABLED = "midadex:previewAnchorsEnabled";

    /** parameter used to track if in a body or not. */
    private static final String IN_BODY_KEY = "midadex:inBody";

    /** name of default tag. */
    private static final String DEFAULT_TAG = "div";

    /** name of data attribute used by ocl to determine content item id of the component. */
    private static final String DATA_ATTRIBUTE_NAME = "data-oc-content-item-id";

    /**
     * The maps and flags are per instance. Containers may reuse tag instances, so setDefaults
     * clears them between uses.
     */
    private Map<String, String> attributes;
    private ContentItem contentItem;

    private String tag;
    /**
     * True only for the tag that set the in-body flag to true. That tag resets the flag after it
     * renders.
     */
    private boolean outermostAnchor;

    public PreviewAnchor() {
        attributes = new LinkedHashMap<String, String>();
        outermostAnchor = false;
    }

    /**
     * Writes the div that defines the slot.  The content item id used by
     * oc-live to screen inject is also generated.
     */
    @Override
    public int doAfterBody() throws JspException {
        BodyContent body = getBodyContent();
        // Output goes to the enclosing writer so the buffered body can be wrapped or passed
        // through.
        JspWriter writer = body.getEnclosingWriter();

        // the wrapping tag is only written if preview anchors are enabled
        // and we are inside a page body (inBody == true)
        Object inBody = pageContext.getAttribute(IN_BODY_KEY, PageContext.REQUEST_SCOPE);
        Object enabled = pageContext.getAttribute(MIDADEX_PREVIEW_ENABLED, PageContext.REQUEST_SCOPE);
        // Both request attributes must be Boolean TRUE. Missing, non-Boolean or false values fall
        // back to writing the bare body.
        if (enabled instanceof Boolean && (Boolean)enabled && inBody instanceof Boolean && (Boolean) inBody) {

            if (getContentItem() != null) {
                // This runs before writing so the generated id is included among the attributes.
                generateContentItemId(getContentItem(), getDynamicAttribute());
            }

            writeDataAttributes(writer, body, getDynamicAttribute());

            // the outermost anchor clears the body flag once its body is written
            if (outermostAnchor) {
                // Clearing the flag after the outermost anchor keeps later anchors in the request
                // from wrapping.
                pageContext.setAttribute(IN_BODY_KEY, false, PageContext.REQUEST_SCOPE);
            }

        } else {
            try {
                // Outside preview, the body is copied unchanged with no wrapper.
                body.writeOut(writer);
            } catch (IOException e) {
                throw new JspException("Error writing out body", e);
            }
        }

        return SKIP_BODY;
    }

    /**
     * Generates a content item id if this is an item used to display
     * screen injection hooks.  The value of the content item is translated using
     * this method to a value that is used to id slots within oc-live.
     */
    protected void generateContentItemId(ContentItem pContentItem, Map<String, String> map) {
        // This is an unchecked cast, so a non-AuditInfo value under that key throws
        // ClassCastException here.
        AuditInfo info = getTyped(pContentItem, "midadex:auditInfo");
        if (info != null) {
            String contentItemId = info.getResourcePath();
            String innerPath = info.getInnerPath();
            if (StringUtils.isNotBlank(innerPath)) {
                // For example, "/pages/home" with inner path "main" becomes "pages/home|main"
                // after the leading slash is stripped below.
                contentItemId += "|" + innerPath;
            }
            // file path has a '/' at the front which we want to remove
            if (StringUtils.isNotBlank(contentItemId) && contentItemId.startsWith("/")) {
                contentItemId = contentItemId.substring(1);
            }
            // This overwrites any caller-supplied attribute of the same name.
            map.put(DATA_ATTRIBUTE_NAME, contentItemId);
        }
    }

    /**
     * Writes out a tag with the data attributes.
     */
    protected void writeDataAttributes(JspWriter writer, BodyContent body,
            Map<String, String> divAttributes) throws JspException {
        try {
            writer.print("<");
            // The tag name is printed unescaped. It defaults to "div" through setDefaults.
            writer.print(tag);
            for (Map.Entry<String, String> entry : divAttributes.entrySet()) {

                // Values are HTML-escaped so quotes cannot break out of the attribute. Keys are
                // printed as given.
                String escapedValue = StringEscapeUtils.escapeHtml(entry.getValue());

                writer.print(" ");
                writer.print(entry.getKey());
                writer.print("=\"");
                // Surrounding whitespace is trimmed after escaping.
                writer.print(escapedValue.trim());
                writer.print("\"");
            }

            writer.print(">");
            body.writeOut(writer);
            writer.print("</");
            writer.print(tag);
            writer.print(">");
        } catch (IOException e) {
            throw new JspException("Error writing preview anchor", e);
        }
    }

    /**
     * Sets the type of markup generated by this tag (the default is a div).
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets if this is the first level pageBody tag.  That is, it is being invoked in the
     * main jsp.  A request parameter is also set indicating that this tag should
     * be included, hence changing the state of all entire body while this tag is being
     * nested (the request scope parameter is set).  On the outermost tag, it removes the
     * parameter setting, since it cannot determine if it is nested under or not.  Theoretically
     * there should be at least one of these tags included in the main jsp which removes the
     * parameter state, cancelling out any sets nested in lower level jsp.
     */
    public void setInPageBody(boolean inPageBody) {
        // This writes request scope, so it affects every anchor later in the same request,
        // including ones in included pages.
        if (inPageBody) {
            pageContext.setAttribute(IN_BODY_KEY, true, PageContext.REQUEST_SCOPE);
            outermostAnchor = true;
        } else {
            pageContext.setAttribute(IN_BODY_KEY, false, PageContext.REQUEST_SCOPE);
            outermostAnchor = false;
        }
    }

    private void setDefaults() {
        tag = DEFAULT_TAG;
        outermostAnchor = false;
        attributes.clear();
    }

    @Override
    public void setPageContext(PageContext pageContext) {
        // The super call must come first so pageContext is set before any attribute setters run.
        // The defaults also wipe state left from a previous reuse.
        super.setPageContext(pageContext);
        setDefaults();
    }

    @Override
    public void release() {
        // The state is reset before the parent release, which clears the parent's own references.
        setDefaults();
        super.release();
    }

    @Override
    public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
        // A null value throws NullPointerException. A duplicate name keeps its first position but
        // takes the new value.
        attributes.put(localName, value.toString());
    }

    public Map<String, String> getDynamicAttribute() {
        return attributes;
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }

    @SuppressWarnings("unchecked")
    private <V> V getTyped(ContentItem contentItem, String key) {
        // The unchecked cast defers the type check to the caller's assignment.
        return (V) contentItem.get(key);
    }
}
