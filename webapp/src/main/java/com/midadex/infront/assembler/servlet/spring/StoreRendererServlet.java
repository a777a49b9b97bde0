/*
 * Serves a store node as JSON. Init looks up the AdministrationService bean named by the
 * adminServiceId init parameter in the Spring web context. Each GET takes the request path info,
 * minus its leading slash, as a node path under the store root, and reads an optional depth. It
 * then serializes that node to the response with RenderingJsonSerializer.
 */
package com.midadex.infront.assembler.servlet.spring;

import com.midadex.infront.assembler.servlet.admin.AdministrationService;
import com.midadex.infront.serialization.RenderingJsonSerializer;
import com.midadex.store.Node;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class StoreRendererServlet extends HttpServlet {

    private static final String ADMIN_SERVICE_BEAN_ID_PARAM = "adminServiceId";

    private AdministrationService adminService;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(config
                .getServletContext());

        String adminServiceId = config.getInitParameter(ADMIN_SERVICE_BEAN_ID_PARAM);
        // A missing or empty bean id fails init, so the servlet never serves requests without a
        // service.
        if (adminServiceId == null || "".equals(adminServiceId)) {
            throw new ServletException("Required parameter not found: " + ADMIN_SERVICE_BEAN_ID_PARAM
                    + ".  Please check your servlet configuration.");
        }
        this.adminService =
                context.getBean(adminServiceId, AdministrationService.class);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String pathInfo = request.getPathInfo();
        // For example, "/a/b" becomes "a/b", the form root.getNode is given. With no path info,
        // rendering starts at the root.
        if (pathInfo != null && pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }

        // The depth falls back to -1 when it is absent or not an integer, so ?depth=x acts like no
        // depth at all, while ?depth=2 gives 2.
        int depth = -1;
        String strDepth = request.getParameter("depth");
        if (strDepth != null) {
            try {
                depth = Integer.valueOf(strDepth);
            } catch (NumberFormatException e) {
                depth = -1;
            }
        }
        
        // The content type and encoding are set before getWriter is called, so the writer encodes
        // in UTF-8.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        
        //Retrieve a handle to the Store so that it can be queried
        StoreFactory storeFactory = adminService.getStoreFactory();
        // The store is fetched from the factory on every request rather than cached at init.
        Store store = storeFactory.getStore();
        
        Node root = store.getRootNode();
        Node start = root;
        if (pathInfo != null) {
            try {
                start = root.getNode(pathInfo);
            } catch (PathNotFoundException e) {
                // An unknown path surfaces as a ServletException carrying only the path, not the
                // underlying PathNotFoundException.
                throw new ServletException("Failed to find node at path " + pathInfo);
            }         
        }
        
        new RenderingJsonSerializer(response.getWriter(), depth).serialize(start);
    }
}
