package com.midadex.infront.assembler.servlet.spring;

import com.midadex.infront.assembler.AssemblerFactory;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.servlet.AbstractAssemblerServlet;
import com.midadex.infront.assembler.servlet.ResponseWriter;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * A servlet implementation that leverages Spring for dependency injection.
 *
 * init parameters: assemblerFactoryID, responseWriterID and contentItemId The value for these parameters should be set to
 * the BeanId for AssemblerFactory bean, ResponseWriter bean and ContentItem bean respectively defined in the spring
 * configuration file.
 */
@SuppressWarnings("serial")
public class SpringAssemblerServlet extends AbstractAssemblerServlet {

	/**
	 * External contexts need to leverage these to get the Spring bean ID for the AssemblerFactory instance.
	 */
	public static final String ASSEMBLER_FACTORY_ID_PARAM = "assemblerFactoryID";

	public static final String RESPONSE_WRITER_ID_PARAM = "responseWriterID";

	public static final String CONTENT_ITEM_ID_PARAM = "contentItemId";

	/**
	 * Contains the Spring ID for the assembler factory bean definition.
	 */
	private String assemblerFactoryId;

	private String responseWriterId;

	private String contentItemId;

	private WebApplicationContext context;

	/**
	 * Get the Spring bean ID's for the assemblerFactory bean, the response writer bean and the content item bean from
	 * the configuration.
	 *
	 * @param config - servlet context and configuration.
	 *
	 * @throws javax.servlet.ServletException general init problem.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first so the servlet config is stored before this class reads from
		// it; getRequiredWebApplicationContext throws if no root Spring context was registered for
		// this servlet context.
		super.init(config);
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
		assemblerFactoryId = config.getInitParameter(ASSEMBLER_FACTORY_ID_PARAM);
		responseWriterId = config.getInitParameter(RESPONSE_WRITER_ID_PARAM);
		contentItemId = config.getInitParameter(CONTENT_ITEM_ID_PARAM);

		// All three parameters are checked before failing, so one exception lists every missing
		// name, e.g. "responseWriterID, contentItemId". Only null counts as missing here; an empty
		// value passes and fails later at bean lookup.
		List<String> notFound = new ArrayList<String>();
		if (assemblerFactoryId == null) {
			notFound.add(ASSEMBLER_FACTORY_ID_PARAM);
		}
		if (responseWriterId == null) {
			notFound.add(RESPONSE_WRITER_ID_PARAM);
		}
		if (contentItemId == null) {
			notFound.add(CONTENT_ITEM_ID_PARAM);
		}
		if (!notFound.isEmpty()) {
			paramsNotFound(StringUtils.join(notFound, ", "));
		}
	}

	@Override
	public AssemblerFactory getAssemblerFactory() {
		// The bean is looked up on every call rather than cached, so the bean's Spring scope
		// decides whether each request gets a fresh instance.
		return context.getBean(assemblerFactoryId, AssemblerFactory.class);
	}

	@Override
	public ResponseWriter getResponseWriter() {
		return context.getBean(responseWriterId, ResponseWriter.class);
	}

	@Override
	public ContentItem getContentItem() {
		return context.getBean(contentItemId, ContentItem.class);
	}

	private static void paramsNotFound(final String params) throws ServletException {
		// The parameter names are HTML-escaped because this message may be shown on an error page.
		throw new ServletException("Required parameters not found: " + HtmlUtils.htmlEscape(params) + ".  Please check your servlet configuration.");
	}

}
