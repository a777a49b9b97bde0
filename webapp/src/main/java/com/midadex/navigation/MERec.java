package com.midadex.navigation;

/**
 * Representation of an ERec that extends the immutable <code>ERec</code> class
 * that supports mutability. Each of the fields of the
 * <code>MERec</code> can be reset to new types. Items accessed from getters
 * must be cast before use.
 */
public class MERec extends ERec {
    public MERec() {
        // Starts with empty mutable containers so a new record never holds null properties or
        // dimension values.
        attributes = new MPropertyMap();
        descriptorGroups = new MAssocDimLocationsList();
    }

    /**
     * Converts the provided <code>ERec</code>
     * into a fully mutable version.
     *
     * @param pERec The <code>ERec</code> to convert to a mutable version.
     * @return The converted <code>MERec</code>
     */
    public static MERec mutableCopy(ERec pERec) {
        // test if pERec is null
        if (pERec == null) {
            return null;
        }
        // make mutable
        return new MERec(pERec);
    }

    private MERec(ERec pERec) {
        // The spec string is shared as is; dimension values and properties are copied into mutable
        // containers.
        setSpec( pERec.getSpec() );
        // When the source has no dimension values, mutableCopy yields null and setDimValues
        // replaces it with an empty list.
        setDimValues( MAssocDimLocationsList.mutableCopy(pERec.getDimValues()) );
        setProperties( MPropertyMap.mutableCopy(pERec.getProperties()) );
    }

    //********************* WRAPPERS FOR MUTABLE METHODS ******************

    /**
     * @param pSpec The new spec to set
     */
    public void setSpec(String pSpec) {
        this.specification = pSpec;
    }

    /**
     * @param pProperties The new properties to associate with this record. If
     *                    null, a new empty property map will be created.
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
     * @param pDimValues The new list of associated dimension values. If null,
     *                   a new empty list will be created.
     */
    public void setDimValues(AssocDimLocationsList pDimValues) {
        if (pDimValues == null) {
            this.descriptorGroups = new MAssocDimLocationsList();
        } else {
            this.descriptorGroups = pDimValues;
        }
    }

}
