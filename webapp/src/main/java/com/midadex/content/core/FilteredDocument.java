package com.midadex.content.core;

import java.util.Map;

/**
 * Specifications for a document to filter out of a traversal during a jcr exported document import.
 */
public class FilteredDocument {

    /**
     * The document's primary type.
     */
    private String       documentType;

    /**
     * The properties of the traversal document. The map keys are the relative
     * paths to properties in the document (not to be confused with JCR
     * 'properties') and the values are the corresponding property values.
     */
    private Map<String,Object> properties;

    /**
     * The properties map is kept by reference, so later changes by the caller show through this
     * filter.
     */
    public FilteredDocument(String pDocumentType, Map<String,Object> pProperties) {
        this.documentType = pDocumentType;
        this.properties = pProperties;
    }

    /**
     * @return the properties
     */
    public Map<String,Object> getProperties() {
        return properties;
    }

    /**
     * @param pProperties the properties to set
     */
    public void setProperties(Map<String,Object> pProperties) {
        this.properties = pProperties;
    }

    /**
     * @return the documentType
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * @param pDocumentType the documentType to set
     */
    public void setDocumentType(String pDocumentType) {
        this.documentType = pDocumentType;
    }

    /**
     * Compare document type and properties only. All other attributes of
     * FilteredDocument will not be compared.
     */
    public static boolean isMatchingTypeAndProperties(FilteredDocument filter, FilteredDocument other) {
        // Both type and properties must match; two null types count as equal.
        if (!isEqual(filter.getDocumentType(), other.getDocumentType())) {
            return false;
        }
        Map<String,Object> filterProperties = filter.getProperties();
        Map<String,Object> otherProperties = other.getProperties();
        // Properties compare by map equality, so every key and value must match exactly; a filter
        // with extra or fewer keys does not match.
        if (isEqual(filterProperties,otherProperties)) {
            return true;
        }
        return false;
    }

    /**
     * Return true if both values are null or both values are equal.
     */
    private static boolean isEqual(Object x, Object y) {
        // Null-safe equality: null equals only null.
        return x == null ? y == null : x.equals(y);
    }
}
