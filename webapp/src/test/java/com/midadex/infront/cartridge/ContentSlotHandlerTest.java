/*
 * Tests slot assembly through a web application fixture shared by the whole class. Most tests
 * build a mock request for a JSON page URL, perform it, parse the response body as JSON and
 * compare the item names found in a slot. The helpers chain as page, then listed, then names: page
 * performs and parses, listed picks the first slot of main's contentSlotList, and names reads each
 * item's name. One test drives the rule engine directly without any request. The preview test
 * builds its own fixture while a system property is set, and clears the property afterwards.
 */
package com.midadex.infront.cartridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleBuilder;
import com.midadex.ruleengine.hash.HashRuleSet;
import com.midadex.ruleengine.util.MultiMap;
import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The sample page /promotions through the servlet: its slot "top" (rule limit 1) and the slot of
 * its slot list (limit 10) hold the items of /content/Web/Promotions whose rules fire for the
 * request: ShoeSale on the term "shoes", HikingBoots on the dimension value 112, GoldMembers for
 * the segment "gold", Welcome always, in that order of priority.
 */
public class ContentSlotHandlerTest {

    /**
     * As a class rule it wraps all tests at once, so they share one fixture and whatever state it
     * holds.
     */
    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void searchTermBringsItsItem() throws Exception {
        // The term "shoes" fires the ShoeSale rule, which ranks above Welcome, so its item comes
        // first; "jacket" fires no term rule and only Welcome remains.
        assertEquals(Arrays.asList("Shoe sale", "Welcome"), listed(webApp.request("/json/promotions?Ntt=shoes")));
        assertEquals(Arrays.asList("Welcome"), listed(webApp.request("/json/promotions?Ntt=jacket")));
    }

    @Test
    public void dimensionSelectionBringsItsItem() throws Exception {
        // The selection is given in the path as N-112; value 121 triggers no rule.
        assertEquals(Arrays.asList("Hiking boots", "Welcome"), listed(webApp.request("/json/promotions/_/N-112")));
        assertEquals(Arrays.asList("Welcome"), listed(webApp.request("/json/promotions/_/N-121")));
    }

    @Test
    public void userSegmentFromParameterOrCookie() throws Exception {
        List<String> gold = Arrays.asList("Gold members", "Welcome");
        // The parameter value is a pipe-separated list, and "gold" being one of its entries is
        // enough.
        assertEquals(gold, listed(webApp.request("/json/promotions?Midadex_user_segments=silver|gold")));
        // The same segment sent as a cookie, with no query parameter, must give the same list.
        MockHttpServletRequest byCookie = webApp.request("/json/promotions");
        byCookie.setCookies(new Cookie("Midadex_user_segments", "gold"));
        assertEquals(gold, listed(byCookie));
        assertEquals(Arrays.asList("Welcome"), listed(webApp.request("/json/promotions?Midadex_user_segments=silver")));
    }

    @Test
    public void slotHoldsNoMoreThanItsRuleLimit() throws Exception {
        // Two rules fire beside Welcome. The list slot keeps all three in priority order, while
        // top, limited to one, keeps only the highest-ranked item.
        JSONObject page = page(webApp.request("/json/promotions?Ntt=shoes&Midadex_user_segments=gold"));
        assertEquals(Arrays.asList("Shoe sale", "Gold members", "Welcome"),
                names(page.getJSONObject("main").getJSONArray("contentSlotList").getJSONObject(0)));
        assertEquals(Arrays.asList("Shoe sale"), names(page.getJSONObject("top")));
    }

    @Test
    public void redirectKeywordAnswersWithItsRedirect() throws Exception {
        // Under the /redirects path the keyword "help" yields a redirect entry whose type and link
        // match what RedirectAwareContentIncludeHandler writes. The absence of "top" shows the
        // rest of the page was dropped.
        JSONObject redirected = page(webApp.request("/redirects/json/promotions?Ntt=help"));
        JSONObject redirect = redirected.getJSONObject("midadex:redirect");
        assertEquals("Redirect", redirect.getString("@type"));
        assertEquals("/help", redirect.getJSONObject("link").getString("url"));
        assertFalse(redirected.has("top"));

        // A keyword with no redirect under the same path leaves the page assembled normally.
        JSONObject page = page(webApp.request("/redirects/json/promotions?Ntt=shoes"));
        assertFalse(page.has("midadex:redirect"));
        assertEquals(Arrays.asList("Shoe sale"), names(page.getJSONObject("top")));
        // Without the /redirects path the same keyword "help" keeps the page content.
        assertTrue(page(webApp.request("/json/promotions?Ntt=help")).has("top"));
    }

    /** A range rule fires when any numeric fact of its key satisfies it, as an equality rule does. */
    @Test
    public void rangeRuleFiresForAnyValueOfItsKey() throws Exception {
        RuleBuilder<String> above = new RuleBuilder<>("above", 1, "above");
        above.newTriggerBuilder().addClause("n", Rule.Operation.GREATER_THAN, 30);
        RuleBuilder<String> below = new RuleBuilder<>("below", 2, "below");
        below.newTriggerBuilder().addClause("n", Rule.Operation.LESS_THAN, 30);
        HashRuleSet<String> rules = new HashRuleSet<>(new HashSet<>(Arrays.asList(above.build(), below.build())));
        rules.save();
        // Key n holds both 20 and 40: 40 satisfies GREATER_THAN 30 and 20 satisfies LESS_THAN 30,
        // so each rule fires once and the result has size 2. A single value would fire only one of
        // them.
        MultiMap<String, Rule.Value> facts = new MultiMap<>();
        facts.put("n", new Rule.Value(20));
        facts.put("n", new Rule.Value(40));
        assertEquals(2, rules.getRuleEvaluator().evaluateRules(facts, 0).size());
    }

    /** In preview mode the broker audits the slot's rules: which fired, which the limit cut off. */
    @Test
    public void previewAuditsTheRulesOfASlot() throws Exception {
        // The property is set before the fixture is built so the new fixture starts in preview.
        // The finally block closes it and clears the property, so later tests do not run in
        // preview.
        System.setProperty("midadex.preview", "true");
        WebAppFixture preview = new WebAppFixture().start();
        try {
            JSONObject top = new JSONObject(preview.get("/json/promotions?Ntt=shoes").getContentAsString())
                    .getJSONObject("top");
            List<String> states = new ArrayList<>();
            for (Object rule : top.getJSONObject("midadex:auditInfo").getJSONArray("ecr:ruleFireData")) {
                states.add(((JSONObject) rule).getString("rule.state"));
            }
            // States appear in the priority order given in the class comment. Welcome's conditions
            // hold, but the slot limit of one was already used by Shoe sale.
            assertEquals(Arrays.asList("fired", "conditionsnotmet", "conditionsnotmet", "slotlimitreached"), states);
            assertEquals(Arrays.asList("Shoe sale"), names(top));
        } finally {
            preview.close();
            System.clearProperty("midadex.preview");
        }
    }

    private static JSONObject page(MockHttpServletRequest request) throws Exception {
        return new JSONObject(webApp.perform(request).getContentAsString());
    }

    private static List<String> listed(MockHttpServletRequest request) throws Exception {
        // Throws if the page lacks main, its contentSlotList or a first slot, so a missing slot
        // fails the test instead of yielding an empty list.
        return names(page(request).getJSONObject("main").getJSONArray("contentSlotList").getJSONObject(0));
    }

    /**
     * Names are kept in the order of the slot's contents array, which is what the ordered
     * assertions compare.
     */
    private static List<String> names(JSONObject slot) {
        List<String> names = new ArrayList<>();
        JSONArray contents = slot.getJSONArray("contents");
        for (int i = 0; i < contents.length(); i++) {
            names.add(contents.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
