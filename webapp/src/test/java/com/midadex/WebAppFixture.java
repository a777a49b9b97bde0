/*
 * Boots the application that web.xml describes inside the test JVM and sends mock requests through
 * it. start parses web.xml once and fills the shared context, listener, filter and servlet tables
 * in document order. perform reads those tables to pick a servlet and its filters for a path, and
 * runs them inside request-listener calls. close destroys servlets, then filters, then context
 * listeners in reverse order. start must run before getContext or perform, and because the paths
 * are relative, tests run with the webapp module as the working directory.
 */
package com.midadex;

import java.io.Closeable;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.rules.ExternalResource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The web application as {@code src/main/webapp/WEB-INF/web.xml} wires it, on spring-test mocks:
 * its context parameters, listeners (the Spring root context), filters and servlets with their
 * init parameters and URL patterns ({@code /x/*} or exact). Each request runs the request
 * listeners (so {@code RequestContextHolder} holds it), the matching filters and the servlet.
 * No port is opened. Use one per test class, as a {@code @ClassRule}, or start and close it.
 */
public class WebAppFixture extends ExternalResource implements Closeable {

    /**
     * Resources resolve under src/main/webapp through a FileSystemResourceLoader, which reads
     * relative paths against the working directory.
     */
    private final MockServletContext servletContext =
            new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
    /**
     * Held as Object because a listener may be a context listener, a request listener, both or
     * neither; teardown walks this web.xml order backwards.
     */
    private final List<Object> listeners = new ArrayList<>();
    private final Map<String, Filter> filters = new LinkedHashMap<>();
    private final Map<String, Servlet> servlets = new LinkedHashMap<>();
    /**
     * Each entry is {filter-name, url-pattern}, and their web.xml order is the order of the filter
     * chain.
     */
    private final List<String[]> filterMappings = new ArrayList<>();
    /**
     * Keyed by url-pattern in web.xml order; perform takes the first pattern that matches, so this
     * order decides between overlapping patterns.
     */
    private final Map<String, Servlet> servletMappings = new LinkedHashMap<>();

    /** Starts the application: as a JUnit rule before its tests, else called directly. */
    public WebAppFixture start() throws Exception {
        // The default factory is not namespace aware and elements compares the tag name as
        // written, so web.xml tags must carry no prefix.
        Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml"));
        // Context parameters go in first, so listeners can read them in contextInitialized.
        for (Element param : elements(webXml.getDocumentElement(), "context-param")) {
            servletContext.addInitParameter(text(param, "param-name"), text(param, "param-value"));
        }
        // Listeners start one by one in document order, all before any filter or servlet is
        // initialized, so those can find the root context a listener stored.
        for (Element listener : elements(webXml.getDocumentElement(), "listener")) {
            Object instance = newInstance(text(listener, "listener-class"));
            listeners.add(instance);
            if (instance instanceof ServletContextListener) {
                ((ServletContextListener) instance).contextInitialized(new ServletContextEvent(servletContext));
            }
        }
        for (Element filter : elements(webXml.getDocumentElement(), "filter")) {
            String name = text(filter, "filter-name");
            MockFilterConfig config = new MockFilterConfig(servletContext, name);
            for (Element param : elements(filter, "init-param")) {
                config.addInitParameter(text(param, "param-name"), text(param, "param-value"));
            }
            // The class needs an accessible no-argument constructor, and init runs before the next
            // filter is created.
            Filter instance = (Filter) newInstance(text(filter, "filter-class"));
            instance.init(config);
            filters.put(name, instance);
        }
        for (Element mapping : elements(webXml.getDocumentElement(), "filter-mapping")) {
            // Only the first url-pattern of a mapping is kept; a mapping with only a servlet-name
            // makes text throw IndexOutOfBoundsException.
            filterMappings.add(new String[] {text(mapping, "filter-name"), text(mapping, "url-pattern")});
        }
        for (Element servlet : elements(webXml.getDocumentElement(), "servlet")) {
            String name = text(servlet, "servlet-name");
            MockServletConfig config = new MockServletConfig(servletContext, name);
            for (Element param : elements(servlet, "init-param")) {
                config.addInitParameter(text(param, "param-name"), text(param, "param-value"));
            }
            Servlet instance = (Servlet) newInstance(text(servlet, "servlet-class"));
            instance.init(config);
            servlets.put(name, instance);
        }
        for (Element mapping : elements(webXml.getDocumentElement(), "servlet-mapping")) {
            servletMappings.put(text(mapping, "url-pattern"), servlets.get(text(mapping, "servlet-name")));
        }
        return this;
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        // ExternalResource calls after from a finally block, so the application closes even when a
        // test of the class fails.
        close();
    }

    /** The Spring root context that the listeners started. */
    public WebApplicationContext getContext() {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
    }

    /** A GET request for a URI inside the application, e.g. {@code /json/home?siteId=/Outlet}. */
    public MockHttpServletRequest request(String uri) {
        // build() does not decode, so the query string set below stays as written while each
        // parameter is decoded on its own.
        UriComponents components = UriComponentsBuilder.fromUriString(uri).build();
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", components.getPath());
        request.setQueryString(components.getQuery());
        // A name without '=' has a null value and becomes an empty parameter; for example
        // ?q=a+b&q=c&flag gives q = [a b, c] and flag = [""].
        components.getQueryParams().forEach((name, values) -> values.forEach(value -> request.addParameter(
                decode(name), value == null ? "" : decode(value))));
        return request;
    }

    /** Decodes a query parameter as the container does ('+' is a space). */
    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Sends a GET request for a URI inside the application and returns the response. */
    public MockHttpServletResponse get(String uri) throws Exception {
        return perform(request(uri));
    }

    /** Sends a request (URI, parameters, headers as set) through listeners, filters and servlet. */
    public MockHttpServletResponse perform(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The URI is the path given to request, with no context path, so the web.xml patterns
        // match it directly.
        String path = request.getRequestURI();
        Servlet servlet = null;
        for (Map.Entry<String, Servlet> mapping : servletMappings.entrySet()) {
            String pattern = mapping.getKey();
            if (pattern.endsWith("/*") && (path + "/").startsWith(pattern.substring(0, pattern.length() - 1))) {
                request.setServletPath(pattern.substring(0, pattern.length() - 2));
                String pathInfo = path.substring(pattern.length() - 2);
                request.setPathInfo(pathInfo.isEmpty() ? null : pathInfo);
                servlet = mapping.getValue();
                break;
            } else if (pattern.equals(path)) {
                request.setServletPath(path);
                servlet = mapping.getValue();
                break;
            }
        }
        if (servlet == null) {
            response.sendError(404);
            return response;
        }
        List<Filter> chain = new ArrayList<>();
        for (String[] mapping : filterMappings) {
            String pattern = mapping[1];
            if (pattern.equals("/*") || pattern.equals(path)
                    || pattern.endsWith("/*") && path.startsWith(pattern.substring(0, pattern.length() - 1))) {
                chain.add(filters.get(mapping[0]));
            }
        }
        ServletRequestEvent event = new ServletRequestEvent(servletContext, request);
        for (Object listener : listeners) {
            if (listener instanceof ServletRequestListener) {
                ((ServletRequestListener) listener).requestInitialized(event);
            }
        }
        try {
            // Filters run in chain order and then the servlet; a filter that does not pass the
            // request on keeps the servlet from running.
            new MockFilterChain(servlet, chain.toArray(new Filter[0])).doFilter(request, response);
        } finally {
            // In finally, so request listeners hear that the request ended even when a filter or
            // the servlet throws, in reverse of their start order.
            for (Object listener : reversed(listeners)) {
                if (listener instanceof ServletRequestListener) {
                    ((ServletRequestListener) listener).requestDestroyed(event);
                }
            }
        }
        return response;
    }

    @Override
    public void close() {
        // Context listeners go last and in reverse, so the root context is still open while
        // servlets and filters are destroyed.
        servlets.values().forEach(Servlet::destroy);
        filters.values().forEach(Filter::destroy);
        for (Object listener : reversed(listeners)) {
            if (listener instanceof ServletContextListener) {
                ((ServletContextListener) listener).contextDestroyed(new ServletContextEvent(servletContext));
            }
        }
    }

    private static List<Object> reversed(List<Object> list) {
        List<Object> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Object newInstance(String className) throws Exception {
        return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
    }

    private static List<Element> elements(Element parent, String tagName) {
        List<Element> result = new ArrayList<>();
        // Only direct children are searched, so an init-param is found only inside its own filter
        // or servlet element.
        for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tagName.equals(((Element) child).getTagName())) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private static String text(Element parent, String tagName) {
        return elements(parent, tagName).get(0).getTextContent().trim();
    }
}
