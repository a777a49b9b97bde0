/*
 * Stand-in for the search engine (MDEX) server: answers queries in-process, computed from a
 * plain-text record data set (format at the top of mdex/records.txt on the stubs classpath).
 */
package com.midadex.navigation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Navigation (N, Ntt/Ntk/Ntx, Nf, Nr, Ns, No/Nrpp, Nu, refinements), record (R), aggregated
 * record (A) and dimension value search (D) queries over records tagged with dimension values.
 */
public class MdexEngine implements ENEConnection {

    /** A dimension value; a root stands for its dimension. */
    private static final class Node {
        long id;
        String name;
        Node parent;
        Node root;
        long flags;
        final List<Node> children = new ArrayList<Node>();
    }

    private static final class Rec {
        String spec;
        final Map<String, List<String>> props = new LinkedHashMap<String, List<String>>();
        final List<Node> dvals = new ArrayList<Node>();
    }

    /** A record search with the words finally searched for. */
    private final class Search {
        final String key;
        List<String> words;
        boolean all;

        Search(String key, List<String> words, boolean all) {
            this.key = key;
            this.words = words;
            this.all = all;
        }

        int hits(Rec rec) {
            List<String> text = words(rec, key);
            int n = 0;
            for (String word : words) {
                if (text.contains(word)) {
                    n++;
                }
            }
            return n;
        }

        boolean matches(Rec rec) {
            int n = hits(rec);
            return all ? n == words.size() : n > 0;
        }
    }

    private String specProperty;
    private final Map<Long, Node> values = new LinkedHashMap<Long, Node>();
    private final List<Rec> records = new ArrayList<Rec>();
    private final Map<String, Integer> vocabulary = new HashMap<String, Integer>();

    public MdexEngine(Reader data) throws IOException {
        BufferedReader in = new BufferedReader(data);
        Rec rec = null;
        String line;
        int number = 0;
        while ((line = in.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                int eq = line.indexOf('=');
                String[] w = line.split("\\s+", 4);
                if (eq > 0 && rec != null) {
                    String key = line.substring(0, eq).trim();
                    String value = line.substring(eq + 1).trim();
                    if (key.equals("dval")) {
                        rec.dvals.add(node(Long.parseLong(value)));
                    } else {
                        rec.props.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
                    }
                } else if (w[0].equals("spec")) {
                    specProperty = w[1];
                } else if (w[0].equals("dimension")) {
                    Node root = add(Long.parseLong(w[1]), w[2], null);
                    root.flags = w.length < 4 ? 0 : w[3].equals("multi-or") ? DimVal.MULTI_OR
                            : w[3].equals("multi-and") ? DimVal.MULTI_AND : unknown(w[3]);
                } else if (w[0].equals("value")) {
                    add(Long.parseLong(w[1]), w[3], node(Long.parseLong(w[2])));
                } else if (w[0].equals("record")) {
                    rec = new Rec();
                    records.add(rec);
                } else {
                    unknown(line);
                }
            } catch (RuntimeException e) {
                throw new IOException("line " + number + ": " + line + ": " + e.getMessage(), e);
            }
        }
        for (Rec r : records) {
            r.spec = first(r, specProperty);
            for (String word : words(r, "All")) {
                vocabulary.merge(word, 1, Integer::sum);
            }
        }
    }

    private static long unknown(String what) {
        throw new IllegalArgumentException("unknown: " + what);
    }

    private Node add(long id, String name, Node parent) {
        if (values.containsKey(id)) {
            throw new IllegalArgumentException("dimension value " + id + " given twice");
        }
        Node node = new Node();
        node.id = id;
        node.name = name;
        node.parent = parent;
        node.root = parent == null ? node : parent.root;
        if (parent != null) {
            parent.children.add(node);
        }
        values.put(id, node);
        return node;
    }

    private Node node(long id) {
        Node node = values.get(id);
        if (node == null) {
            throw new IllegalArgumentException("no dimension value " + id);
        }
        return node;
    }

    @Override
    public ENEQueryResults query(ENEQuery query) throws ENEQueryException {
        long start = System.nanoTime();
        ENEQueryResults results = new ENEQueryResults();
        try {
            if (query.getNavDescriptors() != null || query.getERecSpec() == null
                    && query.getAggrERecSpec() == null && query.getDimSearchTerms() == null) {
                results.setNavigation(navigation(query));
            }
            if (query.getERecSpec() != null) {
                for (Rec rec : records) {
                    if (query.getERecSpec().equals(rec.spec)) {
                        ERecList list = new ERecList();
                        list.add(eRec(rec, query.getSelection()));
                        results.setRecords(list);
                    }
                }
            }
            if (query.getAggrERecSpec() != null) {
                results.setAggrRecord(aggrERec(query));
            }
            if (query.getDimSearchTerms() != null) {
                results.setDimensionSearchResult(dimensionSearch(query));
            }
        } catch (IllegalArgumentException e) {
            throw new ENEQueryException(e.getMessage());
        }
        // The stub measures only its own in-process work, so this time has no network part, unlike
        // a real connection to an engine server.
        results.setTotalNetworkAndComputeTime((System.nanoTime() - start) / 1e9);
        return results;
    }

    private Navigation navigation(ENEQuery query) {
        Navigation navigation = new Navigation();
        List<Node> selected = selected(query.getNavDescriptors());
        List<Rec> filtered = filter(records, query.getNavRecordFilter(), query.getNavRangeFilters());
        List<Rec> pool = descriptors(filtered, selected, null);
        List<Search> searches = new ArrayList<Search>();
        if (query.getNavERecSearches() != null) {
            for (ERecSearch eRecSearch : query.getNavERecSearches()) {
                Search search = search(eRecSearch, pool, query.getNavERecSearchDidYouMean(),
                        navigation.searchReports);
                searches.add(search);
                pool = pool.stream().filter(search::matches).collect(Collectors.toList());
            }
        }
        List<Rec> matched = new ArrayList<Rec>(pool);
        if (!searches.isEmpty()) {
            matched.sort(Comparator.comparingInt(
                    (Rec r) -> -searches.stream().mapToInt(s -> s.hits(r)).sum()));
        }
        if (query.getNavActiveSortKeys() != null) {
            matched.sort(order(query.getNavActiveSortKeys()));
            navigation.sortKeys.addAll(query.getNavActiveSortKeys());
        }
        navigation.setNumBins(matched.size());
        navigation.setTotalERecsOffset(query.getNavERecsOffset());
        if (query.getNavRollupKey() == null) {
            for (Rec rec : page(matched, query.getNavERecsOffset(), query.getNavNumERecs())) {
                navigation.getERecs().add(eRec(rec, query.getSelection()));
            }
        } else {
            Map<String, List<Rec>> groups = groups(matched, query.getNavRollupKey());
            navigation.setNumAggrBins(groups.size());
            navigation.setTotalAggrERecsOffset(query.getNavAggrERecsOffset());
            for (String spec : page(new ArrayList<String>(groups.keySet()),
                    query.getNavAggrERecsOffset(), query.getNavNumAggrERecs())) {
                navigation.getAggrERecs().add(aggrERec(spec, groups.get(spec),
                        query.getNavERecsPerAggrERec(), query.getSelection()));
            }
        }
        for (Node node : selected) {
            Dimension dimension = new Dimension();
            dimension.setRoot(dimVal(node.root, null));
            dimension.setNavigationState(location(node));
            navigation.descriptorDimensions.add(dimension);
        }
        Map<Node, RefinementConfig> exposed = new LinkedHashMap<Node, RefinementConfig>();
        if (query.getNavRefinementConfigs() != null) {
            for (RefinementConfig config : query.getNavRefinementConfigs()) {
                if (config.isExposed()) {
                    exposed.put(node(config.getDimensionId()), config);
                }
            }
        }
        if (query.getNavAllRefinements()) {
            for (Node node : values.values()) {
                if (node.parent == null && exposed.keySet().stream().noneMatch(n -> n.root == node)) {
                    exposed.put(node, null);
                }
            }
        }
        for (Map.Entry<Node, RefinementConfig> entry : exposed.entrySet()) {
            Node root = entry.getKey().root;
            List<Rec> counted = (root.flags & DimVal.MULTI_OR) == 0 ? matched
                    : searched(descriptors(filtered, selected, root), searches);
            Dimension dimension = refinements(entry.getKey(), entry.getValue(), selected, counted,
                    query.getNavStratifiedDimVals());
            if (!dimension.getRefinements().isEmpty()) {
                navigation.refinementDimensions.add(dimension);
            }
        }
        return navigation;
    }

    /** The refinements below a dimension's selected value, or below the configured value. */
    private Dimension refinements(Node configured, RefinementConfig config, List<Node> selected,
            List<Rec> counted, StratifiedDimValList strata) {
        Node root = configured.root;
        Node parent = configured;
        if ((root.flags & (DimVal.MULTI_OR | DimVal.MULTI_AND)) == 0) {
            for (Node node : selected) {
                if (node.root == root) {
                    parent = node;
                }
            }
        }
        List<Node> children = new ArrayList<Node>(parent.children);
        children.removeAll(selected);
        Map<Node, Integer> counts = new LinkedHashMap<Node, Integer>();
        for (Node child : children) {
            int count = (int) counted.stream().filter(r -> tagged(r, child)).count();
            if (count > 0) {
                counts.put(child, count);
            }
        }
        List<Node> shown = new ArrayList<Node>(counts.keySet());
        boolean dynamic = config != null && config.isDynamicRankingEnabled();
        if (dynamic && !config.isDynamicRankOrderStatic()) {
            shown.sort(Comparator.comparingInt(n -> -counts.get(n)));
        }
        if (strata != null) {
            Map<Long, Integer> stratum = new HashMap<Long, Integer>();
            strata.forEach(s -> stratum.put(s.dimValId, s.stratum));
            shown.sort(Comparator.comparingInt(n -> -stratum.getOrDefault(n.id, 0)));
        }
        boolean more = dynamic && config.getDynamicRefinementCount().isSet()
                && shown.size() > config.getDynamicRefinementCount().getValue();
        if (more) {
            shown = shown.subList(0, config.getDynamicRefinementCount().getValue());
        }
        Dimension dimension = new Dimension();
        DimVal rootVal = dimVal(root, null);
        DimVal parentVal = parent == root ? rootVal : dimVal(parent, null);
        if (more) {
            parentVal.getProperties().put("DGraph.More", "1");
        }
        dimension.setRoot(rootVal);
        DimLocation location = new DimLocation();
        location.cat = parentVal;
        location.ancestors = ancestors(parent);
        dimension.setNavigationState(location);
        dimension.setRefinementParent(parentVal);
        for (Node node : shown) {
            dimension.getRefinements().add(dimVal(node, counts.get(node)));
        }
        return dimension;
    }

    /** Runs one record search; spelling is corrected from the data's words when nothing matches. */
    private Search search(ERecSearch eRecSearch, List<Rec> pool, boolean didYouMean,
            Map<String, List<ESearchReport>> reports) {
        String key = eRecSearch.getKey() == null ? "All" : eRecSearch.getKey();
        String mode = "matchall";
        if (eRecSearch.getOpts() != null) {
            for (String opt : eRecSearch.getOpts().split("[+ ]")) {
                if (opt.startsWith("match")) {
                    mode = opt;
                }
            }
        }
        List<String> words = tokens(eRecSearch.getTerms());
        // Only matchall and matchboolean require every word here, and the boolean mode gets no
        // operator parsing: words such as AND, OR or NOT are lowercased by tokens() and become
        // further words a record must contain. The real engine reads boolean syntax in
        // matchboolean terms. Every other mode, including the partial ones, ends up as a match on
        // any single word unless the matchallany or matchallpartial step below sets it to all; no
        // minimum word count is applied for the partial modes.
        boolean all = mode.equals("matchall") || mode.equals("matchboolean");
        Search search = new Search(key, words, all);
        if (mode.equals("matchallany") || mode.equals("matchallpartial")) {
            search.all = true;
            search.all = pool.stream().anyMatch(search::matches);
        }
        ESearchReport report = new ESearchReport(key, eRecSearch.getTerms(), MODES.get(mode));
        for (String word : words) {
            report.searchTerms.add(new SearchTerm(word));
        }
        List<String> corrected = corrected(words);
        if (corrected != null) {
            Search alternative = new Search(key, corrected, search.all);
            long count = pool.stream().filter(alternative::matches).count();
            String terms = String.join(" ", corrected);
            if (count > 0 && pool.stream().noneMatch(search::matches)) {
                search.words = corrected;
                report.autoSuggestions.add(new ESearchAutoSuggestion(terms, true, false));
                report.suggestedQueries.add(new SuggestedQuery(corrected));
            } else if (count > 0 && didYouMean) {
                report.dymSuggestions.add(new ESearchDYMSuggestion(terms, count, true, false));
                report.suggestedQueries.add(new SuggestedQuery(corrected));
            }
        }
        reports.computeIfAbsent(key, k -> new ArrayList<ESearchReport>()).add(report);
        return search;
    }

    private static final Map<String, ESearchReport.Mode> MODES = new HashMap<String, ESearchReport.Mode>();

    static {
        for (ESearchReport.Mode mode : Arrays.asList(ESearchReport.MODE_ALL, ESearchReport.MODE_ALL_ANY,
                ESearchReport.MODE_ALL_PARTIAL, ESearchReport.MODE_ANY, ESearchReport.MODE_BOOLEAN,
                ESearchReport.MODE_PARTIAL, ESearchReport.MODE_PARTIAL_MAX)) {
            MODES.put(mode.toString(), mode);
        }
    }

    /** The words with each one the data doesn't know replaced by its nearest known word. */
    private List<String> corrected(List<String> words) {
        List<String> corrected = new ArrayList<String>();
        boolean changed = false;
        for (String word : words) {
            String best = word;
            if (!vocabulary.containsKey(word)) {
                int bestDistance = 3;
                for (Map.Entry<String, Integer> known : vocabulary.entrySet()) {
                    int distance = distance(word, known.getKey());
                    if (distance < bestDistance || distance == bestDistance && !best.equals(word)
                            && known.getValue() > vocabulary.get(best)) {
                        best = known.getKey();
                        bestDistance = distance;
                    }
                }
            }
            changed |= !best.equals(word);
            corrected.add(best);
        }
        return changed ? corrected : null;
    }

    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<String>();
        for (String token : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /** The words of a property, or of all properties and dimension values for another key. */
    private List<String> words(Rec rec, String key) {
        List<String> words = new ArrayList<String>();
        if (rec.props.containsKey(key)) {
            for (String value : rec.props.get(key)) {
                words.addAll(tokens(value));
            }
            return words;
        }
        for (List<String> values : rec.props.values()) {
            for (String value : values) {
                words.addAll(tokens(value));
            }
        }
        for (Node node : rec.dvals) {
            words.addAll(tokens(node.name));
        }
        return words;
    }

    private List<Node> selected(DimValIdList ids) {
        List<Node> selected = new ArrayList<Node>();
        if (ids != null) {
            for (long id : ids) {
                if (id != 0) {
                    selected.add(node(id));
                }
            }
        }
        return selected;
    }

    /** Records under every selected value; within a multi-select OR dimension under any of them. */
    private static List<Rec> descriptors(List<Rec> recs, List<Node> selected, Node skippedRoot) {
        return recs.stream().filter(rec -> {
            Map<Node, Boolean> orDimensions = new HashMap<Node, Boolean>();
            for (Node node : selected) {
                if (node.root == skippedRoot) {
                    continue;
                }
                boolean tagged = tagged(rec, node);
                if ((node.root.flags & DimVal.MULTI_OR) != 0) {
                    orDimensions.merge(node.root, tagged, Boolean::logicalOr);
                } else if (!tagged) {
                    return false;
                }
            }
            return !orDimensions.containsValue(false);
        }).collect(Collectors.toList());
    }

    private static List<Rec> searched(List<Rec> recs, List<Search> searches) {
        return recs.stream().filter(r -> searches.stream().allMatch(s -> s.matches(r)))
                .collect(Collectors.toList());
    }

    private static boolean tagged(Rec rec, Node node) {
        for (Node value : rec.dvals) {
            for (Node n = value; n != null; n = n.parent) {
                if (n == node) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Rec> filter(List<Rec> recs, String recordFilter, RangeFilterList rangeFilters) {
        List<Predicate<Rec>> tests = new ArrayList<Predicate<Rec>>();
        if (recordFilter != null && !recordFilter.trim().isEmpty()) {
            tests.add(new RecordFilter(recordFilter).parse());
        }
        if (rangeFilters != null) {
            for (RangeFilter rangeFilter : rangeFilters) {
                tests.add(range(rangeFilter.toString()));
            }
        }
        return recs.stream().filter(r -> tests.stream().allMatch(t -> t.test(r)))
                .collect(Collectors.toList());
    }

    /** "prop|LT v", "|LTEQ", "|GT", "|GTEQ", "prop|BTWN a b", "prop|GCLT lat,lon km", "|GCGT". */
    private Predicate<Rec> range(String spec) {
        int bar = spec.indexOf('|');
        String property = spec.substring(0, Math.max(bar, 0));
        String[] w = spec.substring(bar + 1).trim().split("\\s+");
        if (bar < 1 || w.length < 2) {
            throw new IllegalArgumentException("bad range filter: " + spec);
        }
        String op = w[0];
        if (op.startsWith("GC")) {
            double[] point = point(w[1]);
            double radius = Double.parseDouble(w[2]);
            return rec -> {
                double[] at = point(first(rec, property));
                return at != null && (op.equals("GCLT") ? km(point, at) < radius : km(point, at) > radius);
            };
        }
        double a = Double.parseDouble(w[1]);
        double b = w.length > 2 ? Double.parseDouble(w[2]) : a;
        return rec -> {
            Double v = number(first(rec, property));
            if (v == null) {
                return false;
            }
            switch (op) {
                case "LT": return v < a;
                case "LTEQ": return v <= a;
                case "GT": return v > a;
                case "GTEQ": return v >= a;
                case "BTWN": return v >= a && v <= b;
                default: throw new IllegalArgumentException("bad range filter: " + spec);
            }
        };
    }

    private static double[] point(String latLon) {
        String[] parts = latLon == null ? new String[0] : latLon.split(",");
        return parts.length != 2 ? null
                : new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double km(double[] p, double[] q) {
        double dLat = Math.toRadians(q[0] - p[0]);
        double dLon = Math.toRadians(q[1] - p[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Double number(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Record filter: AND(..), OR(..), NOT(..), prop:value (escapes \\ \( \) \, \:) and dval ids. */
    private final class RecordFilter {
        private final String text;
        private int pos;

        RecordFilter(String text) {
            this.text = text;
        }

        Predicate<Rec> parse() {
            Predicate<Rec> test = expression();
            if (pos < text.length()) {
                throw new IllegalArgumentException("bad record filter: " + text);
            }
            return test;
        }

        private Predicate<Rec> expression() {
            String word = word().trim();
            if (accept('(')) {
                List<Predicate<Rec>> operands = new ArrayList<Predicate<Rec>>();
                do {
                    operands.add(expression());
                } while (accept(','));
                if (!accept(')')) {
                    throw new IllegalArgumentException("bad record filter: " + text);
                }
                switch (word.toUpperCase()) {
                    case "AND": return r -> operands.stream().allMatch(t -> t.test(r));
                    case "OR": return r -> operands.stream().anyMatch(t -> t.test(r));
                    case "NOT": return r -> operands.stream().noneMatch(t -> t.test(r));
                    default: throw new IllegalArgumentException("bad record filter: " + text);
                }
            }
            if (accept(':')) {
                String value = word();
                return r -> r.props.getOrDefault(word, Collections.<String>emptyList()).contains(value);
            }
            Node node = node(Long.parseLong(word));
            return r -> tagged(r, node);
        }

        private boolean accept(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private String word() {
            StringBuilder word = new StringBuilder();
            while (pos < text.length() && "(),:".indexOf(text.charAt(pos)) < 0) {
                char c = text.charAt(pos++);
                if (c == '\\' && pos < text.length()) {
                    c = text.charAt(pos++);
                }
                word.append(c);
            }
            return word.toString();
        }
    }

    private static Comparator<Rec> order(ERecSortKeyList keys) {
        Comparator<Rec> order = (a, b) -> 0;
        for (ERecSortKey key : keys) {
            Comparator<Rec> byKey = (a, b) -> {
                String x = first(a, key.getName());
                String y = first(b, key.getName());
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : 1) : -1;
                }
                int c;
                if (key.getReference() != null && point(x) != null && point(y) != null) {
                    c = Double.compare(km(key.getReference(), point(x)), km(key.getReference(), point(y)));
                } else if (number(x) != null && number(y) != null) {
                    c = Double.compare(number(x), number(y));
                } else {
                    c = x.compareToIgnoreCase(y);
                }
                return key.isAscending() ? c : -c;
            };
            order = order.thenComparing(byKey);
        }
        return order;
    }

    private static <T> List<T> page(List<T> list, long offset, int count) {
        int from = (int) Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, (int) Math.min((long) from + Math.max(count, 0), list.size()));
    }

    private static Map<String, List<Rec>> groups(List<Rec> recs, String rollupKey) {
        Map<String, List<Rec>> groups = new LinkedHashMap<String, List<Rec>>();
        for (Rec rec : recs) {
            String value = first(rec, rollupKey);
            if (value != null) {
                groups.computeIfAbsent(value, k -> new ArrayList<Rec>()).add(rec);
            }
        }
        return groups;
    }

    private AggrERec aggrERec(ENEQuery query) {
        List<Rec> recs = descriptors(filter(records, query.getAggrERecNavRecordFilter(),
                query.getAggrERecNavRangeFilters()), selected(query.getAggrERecNavDescriptors()), null);
        if (query.getAggrERecActiveSortKeys() != null) {
            recs.sort(order(query.getAggrERecActiveSortKeys()));
        }
        List<Rec> group = groups(recs, query.getAggrERecRollupKey()).get(query.getAggrERecSpec());
        return group == null ? null : aggrERec(query.getAggrERecSpec(), group, -1, query.getSelection());
    }

    /** perAggregate: 0 no records, -1 all, n the first n. */
    private AggrERec aggrERec(String spec, List<Rec> group, int perAggregate, FieldList selection) {
        AggrERec aggrERec = new AggrERec();
        aggrERec.specification = spec;
        aggrERec.rep = eRec(group.get(0), selection);
        aggrERec.numBins = group.size();
        for (Rec rec : perAggregate < 0 ? group : page(group, 0, perAggregate)) {
            aggrERec.bins.add(eRec(rec, selection));
        }
        return aggrERec;
    }

    /** Dimension values with a name word starting with each word of the terms ("*": all), in records that pass the filters. */
    private DimensionSearchResult dimensionSearch(ENEQuery query) {
        List<Rec> recs = descriptors(filter(records, query.getDimSearchNavRecordFilter(),
                query.getDimSearchNavRangeFilters()), selected(query.getDimSearchNavDescriptors()), null);
        List<String> words = tokens(query.getDimSearchTerms());
        List<Node> dimensions = selected(query.getDimSearchDimensions());
        DimSearchRefinementConfigList configs = query.getDimSearchRefinementConfigs();
        DimensionSearchResult result = new DimensionSearchResult();
        for (Node root : values.values()) {
            if (root.parent != null || !dimensions.isEmpty() && !dimensions.contains(root)) {
                continue;
            }
            OptionalInt limit = new OptionalInt();
            if (configs != null && configs.getGlobalDimSearchRefinementConfig() != null) {
                limit = configs.getGlobalDimSearchRefinementConfig().getNumResults();
            }
            for (DimSearchRefinementConfig config : configs == null ? new DimSearchRefinementConfigList() : configs) {
                if (config.getDimensionId() == root.id) {
                    limit = config.getNumResults();
                }
            }
            DimensionSearchResultGroup group = new DimensionSearchResultGroup();
            group.getRoots().add(dimVal(root, null));
            for (Node node : values.values()) {
                if (node.root != root || node == root) {
                    continue;
                }
                List<String> name = tokens(node.name);
                long count = recs.stream().filter(r -> tagged(r, node)).count();
                if (count > 0 && words.stream().allMatch(w -> name.stream().anyMatch(t -> t.startsWith(w)))) {
                    DimLocationList locations = new DimLocationList();
                    DimLocation location = location(node);
                    if (configs != null && configs.getGlobalDimSearchRefinementConfig() != null
                            && configs.getGlobalDimSearchRefinementConfig().showCounts) {
                        location.cat.getProperties().put("DGraph.Bins", String.valueOf(count));
                    }
                    locations.add(location);
                    group.add(locations);
                }
            }
            List<DimLocationList> found = page(group, query.getDimSearchResultsOffset(),
                    limit.isSet() ? limit.getValue() : group.size());
            if (!found.isEmpty()) {
                DimensionSearchResultGroup shown = new DimensionSearchResultGroup();
                shown.getRoots().add(group.getRoots().getDimValue(0));
                shown.addAll(found);
                result.getResults().add(shown);
            }
        }
        return result;
    }

    private DimVal dimVal(Node node, Integer count) {
        DimVal dimVal = new DimVal();
        dimVal.setId(node.id);
        dimVal.setName(node.name);
        dimVal.setModelId(node.root.id);
        dimVal.setModelName(node.root.name);
        dimVal.setFlags(node.root.flags | (node.children.isEmpty() ? DimVal.LEAF : 0)
                | (node.parent == null ? 0 : DimVal.NAVIGABLE));
        if (count != null) {
            dimVal.getProperties().put("DGraph.Bins", String.valueOf(count));
        }
        return dimVal;
    }

    /** The values between the root and a value, root side first. */
    private DimValList ancestors(Node node) {
        DimValList ancestors = new DimValList();
        for (Node n = node.parent; n != null && n.parent != null; n = n.parent) {
            ancestors.add(0, dimVal(n, null));
        }
        return ancestors;
    }

    private DimLocation location(Node node) {
        DimLocation location = new DimLocation();
        location.cat = dimVal(node, null);
        location.ancestors = ancestors(node);
        return location;
    }

    /** A record with its properties and dimension values (those named in the selection, if any). */
    private ERec eRec(Rec rec, FieldList selection) {
        ERec eRec = new ERec();
        eRec.specification = rec.spec;
        for (Map.Entry<String, List<String>> prop : rec.props.entrySet()) {
            if (selection == null || selection.contains(prop.getKey()) || prop.getKey().equals(specProperty)) {
                for (String value : prop.getValue()) {
                    eRec.attributes.put(prop.getKey(), value);
                }
            }
        }
        Map<Node, AssocDimLocations> byDimension = new LinkedHashMap<Node, AssocDimLocations>();
        for (Node node : rec.dvals) {
            if (selection == null || selection.contains(node.root.name)) {
                AssocDimLocations locations = byDimension.computeIfAbsent(node.root, root -> {
                    AssocDimLocations created = new AssocDimLocations();
                    created.setGroup(dimVal(root, null));
                    eRec.descriptorGroups.add(created);
                    return created;
                });
                locations.add(location(node));
                locations.setTotalNumElements(locations.size());
            }
        }
        return eRec;
    }

    private static String first(Rec rec, String property) {
        List<String> values = rec.props.get(property);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
