package com.midadex.infront.assembler.servlet.spring;

import com.midadex.infront.assembler.AssemblerFactory;
import com.midadex.infront.assembler.servlet.AbstractAssemblerServlet;
import com.midadex.infront.assembler.servlet.ResponseWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * This class provides a Spring implementation of a {@link javax.servlet.http.HttpServlet}. The
 * servlet looks up the AssemblerFactory and ResponseWriter to be used as Spring beans in the
 * WebApplicationContext. The bean ids are given as servlet init parameters:
 *
 * <code><pre>
 *  &lt;servlet&gt;
 *      &lt;servlet-name&gt;cartridge-demo-servlet&lt;/servlet-name&gt;
 *      &lt;servlet-class&gt;
 *          com.midadex.infront.assembler.servlet.spring.SpringAssemblerServlet
 *      &lt;/servlet-class&gt;
 *      &lt;init-param&gt;
 *          &lt;param-name&gt;assemblerFactoryID&lt;/param-name&gt;
 *          &lt;param-value&gt;testAssemblerFactory&lt;/param-value&gt;
 *      &lt;/init-param&gt;
 *      &lt;init-param&gt;
 *          &lt;param-name&gt;responseWriterID&lt;/param-name&gt;
 *          &lt;param-value&gt;testResponseWriter&lt;/param-value&gt;
 *      &lt;/init-param&gt;
 *      &lt;init-param&gt;
 *          &lt;param-name&gt;enableKeywordRedirects&lt;/param-name&gt;
 *          &lt;param-value&gt;
 *              false
 *          &lt;/param-value&gt;
 *      &lt;/init-param&gt;
 *  &lt;/servlet&gt;
 * </pre></code>
 * <br>
 *
 * for example:
 *
 * <code><pre>
 *     &lt;servlet-mapping&gt;
 *       &lt;servlet-name&gt;assembler&lt;/servlet-name&gt;
 *       &lt;url-pattern&gt;/services/json/assembler/content/&lt;/url-pattern&gt;
 *     &lt;/servlet-mapping&gt;
 * </pre></code>
 *
 * The Assembler Servlet has the following configurable parameters:
 *  1. assemblerFactoryID: Identifies the AssemblerFactory, a Spring bean, to be used by the servlet.
 *  2. responseWriterID: Identifies the ResponseWriter implementation class, a Spring bean, to be
 *                        used by the servlet in order to write the response.
 *  3. enableKeywordRedirects: Determines if keyword redirects are enabled, that is, whether the
 *                              assembler input is a redirect aware content include. For more
 *                              information refer to the
 *                              {@link com.midadex.infront.assembler.servlet.AbstractAssemblerServlet}.
 *                              This parameter, if not set, defaults to false.
 */
public class SpringAssemblerServlet extends AbstractAssemblerServlet {

    // Servlet parameter names.
    public static final String ASSEMBLER_FACTORY_ID_PARAM = "assemblerFactoryID";
    public static final String RESPONSE_WRITER_ID_PARAM = "responseWriterID";
    public static final String KEYWORD_REDIRECTS_PARAM = "enableKeywordRedirects";

    // Private member variables.
    private String assemblerFactoryId;
    private String responseWriterId;
    private boolean keywordRedirectsEnabled = false;

    private WebApplicationContext context;

    /**
     * The servlet's initialization logic. Looks up the WebApplicationContext and retrieve the
     * existing servlet configuration parameters from the servlet's configuration.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // The superclass init must run first so the servlet keeps its ServletConfig.
        super.init(config);

        // Throws IllegalStateException when no Spring root context is registered for the web
        // application.
        context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());

        assemblerFactoryId = config.getInitParameter(ASSEMBLER_FACTORY_ID_PARAM);
        responseWriterId = config.getInitParameter(RESPONSE_WRITER_ID_PARAM);

        String keywordRedirectsConfig = config.getInitParameter(KEYWORD_REDIRECTS_PARAM);

        if (keywordRedirectsConfig != null) {
            // Any value other than a case-insensitive "true" disables redirects. Surrounding
            // whitespace, as in the multi-line example above, also yields false.
            keywordRedirectsEnabled = Boolean.valueOf(keywordRedirectsConfig);
        }

        // Verify Config.
        if (assemblerFactoryId == null && responseWriterId == null) {
            paramsNotFound(ASSEMBLER_FACTORY_ID_PARAM + ", " + RESPONSE_WRITER_ID_PARAM);
        } else if (assemblerFactoryId == null) {
            paramsNotFound(ASSEMBLER_FACTORY_ID_PARAM);
        } else if (responseWriterId == null) {
            paramsNotFound(RESPONSE_WRITER_ID_PARAM);
        }
    }

    /**
     * This method returns the AssemblerFactory instance to be used by this servlet.
     * 
     * @return The AssemblerFactory instance to be used by this servlet.
     */
    @Override
    public AssemblerFactory getAssemblerFactory() {
        // Beans are looked up on every request, so prototype-scoped beans give a new instance each
        // time.
        return context.getBean(assemblerFactoryId, AssemblerFactory.class);
    }

    /**
     * This method returns the ResponseWriter instance to be used by this servlet.
     * 
     * @return The ResponseWriter instance to be used by this servlet.
     */
    @Override
    public ResponseWriter getResponseWriter() {
        // Fails with a Spring BeansException if the id is unknown or the bean is not a
        // ResponseWriter.
        return context.getBean(responseWriterId, ResponseWriter.class);
    }

    /**
     * This method returns the setting for keyword redirects as specified in the servlet
     * configuration.
     * 
     * @return the setting for keyword redirects.
     */
    @Override
    protected boolean enableKeywordRedirects()
    {
        return keywordRedirectsEnabled;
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
        // The parameter names are HTML-escaped because the message may be shown in an HTML error
        // page.
        throw new ServletException( "Required parameters not found: " + HtmlUtils.htmlEscape( params ) +
            ".  Please check your servlet configuration." );
    }
}
