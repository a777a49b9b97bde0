/*
 * Keeps the Spring web application context to answer servlet context paths. Supplies the session
 * id by reading the request bound to the current thread.
 */
package com.midadex.infront.web.spring;

import com.midadex.infront.assembler.event.request.SessionIdProvider;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SpringUtility 
        implements ApplicationContextAware, SessionIdProvider {
    
    private WebApplicationContext appContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Assumes a web application context; any other kind fails this cast.
        appContext = (WebApplicationContext) applicationContext;
    }

    public String getContextPath() {
        return appContext.getServletContext().getContextPath();
    }
    
    public String getRealPath() {
        return appContext.getServletContext().getRealPath("/");
    }

    public HttpServletRequest getHttpServletRequest() {
        // Spring throws IllegalStateException here when no request is bound to the thread.
        ServletRequestAttributes requestAttrs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        return (HttpServletRequest) requestAttrs.getRequest();
    }
    
    public String getSessionId() {
        // Passing true creates a session when the request has none, so an id is returned even on a
        // first request.
        return getHttpServletRequest().getSession(true).getId();
    }
}
