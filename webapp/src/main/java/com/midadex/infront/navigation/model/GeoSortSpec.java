/*
 * A SortSpec that adds the point that distances are measured from. Both coordinates start at 0.0
 * and are stored unchecked, so out-of-range values are kept as given.
 */
package com.midadex.infront.navigation.model;

/**
 * A sort by distance from a reference point.
 */
public class GeoSortSpec extends SortSpec {

    private double referenceLatitude;
    private double referenceLongitude;

    public double getReferenceLatitude() {
        return referenceLatitude;
    }

    public void setReferenceLatitude(double referenceLatitude) {
        this.referenceLatitude = referenceLatitude;
    }

    public double getReferenceLongitude() {
        return referenceLongitude;
    }

    public void setReferenceLongitude(double referenceLongitude) {
        this.referenceLongitude = referenceLongitude;
    }
}
