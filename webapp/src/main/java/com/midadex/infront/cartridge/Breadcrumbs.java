package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.GeoFilterBreadcrumb;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.RangeFilterBreadcrumb;
import com.midadex.infront.cartridge.model.RefinementBreadcrumb;
import com.midadex.infront.cartridge.model.SearchBreadcrumb;

import java.util.List;

/**
 * Results model for {@link BreadcrumbsHandler}.
 */
public class Breadcrumbs extends AbstractCartridgeModel {

    /** Range filter breadcrumbs property name */
    private static final String RANGE_FILTER_CRUMBS = "rangeFilterCrumbs";

    /** Geo filter breadcrumb property name */
    private static final String GEO_FILTER_CRUMB = "geoFilterCrumb";

    /** Search breadcrumbs property name */
    private static final String SEARCH_CRUMBS = "searchCrumbs";

    /** Remove all action property name */
    private static final String REMOVE_ALL_ACTION = "removeAllAction";

    /** Refinement breadcrumbs property name */
    private static final String REFINEMENT_CRUMBS = "refinementCrumbs";

    /**
     * Creates breadcrumbs for specified breadcrumbs configuration.
     *
     * @param pConfig breadcrumbs configuration
     */
    public Breadcrumbs(final BreadcrumbsConfig pConfig) {
        // The model takes the type of the config and copies its extra properties, so any custom
        // keys in the config show up in the output.
        super(pConfig.getType(), pConfig);
    }

    /**
     * Every getter returns null until the matching setter has been called; nothing here defaults
     * the values to empty lists.
     */
    public NavigationAction getRemoveAllAction() {
        return getTypedProperty(REMOVE_ALL_ACTION);
    }

    public List<RefinementBreadcrumb> getRefinementCrumbs() {
        return getTypedProperty(REFINEMENT_CRUMBS);
    }

    public List<SearchBreadcrumb> getSearchCrumbs() {
        return getTypedProperty(SEARCH_CRUMBS);
    }

    public List<RangeFilterBreadcrumb> getRangeFilterCrumbs() {
        return getTypedProperty(RANGE_FILTER_CRUMBS);
    }

    public GeoFilterBreadcrumb getGeoFilterCrumb() {
        return getTypedProperty(GEO_FILTER_CRUMB);
    }

    /**
     * Sets the remove all action.
     *
     * @param removeAllAction the remove all action
     */
    public void setRemoveAllAction(final NavigationAction removeAllAction) {
        put(REMOVE_ALL_ACTION, removeAllAction);
    }

    /**
     * Sets the search breadcrumbs.
     *
     * @param searchCrumbs the search breadcrumbs
     */
    public void setSearchCrumbs(final List<SearchBreadcrumb> searchCrumbs) {
        put(SEARCH_CRUMBS, searchCrumbs);
    }

    /**
     * Sets the refinement breadcrumbs.
     *
     * @param refinementCrumbs the refinement breadcrumbs
     */
    public void setRefinementCrumbs(final List<RefinementBreadcrumb> refinementCrumbs) {
        put(REFINEMENT_CRUMBS, refinementCrumbs);
    }

    /**
     * Sets the range filter breadcrumbs.
     *
     * @param rangeFilterCrumbs the range filter breadcrumbs
     */
    public void setRangeFilterCrumbs(final List<RangeFilterBreadcrumb> rangeFilterCrumbs) {
        put(RANGE_FILTER_CRUMBS, rangeFilterCrumbs);
    }

    /**
     * Sets the geo filter breadcrumb.
     *
     * @param geoFilterCrumb the geo filter breadcrumb
     */
    public void setGeoFilterCrumb(final GeoFilterBreadcrumb geoFilterCrumb) {
        put(GEO_FILTER_CRUMB, geoFilterCrumb);
    }
}
