package com.midadex.infront.web.spring;

import com.midadex.infront.assembler.event.request.SessionIdProvider;
import com.midadex.infront.assembler.event.request.support.ResettableRequestIdProvider;
import com.midadex.infront.assembler.util.ObjectLocator;

import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SpringUtility implements ApplicationContextAware, SessionIdProvider,
                                      ResettableRequestIdProvider, ObjectLocator {

	private WebApplicationContext appContext;

	/**
	 * The id is cached per thread, so every call on one thread returns the same value until
	 * resetRequestId removes it. Pooled threads keep the id across requests unless it is reset.
	 */
	private static ThreadLocal<String> requestIdWrapper = new ThreadLocal<String>() {
		@Override
		public String initialValue() {
			long currentTime = System.currentTimeMillis();
			Random rng = new Random();

			// The random part is 0 to 65535, at most five digits. The substring left-pads it with
			// zeros to exactly five, for example 42 becomes "00042".
			String randomString = String.valueOf(rng.nextInt(65536));
			// The id is the millisecond timestamp followed by the five padded digits. For example,
			// 1700000000000 with 42 gives "170000000000000042".
			return String.valueOf(currentTime)
			       + ("00000" + randomString).substring(randomString.length());
		}
	};

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The cast fails with ClassCastException unless the context is a WebApplicationContext.
		// Every servlet-context lookup here depends on it.
		appContext = (WebApplicationContext) applicationContext;
	}

	public String getContextPath() {
		return appContext.getServletContext().getContextPath();
	}

	public String getRealPath() {
		return appContext.getServletContext().getRealPath("/");
	}

    /**
	 * Retrieves the current request from the RequestContextHolder.
	 * Could be used to retrieve from the request the current locale,
	 * session ID, or anything else from the current request.
	 */
	public HttpServletRequest getHttpServletRequest() {
	    // This throws IllegalStateException when no request is bound to the current thread, so it
	    // only works on request threads.
	    return ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	@Override
	public String getSessionId() {
		// Note this method creates a session if one is not at all
		// present and then creates the session id
		return getHttpServletRequest().getSession(true).getId();
	}

	@Override
	public String getRequestId() {
		return requestIdWrapper.get();
	}

	@Override
	public void resetRequestId() {
		// Removing the value makes the next getRequestId build a fresh id through initialValue.
		requestIdWrapper.remove();
	}

	@Override
	public Object locate(String resource) {
		// Beans are looked up by name, and an unknown name throws rather than returning null.
		// A bean whose factory method gave null (a record state of a URL without one) comes back
		// as Spring's null bean, which equals null: it is located as null.
		Object bean = appContext.getBean(resource);
		return bean.equals(null) ? null : bean;
	}
}
