/*
 * Looks up the operation named by the op parameter and runs it on the service the subclass
 * supplies. Statistics are rendered as XML, or the XSLT stylesheet is returned instead; a
 * statistics reset answers with HTML, and a store update answers with JSON. An unknown or missing
 * op is rejected with 400 before the service is fetched.
 */
package com.midadex.infront.assembler.servlet.admin;

import com.midadex.infront.assembler.servlet.admin.support.StatsRenderer;
import com.midadex.infront.content.source.support.StoreUpdateResult;
import com.midadex.infront.util.tcp.MessageContainer.StoreUpdateProperty;
import com.midadex.infront.util.tcp.MessageContainer.StoreUpdateStatus;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * Answers the administration operations named by the <code>op</code> request parameter (see
 * {@link AdministrationOperations}) on the service the subclass provides.
 */
@SuppressWarnings("serial")
public abstract class AbstractAdminServlet extends HttpServlet {

    private static final String OPERATION_PARAM = "op";
    private static final String FILE_PARAM = "file";

    /**
     * @return the service the operations work on
     */
    protected abstract AdministrationService getAdministrationService();

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String op = request.getParameter(OPERATION_PARAM);
        // fromValue returns null when op is absent as well as when it is unknown, because no
        // operation value equals null.
        AdministrationOperations operation = AdministrationOperations.fromValue(op);
        if (operation == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown operation: " + op);
            return;
        }
        AdministrationService service = getAdministrationService();
        StatsRenderer renderer = new StatsRenderer();
        // This is set before any getWriter call, so every writer used below encodes UTF-8.
        response.setCharacterEncoding("UTF-8");
        switch (operation) {
            case stats:
                // Only file=xslt selects the stylesheet; any other value, or no file parameter,
                // renders the collected statistics.
                if ("xslt".equals(request.getParameter(FILE_PARAM))) {
                    response.setContentType("text/xsl");
                    renderer.renderXslt(response.getOutputStream());
                } else {
                    response.setContentType("text/xml");
                    try {
                        renderer.renderStats(response.getWriter(), service.getStatsHandler().getStats());
                    } catch (SAXException e) {
                        throw new ServletException("Failed to render the statistics", e);
                    }
                }
                break;
            case statsreset:
                service.getStatsHandler().reset();
                response.setContentType("text/html");
                renderer.renderStatsReset(response.getWriter());
                break;
            case update:
                StoreUpdateResult result;
                try {
                    result = service.updateStore();
                } catch (IOException | IllegalStateException e) {
                    result = new StoreUpdateResult();
                    result.setUpdateStatus(StoreUpdateStatus.UNKNOWN_FAILURE);
                    result.addProperty(StoreUpdateProperty.ERROR_MESSAGE, e.getMessage());
                }
                response.setContentType("application/json");
                response.getWriter().write(result.createSerializedJsonUpdateMessage());
                break;
        }
    }
}
