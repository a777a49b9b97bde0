package com.midadex.navigation;

/**
 * Mutable implementation of the <code>Supplement</code>.
 */
public class MSupplement extends Supplement {
    //********************* Constructors **************************
    public MSupplement() {
        // Starts with empty mutable containers so properties and records are never null after
        // construction.
        attributes = new MPropertyMap();
        seeBins = new MERecList();
    }

    /**
     * Converts the provided <code>Supplement</code>
     * into a fully mutable version.
     *
     * @param pSupplement The <code>Supplement</code> to convert
     *                    to a mutable version.
     * @return The converted <code>MSupplement</code>
     */
    public static MSupplement mutableCopy(Supplement pSupplement) {
        // test if pSupplement is null
        if (pSupplement == null) {
            return null;
        }
        // make mutable
        return new MSupplement(pSupplement);
    }

    private MSupplement(Supplement pSupplement) {
        // Properties are copied; records and navigation refs below are shared with the source.
        setProperties( MPropertyMap.mutableCopy(pSupplement.getProperties()) );
        this.seeBins = pSupplement.getERecs();
        // The null check in setNavigationRefs is skipped here, so a null from the source stays
        // null.
        this.seeNodes = pSupplement.getNavigationRefs();
    }

    //************ MUTABILITY WRAPPERS *******************

    /**
     * @param pProperties Resets the current properties to the new map. If null,
     *                    a new blank map will be created.
     */
    public void setProperties(PropertyMap pProperties) {
        // A null argument is replaced by an empty map so attributes is never null after this call.
        if (pProperties == null) {
            this.attributes = new MPropertyMap();
        } else {
            this.attributes = pProperties;
        }
    }

    /**
     * Reset the current list of <code>ERec</code>s
     *
     * @param pERecs The new <code>ERecList</code> to use. If null, a new empty
     *               list will be created.
     */
    public void setERecs(ERecList pERecs) {
        if (pERecs == null) {
            this.seeBins = new MERecList();
        } else {
            this.seeBins = pERecs;
        }
    }

    /**
     * Reset the current list of <code>NavigationRefsList</code>s
     *
     * @param pNavigationRefs The new <code>NavigationRefsList</code> to use.
     *                        If null a new empty list will be created.
     */
    public void setNavigationRefs(NavigationRefsList pNavigationRefs) {
        if (pNavigationRefs == null) {
            // Null is replaced with an empty list, so later reads never get null from this setter.
            this.seeNodes = new MNavigationRefsList();
        } else {
            this.seeNodes = pNavigationRefs;
        }
    }
}
