/*
 * Exercises the preview JSP tags against Spring mock page contexts. PreviewAnchor wraps its
 * rendered body in an element tagged with the item's resource and inner path only when the
 * request-scope preview flag is set. Inner anchors render first and their output becomes the
 * page-body anchor's body. PageHead writes the preview script, stylesheet and initialization only
 * when the root item carries a previewModuleUrl.
 */
package com.midadex.infront.web.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.content.support.AuditInfo;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import java.io.StringWriter;

import javax.servlet.jsp.PageContext;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class PreviewTagsTest {

    @Test
    public void anchorsInThePageBodyAreWrappedWithTheItemIdOnlyWhenPreviewAnchorsAreEnabled() throws Exception {
        MockPageContext page = new MockPageContext();
        // The request-scope flag that makes anchors emit wrapping markup at all.
        page.setAttribute(PreviewAnchor.MIDADEX_PREVIEW_ENABLED, true, PageContext.REQUEST_SCOPE);

        // No inner path: the id is the resource path alone, without its leading slash.
        PreviewAnchor body = anchor(page, item("/pages/Default/home", null));
        body.setInPageBody(true);
        PreviewAnchor inner = anchor(page, item("/pages/Default/home", "main[0]"));
        inner.setTag("section");
        // Dynamic attributes are escaped: a & "b" becomes a &amp; &quot;b&quot;.
        inner.setDynamicAttribute(null, "class", "a & \"b\"");
        // The id joins resource and inner path with "|": pages/Default/home|main[0].
        String slot = render(inner, "<p>x</p>");
        assertEquals("<section class=\"a &amp; &quot;b&quot;\" data-oc-content-item-id=\"pages/Default/home|main[0]\">"
                + "<p>x</p></section>", slot);
        // Without a tag set, the page-body anchor wraps with a div.
        assertEquals("<div data-oc-content-item-id=\"pages/Default/home\">" + slot + "</div>", render(body, slot));
        // the page body is closed: anchors after it write their body only
        assertEquals("<p>y</p>", render(anchor(page, item("/pages/Default/home", "main[1]")), "<p>y</p>"));

        // No preview flag here, so neither anchor writes markup even with a class attribute set.
        MockPageContext noPreview = new MockPageContext();
        PreviewAnchor outer = anchor(noPreview, item("/pages/Default/home", null));
        outer.setInPageBody(true);
        PreviewAnchor plain = anchor(noPreview, item("/pages/Default/home", "main[0]"));
        plain.setDynamicAttribute(null, "class", "a");
        assertEquals("<p>x</p>", render(outer, render(plain, "<p>x</p>")));
    }

    @Test
    public void pageHeadWritesThePreviewImportsOnlyWithAPreviewModuleUrl() throws Exception {
        BasicContentItem root = new BasicContentItem("Page");
        root.put("midadex:siteState", new SiteState("/Default", new SiteDefinition(null, "/Default")));
        // Without previewModuleUrl the head writes nothing.
        assertEquals("", head(root));

        root.put("previewModuleUrl", "http://localhost:8006/preview");
        String imports = head(root);
        // The module URL is the prefix of the script and stylesheet paths.
        assertTrue(imports, imports.contains("src=\"http://localhost:8006/preview/tools/xmgr/app/preview/js/preview.js\""));
        assertTrue(imports, imports.contains("href=\"http://localhost:8006/preview/tools/xmgr/app/preview/css/audit-site.css\""));
        assertTrue(imports, imports.contains("xmgrPreview.initialize({"));
    }

    private static BasicContentItem item(String resourcePath, String innerPath) {
        AuditInfo info = new AuditInfo();
        info.setResourcePath(resourcePath);
        info.setInnerPath(innerPath);
        BasicContentItem item = new BasicContentItem("Item");
        item.put(AuditInfo.MIDADEX_AUDIT_INFO_KEY, info);
        return item;
    }

    private static PreviewAnchor anchor(PageContext page, BasicContentItem item) {
        PreviewAnchor anchor = new PreviewAnchor();
        anchor.setPageContext(page);
        anchor.setContentItem(item);
        return anchor;
    }

    /**
     * Points the tag's body content at a fresh writer, so the returned text is only what
     * doAfterBody wrote.
     */
    private static String render(PreviewAnchor anchor, String body) throws Exception {
        StringWriter out = new StringWriter();
        anchor.setBodyContent(new MockBodyContent(body, out));
        anchor.doAfterBody();
        return out.toString();
    }

    private static String head(BasicContentItem root) throws Exception {
        MockPageContext page = new MockPageContext();
        PageHead head = new PageHead();
        head.setJspContext(page);
        head.setRootContentItem(root);
        head.doTag();
        // PageHead writes straight to the response, so output is read from the mock response.
        return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
    }
}
