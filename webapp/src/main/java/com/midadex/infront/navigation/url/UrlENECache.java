/*
 * Collects records and dimension values from query results, so they can later be looked up by spec
 * or by dimension value id. The inform overloads walk one result: an aggregate record, plain
 * records, or navigation (descriptors, refinements, then aggregate or plain records), plus any
 * dimension search locations. Dimension values form a tree of DimValNode keyed by id, with one
 * synthetic root per dimension whose id is the dimension id. The first entry for any key wins and
 * later ones are ignored. DimLocations are built lazily from the tree and memoized.
 */
package com.midadex.infront.navigation.url;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.AggrERecList;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.DimensionSearchResult;
import com.midadex.navigation.DimensionSearchResultGroup;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.ERecList;
import com.midadex.navigation.MDimLocation;
import com.midadex.navigation.MDimVal;
import com.midadex.navigation.MDimValList;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UrlENECache {
    
    /**
     * Keys carry a "true"/"false" aggregate prefix before the spec.
     */
    private final Map<String, Object> records = new HashMap<String, Object>();
    private final Map<String, DimLocation> locations = new HashMap<String, DimLocation>();
    /**
     * Every node reachable through a parent or child link is also present here, because addNode
     * links only to nodes it finds in this map.
     */
    private final Map<String, DimValNode> nodes = new HashMap<String, DimValNode>();

    public void inform(ENEQueryResults results) {
        // Only one of aggregate record, records or navigation is cached per result; dimension
        // search is checked independently below.
        if (results.containsAggrERec()) {
            inform(results.getAggrERec());
        } else if (results.containsERecs()) {
            inform(results.getERecs());
        } else if (results.containsNavigation()) {
            Navigation navigation = results.getNavigation();
            cacheDescriptors(navigation.getDescriptorDimensions());
            cacheRefinements(navigation.getRefinementDimensions());
            // Plain navigation records are cached only when there are no aggregate records.
            if (navigation.getAggrERecs().size() > 0) {
                inform(navigation.getAggrERecs());
            } else {
                inform(navigation.getERecs());
            }
        }
        if (results.containsDimensionSearch()) {
            DimensionSearchResult d = results.getDimensionSearch();
            for (Object o : d.getResults()) {
                DimensionSearchResultGroup group = (DimensionSearchResultGroup)o;
                for (Object dimLocationList : group) {
                    inform((DimLocationList)dimLocationList);
                }
            }
        }
    }

    public void inform(DimLocation dimLocation) {
        cache(dimLocation);
    }

    public void inform(DimLocationList dimLocations) {
        for (Object o : dimLocations) {
            cache((DimLocation)o);
        }
    }

    private void inform(ERecList eRecs) {
        for (Object o : eRecs) {
            inform((ERec)o);
        }
    }

    private void inform(ERec eRec) {
        putRecord(getRecordKey(eRec.getSpec(), false), eRec);
    }

    private void inform(AggrERecList aggrERecs) {
        for (Object o : aggrERecs) {
            inform((AggrERec)o);
        }
    }

    private void inform(AggrERec aggrERec) {
        // The members of an aggregate are also cached under non-aggregate keys.
        putRecord(getRecordKey(aggrERec.getSpec(), true), aggrERec);
        inform(aggrERec.getERecs());
    }

    private static String getRecordKey(String spec, boolean isAggregate) {
        // Spec "123" gives "true123" as an aggregate and "false123" as a plain record, so both can
        // be stored side by side.
        return String.valueOf(isAggregate) + spec;
    }

    private void putRecord(String key, Object record) {
        if (!records.containsKey(key)) {
            records.put(key, record);
        }
    }

    private boolean containsDimVal(DimVal dimVal) {
        return nodes.containsKey(getDimValKey(dimVal));
    }

    private static String getDimValKey(DimVal dimVal) {
        return String.valueOf(dimVal.getId());
    }

    /**
     * Returns null for ids not yet cached; the id must be in the decimal form produced by
     * getDimValKey.
     */
    public DimVal getDimVal(String dvalId) {
        DimValNode node = nodes.get(dvalId);
        if (node == null) {
            return null;
        }
        return node.dimVal;
    }

    public DimLocation getDimLocation(String dvalId) {

        DimLocation retval = locations.get(dvalId);
        if (retval == null) {
            DimValNode node = nodes.get(dvalId);
            if (node != null) {

                // Parents are gathered root-first, then index 0 (the dimension root) is dropped:
                // for root D → A → B → node C, the list is [D,A,B], which becomes [A,B].
                MDimValList ancs = null;
                DimValNode parent = node.parent;
                if (parent != null) {
                    ancs = new MDimValList();
                    while (parent != null) {
                        ancs.add(0, parent.dimVal);
                        parent = parent.parent;
                    }
                    ancs.remove(0);
                }

                MDimLocation dimLocation = new MDimLocation();
                // A node directly under the root ends up with an empty list, and the root itself
                // has a null list; in both cases no ancestors are set.
                if (ancs != null && ancs.size() > 0) {
                    dimLocation.setAncestors(ancs);
                }
                dimLocation.setDimValue(node.dimVal);

                // Later calls return this same instance.
                locations.put(dvalId, dimLocation);
                retval = dimLocation;
            }
        }
        return retval;
    }

    /**
     * Unlike getDimLocation, the result keeps the root: for the C example it is [D,A,B]; an
     * unknown id gives an empty list.
     */
    public List<String> getAncestors(String dvalId) {
        List<String> ancestors = new ArrayList<String>();
        DimValNode node = nodes.get(dvalId);
        if (node != null) {
            DimValNode parent = node.parent;
            if (parent != null) {
                while (parent != null) {
                    ancestors.add(0, parent.id);
                    parent = parent.parent;
                }
            }
        }
        return ancestors;
    }

    /**
     * Depth-first, parent before children, excluding the starting node itself.
     */
    public List<String> getDescendants(String dvalId) {
        List<String> descendants = new ArrayList<String>();
        DimValNode node = nodes.get(dvalId);
        if (node != null) {
            getDescendants(node, descendants);
        }
        return descendants;
    }

    Object getRecord(String recordSpec, boolean isAggregate) {
        return records.get(getRecordKey(recordSpec, isAggregate));
    }

    private void cacheRefinements(DimensionList dimensions) {
        if (dimensions == null) {
            return;
        }
        for (Object d : dimensions) {
            Dimension dimension = (Dimension) d;
            for (Object r :  dimension.getRefinements()) {
                DimVal refinement = (DimVal)r;
                // Each refinement is placed under its dimension's complete path.
                cache(dimension.getCompletePath(), refinement);
            }
        }
    }

    private void cacheDescriptors(DimensionList descriptorDimensions) {
        if (descriptorDimensions == null) {
            return;
        }
        for (Object d : descriptorDimensions) {
            Dimension descriptorDimension = (Dimension)d;
            MDimValList ancestors = new MDimValList();
            // The dimension root comes first, so put sees it as index 0 and does not create a
            // synthetic root.
            ancestors.add(descriptorDimension.getRoot());
            ancestors.addAll(descriptorDimension.getAncestors());
            cache(ancestors, descriptorDimension.getDescriptor());
        }
    }

    private void cache(DimValList ancestors, DimVal dimVal) {
        // Dimension values already in the tree are skipped entirely, so their ancestors are not
        // re-linked.
        if (!containsDimVal(dimVal)) {
            put(ancestors, dimVal);
        }
    }

    private void cache(DimLocation dimLocation) {
        if (!containsDimVal(dimLocation.getDimValue())) {
            put(dimLocation.getAncestors(), dimLocation.getDimValue());
        }
    }

    private void put(DimValList ancestors, DimVal dimVal) {
        DimVal parent = null;

        // If the first ancestor is not a root value for this dimension, then we must
        // add a root value in order to ensure there is always a single root for each
        // dimension in this tree. 
        if (ancestors == null || ancestors.size() == 0 || ancestors.getDimValue(0).getId() != dimVal.getDimensionId()) {
            DimVal root = createRoot(dimVal);
            // With a null parent, this adds the root only if no node with that id exists yet.
            addNode(parent, root);
            parent = root;
        }

        // Add all the ancestors.
        if (ancestors != null) {
            for (Object o : ancestors) {
                DimVal anc = (DimVal)o;
                // Each ancestor is linked under the previous one; a node that already exists keeps
                // its first parent.
                addNode(parent, anc);
                parent = anc;
            }
        }

        // Add the actual DimVal.
        addNode(parent, dimVal);
    }

    private void addNode(DimVal parent, DimVal dimVal) {
        String dvalId = getDimValKey(dimVal);
        DimValNode node = nodes.get(dvalId);
        if (node == null) {
            node = new DimValNode();
            node.dimVal = dimVal;
            node.id = dvalId;
            if (parent != null) {
                // The parent was added just before in put, so this lookup finds it.
                DimValNode parentNode = nodes.get(String.valueOf(parent.getId()));
                node.parent = parentNode;
                if (parentNode.children == null) {
                    parentNode.children = new ArrayList<DimValNode>();
                }
                parentNode.children.add(node);
            }
            nodes.put(dvalId, node);
        }
    }

    private void getDescendants(DimValNode node, List<String> descendants) {
        List<DimValNode> children = node.children;
        if (children != null && children.size() > 0) {
            for (DimValNode child : children) {
                descendants.add(child.id);
                getDescendants(child, descendants);
            }
        }
    }

    /**
     * The root's id is the dimension id and its name is the dimension name.
     */
    private static DimVal createRoot(DimVal dimVal) {
        MDimVal root = new MDimVal();
        root.setDimensionId(dimVal.getDimensionId());
        root.setDimensionName(dimVal.getDimensionName());
        root.setId(dimVal.getDimensionId());
        root.setName(dimVal.getDimensionName());
        // carry the multi-select mode over to the root
        if (dimVal.isMultiSelectAnd()) {
            root.setFlags(MDimVal.DIM_VAL_FLAGS_MULTI_AND);
        } else if (dimVal.isMultiSelectOr()) {
            root.setFlags(MDimVal.DIM_VAL_FLAGS_MULTI_OR);
        }
        return root;
    }
    
    /**
     * Tree node for one cached dimension value; children is null until the first child is added.
     */
    private class DimValNode {
        String id;
        DimVal dimVal;
        DimValNode parent;
        List<DimValNode> children;
    }
}
