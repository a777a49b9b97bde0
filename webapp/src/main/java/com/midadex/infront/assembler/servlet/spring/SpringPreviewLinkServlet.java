/*
 * Supplies the preview-link servlet with its navigation state builder, content source and site
 * manager by looking up beans in the Spring web application context under ids read from servlet
 * init parameters. init must run before any request: it stores the context and the three ids, then
 * fails startup with one message that lists every missing id. The site manager id may be left out
 * only when the content source bean is a WorkbenchContentSource, because getSiteManager then takes
 * the site manager from that source. Each getter asks the context for its bean on every call
 * instead of keeping it.
 */
package com.midadex.infront.assembler.servlet.spring;

import com.midadex.infront.assembler.servlet.AbstractPreviewLinkServlet;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.content.source.WorkbenchContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.site.SiteManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Servlet which builds navigation action URLs.
 *
 */
public class SpringPreviewLinkServlet extends AbstractPreviewLinkServlet {

    /**
     * Names of the init parameters read in init; each parameter's value is a Spring bean id.
     */
    public static final String NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM = "navigationStateBuilderBeanId";
    public static final String CONTENT_SOURCE_BEAN_ID_PARAM = "contentSourceBeanId";
    public static final String SITE_MANAGER_BEAN_ID_PARAM = "siteManagerId";

    private String navigationStateBuilderId;
    private String contentSourceId;
    private String siteManagerId;

    /**
     * Set only in init; the getters would throw NullPointerException if called before it.
     */
    private WebApplicationContext context;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // get beans
        context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
        navigationStateBuilderId = config.getInitParameter(NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM);
        contentSourceId = config.getInitParameter(CONTENT_SOURCE_BEAN_ID_PARAM);
        siteManagerId = config.getInitParameter(SITE_MANAGER_BEAN_ID_PARAM);

        // Missing ids are collected first so that a single exception can report all of them
        // together.
        List<String> nullIdNames = new ArrayList<String>();
        if (navigationStateBuilderId == null) {
            nullIdNames.add(NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM);
        }
        if (contentSourceId == null) {
            nullIdNames.add(CONTENT_SOURCE_BEAN_ID_PARAM);
        }
        if (siteManagerId == null) {
            // The content source bean is already looked up during init to decide whether the site
            // manager id may be omitted.
            ContentSource cs = getContentSource();
            if (!(cs instanceof WorkbenchContentSource)) {
                nullIdNames.add(SITE_MANAGER_BEAN_ID_PARAM);
            }
        }

        // For example, with the first two ids missing the message reads "Required parameters not
        // found: navigationStateBuilderBeanId, contentSourceBeanId."
        if (nullIdNames.size() > 0) {
            paramsNotFound(StringUtils.join(nullIdNames.toArray(), ", "));
        }
    }

    @Override
    protected NavigationStateBuilder getNavigationStateBuilder() {
        return context.getBean(navigationStateBuilderId, NavigationStateBuilder.class);
    }

    @Override
    protected ContentSource getContentSource() {
        return context.getBean(contentSourceId, ContentSource.class);
    }

    protected SiteManager getSiteManager() {
        if (siteManagerId != null) {
            return context.getBean(siteManagerId, SiteManager.class);
        } else {
            // This fallback matches the case init lets through: no site manager id and a
            // WorkbenchContentSource.
            ContentSource cs = getContentSource();
            if (cs instanceof WorkbenchContentSource) {
                return ((WorkbenchContentSource)cs).getSiteManager();
            }
        }
        // Reached only when there is no id and the source is not a WorkbenchContentSource, a
        // combination init rejects.
        return null;
    }

    /**
     * Always throws; the parameter names are HTML-escaped before they go into the message.
     */
    private static void paramsNotFound(String params) throws ServletException {
        throw new ServletException("Required parameters not found: " + HtmlUtils.htmlEscape(params) +
            ".  Please check your servlet configuration.");

    }
}
