/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A query read from a URL query string ("N=101+202&Ntt=red&No=10"): N* navigation, R record,
 * A* aggregated record and D* dimension search parameters; other parameters are left alone.
 */
public class UrlENEQuery extends ENEQuery {

    private String ntt;
    private String ntk;
    private String ntx;

    public UrlENEQuery(String queryString, String encoding) throws UrlENEQueryParseException {
        if (queryString == null) {
            return;
        }
        for (String pair : queryString.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value;
            try {
                value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new UrlENEQueryParseException(pair + ": " + e.getMessage());
            }
            set(key, value);
        }
    }

    private void set(String key, String value) throws UrlENEQueryParseException {
        switch (key) {
            case "N": setN(value); break;
            case "Ntt": ntt = value; setSearches(); break;
            case "Ntk": ntk = value; setSearches(); break;
            case "Ntx": ntx = value; setSearches(); break;
            case "Nf": setNavRangeFilters(rangeFilters(value)); break;
            case "Nr": setNavRecordFilter(value); break;
            case "Ns": setNavActiveSortKeys(sortKeys(value)); break;
            case "No": setNavERecsOffset(number(key, value)); break;
            case "Nrpp": setNavNumERecs((int) number(key, value)); break;
            case "Nu": setNavRollupKey(value); break;
            case "R": setERecSpec(value); break;
            case "A": setA(value); break;
            case "Af": setAf(value); break;
            case "An": setAn(value); break;
            case "Ar": setAr(value); break;
            case "Au": setAu(value); break;
            case "D": setD(value); break;
            case "Df": setDf(value); break;
            case "Di": setDi(value); break;
            case "Dk": setDk(value); break;
            case "Dn": setDn(value); break;
            case "Do": setDo(value); break;
            case "Dr": setDr(value); break;
            case "Drc": setDrc(value); break;
            case "Drs": setDrs(value); break;
            case "Dx": setDx(value); break;
            // Every other key is dropped without error in this stub, including navigation
            // parameters the client API itself reads, such as Ne (exposed refinements) and Nty
            // (spelling suggestions).
            default: break;
        }
    }

    /** Navigation descriptors: dimension value ids separated by spaces or '+'. */
    public void setN(String value) throws UrlENEQueryParseException {
        setNavDescriptors(ids("N", value));
    }

    public void setA(String value) {
        setAggrERecSpec(value);
    }

    public void setAf(String value) {
        setAggrERecNavRangeFilters(rangeFilters(value));
    }

    public void setAn(String value) throws UrlENEQueryParseException {
        setAggrERecNavDescriptors(ids("An", value));
    }

    public void setAr(String value) {
        setAggrERecNavRecordFilter(value);
    }

    public void setAu(String value) {
        setAggrERecRollupKey(value);
    }

    public void setD(String value) {
        setDimSearchTerms(value);
    }

    public void setDf(String value) {
        setDimSearchNavRangeFilters(rangeFilters(value));
    }

    public void setDi(String value) throws UrlENEQueryParseException {
        setDimSearchDimensions(ids("Di", value));
    }

    public void setDk(String value) {
        setDimSearchRankResults("1".equals(value));
    }

    public void setDn(String value) throws UrlENEQueryParseException {
        setDimSearchNavDescriptors(ids("Dn", value));
    }

    public void setDo(String value) throws UrlENEQueryParseException {
        setDimSearchResultsOffset((int) number("Do", value));
    }

    public void setDr(String value) {
        setDimSearchNavRecordFilter(value);
    }

    /** Dimension search result count: "numresults n". */
    public void setDrc(String value) throws UrlENEQueryParseException {
        String[] words = value.trim().split("\\s+");
        if (words.length != 2 || !"numresults".equals(words[0])) {
            throw new UrlENEQueryParseException("Drc: " + value);
        }
        GlobalDimSearchRefinementConfig global = new GlobalDimSearchRefinementConfig();
        global.setNumResults(new OptionalInt((int) number("Drc", words[1])));
        DimSearchRefinementConfigList configs = new DimSearchRefinementConfigList();
        configs.setGlobalDimSearchRefinementConfig(global);
        setDimSearchRefinementConfigs(configs);
    }

    public void setDrs(String value) {
        setDimSearchNavRecordStructureExpr(value);
    }

    public void setDx(String value) {
        setDimSearchOpts(value);
    }

    /** Ntk, Ntt and Ntx hold one entry per search, separated by '|'. */
    private void setSearches() {
        ERecSearchList searches = new ERecSearchList();
        if (ntt != null) {
            String[] terms = ntt.split("\\|");
            String[] keys = ntk == null ? new String[0] : ntk.split("\\|");
            String[] opts = ntx == null ? new String[0] : ntx.split("\\|");
            for (int i = 0; i < terms.length; i++) {
                searches.add(new ERecSearch(i < keys.length ? keys[i] : "All", terms[i],
                        i < opts.length ? opts[i] : null));
            }
        }
        setNavERecSearches(searches);
    }

    /** Filters separated by "||", each "prop|OP a[ b]". */
    private static RangeFilterList rangeFilters(String value) {
        RangeFilterList filters = new RangeFilterList();
        for (String spec : value.split("\\|\\|")) {
            if (!spec.isEmpty()) {
                filters.add(new RangeFilter(spec));
            }
        }
        return filters;
    }

    /** Keys separated by "||", each "prop|0" (ascending) or "prop|1" (descending). */
    private static ERecSortKeyList sortKeys(String value) {
        ERecSortKeyList keys = new ERecSortKeyList();
        for (String spec : value.split("\\|\\|")) {
            String[] parts = spec.split("\\|");
            if (!parts[0].isEmpty()) {
                keys.add(new ERecSortKey(parts[0], parts.length < 2 || !"1".equals(parts[1])));
            }
        }
        return keys;
    }

    private static DimValIdList ids(String key, String value) throws UrlENEQueryParseException {
        DimValIdList ids = new DimValIdList();
        for (String id : value.trim().split("[\\s+]+")) {
            if (!id.isEmpty()) {
                ids.addDimValueId(number(key, id));
            }
        }
        return ids;
    }

    private static long number(String key, String value) throws UrlENEQueryParseException {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new UrlENEQueryParseException(key + ": not a number: " + value);
        }
    }
}
