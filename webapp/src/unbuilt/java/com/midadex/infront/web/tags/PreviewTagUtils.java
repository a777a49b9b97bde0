package com.midadex.infront.web.tags;

import com.midadex.infront.assembler.ContentItem;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * A library of functions that can help prepare Java EE JSP tags to
 * work with preview api.
 */
class PreviewTagUtils {
    
    /**
     * Only static helpers; no instances.
     */
    private PreviewTagUtils() {
        
    }
    
    /**
     * Adds references to preview module JavaScript/CSS resources to an HTML page.
     * 
     * @param contentItem must not be null
     * @param writer used to output HTML to the JSP, must not be null
     * 
     * @throws IOException if outputting to the given writer throws an IOException
     */
    static void addImports(ContentItem contentItem, JspWriter writer)
            throws IOException {
        
        String previewURL = (String) contentItem.get("previewModuleUrl");
        // Plain string concatenation, so a missing value shows up as the text "null" in the URI.
        Object contentUri = (String)contentItem.get("midadex:siteRootPath") + (String)contentItem.get("midadex:contentPath");
    
        // Without a preview URL nothing at all is written, including the content URI script.
        if (previewURL != null) {
            // jQuery must load first: noConflict(true) moves it to Midadex.jQuery and gives back
            // any jQuery the page already had, and the scripts after it load once that is done.
            writer.println("<!-- beginning imports from PageHead tag -->\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/jquery-1.6.2.min.js\"></script>\n" +
                           "    <script type=\"text/javascript\">\n" +
                           "        if (typeof(Midadex) == \"undefined\") Midadex = {};\n" +
                           "        Midadex.jQuery = jQuery.noConflict(true);\n" +
                           "    </script>\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/util/util.js\"></script>\n" + 
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/util/json.js\"></script>\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/urlgen/urlgen.js\"></script>\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/iframe-site/iframe-site.js\"></script>\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/locale/locale.js\"></script>\n" +
                           "    <script type=\"text/javascript\" src=\"" + previewURL + "/js/audit-site/audit-site.js\"></script>\n" +
                           "    <link rel=\"stylesheet\" href=\"" + previewURL + "/js/audit-site/resources/audit-site.css\" />\n" +
                           "    <!-- end of imports from PageHead tag -->\n" +
                           "    <!-- Setting the page content URI for the audit rules -->\n" +
                           "    <script type=\"text/javascript\">\n" +
                           "        if(Midadex.Site) {\n" +
                           "            Midadex.Site.Iframe.setContentUri(\"" + contentUri + "\");\n" +
                           "            Midadex.Site.Audit.contentUri = \"" + contentUri + "\";\n" +
                           "        }\n" +
                           "    </script>\n" + 
                           "    <!-- End of setting the content URI -->\n");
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
