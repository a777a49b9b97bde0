/*
 * Holds one geographic filter: a property name plus a latitude, longitude and radius, set through
 * the constructor or the setters. Value equality, a matching hash and a readable toString make two
 * filters built from the same four values interchangeable, and clone narrows the inherited copy to
 * this type.
 */
package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * Represents a geographical filter applied to a discoverable data item.
 */
public class GeoFilter extends Filter {

    /**
     * Only field checked for null; the no-argument constructor leaves it null until
     * setPropertyName runs.
     */
    private String propertyName;
    private double latitude;
    private double longitude;
    private double radius;

    public GeoFilter() {
    }

    /**
     * Routes every argument through its setter so the null check on the property name applies here
     * too.
     */
    public GeoFilter(String propertyName, double lat, double lon, double radius) {
        setPropertyName(propertyName);
        setLatitude(lat);
        setLongitude(lon);
        setRadius(radius);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        verifyNotNull("propertyName", propertyName);
        this.propertyName = propertyName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof GeoFilter) {
            GeoFilter otherGeoFilter = (GeoFilter) other;
            // Compares all four fields; the doubles are boxed so EqualsUtil can compare them as
            // objects.
            return EqualsUtil.equals(propertyName, otherGeoFilter.propertyName)
                    && EqualsUtil.equals(Double.valueOf(latitude), Double.valueOf(otherGeoFilter.latitude))
                    && EqualsUtil.equals(Double.valueOf(longitude), Double.valueOf(otherGeoFilter.longitude))
                    && EqualsUtil.equals(Double.valueOf(radius), Double.valueOf(otherGeoFilter.radius));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 37 before each field, in the same field order as equals;
        // after the first step result is 629 plus the name's hash.
        int seed = 17;
        int multiplier = 37;
        int result = seed;
        result = multiplier * result + EqualsUtil.hashCode(propertyName);
        // Shift binds tighter than XOR, so the 64 bits are folded as bits ^ (bits >>> 32) and cast
        // to int; 0.0 has all-zero bits and adds nothing, while -0.0 adds a different value.
        result = multiplier * result + (int) (Double.doubleToLongBits(latitude) ^ Double.doubleToLongBits(latitude) >>> 32);
        result = multiplier * result + (int) (Double.doubleToLongBits(longitude) ^ Double.doubleToLongBits(longitude) >>> 32);
        result = multiplier * result + (int) (Double.doubleToLongBits(radius) ^ Double.doubleToLongBits(radius) >>> 32);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GeoFilter").append(" [");
        builder.append("propertyName=").append(this.propertyName);
        builder.append(", latitude=").append(this.latitude);
        builder.append(", longitude=").append(this.longitude);
        builder.append(", radius=").append(this.radius);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public GeoFilter clone() {
        return (GeoFilter) super.clone();
    }
}
