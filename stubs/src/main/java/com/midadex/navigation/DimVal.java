/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A dimension value. */
public class DimVal {

    static final long LEAF = 0x1;
    static final long NAVIGABLE = 0x4;
    static final long MULTI_AND = 0x8;
    static final long MULTI_OR = 0x10;

    private String name;
    private long id;
    private String modelName;
    private long modelId;
    private long flags;
    private final PropertyMap properties = new PropertyMap();

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public String getDimensionName() {
        return modelName;
    }

    protected void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /** The id of the dimension: the id of its root value. */
    public long getDimensionId() {
        return modelId;
    }

    protected void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getFlags() {
        return flags;
    }

    protected boolean setFlags(long flags) {
        boolean changed = this.flags != flags;
        this.flags = flags;
        return changed;
    }

    public boolean isNavigable() {
        return (flags & NAVIGABLE) != 0;
    }

    public boolean isMultiSelectAnd() {
        return (flags & MULTI_AND) != 0;
    }

    public boolean isMultiSelectOr() {
        return (flags & MULTI_OR) != 0;
    }

    /** DGraph.Bins, DGraph.AggrBins, DGraph.More and the value's own properties. */
    public PropertyMap getProperties() {
        return properties;
    }
}
