package com.midadex.ruleengine.hash;

import com.midadex.ruleengine.Rule;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the partition in hash table rule engine. A partition is a group of triggers that have same number of positive clauses.
 * It stores the attributes that belong to the same partition.
 */
public class Partition {
    /**
     * Keys are attribute ids from AttributeIdProvider. One Attribute holds the conditions of every
     * trigger in this partition that uses that key, operation and value.
     */
    private final Map<String, Attribute> attributes = new HashMap<String, Attribute>();

    /**
     * Constructs a partition
     */
    Partition() {

    }

    /**
     * Constructor, creates a partition by making a copy of an existing partition
     */
    Partition(Partition originalPartition) {
        // This copies only the map. The Attribute objects are shared with originalPartition.
        for (String key: originalPartition.attributes.keySet()){
            attributes.put(key, originalPartition.getAttribute(key));
        }
    }

    /**
     * Merges the attributes of another partition into this partition.
     *
     * @param otherPartition The attributes to add.
     */
    public void addToPartition(Partition otherPartition){
        // An id present in both partitions is replaced by the other partition's Attribute, not
        // merged, so conditions held by the old attribute are dropped.
        for (String key: otherPartition.attributes.keySet()){
            attributes.put(key, otherPartition.getAttribute(key));
        }
    }

    /**
     * Gets the attribute by the id
     *
     * @param attributeId The id of the attribute that is sought
     * @return The attribute
     */
    Attribute getAttribute(String attributeId) {
        return attributes.get(attributeId);
    }

    /**
     * Returns existing or adds new attribute for the provided key-operator-value to the partition
     *
     * @param keyName  The name of the key
     * @param operation  The operator of the clause
     * @param value The value of the clause value
     * @return The attribute that was added to the partition
     */
    Attribute putAttribute(String keyName, Rule.Operation operation, Rule.Value value) {
        String attributeId = AttributeIdProvider.getId(keyName, operation, value);
        Attribute attribute = attributes.get(attributeId);
        //if attribute with the id does not exists
        if (attribute == null) {
            // EQUALS, and NOT_EQUALS once turned into EQUALS, use exact-match attributes. Every
            // other operation needs the value-ordered RangeAttribute.
            if (Rule.Operation.EQUALS.equals(operation)) {
                //create a regualr attribute
                attribute = new Attribute(attributeId);
            } else {
                //create a range attribute
                attribute = new RangeAttribute(attributeId, operation);
            }
            //add the attribute to the partition
            attributes.put(attributeId, attribute);
        }
        return attribute;
    }
}
