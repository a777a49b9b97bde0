package com.midadex.infront.cartridge.model;

/**
 * This class holds all the information to display a breadcrumb for the geo filter.
 *
 * @see com.midadex.infront.cartridge.model.Breadcrumb
 */
public class GeoFilterBreadcrumb implements Breadcrumb {
    private NavigationAction removeAction;
    /**
     * The coordinates and radii are primitive doubles, so an unset value reads 0.0, not null. A
     * breadcrumb at 0, 0 cannot be told apart from one whose position was never set.
     */
    private double latitude;
    private double longitude;
    /**
     * The filter's radius, in kilometres and in miles.
     */
    private double radiusKM;
    /**
     * The two radii are stored separately and never converted here. Setting one leaves the other
     * unchanged, so both must be set, e.g. 10 km with about 6.21 miles.
     */
    private double radiusMiles;
    private String propertyName;
    /**
     * The localized name of the property, or the property name when there is none.
     */
    private String name;

    public GeoFilterBreadcrumb() {
    }

    @Override
    public NavigationAction getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(NavigationAction removeAction) {
        this.removeAction = removeAction;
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

    public double getRadiusKM() {
        return radiusKM;
    }

    public void setRadiusKM(double radiusKM) {
        this.radiusKM = radiusKM;
    }

    public double getRadiusMiles() {
        return radiusMiles;
    }

    public void setRadiusMiles(double radiusMiles) {
        this.radiusMiles = radiusMiles;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
