package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * <code>DimensionFilter</code> is a navigation state component that selects a dimension value.
 * @see Filter
 */
public class DimensionFilter extends Filter {

  /**
   * Only dvalId takes part in equality; dimensionName is informational.
   */
  private String dvalId;
  private String dimensionName;

  /**
   * The default ctor
   */
  public DimensionFilter() {
    super();
  }

  /**
   * Constructor for DimensionFilter.
   * @param dimensionName the dimension name
   * @param dvalId the dimension value ID
   */
  public DimensionFilter(String dimensionName, String dvalId) {
    super();
    this.dimensionName = dimensionName;
    this.dvalId = dvalId;
  }

  /**
   * Returns the <code>dvalId</code> used by DimensionFilter.
   * @return the <code>dvalId</code> used by this <code>DimensionFilter</code>.
   */
  public String getDvalId() {
    return dvalId;
  }

  /**
   * Sets the <code>dvalId</code> used by DimensionFilter.
   * @param dvalId the <code>dvalId</code> to use with this
   * <code>DimensionFilter</code>.
   */
  public void setDvalId(String dvalId) {
    this.dvalId = dvalId;
  }

  /**
   * Returns the <code>dimensionName</code> used by DimensionFilter.
   * @return the <code>dimensionName</code> used by this <code>DimensionFilter</code>.
   */
  public String getDimensionName() {
    return dimensionName;
  }

  /**
   * Sets the <code>dimensionName</code> used by this DimensionFilter.
   * @param dimensionName the <code>dimensionName</code> to use with this <code>DimensionFilter</code>.
   */
  public void setDimensionName(String dimensionName) {
    this.dimensionName = dimensionName;
  }

  /**
   * Determines whether the supplied object is equivalent to this object.
   * @param obj The reference object with which to compare.
   * @return true if these two Objects are equal; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj instanceof DimensionFilter) {
      DimensionFilter that = (DimensionFilter) obj;
      // Two filters with the same dvalId but different dimension names are equal.
      return (EqualsUtil.equals(this.dvalId, that.dvalId));
    }
    return false;
  }

  /**
   * Returns a hash code value for the object. This method is supported for the benefit of hash
   * tables such as those provided by <code>HashMap</code>.
   * @return a hash code value for this object.
   */
  @Override
  public int hashCode() {
    // Built from dvalId alone, in step with equals.
    return (17 + EqualsUtil.hashCode(dvalId));
  }

  /**
   * Returns a String representation of the object.
   * @return a String representation of the object.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DimensionFilter [dimensionName=");
    builder.append(this.dimensionName);
    builder.append(", dvalId=");
    builder.append(this.dvalId);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public DimensionFilter clone() {
    return (DimensionFilter) super.clone();
  }
}
