/*
 * Checks that UrlNavigationStateBuilder turns request URLs into navigation states and formats them
 * back. Some tests use a builder with BasicUrlFormatter directly. Others use informedState, which
 * binds a mock request to the thread and takes the state and broker from the fixture's Spring
 * context. It then executes an engine query and informs the state with the result, so SEO keywords
 * can be formatted. Round trips compare the reparsed state with the original for equality. One
 * test checks that XmlDeserializer creates only the application's bean classes.
 */
package com.midadex.infront.navigation.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.midadex.WebAppFixture;
import com.midadex.infront.navigation.MdexRequestBroker;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.infront.util.deserial.XmlDeserializer;
import com.midadex.soleng.urlformatter.basic.BasicUrlFormatter;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Request URLs into navigation states and back: with the basic formatter (query string only) and
 * with the web application's SEO formatter (path keywords from the engine's dimension values).
 */
public class UrlNavigationStateBuilderTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void basicUrlParsesAndFormatsBack() throws Exception {
        // The formatter must be set before parsing, since it decides how the URL is read and
        // written.
        UrlNavigationStateBuilder builder = new UrlNavigationStateBuilder();
        builder.setUrlFormatter(new BasicUrlFormatter());
        // N lists filters joined by '+'. Ntt, Ntk and Ntx give the term, key and mode. Nf carries
        // a range, where %7C is a pipe: P_Price between 10 and 50.
        MockHttpServletRequest request = webApp.request("/json/articles?N=110+201&Ntt=red+shoe&Ntk=P_Name"
                + "&Ntx=mode+matchany&Nf=P_Price%7CBTWN+10+50&No=10&Nrpp=5");
        NavigationState state = builder.parseNavigationState(request);

        FilterState filters = state.getFilterState();
        assertEquals(Arrays.asList("110", "201"), filters.getNavigationFilters());
        assertEquals(Arrays.asList(new SearchFilter("P_Name", "red shoe", MatchMode.ANY)), filters.getSearchFilters());
        assertEquals(Arrays.asList(new RangeFilter("P_Price", 10, 50)), filters.getRangeFilters());
        // Parameters that are not filters, such as No, stay available as plain parameters.
        assertEquals("10", state.getParameter("No"));
        String url = state.toString();
        // Output parameters are sorted by name, and range bounds come back as 10.0 and 50.0.
        assertEquals("?N=110+201&Nf=P_Price%7CBTWN+10.0+50.0&No=10&Nrpp=5&Ntk=P_Name&Ntt=red+shoe&Ntx=mode+matchany", url);
        // Without its leading '?', the formatted string parses to an equal state despite the ".0"
        // bounds.
        assertEquals(state, builder.parseNavigationState(url.substring(1), null, "UTF-8"));
    }

    /** A search with the default key or mode keeps its empty slot, so the next one keeps its own. */
    @Test
    public void searchKeysAndModesKeepTheirSlots() throws Exception {
        UrlNavigationStateBuilder builder = new UrlNavigationStateBuilder();
        builder.setUrlFormatter(new BasicUrlFormatter());
        // Entries pair by position: red goes with the empty key and mode, and shoe with P_Name and
        // matchany. The output keeps each leading pipe as %7C.
        String url = builder.parseNavigationState("Ntt=red|shoe&Ntk=|P_Name&Ntx=|mode+matchany", null, "UTF-8").toString();
        assertEquals("?Ntk=%7CP_Name&Ntt=red%7Cshoe&Ntx=%7Cmode+matchany", url);
    }

    /** A site's filterState.xml names its bean classes: only the application's own are made. */
    @Test
    public void filterStateDocumentMakesOnlyApplicationBeans() throws Exception {
        String item = "<Item xmlns=\"http://midadex.com/schema/xavia/2010\" class=\"%s\"/>";
        Object filterState = new XmlDeserializer(new StringReader(String.format(item, FilterState.class.getName()))).deserialize();
        assertTrue(filterState instanceof FilterState);
        try {
            // Any class outside the application must fail with the exact message checked below.
            new XmlDeserializer(new StringReader(String.format(item, "java.util.ArrayList"))).deserialize();
            fail("a class outside the application was made");
        } catch (RuntimeException e) {
            assertEquals("invalid bean class: java.util.ArrayList", e.getMessage());
        }
    }

    @Test
    public void seoUrlFormatsWithKeywordsAndParsesBack() throws Exception {
        NavigationState state = informedState("/json/articles/_/N-111+201?Ntt=trail&No=10&Nrpp=5");
        String url = state.toString();
        // Filters 111 and 201 become the path keywords before "/_/". The remaining query
        // parameters are sorted as No, Nrpp, Ntt.
        assertEquals("/shoes-running-shoes/red/_/N-111+201?No=10&Nrpp=5&Ntt=trail", url);
        // The formatted URL lacks the servlet's prefix, so it is added back before parsing.
        assertEquals(state, informedState("/json/articles" + url));
    }

    @Test
    public void selectRefinementAndRemoveDescriptor() throws Exception {
        NavigationState state = informedState("/json/articles/_/N-110+201");
        assertEquals("/shoes/red/_/N-110+201", state.toString());
        // single select: the refinement replaces its dimension's selection
        assertEquals("/shoes-running-shoes/red/_/N-111+201", state.selectNavigationFilter("111").toString());
        // multi-select (Color): the refinement joins the selection
        assertEquals("/shoes/red/blue/_/N-110+201+202", state.selectNavigationFilter("202").toString());
        // Each call starts from the unchanged /shoes/red state, so the test expects select and
        // remove to leave the original state as it was.
        assertEquals("/shoes/_/N-110", state.removeNavigationFilter("201").toString());
        assertEquals("/red/_/N-201", state.removeNavigationFilter("110").toString());
    }

    /**
     * The navigation state of a request as the web application's context builds it, informed by
     * the engine's breadcrumbs and its Category and Color refinements.
     */
    private static NavigationState informedState(String uri) throws Exception {
        MockHttpServletRequest request = webApp.request(uri);
        // The servlet path and path info are split by hand so the builder sees "/articles/..."
        // without the "/json" prefix.
        request.setServletPath("/json");
        request.setPathInfo(request.getRequestURI().substring("/json".length()));
        // The binding must come before getBean. The finally block resets it so later tests do not
        // see this request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            ApplicationContext context = webApp.getContext();
            NavigationState state = context.getBean("navigationState", NavigationState.class);
            MdexRequestBroker broker = context.getBean("mdexRequestBroker", MdexRequestBroker.class);
            MdexRequest mdexRequest = broker.createMdexRequest(state.getFilterState(), new BreadcrumbsMdexQuery());
            // The two refinement calls' results are not kept. Only the breadcrumbs request is
            // executed, and its result informs the state.
            broker.createMdexRequest(state.getFilterState(), new RefinementMdexQuery("100"));
            broker.createMdexRequest(state.getFilterState(), new RefinementMdexQuery("200"));
            state.inform(mdexRequest.execute());
            return state;
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
