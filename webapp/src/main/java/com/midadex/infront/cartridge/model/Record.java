package com.midadex.infront.cartridge.model;

import java.util.List;
import java.util.Map;

/**
 * A record of the results: its fields by name, the link to its details and, for an aggregated
 * record, the records it holds and their total number.
 */
public class Record {
    /**
     * Fields by name; the field names of the cartridge config may have trimmed them.
     */
    private Map<String, Attribute> attributes;
    /**
     * Null for a plain record, and for an aggregated record whose sub records are not shown.
     */
    private List<Record> records;
    /**
     * This is a primitive long, so an unset count reads 0, the same as a plain record.
     */
    private long numRecords;
    private RecordAction detailsAction;

    public Record() {
    }

    /**
     * Attribute is used as a raw type, so values come out as Object and need a cast. The map is
     * returned as stored.
     */
    public Map<String, Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * This may be null, so callers must check before iterating. Sub records have the same type and
     * can hold records themselves.
     */
    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * Returns the number of records an aggregated record stands for; 0 for a plain record.
     */
    public long getNumRecords() {
        return numRecords;
    }

    public void setNumRecords(long numRecords) {
        this.numRecords = numRecords;
    }

    /**
     * Returns the action that selects this record, or null when no navigation state was at hand.
     */
    public RecordAction getDetailsAction() {
        return detailsAction;
    }

    public void setDetailsAction(RecordAction detailsAction) {
        this.detailsAction = detailsAction;
    }
}
