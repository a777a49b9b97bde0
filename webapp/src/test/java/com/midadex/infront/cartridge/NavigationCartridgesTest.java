/*
 * Requests the sample pages as JSON through one WebAppFixture and picks cartridges out of them
 * with small helpers. page fetches and parses a page, item finds the first cartridge of a type,
 * and menu finds a dimension's menu in a navigation container. refinements and values turn arrays
 * into strings such as "[White=1, Black=3]", so a whole list is checked in one assertion. removal
 * reads a crumb's remove navigation state. Each test checks counts, labels, record names and
 * navigation states against the fixed record data.
 */
package com.midadex.infront.cartridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The navigation cartridges of the sample pages /browse and /details through web.xml, the Spring
 * context and the servlet, on the engine stand-in's record data set (20 records; Category with
 * Shoes 110 > Running Shoes 111 ..., Clothing 120 > Jackets 121 ...; Color 200, multi-select; Brand
 * 300).
 */
public class NavigationCartridgesTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    /** Records 6-10 of 20 by price, most expensive first; a search paged by Nrpp; a page past the last. */
    @Test
    public void resultsListPagesSortsAndSearches() throws Exception {
        // No=5 skips five records, giving firstRecNum 6. lastRecNum 10 minus 6 plus 1 means five
        // records on the page, matching the five SKUs below.
        JSONObject results = item(page("/json/browse?Ns=P_Price|1&No=5"), "ResultsList");
        assertEquals(20, results.getLong("totalNumRecs"));
        assertEquals(6, results.getLong("firstRecNum"));
        assertEquals(10, results.getLong("lastRecNum"));
        // Records have no top-level P_Spec key, so values takes the first value of that record
        // attribute.
        assertEquals("[sku-3, sku-20, sku-1, sku-2, sku-11]", values(results.getJSONArray("records"), "P_Spec"));
        JSONObject detailsAction = results.getJSONArray("records").getJSONObject(0).getJSONObject("detailsAction");
        assertEquals("/details", detailsAction.getString("contentPath"));
        List<String> selected = new ArrayList<String>();
        // Only options marked selected are collected, and exactly one, the price-descending
        // option, is expected.
        for (Object option : results.getJSONArray("sortOptions")) {
            if (((JSONObject) option).getBoolean("selected")) {
                selected.add(((JSONObject) option).getString("label"));
            }
        }
        assertEquals("[Price: high to low]", selected.toString());

        // Nrpp=2 caps the page at two of the five matching records.
        JSONObject search = item(page("/json/browse?Ntt=waterproof&Nrpp=2"), "ResultsList");
        assertEquals(5, search.getLong("totalNumRecs"));
        assertEquals("[sku-4, sku-5]", values(search.getJSONArray("records"), "P_Spec"));

        // An offset of 40 is past the 20 records, so the total stays 20, records is empty and
        // firstRecNum is left out.
        JSONObject past = item(page("/json/browse?No=40"), "ResultsList");
        assertEquals(20, past.getLong("totalNumRecs"));
        assertEquals(0, past.getJSONArray("records").length());
        assertFalse(past.has("firstRecNum"));
    }

    /**
     * Below Shoes: the Colors menu (3 by count, White boosted) links to more, which shows all with
     * a less link; the container's menus hold the categories below Shoes and, Color being
     * multi-select, the other colors counted as if Red were not selected.
     */
    @Test
    public void refinementMenusWithCountsMoreLessBoostAndMultiSelect() throws Exception {
        JSONObject shoes = page("/json/browse/_/N-110");
        JSONObject colors = item(shoes, "RefinementMenu");
        // White is listed first even though its count of 1 is lowest, and only three of the five
        // colors are shown until more is asked for.
        assertEquals("[White=1, Black=3, Blue=2]", refinements(colors));
        assertEquals("More colors", colors.getJSONObject("moreLink").getString("label"));
        // The more link adds showMoreIds naming dimension 200, Color, to the Shoes state.
        assertEquals("/shoes/_/N-110?showMoreIds=200", colors.getJSONObject("moreLink").getString("navigationState"));

        JSONObject more = item(page("/json/browse/_/N-110?showMoreIds=200"), "RefinementMenu");
        assertEquals("[White=1, Black=3, Blue=2, Green=2, Red=1]", refinements(more));
        // The less link drops showMoreIds and returns to the plain Shoes state.
        assertEquals("/shoes/_/N-110", more.getJSONObject("lessLink").getString("navigationState"));

        JSONObject category = menu(item(shoes, "NavigationContainer"), "Category");
        // The counts of the three subcategories, 4, 3 and 2, add up to the nine Shoes records.
        assertEquals("[Running Shoes=4, Hiking Boots=3, Sandals=2]", refinements(category));
        assertEquals("[Shoes]", values(category.getJSONArray("ancestors"), "label"));
        // The path slug joins the ancestor and the label, giving shoes-running-shoes, in front of
        // the N value.
        assertEquals("/shoes-running-shoes/_/N-111",
                category.getJSONArray("refinements").getJSONObject(0).getString("navigationState"));

        JSONObject color = menu(item(page("/json/browse/_/N-201"), "NavigationContainer"), "Color");
        // Multi-select counts are taken as if the selected Red were not set, and each option adds
        // its own id to the current one.
        assertEquals("[White=3, Blue=5, Black=5]", refinements(color));
        // Choosing the second refinement, Blue, keeps Red and adds 202, so N becomes 201+202 with
        // both slugs in the path.
        assertEquals("/red/blue/_/N-201+202", color.getJSONArray("refinements").getJSONObject(1).getString("navigationState"));
    }

    /** Refinement, search, range and geo crumbs, each removing itself only, and remove-all. */
    @Test
    public void breadcrumbsWithRemoveActions() throws Exception {
        // The request combines two refinements, a search, a price range filter and a geo filter,
        // and only sku-1 meets them all.
        JSONObject page = page("/json/browse/_/N-111+201?Ntt=trail&Nf=P_Price|LT+100&Nfg=P_Location|52.37|4.89|10");
        assertEquals("[sku-1]", values(item(page, "ResultsList").getJSONArray("records"), "P_Spec"));
        JSONObject crumbs = item(page, "Breadcrumbs");
        // The expected values show the filters rewritten: | becomes %7C, and the numbers appear as
        // doubles, 100.0 and 10.0.
        String range = "Nf=P_Price%7CLT+100.0";
        String geo = "Nfg=P_Location%7C52.37%7C4.89%7C10.0";

        JSONArray refinements = crumbs.getJSONArray("refinementCrumbs");
        assertEquals("[Running Shoes, Red]", values(refinements, "label"));
        assertEquals("[Category, Color]", values(refinements, "dimensionName"));
        assertEquals("[Shoes]", values(refinements.getJSONObject(0).getJSONArray("ancestors"), "label"));
        // Removing Running Shoes leaves only N-201 and keeps the range, geo and Ntt parameters in
        // that order.
        assertEquals("/red/_/N-201?" + range + "&" + geo + "&Ntt=trail", removal(refinements.getJSONObject(0)));
        assertEquals("/shoes-running-shoes/_/N-111?" + range + "&" + geo + "&Ntt=trail", removal(refinements.getJSONObject(1)));

        JSONObject search = crumbs.getJSONArray("searchCrumbs").getJSONObject(0);
        assertEquals("trail", search.getString("terms"));
        // Removing the search keeps both refinements and both filters and drops only Ntt.
        assertEquals("/shoes-running-shoes/red/_/N-111+201?" + range + "&" + geo, removal(search));

        JSONObject price = crumbs.getJSONArray("rangeFilterCrumbs").getJSONObject(0);
        assertEquals("P_Price LT 100.0", price.getString("propertyName") + " " + price.getString("operation")
                + " " + price.getString("lowerBound"));
        // Removing the price crumb drops Nf and keeps the geo filter and the search.
        assertEquals("/shoes-running-shoes/red/_/N-111+201?" + geo + "&Ntt=trail", removal(price));

        JSONObject near = crumbs.getJSONObject("geoFilterCrumb");
        assertEquals(10, near.getDouble("radiusKM"), 0);
        // 10 km is about 6.214 miles, that is 10 times 0.6214, checked within 0.001.
        assertEquals(6.214, near.getDouble("radiusMiles"), 0.001);
        assertEquals("/shoes-running-shoes/red/_/N-111+201?" + range + "&Ntt=trail", removal(near));

        // Remove-all gives an empty navigation state, dropping refinements, search and filters
        // together.
        assertEquals("", crumbs.getJSONObject("removeAllAction").getString("navigationState"));
    }

    /** The record named by R; an unknown id gives no record; without R the handler reports its error. */
    @Test
    public void recordDetails() throws Exception {
        // The record id follows R- in the last path segment, here sku-3.
        JSONObject record = page("/json/details/road-racer/_/R-sku-3").getJSONObject("main").getJSONObject("record");
        JSONObject attributes = record.getJSONObject("attributes");
        assertEquals("[Road Racer]", attributes.getJSONArray("P_Name").toList().toString());
        assertEquals("[Running Shoes]", attributes.getJSONArray("Category").toList().toString());

        // An unknown id still returns a page, but main has no record key.
        assertFalse(page("/json/details/_/R-sku-99").getJSONObject("main").has("record"));
        // With no R at all, main carries the handler's @error message instead of a record.
        assertEquals("No record state found.  Check the configuration for this cartridge.",
                page("/json/details").getJSONObject("main").getString("@error"));
    }

    /**
     * Two of the three jackets, cheapest first, and the link to all of them; the selection's
     * filters replace the user's, but the user's record filter still applies.
     */
    @Test
    public void recordSpotlight() throws Exception {
        JSONObject spotlight = item(page("/json/browse/_/N-110"), "RecordSpotlight");
        // On the Shoes page the spotlight still shows jackets, because the selection's own filters
        // replace the user's N-110.
        assertEquals("[Fleece Jacket, Storm Jacket]", values(spotlight.getJSONArray("records"), "P_Name"));
        assertEquals("See all jackets", spotlight.getJSONObject("seeAllLink").getString("label"));
        // The see-all link carries the spotlight's category and ascending price sort, not the
        // page's state.
        assertEquals("/clothing-jackets/_/N-121?Ns=P_Price",
                spotlight.getJSONObject("seeAllLink").getString("navigationState"));

        JSONObject storm = item(page("/json/browse/_/N-110?Nr=P_Family:storm-jacket"), "RecordSpotlight");
        // With the record filter Nr, only storm-jacket records remain, so both slots hold a Storm
        // Jacket.
        assertEquals("[Storm Jacket, Storm Jacket]", values(storm.getJSONArray("records"), "P_Name"));
    }

    /** An unknown word is corrected to the data's word; with Nty=1 a word is suggested instead. */
    @Test
    public void searchAdjustments() throws Exception {
        JSONObject page = page("/json/browse?Ntt=jaket");
        // Adjusted searches are keyed by the term as typed, here jaket.
        JSONObject corrected = item(page, "SearchAdjustments").getJSONObject("adjustedSearches")
                .getJSONArray("jaket").getJSONObject(0);
        assertEquals("jacket", corrected.getString("adjustedTerms"));
        assertEquals(true, corrected.getBoolean("spellCorrected"));
        // The result count of 3 is that of the corrected term, the three jackets.
        assertEquals(3, item(page, "ResultsList").getLong("totalNumRecs"));

        // The + in Ntt becomes a space, so suggestions are keyed "hat rian". Ntx sets match-any
        // mode, and Nty=1 asks for suggestions instead of a correction.
        JSONObject suggested = item(page("/json/browse?Ntt=hat+rian&Ntx=mode+matchany&Nty=1"), "SearchAdjustments")
                .getJSONObject("suggestedSearches").getJSONArray("hat rian").getJSONObject(0);
        assertEquals("hat road", suggested.getString("label"));
        assertEquals(7, suggested.getLong("count"));
    }

    /** Dimension values named like the search terms, with Dy=1 only; selecting one drops the search. */
    @Test
    public void dimensionSearchResults() throws Exception {
        JSONObject results = item(page("/json/browse?Ntt=jacket&Dy=1"), "DimensionSearchResults");
        assertEquals(1, results.getInt("totalNumResults"));
        JSONObject group = results.getJSONArray("dimensionSearchGroups").getJSONObject(0);
        assertEquals("Category", group.getString("dimensionName"));
        JSONObject jackets = group.getJSONArray("dimensionSearchValues").getJSONObject(0);
        assertEquals("Jackets", jackets.getString("label"));
        assertEquals(3, jackets.getInt("count"));
        assertEquals("[Clothing]", values(jackets.getJSONArray("ancestors"), "label"));
        // Selecting the value keeps Dy=1 and drops Ntt=jacket from the navigation state.
        assertEquals("/clothing-jackets/_/N-121?Dy=1", jackets.getString("navigationState"));

        // Without Dy=1 the cartridge is still on the page but has no dimensionSearchGroups key.
        assertFalse(item(page("/json/browse?Ntt=jacket"), "DimensionSearchResults").has("dimensionSearchGroups"));
    }

    /** The media uri under its source, and the link to the page with its navigation state. */
    @Test
    public void mediaBanner() throws Exception {
        JSONObject banner = item(page("/json/browse"), "MediaBanner");
        assertEquals("/media/images/jackets.png", banner.getJSONObject("media").getString("uri"));
        assertEquals("/browse", banner.getJSONObject("link").getString("contentPath"));
        // The link keeps its content path and navigation state apart: /browse and /_/N-121.
        assertEquals("/_/N-121", banner.getJSONObject("link").getString("navigationState"));
    }

    private static JSONObject page(String uri) throws Exception {
        // Each call makes a fresh request and parses the whole body as one JSON object.
        return new JSONObject(webApp.get(uri).getContentAsString());
    }

    /** The first item of a type in the page's secondaryContent or mainContent. */
    private static JSONObject item(JSONObject page, String type) {
        // secondaryContent is searched before mainContent and the first match wins. If there is no
        // match, the AssertionError prints the whole page.
        for (String slot : new String[] {"secondaryContent", "mainContent"}) {
            for (Object item : page.getJSONArray(slot)) {
                if (type.equals(((JSONObject) item).getString("@type"))) {
                    return (JSONObject) item;
                }
            }
        }
        throw new AssertionError("no " + type + " in " + page);
    }

    private static JSONObject menu(JSONObject container, String dimensionName) {
        // Menus are matched by dimensionName, and the first match is returned.
        for (Object menu : container.getJSONArray("navigation")) {
            if (dimensionName.equals(((JSONObject) menu).getString("dimensionName"))) {
                return (JSONObject) menu;
            }
        }
        throw new AssertionError("no menu of " + dimensionName + " in " + container);
    }

    private static String refinements(JSONObject menu) {
        List<String> refinements = new ArrayList<String>();
        for (Object refinement : menu.getJSONArray("refinements")) {
            // Each entry becomes label=count in array order, so the resulting string checks both
            // the order and the counts.
            refinements.add(((JSONObject) refinement).getString("label") + "=" + ((JSONObject) refinement).getInt("count"));
        }
        return refinements.toString();
    }

    /** A key of each object, or the first value of that record attribute. */
    private static String values(JSONArray objects, String key) {
        List<Object> values = new ArrayList<Object>();
        for (Object object : objects) {
            JSONObject json = (JSONObject) object;
            // A top-level key wins. Otherwise the key names a record attribute and its first value
            // is used, as for P_Spec and P_Name.
            values.add(json.has(key) ? json.get(key) : json.getJSONObject("attributes").getJSONArray(key).get(0));
        }
        return values.toString();
    }

    private static String removal(JSONObject crumb) {
        // Every crumb type checked here keeps its removal link under removeAction.navigationState.
        return crumb.getJSONObject("removeAction").getString("navigationState");
    }
}
