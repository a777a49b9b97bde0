package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.SortOption;

import java.util.HashMap;
import java.util.Map;

/**
 * Marshaller which marshals request parameters for the ResultsList cartridge.
 */
public class ResultsListRequestParamMarshaller extends RequestParamMarshaller
{
    /**
     * Offset parameter. This always corresponds to "No".
     */
    public static final String OFFSET_PARAMETER = "No";

    /**
     * "Records per page" parameter. This always corresponds to "Nrpp".
     */
    public static final String RECORDS_PER_PAGE_PARAMETER = "Nrpp";

    /**
     * Name of sort parameter. This always corresponds to "Ns".
     */
    public static final String SORT_PARAMETER = "Ns";

    /**
     * Name of why-rank parameter. This always corresponds to "whyrank".
     */
    public static final String WHY_RANK = "whyrank";

    /**
     * Name of why-match parameter. This always corresponds to "whymatch".
     */
    public static final String WHY_MATCH = "whymatch";

    /**
     * Name of relevance rank key parameter, "Nrk".
     */
    public static final String RELRANK_KEY_PARAMETER = "Nrk";

    /**
     * Name of relevance rank match mode parameter, "Nrm".
     */
    public static final String RELRANK_MATCHMODE_PARAMETER = "Nrm";

    /**
     * Name of relevance rank terms parameter, "Nrt".
     */
    public static final String RELRANK_TERMS_PARAMETER = "Nrt";

    /**
     * Match mode navigation parameter prefix used for the relevance rank parameter.
     */
    private static final String MATCH_MODE_NAVIGATION_PARAM = "match";

    /**
     * Inclusive upper bound on records per page. Larger requested values are lowered to it.
     */
    private int mMaxRecordsPerPage = 1000;

    /**
     * When false, Nrpp is dropped and the config's own recordsPerPage, default 10, is used.
     */
    private boolean mEnableRecordsPerPage = true;

    /**
     * Constructs the marshaller.
     */
    public ResultsListRequestParamMarshaller()
    {
        // Maps request parameter names to config keys. For example, No=20 in the request becomes
        // offset 20.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET_PARAMETER, ResultsListConfig.OFFSET);
        map.put(RECORDS_PER_PAGE_PARAMETER, ResultsListConfig.RECORDS_PER_PAGE);
        map.put(WHY_MATCH, ResultsListConfig.WHY_MATCH_ENABLED);
        map.put(WHY_RANK, ResultsListConfig.WHY_RANK_ENABLED);
        map.put(SORT_PARAMETER, ResultsListConfig.SORT_OPTION);
        map.put(RELRANK_KEY_PARAMETER, ResultsListConfig.REL_RANK_KEY);
        map.put(RELRANK_TERMS_PARAMETER, ResultsListConfig.REL_RANK_TERMS);
        map.put(RELRANK_MATCHMODE_PARAMETER, ResultsListConfig.REL_RANK_MATCHMODE);
        setRequestMap(map);
    }

    /**
     * This value indicates an inclusive upper boundary to the range of possible values for records per page. If a
     * greater value is used, it will be brought down to the maximum amount.
     *
     * @param max a positive integer for the maximum amount of records per page.
     * @throws IllegalArgumentException if certain value is less than or equal to 0.
     */
    public void setMaxRecordsPerPage(final int max)
    {
        if (max <= 0) {
            throw new IllegalArgumentException("Maximum records per page must be a positive integer.");
        }
        mMaxRecordsPerPage = max;
    }

    /**
     * Enable or disable records per page.
     *
     * @param enable If {@code true} the records per page request parameter is respected to be passed to the
     *               underlying cartridge. Otherwise it is ignored (i.e. default <code>recordsPerPage</code> is used).
     */
    public void setEnableRecordsPerPage(final boolean enable)
    {
        mEnableRecordsPerPage = enable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentItem marshall()
    {
        // Order matters: Nrpp must become an Integer before limitRecordsPerPage casts it. Example:
        // Nrpp=5000 with the default maximum becomes 1000.
        ContentItem contentItem = super.marshall();
        convertToLong(contentItem, ResultsListConfig.OFFSET);
        convertToInt(contentItem, ResultsListConfig.RECORDS_PER_PAGE);
        limitRecordsPerPage(contentItem);
        convertToBoolean(contentItem, ResultsListConfig.WHY_MATCH_ENABLED);
        convertToBoolean(contentItem, ResultsListConfig.WHY_RANK_ENABLED);
        convertToSortOption(contentItem);
        convertToMatchMode(contentItem);
        return contentItem;
    }

    /**
     * Returns default navigation paging actions.
     * 
     * @return map of default navigation paging actions.
     */
    static Map<String, String> getPagingActionParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        // Values are left as {offset} and {recordsPerPage} placeholders for the paging action
        // template.
        params.put(OFFSET_PARAMETER, "{" + ResultsListConfig.OFFSET + "}");
        params.put(RECORDS_PER_PAGE_PARAMETER, "{" + ResultsListConfig.RECORDS_PER_PAGE + "}");
        return params;
    }

    /**
     * Place a limit on the {@code recordsPerPage} if it is greater than the {@code maxRecordsPerPage}.
     */
    private void limitRecordsPerPage(final ContentItem contentItem)
    {
        if (contentItem.containsKey(ResultsListConfig.RECORDS_PER_PAGE)) {
            if (!mEnableRecordsPerPage) {
                // The key is removed rather than reset, so the config default applies.
                contentItem.remove(ResultsListConfig.RECORDS_PER_PAGE);
            } else {
                // Relies on convertToInt having run before this in marshall.
                int recsPerPage = (Integer) contentItem.get(ResultsListConfig.RECORDS_PER_PAGE);
                if (recsPerPage > mMaxRecordsPerPage) {
                    contentItem.put(ResultsListConfig.RECORDS_PER_PAGE, mMaxRecordsPerPage);
                }
            }
        }
    }

    private static void convertToSortOption(final ContentItem contentItem)
    {
        if (contentItem.containsKey(ResultsListConfig.SORT_OPTION)) {
            String sortParam = (String) contentItem.get(ResultsListConfig.SORT_OPTION);
            if (null != sortParam) {
                SortOption option = new SortOption(sortParam);
                // A request sort is marked non-default. The handler then skips stratify and
                // relevance ranking and can show this sort as selected.
                option.setDefault(false);
                contentItem.put(ResultsListConfig.SORT_OPTION, option);
            } else {
                // A null value removes the key, leaving the configured sort option in effect.
                contentItem.remove(ResultsListConfig.SORT_OPTION);
            }
        }
    }

    /**
     * Obtain MatchMode out of Nrm request parameter and store it in request marshalling result.
     * @param contentItem Content item to fill with parameter.
     */
    private static void convertToMatchMode(final ContentItem contentItem)
    {
        if (contentItem.containsKey(ResultsListConfig.REL_RANK_MATCHMODE)) {
            final String matchModeParam = (String) contentItem.get(ResultsListConfig.REL_RANK_MATCHMODE);
            // Null or empty values remove the key instead of failing.
            if (matchModeParam != null && matchModeParam.length() > 0) {
                if (!matchModeParam.startsWith(MATCH_MODE_NAVIGATION_PARAM)) {
                    throw new IllegalArgumentException(
                            "Match mode for parameter "
                            + RELRANK_MATCHMODE_PARAMETER
                            + " should start with 'match'. For example: "
                            + RELRANK_MATCHMODE_PARAMETER
                            + "=matchall.");
                }
                // The "match" prefix is stripped before lookup. Example: "matchall" gives "all".
                final MatchMode matchMode = MatchMode.getValue(matchModeParam.substring(MATCH_MODE_NAVIGATION_PARAM.length()));
                contentItem.put(ResultsListConfig.REL_RANK_MATCHMODE, matchMode);
            } else {
                contentItem.remove(ResultsListConfig.REL_RANK_MATCHMODE);
            }
        }
    }

}
