package com.midadex.infront.cartridge.support;

/**
 * POJO used to represent a unique Record View.
 */
public class RecordSpec {

    /**
     * Required identifier, set by both constructors.
     */
    private String specValue;

    /**
     * Stays null when the one-argument constructor is used, meaning the record is not part of an
     * aggregation.
     */
    private String aggregationValue;
    /**
     * The constructor is expecting at least the record identifier which
     * will be used to query the engine for the record.
     * 
     * @param specValue the specValue for RecordSpec 
     */
    public RecordSpec(final String specValue) {
        this.specValue = specValue;
    }

    /**
     * The constructor is expecting at least the record identifier which
     * will be used to query the engine for the record. 
     * The additional aggregation key will be used to query the engine
     * when the record is part of an aggregation.
     * 
     * @param specValue the specValue for RecordSpec 
     * @param aggregationValue the aggregationValue for RecordSpec
     */
    public RecordSpec(final String specValue, final String aggregationValue) {
        this.specValue = specValue;
        this.aggregationValue = aggregationValue;
    }
    /**
     * Returns the specValue of RecordSpec instance.
     * 
     * @return the specValue
     */
    public String getSpecValue() {
        return specValue;
    }
    
    /**
     * Returns the aggregationValue of RecordSpec instance.
     * 
     * @return the aggregationValue
     */    
    public String getAggregationValue() {
        return aggregationValue;
    }

}
