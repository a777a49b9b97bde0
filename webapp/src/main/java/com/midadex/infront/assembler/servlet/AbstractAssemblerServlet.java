package com.midadex.infront.assembler.servlet;

import com.midadex.infront.assembler.Assembler;
import com.midadex.infront.assembler.AssemblerException;
import com.midadex.infront.assembler.AssemblerFactory;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.ContentInclude;
import com.midadex.infront.cartridge.RedirectAwareContentInclude;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class provides a base assembler implementation of a {@link javax.servlet.http.HttpServlet}.
 * The servlet assumes that the path info of the HttpServletRequest, that is, the part following
 * the servlet path in the request's URI, will be used to identify content. A servlet mapping
 * such as the following (in C<WEB-INF/web.xml>) passes the rest of the request path as the
 * content path:
 *
 * <code><pre>
 *     &lt;servlet-mapping&gt;
 *       &lt;servlet-name&gt;assembler&lt;/servlet-name&gt;
 *       &lt;url-pattern&gt;/services/json/assembler/content/*&lt;/url-pattern&gt;
 *     &lt;/servlet-mapping&gt;
 * </pre></code>
 *
 * When invoked, this servlet will use the provided ResponseWriter to marshal the
 * result of the assembly, returned by the provided Assembler invocation, and will write
 * the result to the HTTP response stream.
 */
public abstract class AbstractAssemblerServlet extends HttpServlet {

    @Override
    protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException {
        AssemblerFactory assemblerFactory = getAssemblerFactory();
        ResponseWriter responseWriter = getResponseWriter();

        // Do verifications.
        if( assemblerFactory == null ) {
            throw new ServletException( "Could not retrieve AssemblerFactory" );
        }

        if( responseWriter == null ) {
            throw new ServletException( "Could not retrieve ResponseWriter" );
        }

        // Create assembler instance.
        Assembler assembler;
        try {
            assembler = assemblerFactory.createAssembler();
        } catch( AssemblerException e ) {
            // Assembly failures are wrapped so the container handles them as servlet errors.
            throw new ServletException( e );
        }

        // Verify instance.
        if( assembler == null ) {
            throw new ServletException( "Could not create Assembler" );
        }

        // Create content item.
        ContentItem assemblerInput = createAssemblerInput( req );
        ContentItem assemblerOutput;

        // Assemble content.
        try {
            assemblerOutput = assembler.assemble( assemblerInput );
        } catch( AssemblerException e ) {
            throw new ServletException( e );
        }

        // Write content.
        responseWriter.write( req, resp, assemblerOutput );
    }

    /**
     * This method returns the AssemblerFactory instance to be used by this servlet.
     * 
     * @return The AssemblerFactory instance to be used by this servlet.
     * @throws ServletException If an error occurs.
     */
    protected abstract AssemblerFactory getAssemblerFactory() throws ServletException;

    /**
     * This method returns the ResponseWriter instance to be used by this servlet.
     * 
     * @return The ResponseWriter instance to be used by this servlet.
     * @throws ServletException If an error occurs.
     */
    protected abstract ResponseWriter getResponseWriter() throws ServletException;

    /**
     * This method determines whether keyword redirects are enabled (so it can be managed
     * using, for example, a configuration parameter).
     * 
     * @return TRUE if keyword redirects are enabled, FALSE otherwise.
     */
    protected abstract boolean enableKeywordRedirects();

    /**
     * Create the assembler invocation parameters to be used to get the content item, using the
     * current request.
     * 
     * @param req The current request.
     * 
     * @return The content request as an input to the assembler.
     */
    protected ContentItem createAssemblerInput( HttpServletRequest req ) {
        // Path info is null when the request URI matches the servlet path exactly; an empty path
        // is used then.
        String path = req.getPathInfo();

        if( path == null ) {
            path = "";
        }

        // Create content request.
        return enableKeywordRedirects() ? 
                new RedirectAwareContentInclude( path ) : new ContentInclude( path );
    }
}
