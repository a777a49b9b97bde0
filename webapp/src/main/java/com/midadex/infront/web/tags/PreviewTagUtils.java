package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.serialization.support.DepthJsonSerializer;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.site.model.SiteState;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Functions that support preview functionality in the custom tags implemented in this library.
 */
class PreviewTagUtils {

    /**
     * This is a static utility and is not instantiable.
     */
    private PreviewTagUtils() {
    }

    /**
     * Writes the library imports required by preview to support the pages generated using these tags, along with
     * the serialized content item. Nothing is written unless the site state is valid and a preview URL is present.
     */
    static void addImports(ContentItem contentItem, JspWriter writer) throws IOException {
        // Both values are cast directly, so a value of another type throws ClassCastException.
        String previewURL = (String) contentItem.get("previewModuleUrl");
        SiteState siteState = (SiteState) contentItem.get("midadex:siteState");
        // Without a valid site and a preview URL, nothing is written, not even the comments.
        if (siteState != null && siteState.isValidSite() && previewURL != null) {
            StringWriter contentItemWriter = new StringWriter();

            try {
                new DepthJsonSerializer(contentItemWriter, ContentItem.class).write(contentItem);
            } catch (Exception e) {
                // A null writer signals failure. Below, this emits a literal null so the page
                // still loads preview with no content item.
                contentItemWriter = null;

                // Serialization errors are logged and swallowed, so preview markup is still
                // written.
                Log logger = LogFactory.getLog(PreviewTagUtils.class);
                logger.warn("Unable to serialize content item: " + e);
            }

            // The preview URL is concatenated into script and link attributes without escaping.
            writer.println("<!-- beginning imports from PageHead tag -->\n"
                           + "    <script type=\"text/javascript\" src=\"" + previewURL
                           + "/static/oraclejet/js/libs/jquery/jquery-2.1.3.min.js\"></script>\n"
                           + "    <script type=\"text/javascript\">\n"
                           + "        ocJQuery = jQuery.noConflict(true);\n"
                           + "    </script>\n"
                           + "    <script type=\"text/javascript\" src=\""
                           + previewURL
                           + "/tools/xmgr/app/preview/js/preview.js\"></script>\n"
                           + "    <link rel=\"stylesheet\" href=\""
                           + previewURL
                           + "/tools/xmgr/app/preview/css/audit-site.css\" />\n"
                           + "<!-- end of imports from PageHead tag -->\n"
                           + "<!-- Setting the preview site info and the assembled content item -->\n"
                           + "    <script type=\"text/javascript\">\n"
                           + "       ocJQuery(document).ready(function() {\n"
                           + "            xmgrPreview.initialize("
                           + (contentItemWriter != null ? contentItemWriter.toString() : "null")
                           + ");\n"
                           + "       });"
                           + "    </script>\n"
                           + "<!-- End of setting the site info and the assembled content item-->\n");
        }
    }

    /**
     * Adds HTML markup a list of a ContentItem's contents that conforms to the requirements of the Audit API.
     *
     * @param contentItem the content item for which contents we are generating markup, must not be null
     * @param body the tag's body, must not be null
     *
     * @throws IOException if outputting to the given writer throws an IOException
     */
    static void addSlotInstrumentation(ContentItem contentItem, BodyContent body)
            throws IOException  {

        // Both this and auditContents must be present for instrumentation; otherwise the body is
        // written as is.
        String contentCollection = (String) contentItem.get("contentCollection");

        // Written with its toString() directly as a JavaScript expression.
        Object auditContents = contentItem.get("auditContents");

        // Output goes to the enclosing writer so it reaches the page instead of the body buffer.
        JspWriter writer = body.getEnclosingWriter();

        // The contentCollection attribute must exist in order to be able to audit the content item
        if (contentCollection != null && auditContents != null) {

            // This div wraps the slot content and allows content slot highlighting to work.
            writer.println("<div class=\"midadex-slot\" zone=\"" + contentCollection + "\">\n");

            // Output the JSON snippet needed to audit this slot

            writer.println(
                    "    <script type=\"text/javascript\">\n" +
                    "        if(Midadex.Site) {\n" +
                    "            Midadex.Site.Audit.contents[\"" + contentCollection + "\"]" +
                    " = " + auditContents + ";\n" +
                    "        }\n" +
                    "    </script>");

            // The body sits between the audit script and the clearing div, inside the slot
            // wrapper.
            body.writeOut(writer);

            // clear:both keeps floated slot content inside the wrapper's box, so highlighting
            // covers it.
            writer.println("    <div style=\"clear:both;\"></div>\n");
            writer.println("</div>");

        } else {
            // The attributes necessary to audit this slot are missing, so just output
            // the body and nothing else.
            body.writeOut(writer);
        }
    }
}
