/*
 * One dimension value of a DimLocationBean, held as a plain bean whose fields are set one by one;
 * until set, id is 0 and both flags are false.
 */
package com.midadex.infront.cartridge.support;

/**
 * A dimension value of a {@link DimLocationBean}: its id, name and flags.
 */
public class DimValBean {
    /**
     * A long, in line with the dimensionId of DimLocationBean.
     */
    private long id;
    private String name;
    private boolean leaf;
    private boolean navigable;

    public DimValBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isNavigable() {
        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }
}
