package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.List;

/**
 * This abstract class holds the common field name configuration.
 *
 */
abstract class FieldNamesConfig extends BasicContentItem {
    /** The fieldNames property */
    private static final String FIELD_NAMES = "fieldNames";
    /** The subRecordFieldNames property */
    private static final String SUB_RECORD_FIELD_NAMES = "subRecordFieldNames";

    /**
     *  The default constructor.
     */
    public FieldNamesConfig() {
    }

    /**
     * Constructor that takes the type.
     * @param pType - the customized type
     */
    public FieldNamesConfig(final String pType) {
        // Subclass configs use these constructors to keep the field-name properties in the same
        // item.
        super(pType);
    }

    /**
     * Constructor that takes the content item.
     * @param pContentItem - the content item
     */
    public FieldNamesConfig(final ContentItem pContentItem) {
        super(pContentItem);
    }

    /**
     * Mutator for fieldNames property.
     *
     * @param fieldNames the list of property names
     */
    public void setFieldNames(final List<String> fieldNames) {
        put(FIELD_NAMES, fieldNames);
    }

    /**
     * Property accessor for the fieldNames property.
     *
     * @return a list of property names
     */
    @SuppressWarnings("unchecked")
    public List<String> getFieldNames() {
        // This is an unchecked cast; a stored value that is not a List fails here, and an element
        // that is not a String fails only when it is read.
        return (List<String>) getTypedProperty(FIELD_NAMES);
    }

    /**
     * Mutator for subRecordFieldNames property.
     *
     * @param fieldNames the list of subrecord field names
     */
    public void setSubRecordFieldNames(final List<String> fieldNames)
    {
        put(SUB_RECORD_FIELD_NAMES, fieldNames);
    }

    /**
     * Property accessor for the subRecordFieldNames property.
     *
     * @return a list of subrecord field names
     */
    @SuppressWarnings("unchecked")
    public List<String> getSubRecordFieldNames()
    {
        // Returns null when the property is not set.
        return (List<String>) getTypedProperty(SUB_RECORD_FIELD_NAMES);
    }

}
