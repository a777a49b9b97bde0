package com.midadex.infront.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.ERec;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MdexRequestBrokerTest {

    /** Records and refinements of "Shoes" (dval 110), cheapest first; colors by count, cut at 4. */
    @Test
    public void navigationQueryOnTheEngine() throws Exception {
        MdexResource resource = new MdexResource();
        resource.setRecordSpecName("P_Spec");
        MdexRequestBroker broker = new MdexRequestBroker(resource, false);
        FilterState filterState = new FilterState();
        filterState.setNavigationFilters(Arrays.asList("110"));
        RecordsMdexQuery records = new RecordsMdexQuery();
        records.setRecordsPerPage(3);
        records.setSortOption(new SortOption("P_Price|0"));

        MdexRequest request = broker.createMdexRequest(filterState, records);
        assertSame(request, broker.createMdexRequest(filterState, new RefinementMdexQuery("100")));
        RefinementMdexQuery colors = new RefinementMdexQuery("200");
        colors.setSortType(RefinementMdexQuery.RefinementSortType.DYNAMIC);
        colors.setNumRefinements(4);
        assertSame(request, broker.createMdexRequest(filterState, colors));
        Navigation navigation = request.execute().getNavigation();

        assertEquals(9, navigation.getTotalNumERecs());
        List<String> specs = new ArrayList<String>();
        for (ERec eRec : navigation.getERecs()) {
            specs.add(eRec.getSpec());
        }
        assertEquals(Arrays.asList("sku-7", "sku-8", "sku-1"), specs);
        assertEquals("Shoes", ((Dimension) navigation.getDescriptorDimensions().get(0)).getDescriptor().getName());
        assertEquals("[Running Shoes=4, Hiking Boots=3, Sandals=2]",
                refinements(navigation.getRefinementDimensions().getDimension(100L)));
        Dimension color = navigation.getRefinementDimensions().getDimension(200L);
        assertEquals("[Black=3, Blue=2, Green=2, Red=1]", refinements(color));
        assertEquals("1", color.getRefinementParent().getProperties().get("DGraph.More"));
    }

    private static String refinements(Dimension dimension) {
        List<String> refinements = new ArrayList<String>();
        for (DimVal dimVal : dimension.getRefinements()) {
            refinements.add(dimVal.getName() + "=" + dimVal.getProperties().get("DGraph.Bins"));
        }
        return refinements.toString();
    }
}
