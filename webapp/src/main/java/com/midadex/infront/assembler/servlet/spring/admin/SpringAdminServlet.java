package com.midadex.infront.assembler.servlet.spring.admin;

import com.midadex.infront.assembler.servlet.admin.AbstractAdminServlet;
import com.midadex.infront.assembler.servlet.admin.AdministrationService;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Concrete Admin servlet designed to be used with Spring Framework.
 */
@SuppressWarnings("serial")
public class SpringAdminServlet extends AbstractAdminServlet {

	/**
	 * External contexts need to leverage these to get the Spring bean ID for the AdminService instance.
	 */
	public static final String ADMIN_SERVICE_BEAN_ID_PARAM = "adminServiceId";

	String adminServiceId;

	private WebApplicationContext context;

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Fails at startup if no root Spring web context is registered for this servlet context.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());

		adminServiceId = config.getInitParameter(ADMIN_SERVICE_BEAN_ID_PARAM);

		// Unlike the assembler servlet, an empty value is rejected here as well as a missing one.
		if (adminServiceId == null || "".equals(adminServiceId)) {
			throw new ServletException("Required parameter not found: " + ADMIN_SERVICE_BEAN_ID_PARAM
					+ ".  Please check your servlet configuration.");
		}
	}

	@Override
	protected AdministrationService getAdministrationService() {
		// Looked up on each call, so the bean's Spring scope applies per request.
		return context.getBean(adminServiceId, AdministrationService.class);
	}
}
