package com.midadex.soleng.urlformatter.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.UrlENEQueryParseException;
import com.midadex.soleng.urlformatter.QueryBuildException;
import com.midadex.soleng.urlformatter.UrlState;

import java.util.Arrays;

import org.junit.Test;

public class BasicQueryBuilderTest {

    private final BasicUrlFormatter formatter = new BasicUrlFormatter();
    private final BasicQueryBuilder builder = new BasicQueryBuilder();

    /** Bound parameters go into the query; one without a binding (Ntt) is left out. */
    @Test
    public void queryOfUrlState() throws Exception {
        // An and Au fill the aggregate record navigation and its rollup key, and D fills the
        // dimension search terms.
        ENEQuery query = builder.buildQuery(formatter.parseRequest("N=110+201&An=202&Au=P_Family&D=trail&Ntt=red", "UTF-8"));
        assertEquals(Arrays.asList(110L, 201L), query.getNavDescriptors());
        assertEquals(Arrays.asList(202L), query.getAggrERecNavDescriptors());
        assertEquals("P_Family", query.getAggrERecRollupKey());
        assertEquals("trail", query.getDimSearchTerms());
        // Ntt has no binding, so no record search reaches the query even though the URL contains
        // one.
        assertNull(query.getNavERecSearches());
        // no parameters: the default query N=0
        assertEquals(Arrays.asList(0L), builder.buildQuery(new UrlState(formatter, null)).getNavDescriptors());
    }

    /** A parameter the engine query cannot parse is passed on as the cause of a QueryBuildException. */
    @Test
    public void malformedParameter() throws Exception {
        // "shoes" is not a descriptor id, so the N parameter cannot be parsed.
        UrlState urlState = formatter.parseRequest("N=110+shoes", "UTF-8");
        try {
            builder.buildQuery(urlState);
            fail();
        } catch (QueryBuildException e) {
            // The exact class is compared, so a subclass of the parse exception would not pass.
            assertEquals(UrlENEQueryParseException.class, e.getCause().getClass());
        }
    }
}
