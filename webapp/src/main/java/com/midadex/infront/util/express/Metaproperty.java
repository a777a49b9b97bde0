package com.midadex.infront.util.express;

/**
 * Enumerated type describing the set of Metaproperty keys.
 * The instances of this enum can be used for introspection
 * of JSON data, where the properties are prefixed with the @
 * symbol, eg @class.
 *
 *
 */
public enum Metaproperty {

    /** Class of the POJO*/
    CLASS("class"),
    /** Type of a variable */
    TYPE("type"),         
    /** Null property value */
    NULL("null");         
    /**
     * Bare key without the prefix; GenericSerializer uses it directly as an attribute name.
     */
    private String name;

    private Metaproperty(final String name) {
        this.name = name;
    }

    /**
     * Returns name of this metaproperty.
     * For example for the {@link #CLASS} metaproperty this method will
     * return just <code>class</code> string.
     * @return  name of this metaproperty
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the string identifier of this metaproperty.
     * For example for the {@link #CLASS} metaproperty this method will
     * return <code>@class</code>.
     * @return identifier of this metaproperty
     */
    public String getIdentifier() {
        // For TYPE this yields "@type", the key that PropertyMapView.extractExtraProperties
        // removes.
        return PREFIX+name;
    }

    /** 
     * Prefix for all metaproperties keys.
     * In JSON metaproperty values are prefixed with the "@" symbol.
     */
    public static final String PREFIX = "@";

}
