/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A dimension of a result: its root, the selected value and its ancestors, the refinements. */
public class Dimension {

    private DimVal root;
    private DimLocation navigationState;
    private DimLocationList contractedState;
    private DimValList edges = new DimValList();
    private DimValList edgesSelected = new DimValList();
    private DimVal refinementParent;
    private String grouping;
    private long groupingId;
    private long flags;

    public DimVal getRoot() {
        return root;
    }

    void setRoot(DimVal root) {
        this.root = root;
    }

    public long getId() {
        return root.getId();
    }

    protected void setId(long id) {
        root.setId(id);
    }

    public String getName() {
        return root.getName();
    }

    protected void setName(String name) {
        root.setName(name);
    }

    /** The selected value, or null. */
    public DimVal getDescriptor() {
        return navigationState == null ? null : navigationState.getDimValue();
    }

    /** The values between the root and the descriptor, root side first. */
    public DimValList getAncestors() {
        return navigationState == null ? new DimValList() : navigationState.getAncestors();
    }

    /** Root, ancestors and descriptor, root first. */
    public DimValList getCompletePath() {
        DimValList path = new DimValList();
        path.add(root);
        path.addAll(getAncestors());
        DimVal descriptor = getDescriptor();
        if (descriptor != null && descriptor.getId() != root.getId()) {
            path.add(descriptor);
        }
        return path;
    }

    public DimValList getRefinements() {
        return edges;
    }

    /** The value whose children the refinements are; carries DGraph.More. */
    public DimVal getRefinementParent() {
        return refinementParent;
    }

    void setRefinementParent(DimVal refinementParent) {
        this.refinementParent = refinementParent;
    }

    public DimValList getIntermediates() {
        return edgesSelected;
    }

    public DimLocation getNavigationState() {
        return navigationState;
    }

    protected void setNavigationState(DimLocation navigationState) {
        this.navigationState = navigationState;
    }

    public DimLocationList getImplicitLocations() {
        return contractedState;
    }

    protected void setContractedState(DimLocationList contractedState) {
        this.contractedState = contractedState;
    }

    protected void setEdges(DimValList edges) {
        this.edges = edges;
    }

    protected void setEdgesSelected(DimValList edgesSelected) {
        this.edgesSelected = edgesSelected;
    }

    public boolean containsNavState() {
        return navigationState != null && navigationState.getDimValue() != null;
    }

    public boolean containsEdgesGroup() {
        return edges != null && !edges.isEmpty();
    }

    public boolean containsContractedState() {
        return contractedState != null && !contractedState.isEmpty();
    }

    long getFlags() {
        return flags;
    }

    protected void setFlags(long flags) {
        this.flags = flags;
    }

    public String getDimGroupName() {
        return grouping;
    }

    protected void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public long getDimGroupId() {
        return groupingId;
    }

    protected void setGroupingId(long groupingId) {
        this.groupingId = groupingId;
    }
}
