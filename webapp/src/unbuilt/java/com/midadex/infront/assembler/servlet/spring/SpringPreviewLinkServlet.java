package com.midadex.infront.assembler.servlet.spring;

import com.midadex.infront.assembler.servlet.AbstractPreviewLinkServlet;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * This class provides a Spring implementation of a {@link javax.servlet.http.HttpServlet}. The
 * servlet looks up the NavigationStateBuilder and ContentSource to be used as Spring beans in the
 * WebApplicationContext. The bean ids are given as servlet init parameters:
 *
 * <code><pre>
 *  &lt;servlet&gt;
 *      &lt;servlet-name&gt;preview-link&lt;/servlet-name&gt;
 *      &lt;servlet-class&gt;
 *          com.midadex.infront.assembler.servlet.spring.SpringPreviewLinkServlet
 *      &lt;/servlet-class&gt;
 *      &lt;init-param&gt;
 *          &lt;param-name&gt;navigationStateBuilderBeanId&lt;/param-name&gt;
 *          &lt;param-value&gt;testNavigationStateBuilder&lt;/param-value&gt;
 *      &lt;/init-param&gt;
 *      &lt;init-param&gt;
 *          &lt;param-name&gt;contentSourceBeanId&lt;/param-name&gt;
 *          &lt;param-value&gt;testContentSource&lt;/param-value&gt;
 *      &lt;/init-param&gt;
 *  &lt;/servlet&gt;
 * </pre></code>
 *
 * This servlet has the following configurable parameters:
 *  1. navigationStateBuilderBeanId: Identifies the NavigationStateBuilder by bean Id, to be used by the servlet.
 *  2. contentSourceBeanId: Identifies the ContentSource by bean Id, to be used by the servlet.
 */
public class SpringPreviewLinkServlet extends AbstractPreviewLinkServlet {

    // Servlet parameter names.
    public static final String NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM = "navigationStateBuilderBeanId";
    public static final String CONTENT_SOURCE_BEAN_ID_PARAM = "contentSourceBeanId";

    // Private member variables.
    private String navigationStateBuilderId;
    private String contentSourceId;

    private WebApplicationContext context;

    /**
     * The servlet's initialization logic. Looks up the WebApplicationContext and retrieve the
     * existing servlet configuration parameters from the servlet's configuration.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Throws IllegalStateException when the web application has no Spring root context.
        context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());

        navigationStateBuilderId = config.getInitParameter(NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM);
        contentSourceId = config.getInitParameter(CONTENT_SOURCE_BEAN_ID_PARAM);

        // Verify Config.
        List<String> nullIdNames = new ArrayList<String>();
        if (navigationStateBuilderId == null) {
            nullIdNames.add(NAVIGATION_STATE_BUILDER_BEAN_ID_PARAM);
        }
        if (contentSourceId == null) {
            nullIdNames.add(CONTENT_SOURCE_BEAN_ID_PARAM);
        }
        if (nullIdNames.size() > 0) {
            paramsNotFound(StringUtils.join(nullIdNames.toArray(), ", "));
        }
    }

    /**
     * This method returns the NavigationStateBuilder instance to be used by this servlet.
     * 
     * @return The NavigationStateBuilder instance to be used by this servlet.
     */
    @Override
    protected NavigationStateBuilder getNavigationStateBuilder()
    {
        // Looked up per request; an unknown id surfaces only on the first GET, not at init.
        return context.getBean(navigationStateBuilderId, NavigationStateBuilder.class);
    }

    /**
     * This method returns the ContentSource instance to be used by this servlet.
     * 
     * @return The ContentSource instance to be used by this servlet.
     */
    @Override
    protected ContentSource getContentSource()
    {
        // Fails with a Spring BeansException if the bean is absent or not a ContentSource.
        return context.getBean(contentSourceId, ContentSource.class);
    }

    /**
     * A utility method to format and throw a ServletException with the names of the missing
     * parameters from the servlet's configuration.
     *
     * @param params The list of the missing parameters, cannot be NULL or empty.
     *
     * @throws ServletException The requested exception.
     */
    private static void paramsNotFound( String params ) throws ServletException {
        // The names are escaped because the message may be rendered in an HTML error page.
        throw new ServletException( "Required parameters not found: " + HtmlUtils.htmlEscape( params ) +
            ".  Please check your servlet configuration." );
    }
}
