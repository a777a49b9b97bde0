package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.util.MultiMap;

import java.util.HashMap;
import java.util.Map;

/**
 * This class gives the list of IDs an attribute can have.
 * A single key-value pair where value is an integer or long
 * can have multiple IDs depending on the operation.
 * One which has equals operation and other four which have
 * conditions for the comparison operations
 * >, >=, <, <=.
 */

public class AttributeIdProvider {

    /**
     * String used to separate different parts of a key name.
     */
    private static String SEPARATOR = " ";

    /**
     * Accepts the key name , operation and value to generate the attribute ID.
     * @param keyName
     * @param operation
     * @param value
     * @return Attribute ID
     */
    public static String getId(final String keyName, final Rule.Operation operation, final Rule.Value value) {
        // Ids look like "age EQUALS 34" or "age GREATER_THAN": the key comes first and is ended by
        // the separator, which getKeyNameFromId relies on.
        StringBuilder attributeId = new StringBuilder().append(keyName).append(SEPARATOR);
        attributeId.append(operation);
        // Only equality ids carry the value; comparison ids are shared by every value of the key.
        if(Rule.Operation.EQUALS.equals(operation)) {
            attributeId.append(" ").append(value.toString());
        }
        return attributeId.toString();
    }

    /**
     * accepts a MultiMap of keyValues of all properties for an operation and returns a map of string attribute-
     * value pairs.
     * @param keyValues
     * @return attributeMap(attribute id -> value pairs)
     */
    public static Map<String, Rule.Value> getIds(final MultiMap<String, Rule.Value> keyValues) {
        Map<String, Rule.Value> attributeMap = new HashMap<String, Rule.Value>();
        String attributeId;
        for(String keyName : keyValues.keySet()) {
            for(Rule.Value value : keyValues.get(keyName)) {
                // Every value gets an equality id; each value of a key has its own entry.
                attributeId = getId(keyName, Rule.Operation.EQUALS, value);
                attributeMap.put(attributeId, value);
                // Numeric values also get the four comparison ids, which are shared by every value
                // of the key. The greater-than ids keep the greatest value and the less-than ids the
                // least, as those satisfy every range condition that any of the values satisfies.
                if(value.isInteger() || value.isLong()) {
                    attributeId = getId(keyName, Rule.Operation.GREATER_THAN, value);
                    if(!attributeMap.containsKey(attributeId) || value.compareTo(attributeMap.get(attributeId)) > 0) {
                        attributeMap.put(attributeId, value);
                        attributeId = getId(keyName, Rule.Operation.GREATER_THAN_OR_EQUALS, value);
                        attributeMap.put(attributeId, value);
                    }
                    attributeId = getId(keyName, Rule.Operation.LESS_THAN, value);
                    if(!attributeMap.containsKey(attributeId) || value.compareTo(attributeMap.get(attributeId)) < 0) {
                        attributeMap.put(attributeId, value);
                        attributeId = getId(keyName, Rule.Operation.LESS_THAN_OR_EQUALS, value);
                        attributeMap.put(attributeId, value);
                    }
                }
            }
        }
        return attributeMap;
    }

    /**
     * accepts a attribute ID and returns the property KeyName.
     * @param attributeId
     * @return the propety KeyName.
     */
    public static String getKeyNameFromId(final String attributeId) {
        if(attributeId == null) {
            return "";
        }
        // A key name containing a space is cut at its first space.
        int keyNameEndIndex = attributeId.indexOf(SEPARATOR);
        if(keyNameEndIndex == -1) {
            return "";
        }
        return attributeId.substring(0, keyNameEndIndex);
    }
}
